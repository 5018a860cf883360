/*
 * Shows the files and folders found under the "A-GPS WiTracK" folder on external storage as a
 * tappable list. When an entry is picked, its text is stored in the shared Globals singleton as
 * the chosen item, a load flag is set, the index is reset to zero and the screen closes. If
 * external storage is not mounted, it shows a toast and closes instead.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class WiTrackDirListarContenido  extends Activity {
	private ListView lstOpciones;
	Globals g = Globals.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.directorio);
        // Only the fully mounted state counts here, so a read-only card goes to the else branch
        // like a missing one.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	String[] valoresIni ;
        	valoresIni = WiTrackDirArchivos.devolverListadoArchivosDirectorios(Environment.getExternalStorageDirectory() + "/A-GPS WiTracK");
        	ArrayAdapter<String> adaptador =
            new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, valoresIni);
        	 
            lstOpciones = (ListView)findViewById(R.id.LstContenido);
            lstOpciones.setAdapter(adaptador);
            lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
            { 
              // el indice comienza en 0, y el id sera el mismo
              // que el indice de la opción en el listView
            	
            	g.setFav(lstOpciones.getAdapter().getItem(position).toString());
            	// The load flag and the zero index are set together with the chosen name before
            	// finish(), so whatever reads Globals next sees all three values at once.
            	g.setLoad(true);
            	g.setIndex(0);
            	finish();
            	
            }
            });
            	
        }else{
			// The activity closes straight from onCreate, so the empty list layout is never used.
			Toast.makeText(getBaseContext(), "SD card not available", Toast.LENGTH_SHORT).show();
			this.finish();
		}
        
        
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}

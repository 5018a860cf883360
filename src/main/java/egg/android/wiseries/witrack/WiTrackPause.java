package egg.android.wiseries.witrack;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

public class WiTrackPause extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        
	    RemoteViews views= new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
    
	    final Globals g = Globals.getInstance();    
		ComponentName WiTracK=new ComponentName(getBaseContext(), WiTracKWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
		
	    // The pause toggle only happens when getAutoMan is true; otherwise the widget receives
	    // views carrying no changes.
	    if( g.getAutoMan() ){// chequea el modo de trabajo
	    
	    	
		    	if(!g.getPaused()) {
		    		
					g.setPaused(true);
					
					Toast.makeText(getApplicationContext(), "WITRACK - Pause ON", Toast.LENGTH_SHORT).show(); 
										
					// The street line shows the track's point number; the type label reads PAUSE in
					// blue or REC in red.
					views.setTextViewText(R.id.Street, "Point N\u00ba: " + g.getIndexTrack() + " >> Track Paused");
					views.setTextViewText(R.id.WiTracK_Type, "PAUSE");
					
					views.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));
					views.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.azul));
					
				    g.setAutoMan(true);
					
				}else{
					
					g.setPaused(false);
					
					Toast.makeText(getApplicationContext(), "WITRACK - Pause OFF", Toast.LENGTH_SHORT).show(); 
					
					
					views.setTextViewText(R.id.Street, "Point N\u00ba: " + g.getIndexTrack() + " >> Tracking again..");
					views.setTextViewText(R.id.WiTracK_Type, "REC");
					
					views.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));
					views.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.rojo));
					g.setAutoMan(true);
				}
		
				
		}
		
    	// Applies these changes over the views of every WiTracKWidget instance, keeping the rest.
    	manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(WiTracK), views);
   
		// This activity has no layout; it only toggles state and closes at once.
		finish();
	}
	
}

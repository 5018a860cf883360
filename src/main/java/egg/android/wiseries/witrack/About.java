/*
 * Screen showing a static layout with two buttons, each opening a web address taken from string
 * resources in whatever app handles ACTION_VIEW. The activity registers itself as the click
 * listener for both, and onClick tells them apart by comparing the clicked view with the stored
 * button references.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class About extends Activity implements View.OnClickListener{
	
	private ImageButton btnDownWiPoS;
	private Button btnWiTracKweb;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    	
    	btnWiTracKweb = (Button)findViewById(R.id.WiSerieS_web);
    	btnWiTracKweb.setOnClickListener(this);
    	
    	btnDownWiPoS = (ImageButton)findViewById(R.id.Download_WiPoS);
    	btnDownWiPoS.setOnClickListener(this);
	} 

	@Override
	public void onClick(View view) {
		// Both checks run independently, but a view can match at most one stored button, so at
		// most one link opens per click.
		if(view.equals(btnWiTracKweb)){
			String domain = this.getBaseContext().getResources().getString(R.string.WiTracKWeb);
	        Intent PI_WiTrackWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
			startActivity(PI_WiTrackWeb);
		}
		
		if(view.equals(btnDownWiPoS)){
			String domain = this.getBaseContext().getResources().getString(R.string.DownLoadWiPoS);
	        Intent PI_DownLoadWiPos = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
			startActivity(PI_DownLoadWiPos);
		}
	}
}

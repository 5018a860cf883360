/*
 * Help screen with one link button; clicking it opens the address in the WiTracKWeb string
 * resource in whatever app handles ACTION_VIEW, the same resource the About screen's web button
 * uses.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Help extends Activity implements View.OnClickListener{
	
	private Button btnWiTracKweb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.help);
	     
	     btnWiTracKweb = (Button)findViewById(R.id.Text_8);
	     btnWiTracKweb.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		 // Only this button is registered, yet the equality check keeps any other view from
		 // opening the link.
		 if(view.equals(btnWiTracKweb)){
			 String domain = this.getBaseContext().getResources().getString(R.string.WiTracKWeb);
			 Intent PI_WitrackWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
		     startActivity(PI_WitrackWeb);
		 }
	}

}

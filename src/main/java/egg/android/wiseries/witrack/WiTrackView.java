/*
 * Activity that only calls the superclass onCreate, sets no content, and keeps the shared Globals
 * instance in a field.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class WiTrackView extends Activity {
	
	private ImageView View;
	Globals g = Globals.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
}

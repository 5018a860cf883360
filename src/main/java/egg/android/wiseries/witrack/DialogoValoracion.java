/*
 * Dialog inviting the user to rate the app, which records the answer in the private
 * "WiTracKPreferences" file under the key "RateWiTracK" as "Y" or "N". YES also opens the address
 * held in the WiTracKPlay string resource with ACTION_VIEW, while NO only stores the answer and
 * closes.
 */
package egg.android.wiseries.witrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogoValoracion extends DialogFragment {
	Globals g = Globals.getInstance();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("If you like this app...\nPlease rate it at Google Play!")
		.setTitle("Rate this Application")
		.setIcon(R.drawable.ic_googleplay)
		.setPositiveButton("YES\nI will rate it Now!",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
		        	  SharedPreferences settings = getActivity().getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		              SharedPreferences.Editor editor = settings.edit();
		        	  editor.putString("RateWiTracK", "Y");
		        	  
		    		  //put changes to shared.
		    		  editor.commit();
		    		  
		    		  // commit writes synchronously before the other app is started, so the "Y" is
		    		  // already stored when this activity goes to the background.
		    		  String domain = getResources().getString(R.string.WiTracKPlay);
				      Intent PI_Rate = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
					  startActivity(PI_Rate);
					  dialog.cancel();
					}
				})
				.setNegativeButton("NO\nMaybe later...",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Same preferences file and key as the YES branch, so whichever
								// answer is given last overwrites the earlier one.
								SharedPreferences settings = getActivity().getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
					        	editor.putString("RateWiTracK", "N");
					        	  
					    		//put changes to shared.
					    		editor.commit();
					    		dialog.cancel();
							}
						});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}

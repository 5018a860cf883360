/*
 * Builds a one-button alert that reports an expired FREE licence; its only action closes the
 * dialog, and nothing else is changed here.
 */
package egg.android.wiseries.witrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells the user that the FREE version's licence check failed, so TrackGo stays off.
 */
public class DialogoLicenciaKO extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The builder takes the hosting activity as its context; onCreateDialog runs while the
		// fragment is attached, so getActivity is available.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("This FREE version has expired.\nTrackGo is not available.")
		.setTitle("License KO")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
}

/*
 * Builds a one-button alert that reports a licensed FREE version; pressing OK only cancels the
 * dialog and changes no state.
 */
package egg.android.wiseries.witrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells the user that the FREE version's licence check passed, so TrackGo is on.
 */
public class DialogoLicenciaOK extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("This FREE version is licensed.\nTrackGo is available.")
		.setTitle("License OK")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Uses cancel rather than dismiss, so any cancel listener set on the dialog also
				// runs.
				dialog.cancel();
			}
		});
		return builder.create();
	}
}

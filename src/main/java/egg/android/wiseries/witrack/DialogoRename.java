/*
 * Dialog asking for a new file name in a single-line text field; SAVE hands the typed text,
 * unchanged and possibly empty, to the hosting WiTrackTools through onUserSelectValue.
 */
package egg.android.wiseries.witrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

public class DialogoRename extends DialogFragment implements DialogInterface.OnClickListener{
	
	private EditText userinput;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		userinput = new EditText(getActivity());
		userinput.setInputType(InputType.TYPE_CLASS_TEXT);
		
		return new AlertDialog.Builder(getActivity())
				.setTitle("Rename File")
				.setMessage("Please Enter New Name")
				.setPositiveButton("SAVE", this)
				.setNegativeButton("CANCEL", null)
				.setView(userinput)
				.create();
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which){
		// userinput is created in onCreateDialog, so this listener relies on that having run;
		// CANCEL has no listener and only closes the dialog.
		String value = userinput.getText().toString();
		WiTrackTools callingActivity = (WiTrackTools)getActivity();
		
		callingActivity.onUserSelectValue(value);
		dialog.dismiss();
	}
}

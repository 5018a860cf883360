/*
 * Gives Facebook dialog listeners empty handlers for a Facebook error, a dialog error and a
 * cancel, so those outcomes are silently ignored unless a subclass overrides them.
 */
package egg.android.wiseries.witrack;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Base of the Facebook dialog listeners: a subclass overrides onComplete alone.
 */
public abstract class BaseDialogListener implements DialogListener {

	public void onFacebookError(FacebookError e) {
	}

	public void onError(DialogError e) {
	}

	public void onCancel() {
	}
}

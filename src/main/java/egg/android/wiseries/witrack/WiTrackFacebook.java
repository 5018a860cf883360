/*
 * Lets the user post the current track or position to their Facebook wall. On create it logs the
 * Base64 SHA hash of each certificate the package is signed with. Pressing the post button builds
 * a new Facebook client and, if that client has no valid session, starts authorization asking for
 * publish_actions. A successful login opens the feed dialog, filled from the Globals text fields,
 * and a completed post closes the activity. onActivityResult passes the login result back to the
 * client so the authorization can finish.
 */
package egg.android.wiseries.witrack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WiTrackFacebook extends Activity implements View.OnClickListener{
	private Facebook facebook;
	/**
	 * Passed as the app id to the Facebook constructor on each post attempt.
	 */
	private static String ID_FB ="YOUR_FACEBOOK_APP_ID";
	
	ImageButton publicar;
	Globals g = Globals.getInstance();
	EditText etCaption,etDescripcion,etLink,etUrl,etTitulo;

	  @Override
	  @SuppressLint("NewApi")
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.facebook);
	    
	    publicar = (ImageButton) findViewById(R.id.bPost);
	    publicar.setOnClickListener(this);
	    
	    // Registra en el log el hash de la firma de la aplicacion
	    try {
	        // The package is looked up by its literal name with its signatures, and each
	        // certificate is hashed on its own, so a package with several signers logs several
	        // lines under "KeyHash:".
	        PackageInfo info = getPackageManager().getPackageInfo("egg.android.wiseries.witrack", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	   
	  }

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	  }

	  

	@Override
	public void onClick(View v) {
		// Compares view ids so that only the post button starts posting, even though this activity
		// is the click listener.
		if(v.getId() == publicar.getId()){
			
			publicarMuro();
			
		}
		
		
		
	}
	
private void publicarMuro(){
		
		// A new client is created on every press, so each press checks the session of a fresh
		// object.
		facebook = new Facebook(ID_FB);
		new AsyncFacebookRunner(facebook);
		
		if (!facebook.isSessionValid()) {
			
			// Only a successful login goes on to the feed dialog. Both kinds of error just show a
			// toast, and a cancel does nothing.
			facebook.authorize(this, new String[] { "publish_actions" }, new Facebook.DialogListener() {
				
				public void onComplete(Bundle values) {
					Toast mensaje = Toast.makeText(WiTrackFacebook.this,"WITRACK - Logon on facebook succesful!", Toast.LENGTH_SHORT);
					mensaje.show();
					mensaje_En_El_Muro();
					
				}

				public void onFacebookError(FacebookError error) {
					Toast mensaje = Toast.makeText(WiTrackFacebook.this,"WITRACK - Error on facebook logon", Toast.LENGTH_SHORT);
					mensaje.show();
				}

				public void onError(DialogError e) {
					
					Toast mensaje = Toast.makeText(WiTrackFacebook.this,"WITRACK - Error on facebook logon", Toast.LENGTH_SHORT);
					mensaje.show();
					
				}

				public void onCancel() {
				}
			});
		}
		
				
	}

private void mensaje_En_El_Muro(){
		
		
		Bundle parametros = new Bundle();
		
		// Only an exact "Track Loaded" in the first text chooses the track branch. That branch
		// names the post with info6 and uses a fixed link; otherwise the name joins info1 and
		// info2 with two spaces, and the link is a maps query built from the coordinate point.
		if(g.gettxtInfo1().equals("Track Loaded")){
			parametros.putString("name", g.gettxtInfo6()+"");
			parametros.putString("link", "http://www.gpsapps.example");
		}else{
			parametros.putString("name", g.gettxtInfo1()+"  "+g.gettxtInfo2());
			parametros.putString("link", "http://maps.google.es/maps?q=" + g.getCoordPoint()	);
		}
		
		// Each part is followed by a newline, so "A" and "B" give "A\nB\n".
		parametros.putString("caption",g.gettxtInfo3()+"\n"+ g.gettxtInfo4() +"\n");
		parametros.putString("description","Powered by A-GPS WiTracK - www.gpsapps.example -");
		parametros.putString("picture","http://files.gpsapps.example/ic_witrack.png");
		
		facebook.dialog(this, "feed", parametros , new SampleDialogListener());
		
	}

/**
 * Handles only a completed dialog, closing the activity; the other callbacks are inherited from
 * BaseDialogListener.
 */
public class SampleDialogListener extends BaseDialogListener {

	public void onComplete(Bundle values) {

		
		finish();
		
	}
}

@Override
public void onActivityResult(int requestCode,int resultCode, Intent data){
	super.onActivityResult(requestCode, resultCode, data);
	
	// Hands the login screen's result to the client, which is how the authorize listener above
	// gets called.
	facebook.authorizeCallback(requestCode, resultCode, data);

}

}

/*
 * Yes/Cancel dialog that deletes the KML and TXT files of the track currently marked in the shared
 * Globals state, then clears that mark. The files sit in the "A-GPS WiTracK" folder under the
 * external storage root and are named from Globals.getFav plus the extension. The hosting activity
 * must be a WiTrackTools, because after a successful KML delete it is told so through
 * onUserSelectValue("Deleted").
 */
package egg.android.wiseries.witrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import java.io.File;

public class DialogoConfirmacion  extends DialogFragment{
	
	File sdCard;
	File directory;
	File Fichero = null;
	File file=null;
	boolean DelKML;
	boolean DelTXT;
	Globals g = Globals.getInstance();
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure?")
        .setTitle("Delete File")
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   //Removes the KML and TXT files of the marked track if they exist.
                	   sdCard = Environment.getExternalStorageDirectory();
                       directory = new File(sdCard.getAbsolutePath() + "/A-GPS WiTracK");
                       Fichero= new File(directory, g.getFav() + ".kml");
                       // File.delete returns false when the file is missing or cannot be removed,
                       // so each toast appears only for a file actually deleted.
                       DelKML= Fichero.delete();
                       
                       if(DelKML==true)
                    	   Toast.makeText(getActivity(),"WITRACK - File KML deleted", Toast.LENGTH_SHORT).show();
                       
                       Fichero= new File(directory, g.getFav() + ".txt");
                       DelTXT= Fichero.delete();
                       
                       if(DelTXT==true)
                    	   Toast.makeText(getActivity(),"WITRACK - File TXT deleted", Toast.LENGTH_SHORT).show();
                       
                       // The mark and the load and saved flags are reset even when neither file
                       // existed, leaving the marked name as the "**NoFile**" marker.
                       g.setFav("**NoFile**");
                       g.setLoad(false);
                       g.setFileSaved(false);
                       
                       // Only the KML result decides the callback; a TXT file deleted on its own
                       // does not notify the activity.
                       if(DelKML==true)
                    	   ((WiTrackTools)getActivity()).onUserSelectValue("Deleted");
                       
                       dialog.cancel();
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

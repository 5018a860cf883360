/*
 * Writes a single-point KML file and a companion TXT file into an "A-GPS WiTracK" folder on
 * external storage, then finishes. Each file is named after the reverse-geocoded address, or after
 * a timestamp when no address is found. GuardarFichero, run on a worker thread by SaveFileAsync,
 * writes a LineString KML and a tabular TXT from the track points held in Globals. It takes
 * trackName from the shared field as it stands. Both paths report the result through
 * Globals.setFileSaved and the "WiTracKPreferences" keys FileSaved, TxtName and ShareType (2 on
 * success, 1 on failure). GuardarFichero also fills the three Mensaje fields, which onPostExecute
 * shows on the widget.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WiTrackSave extends Activity {
            private ProgressDialog pDialog;
            private SaveFileAsync SaveFile;
            /**
             * Written only by GuardarFichero and read by onPostExecute for the widget's Street,
             * City and WiTracK_Type rows; MensajeCity and MensajeType below work the same way.
             */
            String MensajeStreet  = "";
            String MensajeCity    = "";
            String MensajeType    = "";
            /**
             * Base name, without extension, shared by the .kml and .txt files; set in onCreate and
             * read unchanged by GuardarFichero, so an empty value gives files named just ".kml"
             * and ".txt".
             */
            String trackName      = "";
            /**
             * onCreate appends to this with += while GuardarFichero reassigns it, so only the
             * first starts from whatever the field already holds.
             */
            String fileText       = "";
    
            @Override
            public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    		// A fresh RemoteViews with no texts set, so this update pushes the bare layout to the
    		// widget before the save runs.
    		RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
    		Globals globals = Globals.getInstance();
    		ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
    		AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
    		manager.updateAppWidget(WiTracK, widgetView);
	      	// Without mounted external storage, the else branch at the end only shows a toast and
	      	// records FileSaved false and ShareType 1.
	      	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	      		File sdCard = Environment.getExternalStorageDirectory();
        	    GregorianCalendar calendar = new GregorianCalendar();
	        	Date trialTime = calendar.getTime();
                // The substrings taken further down cut the shape "dd/MM/yyyy HH:mm:ss", which
                // yields a name of the form WiTracK_yyMMdd_HHmmss.
                String sDate = Globals.fecha(trialTime);                      
    			String status = NetworkUtil.getConnectivityStatusString(getApplicationContext());
    			SharedPreferences prefs;
    			prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    			// Geocoding is tried only when the connectivity status string is not "0";
    			// otherwise the timestamp name is used directly.
    			if (!status.equals("0")) {
	                Geocoder gcd = new Geocoder(getBaseContext());
	                List<Address> direccion;
		        	try {
		        	    // When not tracking, the name comes from the stored first position; while
		        	    // tracking, from the last track position. Missing preference keys read as
		        	    // 0, so the lookup then runs for 0,0.
		        	    if (!globals.getIsTracking()) {
		        	    	globals.setFirstLat(prefs.getFloat("FirstLat", 0));
		        	    	globals.setFirstLon(prefs.getFloat("FirstLon", 0));
		        	    	// Asks for at most one address; an IOException from the geocoder and
		        	    	// an empty result both end in the catch below and its timestamp name.
		        	    	direccion = gcd.getFromLocation(globals.getFirstLat(), globals.getFirstLon(), 1);
		        	    	// No address found: fall back to the date-based name
		        	    	if (direccion == null || direccion.isEmpty()) {
		        	    		throw new IOException("No address found");
		        	    	}
				        	// Locality and first address line joined by "_"; Java string
				        	// concatenation turns a null locality into the text "null".
				        	trackName =  direccion.get(0).getLocality() + "_" + direccion.get(0).getAddressLine(0);
				        	globals.setStringTMP(trackName);
		        	    } else {
		        	    	globals.setLastLatTrack(prefs.getFloat("LastLatTrack", 0));
		        	    	globals.setLastLonTrack(prefs.getFloat("LastLonTrack", 0));
		        	    	direccion = gcd.getFromLocation(globals.getLastLatTrack(), globals.getLastLonTrack(), 1);
		        	    	// No address found: fall back to the date-based name
		        	    	if (direccion == null || direccion.isEmpty()) {
		        	    		throw new IOException("No address found");
		        	    	}
		        		    trackName =  direccion.get(0).getLocality() + "_" + direccion.get(0).getAddressLine(0);
		                    globals.setStringTMP(trackName);
		        	    }
		        	} catch (IOException e) {
		        		e.printStackTrace();
		                // Picks year tail (chars 8-9), month (3-4), day (0-1), hour (11-12),
		                // minute (14-15) and second (17-18); for example a time part 14:05:09 ends
		                // the name in _140509.
		                trackName = "WiTracK_" + sDate.substring(8, 10) + sDate.substring(3, 5) + sDate.substring(0, 2) + "_" + sDate.substring(11, 13) + sDate.substring(14, 16) + sDate.substring(17, 19);
		                globals.setStringTMP(trackName);
		        	}
    			} else {
	                trackName = "WiTracK_" + sDate.substring(8, 10) + sDate.substring(3, 5) + sDate.substring(0, 2) + "_" + sDate.substring(11, 13) + sDate.substring(14, 16) + sDate.substring(17, 19);
	                globals.setStringTMP(trackName);
    			}
		        // Reads back the value each branch above just stored, so trackName and Globals
		        // agree from here on.
		        trackName = globals.getStringTMP();
		      	try {
	            	//Salvamos el archivo KML con los datos KML
		      		File directory = new File(sdCard.getAbsolutePath() + "/A-GPS WiTracK");
		      		directory.mkdirs();
	                File file = new File(directory, trackName + ".kml");
	                // Opening failures go to the outer catch; failures while writing go to the
	                // inner catch, which still closes the stream.
	                FileOutputStream fout = new FileOutputStream(file);        
	                XmlSerializer serializer = Xml.newSerializer();
		    	    try {
	                    // we set the FileOutputStream as output for the serializer, using UTF-8 encoding
			    		serializer.setOutput(fout, "UTF-8");
	                    // Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
					    serializer.startDocument(null, true);
	                    // set indentation option
					    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
					    // Produces kml > Document > (name, description, Placemark > Point >
					    // coordinates).
					    serializer.startTag(null, "kml");
					    serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
					    serializer.startTag(null, "Document");
					    serializer.startTag(null, "name");
					    serializer.text(trackName + ".kml");
					    serializer.endTag(null, "name");
					    serializer.startTag(null, "description");
					    // Uses txtInfo5 only when not tracking, MapaWidget is false and txtInfo5
					    // is not the literal text "null"; every other case gets the fixed credit
					    // line with the file name.
					    if (!globals.getIsTracking()) {
						    if ((!globals.getMapaWidget()) && (!globals.gettxtInfo5().equals("null"))) {
						    	serializer.text(globals.gettxtInfo5());
						    } else {
							    serializer.text("A-GPS WiTracK - Powered by Acme.Tools\n(" + trackName + ".kml)");
						    }
					    } else {
							serializer.text("A-GPS WiTracK - Powered by Acme.Tools\n(" + trackName + ".kml)");
					    }
					    serializer.endTag(null, "description");
	        		    serializer.startTag(null, "Placemark");
		        		serializer.startTag(null, "Point");
		        		serializer.startTag(null, "coordinates");
		    			String Coord = globals.getCoord();
		    			// The coordinate string from Globals is written verbatim as the Point's
		    			// only content.
		    			serializer.text(Coord);
		        		serializer.endTag(null, "coordinates");
						serializer.endTag(null, "Point");
						serializer.endTag(null, "Placemark");
		    		    serializer.endTag(null, "Document");
		    		    serializer.endTag(null, "kml");
		        	    serializer.endDocument();
		        	    // write xml data into the FileOutputStream
		    		    serializer.flush();
		    		    // finally we close the file stream
		    		    fout.close();
		    			if (globals.getIsTracking()) {
		    		    	Toast.makeText(getBaseContext(), "WITRACK"+" - Point saved in SD card", Toast.LENGTH_SHORT).show(); // Display a toast
		    			} else {
		    		    	Toast.makeText(getBaseContext(), "WITRACK"+" - File KML saved in SD card", Toast.LENGTH_SHORT).show(); // Display a toast
		    			}
		    			// Success records the name under TxtName with ShareType 2; the failure
		    			// branch leaves TxtName as it was.
		    			globals.setFileSaved(true);
	    		    	prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = prefs.edit();
	    	    		editor.putBoolean("FileSaved", true);
	    	    		editor.putString("TxtName",trackName);
	    	    		editor.putInt("ShareType", 2);
	    	    		editor.commit();
		    	  	} catch (Exception e) {
		    		    // If this close throws, the IOException escapes to the outer catch and the
		    		    // TXT file is not attempted.
		    		    fout.close();
		    		    Toast.makeText(getApplicationContext(), "WITRACK" + " - " + "Error saving KML File", Toast.LENGTH_SHORT).show(); // Display a toast
		    		    globals.setFileSaved(false);
	    		    	prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = prefs.edit();
	    	    		editor.putBoolean("FileSaved", false);
	    	    		editor.putInt("ShareType", 1);
	    	    		editor.commit();
		    	  	}
					//Salvamos el archivo TXT con los datos del TRACK
	                File file2 = new File(directory, trackName + ".txt");
	                FileOutputStream fout2 = new FileOutputStream(file2);
		    	    try {
	    		    	// Header naming the provider from Globals, then both waypoint texts, a
	    		    	// maps query link built from getCoordPoint, and the names of both files.
	    		    	fileText += "A-GPS WiTracK (" + globals.getProveedor() + ") " + System.getProperty("line.separator");
	    		    	fileText += "__________________________" + System.getProperty("line.separator");
	    		    	fileText += System.getProperty("line.separator") + globals.getWaypointS() + System.getProperty("line.separator");
	    		    	fileText += System.getProperty("line.separator") + globals.getWaypointC() + System.getProperty("line.separator");
	    		    	fileText += System.getProperty("line.separator") + "http://maps.google.es/maps?q=" + globals.getCoordPoint() + System.getProperty("line.separator");
	    		    	fileText += "--------------------------" + System.getProperty("line.separator");
	    		    	fileText += trackName + ".kml" + System.getProperty("line.separator");
	    		    	fileText += trackName + ".txt" + System.getProperty("line.separator");
	    		    	fileText += "__________________________" + System.getProperty("line.separator");
	    		    	fileText += "Powered by Acme.Tools" + System.getProperty("line.separator");
	    		    	fileText += "http://www.acme-tools.example" + System.getProperty("line.separator");
	    		    	fileText += "__________________________";
		    		    // No charset is given, so the writer uses the platform default charset.
		    		    OutputStreamWriter ows = new OutputStreamWriter(fout2);
		    		 	ows.write(fileText);
			    		ows.flush();
			    		ows.close();
		    			// While tracking only the "Point saved" toast appears; the TXT toast is
		    			// shown only for a manual save.
		    			if (!globals.getIsTracking()) {
		    		    	Toast.makeText(getBaseContext(), "WITRACK"+" - File TXT saved in SD card", Toast.LENGTH_SHORT).show(); // Display a toast
		    			}
		    			globals.setFileSaved(true);
    		    	    prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    		    	    SharedPreferences.Editor editor = prefs.edit();
    	    		    editor.putBoolean("FileSaved", true);
    	    		    editor.putString("TxtName",trackName); 
    	    		    editor.putInt("ShareType", 2);
    	    		    editor.commit();
	      		    } catch (Exception e) {
		    		    fout2.close();
		    		    Toast.makeText(getApplicationContext(), "WITRACK" + " - " + "Error saving TXT File", Toast.LENGTH_SHORT).show(); // Display a toast
		    		    globals.setFileSaved(false);
	    		    	prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = prefs.edit();
	    	    		editor.putBoolean("FileSaved", false);
	    	    		editor.putInt("ShareType", 1);
	    	    		editor.commit();
	    		    	
	      		    }
		      	} catch (IOException e) {
			     	e.printStackTrace();
				    Toast.makeText(getApplicationContext(), "WITRACK" + " - " + "Undefined Error saving File", Toast.LENGTH_SHORT).show(); // Display a toast
				    globals.setFileSaved(false);
  		    	    prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
 		    	    SharedPreferences.Editor editor = prefs.edit();
		    		editor.putBoolean("FileSaved", false);
		    		editor.putInt("ShareType", 1);
		    		editor.commit();
    		    	
		     	}
			} else {
		    	Toast.makeText(getBaseContext(), "WITRACK"+" - SD card not available", Toast.LENGTH_SHORT).show(); // Display a toast
			    globals.setFileSaved(false);
 		    	SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
 		    	SharedPreferences.Editor editor = prefs.edit();
  	    		editor.putBoolean("FileSaved", false);
  	    		editor.putInt("ShareType", 1);
  	    		editor.commit();
	    	}
			// Runs on every path, so the activity never stays open.
			finish();
	   }
   
      	/**
      	 * Builds both track files from Globals points, starting at index 2 and stopping before
      	 * getIndex(). Instead of showing toasts, it leaves its result in the Mensaje fields. It
      	 * expects trackName to be set already and is safe to call only off the UI thread, as
      	 * SaveFileAsync does.
      	 */
      	private void GuardarFichero() {
      		Globals globals = Globals.getInstance();
      		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      		   	File sdCard = Environment.getExternalStorageDirectory();
      	     	try {
      	            //Salvamos el archivo KML con los datos KML
      	      	    File directory = new File(sdCard.getAbsolutePath() + "/A-GPS WiTracK");
      	      	    directory.mkdirs();
      	            File file = new File(directory, trackName + ".kml");
      	      	    FileOutputStream fout = new FileOutputStream(file);        
      	      	    XmlSerializer serializer = Xml.newSerializer();
      		    	// The do-while writes index 2 before testing, so at least one point is always
      		    	// read: with getIndex() of 5 it writes 2, 3 and 4, and with getIndex() of 3 or
      		    	// less only index 2.
      		    	int indice = 2;
      	      	    try {
                        // we set the FileOutputStream as output for the serializer, using UTF-8 encoding
    			    	serializer.setOutput(fout, "UTF-8");
                        // Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
  					    serializer.startDocument(null, true);
                        // set indentation option
  					    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
  					    serializer.startTag(null, "kml");
  					    serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
  					    serializer.startTag(null, "Document");
  					    serializer.startTag(null, "name");
  					    serializer.text(trackName + ".kml");
  					    serializer.endTag(null, "name");
  					    serializer.startTag(null, "description");
  					    // Unlike onCreate, the only test here is for an empty txtInfo5; any
  					    // non-empty value, even "null", becomes the description.
  					    if (globals.gettxtInfo5().length()<1) {
  							serializer.text("A-GPS WiTracK - Powered by Acme.Tools\n(" + trackName + ".kml)");
  					    } else {
  					    	serializer.text(globals.gettxtInfo5());
  					    }
  					    serializer.endTag(null, "description");
  	        		    serializer.startTag(null, "Placemark");
  					    serializer.startTag(null, "LineString");
  					    serializer.startTag(null, "coordinates");
  					    // A separator before the first point and after each one puts every
  					    // coordinate on its own line inside the LineString.
  					    serializer.text(System.getProperty("line.separator"));
  		    			do {
		    				String Coord= globals.getCoordTrack(indice) +  System.getProperty("line.separator");
	    	      			serializer.text(Coord);
	      					indice++;
	      				} while (indice < globals.getIndex()); 
  		        		serializer.endTag(null, "coordinates");
  						serializer.endTag(null, "LineString");
  		        		serializer.endTag(null, "Placemark");
  		        		serializer.endTag(null, "Document");
  		    		    serializer.endTag(null, "kml");
  		        	    serializer.endDocument();
  		        	    // write xml data into the FileOutputStream
  		    		    serializer.flush();
  		    		    // finally we close the file stream
  		    		    fout.close();
  		    		    // The success flags are stored only when getIndex() is above 0; otherwise
  		    		    // the files are still written and the Mensaje fields still report success.
  		    		    if (globals.getIndex() > 0) {
  		    		    	globals.setFileSaved(true);
    				    	SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    				    	SharedPreferences.Editor editor = prefs.edit();
    			    		editor.putBoolean("FileSaved", true);
    			    		editor.putString("TxtName",trackName);
    			    		editor.putInt("ShareType", 2);
    			    		editor.commit();
  		    		    }
    		    		// Resets the Fav value to the "**NoFile**" marker after each successful
    		    		// write.
    		    		globals.setFav("**NoFile**");
  		    		    MensajeStreet = "Track Saved in SD Card";	 
  		    		    MensajeCity   = "Name: " +trackName;
  		    		    MensajeType   = "WiTracK SAVED";

  		    	  	} catch (Exception e) {
  		    		    globals.setFileSaved(false);
	    		    	SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = prefs.edit();
	    	    		editor.putBoolean("FileSaved", false);
	    	    		editor.putInt("ShareType", 1);
	    	    		editor.commit();
	
  		    		    MensajeStreet = "Error Saving Track in SD Card";	 
  		    		    MensajeCity   = "Name: " +trackName;
  		    		    MensajeType   = "WiTracK ERROR";
  		    	  	}
   			        //Salvamos el archivo TXT con los datos del TRACK
      		        File file2 = new File(directory, trackName + ".txt");
      		        FileOutputStream fout2 = new FileOutputStream(file2);
      		    	// Restarts at 2 so the TXT loop covers the same point range as the KML loop.
      		    	indice = 2;
      		    	try {
                        // Plain assignment discards anything left in the shared field before the
                        // track table is built.
                        fileText = "A-GPS WiTracK (GPS) " + System.getProperty("line.separator");
        		    	fileText += "__________________________" + System.getProperty("line.separator");
        		    	// Column header only; each getTrack entry is written as it comes, one per
        		    	// line, and must already hold these columns.
        		    	fileText += "Hour       Lat       Lon           Error       Altitude   Distance" + System.getProperty("line.separator");
      		    		do {
                            fileText += System.getProperty("line.separator");
        		    		fileText += globals.getTrack(indice);   		    		
        		    		indice++;		
        			    } while (indice < globals.getIndex());
        		    	fileText += System.getProperty("line.separator");
        		    	fileText += System.getProperty("line.separator") + "--------------------------" ;
        		    	// The four summary texts from Globals follow the table, each on its own
        		    	// line.
        		    	fileText += System.getProperty("line.separator") + globals.gettxtInfo1();
        		    	fileText += System.getProperty("line.separator") + globals.gettxtInfo2();
        		    	fileText += System.getProperty("line.separator") + globals.gettxtInfo3();
        		    	fileText += System.getProperty("line.separator") + globals.gettxtInfo4();
        		    	fileText += System.getProperty("line.separator") + "--------------------------";
        		    	fileText += System.getProperty("line.separator") + trackName + ".kml";
        		    	fileText += System.getProperty("line.separator") + trackName + ".txt";
        		    	fileText += System.getProperty("line.separator") + "__________________________";
        		    	fileText += System.getProperty("line.separator") + "Powered by Acme.Tools";
        		    	fileText += System.getProperty("line.separator") + "http://www.acme-tools.example";
        		    	fileText += System.getProperty("line.separator") + "__________________________";
    		    		OutputStreamWriter ows = new OutputStreamWriter(fout2);
                     	ows.write(fileText);
    		    		ows.flush();
    		    		ows.close();
    			    	if (globals.getIndex() > 0) {
       		    		    globals.setFileSaved(true);
               		    	SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
       			    	    SharedPreferences.Editor editor = prefs.edit();
       		    		    editor.putBoolean("FileSaved", true);
       		    		    editor.putString("TxtName",trackName); 
       		    		    editor.putInt("ShareType", 2);
       		    		    editor.commit();
    			    	}
    		    		globals.setFav("**NoFile**");
      		    		MensajeStreet   = "Track Saved in SD Card";	 
     		    	    MensajeCity     = "Name: " +trackName;
     		    	    MensajeType     = "WiTracK SAVED";
   	    		    	
      			    } catch (Exception e) {
         		    	globals.setFileSaved(false);
    		    	    SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    		    	    SharedPreferences.Editor editor = prefs.edit();
   	    		    	editor.putBoolean("FileSaved", false);
   	    		    	editor.putInt("ShareType", 1);
   	    		    	editor.commit();
      		    		MensajeStreet = "Error Saving Track in SD Card";	 
  		    		    MensajeCity   = "Name: " +trackName;
 		    		    MensajeType   = "WiTracK ERROR";
      		    	}
      		    	
      		   } catch (IOException e) {
      		    	e.printStackTrace();
	       		    globals.setFileSaved(false);
	    		    SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
	    		    SharedPreferences.Editor editor = prefs.edit();
    	    		editor.putBoolean("FileSaved", false);
    	    		editor.putInt("ShareType", 1);
    	    		editor.commit();
	      		    MensajeStreet = "Error Saving Track in SD Card";	 
		    		MensajeCity   = "";
		    		MensajeType   = "WiTracK ERROR";
      		   }
      		} else {
       		    globals.setFileSaved(false);
    		    SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    		    SharedPreferences.Editor editor = prefs.edit();
	    		editor.putBoolean("FileSaved", false);
	    		editor.putInt("ShareType", 1);
        		editor.commit();
       		    MensajeStreet = "Error Saving Track in SD Card";	 
    		    MensajeCity   = "SD card not available";
    		    MensajeType   = "WiTracK ERROR";
       		}
      }
      /**
       * onPreExecute shows a toast and doInBackground marks the widget as saving, runs
       * GuardarFichero and returns true whatever the save outcome. onPostExecute then shows the
       * Mensaje texts that GuardarFichero left.
       */
      private class SaveFileAsync extends AsyncTask<Void, Integer, Boolean> {
    	  @Override
    	  protected Boolean doInBackground(Void... params) {
    			RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
    			ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
    			AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
    			// Shows the saving state before the file work starts, so the widget changes as
    			// soon as the task begins.
    			widgetView.setTextViewText(R.id.Street,  "Tracking Stopped");
    			widgetView.setTextViewText(R.id.City  ,  "Saving Track in SD Card...");
    			widgetView.setTextViewText(R.id.WiTracK_Type, "STOP");
    			widgetView.setTextColor(R.id.Street  , getBaseContext().getResources().getColor(R.color.negro));
    			widgetView.setTextColor(R.id.City  , getBaseContext().getResources().getColor(R.color.negro));
    			widgetView.setTextColor(R.id.WiTracK_Type  , getBaseContext().getResources().getColor(R.color.negro));
    			manager.updateAppWidget(WiTracK, widgetView);
    			// Fills the Mensaje fields on the worker thread; AsyncTask makes them visible to
    			// onPostExecute on the UI thread.
    			GuardarFichero();
    			return true;
    	  }

    	  @Override
    	  protected void onProgressUpdate(Integer... values) {
    	  }

    	  @Override
    	  protected void onPreExecute() {
    		  Toast.makeText(WiTrackSave.this, "WITRACK"+" - Saving file...", Toast.LENGTH_SHORT).show(); // Display a toast
    	  }

    	  /**
    	   * Builds a new RemoteViews carrying only these three texts and their colours and pushes
    	   * it to every WiTracKWidget instance.
    	   */
    	  @Override
	      protected void onPostExecute(Boolean result) {
    			RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
    			ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
    			AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
    			if (result) {
        			widgetView.setTextViewText(R.id.Street,  MensajeStreet);
        			widgetView.setTextViewText(R.id.City  ,  MensajeCity);
        			widgetView.setTextViewText(R.id.WiTracK_Type, MensajeType);
           		    Toast.makeText(WiTrackSave.this, "WITRACK"+" - Processed OK", Toast.LENGTH_SHORT).show(); // Display a toast
    			} else {
        			widgetView.setTextViewText(R.id.Street,  "WiTracK Stopped");
        			widgetView.setTextViewText(R.id.City  ,  "Processed with Errors...");
        			widgetView.setTextViewText(R.id.WiTracK_Type, "STOP");
        			Toast.makeText(WiTrackSave.this, "WITRACK"+" - Processed with Errors", Toast.LENGTH_SHORT).show(); // Display a toast
    			}
    			widgetView.setTextColor(R.id.Street  , getBaseContext().getResources().getColor(R.color.negro));
    			widgetView.setTextColor(R.id.City  , getBaseContext().getResources().getColor(R.color.negro));
    			widgetView.setTextColor(R.id.WiTracK_Type  , getBaseContext().getResources().getColor(R.color.negro)); 	    	  
    			manager.updateAppWidget(WiTracK, widgetView);	      }
      	
    	  	@Override
    	  	protected void onCancelled() {
    		  // Only a toast; nothing saved so far is undone.
    		  Toast.makeText(WiTrackSave.this, "WITRACK"+" - Process Canceled", Toast.LENGTH_SHORT).show(); // Display a toast
    	  	}

    	}

}

/*
 * Saves the current waypoint as two files with the same base name in the A-GPS WiTracK folder on
 * external storage: a KML placemark built with an XmlSerializer and a plain-text summary. Both
 * take their contents from the shared Globals object and set its FileSaved flag, with a toast
 * reporting each result. The activity finishes afterwards whether storage was mounted or not.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlSerializer;

public class WiTrackWayPoint extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals g = Globals.getInstance();
		// Writes only when external storage is mounted read-write; any other state, including
		// read-only, just shows a toast.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {									
			File sdCard = Environment.getExternalStorageDirectory();				
			/*
			 *  KML & TXT
			 *  SYYMMDD_HHMMSS
			 */	
			Calendar calendario = new GregorianCalendar();					 				 		   
			String sDate = Globals.fecha(calendario.getTime());
			// Slices the dd/MM/yyyy HH:mm:ss text from Globals.fecha: characters 8-9 give the
			// two-digit year, 3-4 the month, 0-1 the day, then 11-12, 14-15 and 17-18 the hour,
			// minute and second, giving WiTrack_P_YYMMDD_HHMMSS.
			final String str = ("WiTrack_P_" + sDate.substring(8, 10) + sDate.substring(3, 5) + sDate.substring(0, 2) + "_" + sDate.substring(11, 13) + sDate.substring(14, 16) + sDate.substring(17, 19));
			FileOutputStream Writer; 		
			try {
			    File directory = new File(sdCard.getAbsolutePath() + "/A-GPS WiTracK");
			    // The result of mkdirs is ignored, and it is false when the folder already exists;
			    // if the folder cannot be made, opening the file below throws and the outer catch
			    // reports it.
			    directory.mkdirs();						    
			    /* [HEAD] Create KML
			     * 
				 * 		<?xml version="1.0" encoding="UTF-8"?>
				 * 		<kml xmlns="http://www.opengis.net/kml/2.2">
				 * 			<Document>
				 * 				<name>rutaejemplo.kml</name>
				 * 				<description>Ejemplo de archivo KML</description>
				 * 				<Placemark>
				 * 					<Point>
				 * 						<coordinates>1.109952,49.505318,0</coordinates>
				 * 					</Point>
				 * 				</Placemark>
				 * 			</Document>
				 * 		</kml>
				 * 		
			     */
			    String Coord;	  
			    File file = new File(directory, str + ".kml");
			    Writer = new FileOutputStream(file);
				XmlSerializer serializer = Xml.newSerializer();
				try {
					serializer.setOutput(Writer, "UTF-8");
					// Passing null keeps the UTF-8 encoding given to setOutput, and true writes
					// standalone='yes' into the declaration.
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
					serializer.startTag(null, "kml");
					serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
					serializer.startTag(null, "Document");							
					serializer.startTag(null, "name");
					serializer.text(str + ".kml");
					serializer.endTag(null, "name");								
					serializer.startTag(null, "description");
					serializer.text("A-GPS WiTracK - Powered by Example Studio (" + g.getProveedor() + ": " + str + ".kml" + ")");
					serializer.endTag(null, "description");							
					serializer.startTag(null, "Placemark");
					serializer.startTag(null, "Point");							
					serializer.startTag(null, "coordinates");						
					// The coordinates string is written verbatim, so it must already follow the
					// KML order longitude,latitude,altitude shown in the header example.
					Coord = g.getCoord();
					serializer.text(Coord);									
					serializer.endTag(null, "coordinates");								
					serializer.endTag(null, "Point");
					serializer.endTag(null, "Placemark");	
					serializer.endTag(null, "Document");									
					serializer.endTag(null, "kml");
					serializer.endDocument();
					serializer.flush();
					Writer.close();
					Toast.makeText(getBaseContext(), "WITRACK - File KML saved in SD card", Toast.LENGTH_SHORT).show();	
					// The TXT step below overwrites this flag, so after both steps it reflects
					// only the TXT write.
					g.setFileSaved(true);									
				} catch (Exception e) {
						// If this close throws, the IOException escapes to the outer catch and the
						// TXT file is never written.
						Writer.close();
						Toast.makeText(getApplicationContext(), "WITRACK - Error saving File", Toast.LENGTH_SHORT).show();
						g.setFileSaved(false);
				}
				// Same base name as the KML file so the two outputs pair up; the text below also
				// lists both file names.
				File file2 = new File(directory, str + ".txt");
			    Writer = new FileOutputStream(file2);							
				try {
					/*
					 * --Create TXT--
					 */
					String daTXT = "A-GPS WiTracK" 
					+ " (" 
					+ g.getProveedor()
					+ ") "
					+ System.getProperty("line.separator")
					+ "__________________________"
					+ System.getProperty("line.separator")
					+ System.getProperty("line.separator")
					+ g.getWaypointS()
					+ System.getProperty("line.separator")
					+ System.getProperty("line.separator")
					+ g.getWaypointC()
					+ System.getProperty("line.separator")
					+ System.getProperty("line.separator")
					+ "http://maps.google.es/maps?q=" + g.getCoordPoint()
					+ System.getProperty("line.separator")
					+ "--------------------------"
					+ System.getProperty("line.separator")
					+ str + ".kml"
					+ System.getProperty("line.separator")
					+ str + ".txt"
					+ System.getProperty("line.separator")
					+ "__________________________"
					+ System.getProperty("line.separator")
					+ "Powered by Example Studio"
					+ System.getProperty("line.separator")
					+ "http://www.example-studio.example"
					+ System.getProperty("line.separator")
					+ "__________________________";		   
					// The text joins the provider, the two waypoint strings from Globals, a Google
					// Maps query link for getCoordPoint and both file names, separated by the
					// platform line separator; no charset is given, so the platform default
					// encoding applies, and closing this writer also closes the file stream.
					OutputStreamWriter ows = new OutputStreamWriter(Writer);
					ows.write(daTXT);
					ows.flush();
					ows.close();		
					Toast.makeText(getBaseContext(), "WITRACK - File TXT saved in SD card", Toast.LENGTH_SHORT).show();
					g.setFileSaved(true);	
				} catch (Exception e) {
					Writer.close();
					Toast.makeText(getApplicationContext(), "WITRACK - Error saving File", Toast.LENGTH_SHORT).show();		
					g.setFileSaved(false);
				}		   				
			} catch (IOException e) {
				e.printStackTrace();						
				Toast.makeText(getApplicationContext(), "WITRACK - Error saving File", Toast.LENGTH_SHORT).show();
			}														
					
		} else {
			/*sdCard*/
			Toast.makeText(getBaseContext(), "SD card not available", Toast.LENGTH_SHORT).show();		
		}
		// Called on every path, so the activity closes straight after saving or failing.
		finish();		
	}

}

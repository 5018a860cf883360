/*
 * Stops a running GPS track and saves it when this activity is launched, then closes the activity
 * at the end of onCreate. If Globals or the "Tracking" preference says tracking is on, onCreate
 * stops WiTrackService and resets the Globals flags. It reads the Track table for statistics,
 * builds a track name and summary texts, and stores them in the "WiTracKPreferences" preferences
 * and in Globals. With more than 9 points it starts SaveFileAsync, which must run
 * WiTrackTransferSQLArray before GuardarFichero so the Globals arrays are filled before the KML
 * and TXT files are written. GuardarFichero reports its outcome through the Mensaje fields, which
 * onPostExecute then shows on the home-screen widget.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class WiTrackStop extends Activity {
	/**
	 * Widget texts filled by GuardarFichero on the background thread and read by onPostExecute
	 * once doInBackground has returned; MensajeCity is set but not shown by onPostExecute.
	 */
	public String MensajeStreet = "";
    public String MensajeCity = "";
    public String MensajeType = "";
    /**
     * Set in onCreate from the locality pair, the whole kilometres and the min and max altitude,
     * then stored as preference TxtName; GuardarFichero reads that preference back into StrName to
     * name both files.
     */
    String trackName = "";
	 /**
	  * Body of the TXT file, built up by appending each track line and then a summary footer.
	  */
	 String txtContent = "";
	 String  StrName = "";
	 /**
	  * StopTrack only pushes a "Saving Track" status to the widget; SaveFile loads the track rows
	  * and writes the files.
	  */
	 private UpdateWidget StopTrack;
	 private SaveFileAsync SaveFile;

	 
	 private ProgressDialog pDialog;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    String ns = Context.LOCATION_SERVICE;
        Intent intentlocation = new Intent("egg.android.wiseries.witrack.GPS_LOCATION_CHANGED");
        // removeUpdates in the not-tracking branch cancels only a registration made with an equal
        // PendingIntent, and Android decides equality by request code, action and target. This
        // action and request code 0 therefore have to match those used where location updates are
        // requested.
        PendingIntent pendingIntentlocation = PendingIntent.getBroadcast(getApplicationContext(), 0, intentlocation, PendingIntent.FLAG_UPDATE_CURRENT);
        LocationManager locationManager;
        locationManager = (LocationManager) getApplicationContext().getSystemService(ns);
	    
	    
		// One RemoteViews is reused for every widget update in onCreate, so each updateAppWidget
		// call pushes all texts set on it so far.
		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);

		Globals g = Globals.getInstance();
		


		SharedPreferences prefs = this.getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		
		/*BEGIN IF STOP TRACK**********************************************************************/
        if(g.getIsTracking()|(prefs.getString("Tracking", "NO").equals("YES")))  
		{

			 // Either the Globals flag or the stored "Tracking" value enters this branch; the
			 // single | evaluates both sides.
			 Intent i = new Intent(getApplicationContext(), WiTrackService.class);
			 stopService(i); 
        
		 g.setSTP(true);
		 g.setAutoMan(false);
		 g.setIsTracking(false);
		 g.setGPSAvailable(false);
		 g.setCont(0);
		 g.setCambio(false);
		 
		 // Runs on a background thread and only sets the widget's stopped status texts.
		 StopTrack = new UpdateWidget();
		 StopTrack.execute();
		 
		 ComponentName WiTracK = new ComponentName(getApplicationContext(), WiTracKWidget.class);
		 AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
		 // No texts have been set on views yet, so this update pushes the layout's own default
		 // texts.
		 manager.updateAppWidget(WiTracK, views);
		 
		 				 
		 // The database name and version 7 are also used in WiTrackTransferSQLArray. The column
		 // indexes read below follow the order of this SELECT list.
		 WiTrackDB TrackDB = new WiTrackDB(this, "WiTrack_TrackDB", null, 7);
		 SQLiteDatabase db = TrackDB.getReadableDatabase();
		 Cursor c = db.rawQuery(" SELECT Indice,Track,CoordTrack,CoordTrackMap,Tracked,LastLat,LastLon,AltMin,AltMax,StartTime,City FROM Track ", null);
		 if(c!=null)
		 {
		     if(c.moveToFirst())
		     {
		    	 // The start time comes from the first row, and all other values come from the
		    	 // last row after moveToLast. TimeInit is replaced later from the TimeInitTrack
		    	 // preference.
		    	 g.setTimeInit(c.getString(9));
		    	 
		    	 c.moveToLast();//move for the last
				 
		    	// The last row's Indice is used as the point count, which decides the save
		    	// threshold and the range of the file loops.
		    	g.setIndexTrack(c.getInt(0));
		    	
				 g.setDistTotalTrack(c.getDouble(4));
				 g.setLastLatTrack(c.getDouble(5));
				 g.setLastLonTrack(c.getDouble(6));  
				 g.setAlturaMinTrack(c.getDouble(7));
				 g.setAlturaMaxTrack(c.getDouble(8));					 
		     }
		     c.close();
		 }
		 db.close();
		 
		// The position is stored as a float and reloaded into Globals below, so later code sees
		// float precision, about seven significant digits.
		editor.putFloat("LastLatTrack", (float) g.getLastLatTrack());
		editor.putFloat("LastLonTrack", (float) g.getLastLonTrack());
		editor.putString("Tracking", "NO");
		editor.commit();


		 // Repeats the resets made before the database read.
		 g.setSTP(true);
		 g.setAutoMan(false);
		 g.setIsTracking(false);
		 g.setGPSAvailable(false);
		 g.setCont(0);
		 g.setCambio(false);
		 
		 

		Calendar calendario = new GregorianCalendar();
		String fecha = Globals.fecha(calendario.getTime());
		// The date is in the first 10 characters and the time from index 11 onward.
		String hora = fecha.substring(11);
		
		
		String AltMax2;
		String AltMin2;
		int Puntos;
		String SpeedMax;
		
		// A minimum of exactly 10000 or below zero shows as "0". Otherwise the value is cut at the
		// decimal point to whole metres, so 512.87 becomes "512".
		if((g.getAlturaMinTrack()==10000)||(g.getAlturaMinTrack()<0))
		{
			AltMin2 = "0";
		}else{
			String AltMin1 = String.valueOf(g.getAlturaMinTrack());
			AltMin1 = AltMin1.substring(0,AltMin1.indexOf(".")+2);
			AltMin2 = String.valueOf(g.getAlturaMinTrack());
			AltMin2 = AltMin2.substring(0,AltMin2.indexOf("."));
		    Puntos = g.getIndexTrack()+(2);
		}
		
		// A zero maximum forces Puntos to 0 and overrides the min branch. Otherwise Puntos is
		// IndexTrack + 2, so IndexTrack 40 gives 42.
		if(g.getAlturaMaxTrack()==0)
		{
			AltMax2 = "0";
			Puntos = 0;
		}else{
			String AltMax1 = String.valueOf(g.getAlturaMaxTrack());
			AltMax1 = AltMax1.substring(0,AltMax1.indexOf(".")+2);
			AltMax2 = String.valueOf(g.getAlturaMaxTrack());
			AltMax2 = AltMax2.substring(0,AltMax2.indexOf("."));
		    Puntos = g.getIndexTrack()+(2);
		}
		
		if(g.getVelocidadMaxTrack()==0)
		{
			SpeedMax = "0.00";
		}else{
			// m/s to km/h
			SpeedMax = String.valueOf((g.getVelocidadMaxTrack()*3600)/1000);
			SpeedMax = SpeedMax.substring(0,SpeedMax.indexOf(".")+2);
		}
		
    	
		String Dist_s;
	 	String AltMax3;
	 	
	 	// Over 11 m, Dist_s holds whole metres and AltMax3 whole kilometres, so 2534.6 gives
	 	// "2534" and "2". Anything up to 1999.9 m gives "0" km.
	 	if (g.getDistTotalTrack()>11)
	 	{
	 		Dist_s = String.valueOf(g.getDistTotalTrack());
	 		Dist_s = Dist_s.substring(0,Dist_s.indexOf("."));
	 		
	 		AltMax3 = String.valueOf(g.getDistTotalTrack()/1000);
	 		AltMax3 = AltMax3.substring(0,AltMax3.indexOf("."));
	 	}else{
	 		Dist_s = "0.00";
	 		AltMax3 = "0";
	 	}
		// A status string of "0" is taken to mean no network, which skips the geocoder.
		String connectivity = NetworkUtil.getConnectivityStatusString(getApplicationContext());
		
		// The first and last positions come from the float preferences, so the geocoder gets the
		// values stored above rather than the database doubles.
		g.setFirstLatTrack(prefs.getFloat("FirstLatTrack", 0));
		g.setFirstLonTrack(prefs.getFloat("FirstLonTrack", 0));  
		
		g.setLastLatTrack(prefs.getFloat("LastLatTrack", 0));
		g.setLastLonTrack(prefs.getFloat("LastLonTrack", 0));
		
		g.setLastLat(prefs.getFloat("LastLatTrack", 0));
		g.setLastLon(prefs.getFloat("LastLonTrack", 0));
		
		// The geocoder threshold is 12 m, against 11 m above. A distance of 11.5 m therefore shows
		// real metres but keeps the default name "WiTracK".
		if((connectivity.equals("0"))||!(g.getDistTotalTrack()>12))
		{
			g.setStringTMP("WiTracK");
		}else{
			Geocoder geocoder;
			List<Address> addresses1;
			List<Address> addresses2;

			geocoder = new Geocoder(getApplicationContext());
				 
			try { 
	    		   // Each lookup asks for one address. An empty result throws
	    		   // IndexOutOfBoundsException, which the catch turns into the default name; a
	    		   // null locality would appear as the text "null" in the name.
	    		   addresses1 = geocoder.getFromLocation(g.getFirstLatTrack(), g.getFirstLonTrack(), 1);
	    		   addresses2 = geocoder.getFromLocation(g.getLastLatTrack(), g.getLastLon(), 1);
	    		   
	    		   g.setStringTMP(addresses1.get(0).getLocality()+"_"+addresses2.get(0).getLocality());
	    		} 
	    		catch (IOException | IndexOutOfBoundsException e) { 
	    		   e.printStackTrace();
	    		   g.setStringTMP("WiTracK");
	    		}
		}
		
		// Replaces the StartTime value read from the database with the stored start time, or "No
		// Time" if none is stored.
		g.setTimeInit(prefs.getString("TimeInitTrack", "No Time"));
		
		// For example "Madrid_Toledo_2km_500m_640m": the localities, whole kilometres, minimum and
		// maximum altitude.
		trackName = g.getStringTMP()+"_"+AltMax3+"km"+"_"+AltMin2+"m"+"_"+AltMax2+"m";

		g.setStringTMP(trackName);
		
		editor.putString("TxtName", trackName);
		editor.commit();
		// Only tracks whose last Indice is above 9 are written to files; shorter ones just reset
		// the widget.
		if(g.getIndexTrack()>9)
		{
			 Toast.makeText(getApplicationContext(), "WITRACK - Processing data...", Toast.LENGTH_SHORT).show();
			 
			 views.setTextViewText(R.id.Street, "Tracking Stopped >> Saving File...");
			 views.setTextViewText(R.id.City, "Name: "+trackName);
			 views.setTextViewText(R.id.WiTracK_Type, "STOP");
			 manager.updateAppWidget(WiTracK, views);
			 
	
			 // Only the date part of fecha is kept here, while the short-track branch shows the
			 // full fecha.
			 g.settxtInfo1("Date: "+fecha.substring(0,10));
			 
			 g.settxtInfo2("Start: "+g.getTimeInit()+"  Finish: "+hora);
			 g.settxtInfo3("Points: "+Puntos+"  Tracked: "+Dist_s+"m");
		     g.settxtInfo4("Height: Min> " +AltMin2+"m Max> "+AltMax2+"m");

			  fecha = Globals.fecha(calendario.getTime());
			  String hora_fin = fecha.substring(11);

			  
			  // The elapsed time since TimeInitTrackMillis. If that preference is missing, the
			  // default 0 makes this the current instant, shown as the current GMT time of day.
			  long millSecond = (calendario.getTimeInMillis()-prefs.getLong("TimeInitTrackMillis", 0));
			  SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
			  // The duration is turned into a Date and formatted as a time of day in GMT, so 5
			  // minutes shows as "00:05:00" in any device zone. Durations wrap every 24 hours.
			  ft.setTimeZone(TimeZone.getTimeZone("GMT"));
			  Date nd = new Date(millSecond);
			  
			  // TimeRealTrackMillis is already a duration and is formatted directly.
			  millSecond = (prefs.getLong("TimeRealTrackMillis", 0));
			  SimpleDateFormat ft2 = new SimpleDateFormat("HH:mm:ss");
			  ft2.setTimeZone(TimeZone.getTimeZone("GMT"));
			  Date nd2 = new Date(millSecond);
			  
			  // Replaces the Start/Finish text set above, and this version is what reaches the TXT
			  // footer and the preferences.
			  g.settxtInfo2("Elapsed: "+ft.format(nd)+" OnTrack: "+ ft2.format(nd2));
			  			  
			  
			  
			 views.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());	
			 manager.updateAppWidget(WiTracK, views);
			 
			 // The save runs on a background thread while onCreate goes on and calls finish;
			 // finishing the activity does not stop the AsyncTask, and onPostExecute calls finish
			 // again.
			 SaveFile = new SaveFileAsync();
			 SaveFile.execute();
			 


			 // These texts are pushed right after the task starts, not after the files are
			 // written.
			 views.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
			 views.setTextViewText(R.id.Coord_0, AltMin2+"m - "+AltMax2+"m");
			 views.setTextViewText(R.id.ET_Speed,"Max. Speed"); 
			 views.setTextViewText(R.id.Coord_3, SpeedMax+" km/h"); 
			 manager.updateAppWidget(WiTracK, views);
			 

		}else{
			 // The short-track path writes no files and fills the info texts with placeholders.
			 views.setTextViewText(R.id.Street, "Tracking Stopped");
			 views.setTextViewText(R.id.City, "Push to Search again...");
			 views.setTextViewText(R.id.Rec_txt, "<< Push to START Track");
			 views.setTextViewText(R.id.Stop_txt, "     Push to STOP & SAVE Track >>");
			 views.setTextViewText(R.id.WiTracK_Type, "STOP");
			 manager.updateAppWidget(WiTracK, views);
			 
	
			 g.settxtInfo1("Date: "+fecha);
			 g.settxtInfo2("Start: "+g.getTimeInit()+"  Finish: "+hora);
			 g.settxtInfo3("Points: ...  Tracked: ...m");
		     g.settxtInfo4("Altitude: Min> ...m Max> ...m");

		     
			 views.setTextViewText(R.id.Coord_0, "---");
			 views.setTextViewText(R.id.Coord_1, "  ---              ---                ---");
			 views.setTextViewText(R.id.Coord_2, "---");
			 views.setTextViewText(R.id.Coord_3, "---");
			 views.setTextViewText(R.id.Coord_4, "---");   
		}
		 // Saved so the summary texts remain after the activity ends. IndexNum reads g.getIndex,
		 // which WiTrackTransferSQLArray sets and onDestroy resets to 0.
		 editor.putString("TxtInfo1", g.gettxtInfo1());
		 editor.putString("TxtInfo2", g.gettxtInfo2());
		 editor.putString("TxtInfo3", g.gettxtInfo3());
		 editor.putString("TxtInfo4", g.gettxtInfo4());
		 editor.putInt("IndexNum", g.getIndex());
		 editor.commit();
		 

		 views.setTextColor(R.id.Rec_txt, getApplicationContext().getResources().getColor(R.color.negro));
		 views.setTextColor(R.id.Stop_txt, getApplicationContext().getResources().getColor(R.color.negro));
		 views.setTextColor(R.id.Street, getApplicationContext().getResources().getColor(R.color.negro));
		 views.setTextColor(R.id.WiTracK_Type, getApplicationContext().getResources().getColor(R.color.negro));
		 manager.updateAppWidget(WiTracK, views);
		
		}else{
	    	 // Ahora paramos el rastreo de la ubicación
		     locationManager.removeUpdates(pendingIntentlocation);

	    	 // Tracking was not active, so only the location broadcast is cancelled and the widget
	    	 // returns to its idle texts.
	    	 ComponentName WiTracK = new ComponentName(getApplicationContext(), WiTracKWidget.class);
			 AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
			 views.setTextViewText(R.id.Street, "WiTracK Stopped");
			 views.setTextViewText(R.id.City, "Push to Search again...");
			 views.setTextViewText(R.id.Rec_txt, "<< Push to START Track");
			 views.setTextViewText(R.id.Stop_txt, "     Push to STOP & SAVE Track >>");
			 views.setTextViewText(R.id.WiTracK_Type, "STOP");
			 views.setTextColor(R.id.Rec_txt, getApplicationContext().getResources().getColor(R.color.negro));
			 views.setTextColor(R.id.Stop_txt, getApplicationContext().getResources().getColor(R.color.negro));
			 views.setTextColor(R.id.Street, getApplicationContext().getResources().getColor(R.color.negro));
			 views.setTextColor(R.id.WiTracK_Type, getApplicationContext().getResources().getColor(R.color.negro));
			 manager.updateAppWidget(WiTracK, views);
		}
		
		/*END IF STOP TRACK**********************************************************************/
	    
		finish();
	}
	 
	@Override
	protected void onDestroy() {
		// Clears the Globals row index so the next copy of track rows starts from 0.
		super.onDestroy();
		Globals g = Globals.getInstance();
	 	g.setIndex(0);
	}
	 
	 /**
	  * Copies the Track, CoordTrack and CoordTrackMap text of every row into Globals, keyed by
	  * Indice. The Globals index ends at the last row's Indice. It runs inside doInBackground
	  * before GuardarFichero, which reads these arrays.
	  */
	 private void WiTrackTransferSQLArray()
		{		
			Globals g = Globals.getInstance();

				WiTrackDB TrackDB = new WiTrackDB(this, "WiTrack_TrackDB", null, 7);
				SQLiteDatabase db = TrackDB.getReadableDatabase();  
				
			 	Cursor c = db.rawQuery(" SELECT Indice,Track,CoordTrack,CoordTrackMap,Tracked,LastLat,LastLon,AltMin,AltMax,StartTime,City FROM Track ", null);
			 	
			 	if(c!=null)
			 	{
			 		if(c.moveToFirst())
			 		{
			 			c.moveToFirst();
		 			 g.setIndex(0);
		 			 do {
								g.setTrack(c.getInt(0), c.getString(1));
								g.setCoordTrack(c.getInt(0), c.getString(2));
								g.setCoordTrackMap(c.getInt(0), c.getString(3));
								g.setIndex(c.getInt(0));
							
							} while(c.moveToNext());//mientras c se mueva al siguiente no sea vacio...
			 		}
			 		c.close();
			 	}
			 	db.close();
		}
	 /**
	  * Loads the track rows, writes the files, and reports the Globals FileSaved flag as its
	  * result.
	  */
	 private class SaveFileAsync extends AsyncTask<Void, Integer, Boolean> {
		
		 @Override
		 protected Boolean doInBackground(Void... params)
		 {

			 // This copy must finish before GuardarFichero runs, because the file loops read the
			 // arrays it fills.
			 WiTrackTransferSQLArray();
			 GuardarFichero();

			 
			 return Globals.getInstance().getFileSaved();
		 }
		 
		 @Override
		 protected void onProgressUpdate(Integer... values)
		 {
		      int progreso = values[0].intValue();
		 }
		
		 @Override
		 protected void onPreExecute()
		 {
		      RemoteViews views;
		      // This fresh RemoteViews carries no text changes, so the widget is pushed with the
		      // layout defaults before the toast.
		      views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);
		      ComponentName WiTracK = new ComponentName(getApplicationContext(), WiTracKWidget.class);
				 AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
				 manager.updateAppWidget(WiTracK, views);


			     Toast.makeText(WiTrackStop.this, "WITRACK - Saving file...", Toast.LENGTH_SHORT).show();
		  	 	}						

		 
		 @Override
		 protected void onPostExecute(Boolean result)
		 {
			    final RemoteViews views;  
			    views = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
			    
			    Globals g = Globals.getInstance();
				
		        ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
				 AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
				 
				 // doInBackground returns whether the files were saved. The save outcome reaches the
				 // widget through MensajeStreet and MensajeType.
				 if (result) 
				 {
					 // The success path shows MensajeStreet and MensajeType but leaves City
					 // unchanged.
					 views.setTextViewText(R.id.Street, MensajeStreet);
					 
					 views.setTextViewText(R.id.WiTracK_Type, MensajeType);
					 views.setTextViewText(R.id.Coord_1, "  ---              ---                ---");
				     views.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
					 
					 SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = prefs.edit();
					 // Only a saved track is shared as a file, ShareType 2.
					 editor.putInt("ShareType", 2);
					 editor.commit();
					 Toast.makeText(WiTrackStop.this, "WITRACK - Processed", Toast.LENGTH_SHORT).show();
					 
				 }else{
					 // The failure path uses fixed texts and ignores the Mensaje fields set by
					 // GuardarFichero.
					 views.setTextViewText(R.id.Street, "WiTracK Stopped");
					 views.setTextViewText(R.id.City, "Processed with Errors...");
					 views.setTextViewText(R.id.WiTracK_Type, "STOP");
					 Toast.makeText(WiTrackStop.this, "WITRACK - Processed with Errors", Toast.LENGTH_SHORT).show();
				 }				    
				 
				
				views.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));
				views.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.negro));
				views.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.negro));									
				manager.updateAppWidget(WiTracK, views);
				WiTrackStop.this.finish();

	      }

		 @Override
		 protected void onCancelled()
		 {
		     Toast.makeText(WiTrackStop.this, "WITRACK - Process Canceled", Toast.LENGTH_SHORT).show();
		 }
	 }
	 
	 // Writes the track as KML and TXT files to the SD card
	 private void GuardarFichero()

	 {
		 // Runs on the background thread from doInBackground. It reads the Globals arrays from
		 // index 11 up to IndexTrack and reports through FileSaved, the ShareType preference and
		 // the Mensaje fields.
		 Globals g = Globals.getInstance();

		 
		 // If external storage is not mounted, the else branch records failure with type ERROR2.
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		 {
		 	 File sdCard = Environment.getExternalStorageDirectory();
			  try { 
			   File directory = new File(sdCard.getAbsolutePath()+"/A-GPS WiTracK");
			    // The mkdirs result is not checked. If the folder is missing, FileOutputStream
			    // throws FileNotFoundException, an IOException, which the outer catch records as
			    // ERROR1.
			    directory.mkdirs();
				 	
					SharedPreferences prefs = this.getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
				 
					 g.setStringTMP(prefs.getString("TxtName", "WiTrack File Saved"));
					 // The name is the TxtName written by onCreate, or "WiTrack File Saved" if
					 // none is stored.
					 StrName = prefs.getString("TxtName", "WiTrack File Saved");
					 
				   File file = new File(directory, StrName+".kml");	
				   MensajeCity = "Name: "+StrName;
				   FileOutputStream fout = new FileOutputStream(file); 
				   XmlSerializer serializer = Xml.newSerializer();
				   // Both file loops start at index 11.
				   int indice_Track = 11;
				   //write xml data into the FileOutputStream
				   try {	
				    serializer.setOutput(fout, "UTF-8");
				    // The document is declared UTF-8 and standalone.
				    serializer.startDocument(null, true);
				    //set indentation option
				    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				    serializer.startTag(null, "kml");
				    serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");

				    serializer.startTag(null, "Document");
			    	
				    serializer.startTag(null,"name"); 
				    	serializer.text(StrName+".kml");
				    serializer.endTag(null,"name");
				    
					serializer.startTag(null,"description"); 
					serializer.text("A-GPS WiTracK - Powered by Example Labs ("+StrName+".kml)"); 
				    serializer.endTag(null,"description");

					serializer.startTag(null,"Placemark");
				    serializer.startTag(null,"LineString");
				    serializer.startTag(null,"coordinates");
				    
				    String Coord;
					serializer.text(System.getProperty("line.separator"));

			      	      // As a do-while, the loop always writes index 11, even when IndexTrack
			      	      // is 11 or less. Otherwise it covers 11 to IndexTrack; for example,
			      	      // IndexTrack 15 gives 11 to 15.
			      	      do
			      	      {	 
			      	    	  	Coord = g.getCoordTrack(indice_Track)+(System.getProperty("line.separator"));
			      	    	  	
				      			// Entries whose text is "null" are left out. Coord is built before
				      			// this check, so it is discarded for those entries.
				      			if (!g.getCoordTrack(indice_Track).equals("null"))
				      			{
				      				serializer.text(Coord);
				      			}
				      			indice_Track++;
			      	      } while(indice_Track<=g.getIndexTrack());
			        serializer.endTag(null,"coordinates");
			        serializer.endTag(null,"LineString");
			        serializer.endTag(null,"Placemark");
			        
				    serializer.endTag(null,"Document"); 
				    serializer.endTag(null,"kml"); 
				    
				    serializer.endDocument();
				    serializer.flush();

				    fout.close();
				    
				    
				    // KML success sets FileSaved true and ShareType 2, and Fav is set to the
				    // "**NoFile**" marker.
				    g.setFileSaved(true);
				    editor.putBoolean("FileSaved", true);
				    editor.putInt("ShareType", 2);
					editor.commit();
					g.setFav("**NoFile**");

					MensajeStreet = "Track Saved in SD Card";
					MensajeType = "SAVED";
					
				   } catch (Exception e) 
				   {
					   // On KML failure the stream is closed and the failure is recorded. The
					   // error replaces txtInfo4, so it also appears in the TXT footer.
					   fout.close();
					   g.setFileSaved(false);
					   editor.putBoolean("FileSaved", false);
					   editor.putInt("ShareType", 1);
					   editor.commit();
					   g.settxtInfo4("Error: "+e.getMessage()+ e.toString());
					   MensajeStreet = "Error Saving KML in SD Card ";
					   MensajeCity = "File KML not available";
					   MensajeType = "ERROR";
					   
				   }
				   
				   
				   // The TXT step runs even if the KML step failed. Its failure replaces the
				   // messages and the FileSaved and ShareType values from the KML step; its
				   // success keeps a KML failure.
				   File file2 = new File(directory, StrName+".txt");	
				   // This stream opens outside the inner try, so if opening fails the outer
				   // IOException catch handles it and the TXT body is not written.
				   FileOutputStream fout2 = new FileOutputStream(file2); 
				   MensajeCity = "Name: "+StrName;
				   indice_Track = 11;
				   try {
					     //Escribe contenido en dicho fichero.
						txtContent = "A-GPS WiTracK (GPS) "+(System.getProperty("line.separator"))+"__________________________"+(System.getProperty("line.separator"))+"Hour       Lat       Lon           Error       Altitude   Distance"+(System.getProperty("line.separator"))+(System.getProperty("line.separator"));
				         String Track;

				      	  do
				      	  {
				      			Track = g.getTrack(indice_Track);

				      			if (!Track.equals("null"))
				      			{
				      				txtContent = txtContent + Track +(System.getProperty("line.separator"));
				      			}
				      			indice_Track++;
				      	  } while(indice_Track<=g.getIndexTrack());
				      	  // The footer holds the four info texts, both file names and fixed
				      	  // closing lines.
				      	  txtContent = txtContent + (System.getProperty("line.separator"))+(System.getProperty("line.separator"))+"--------------------------"+ (System.getProperty("line.separator")) +g.gettxtInfo1()+(System.getProperty("line.separator"))+g.gettxtInfo2()+(System.getProperty("line.separator"))+g.gettxtInfo3()+(System.getProperty("line.separator"))+g.gettxtInfo4()+(System.getProperty("line.separator")) +"--------------------------"+(System.getProperty("line.separator"))+StrName+".kml"+(System.getProperty("line.separator"))+StrName+".txt"+(System.getProperty("line.separator"))+"__________________________"+(System.getProperty("line.separator"))+"Powered by Example Labs"+(System.getProperty("line.separator"))+"http://www.examplelabs.example"+(System.getProperty("line.separator"))+"__________________________";

				      	 
				      	// Uses the platform default charset, which is UTF-8 on Android.
				      	OutputStreamWriter ows = new OutputStreamWriter(fout2);
					     ows.write(txtContent);
					     ows.flush();
					     ows.close();

				    // Success is re-recorded only if the KML step succeeded, so a KML error keeps
				    // its messages and ShareType 1.
				    if (g.getFileSaved()) {
				    g.setFileSaved(true);
				    editor.putBoolean("FileSaved", true);
				    editor.putInt("ShareType", 2);
					editor.commit();
					
					MensajeStreet = "Track Saved in SD Card";
					MensajeType = "SAVED";
					g.setFav("**NoFile**");
				    }
				
				  } catch (Exception e) { 
					   // A TXT failure overwrites the KML outcome with failure, ShareType 1 and
					   // TXT error messages.
					   fout2.close();
					   g.setFileSaved(false);
					   editor.putBoolean("FileSaved", false);
					   editor.putInt("ShareType", 1);
					   editor.commit();
					   g.settxtInfo4("Error: "+e.getMessage()+ e.toString());
					   MensajeStreet = "Error Saving File in SD Card";
					   MensajeCity = "File TXT not available";
					   MensajeType = "ERROR";
				    
				  } 
				  
			  } catch (IOException e) { 
			   // Reached when a stream cannot be opened, or when either close inside the inner
			   // catch throws.
			   e.printStackTrace();
				g.setFileSaved(false);
				 	
				SharedPreferences prefs = this.getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
			    editor.putBoolean("FileSaved", false);
			    editor.putInt("ShareType", 1);
				editor.commit();
				 MensajeStreet = e.getMessage()+e.toString();
				 MensajeCity = "Undefined error";
				 MensajeType = "ERROR1";	
			  }
			 
		 }else{
			 // Storage is not mounted, so no file is attempted and failure is recorded.
			 g.setFileSaved(false);	
				
				SharedPreferences prefs = this.getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
			    editor.putBoolean("FileSaved", false);
			    editor.putInt("ShareType", 1);
				editor.commit();
			 	
			 MensajeStreet = "Error Saving File in SD Card";
			 MensajeCity = "SD card not available";
			 MensajeType = "ERROR2";
		 }
		 
	 }
/*EXECUTE IN BACKGROUND-Only update the widget texts********************************************************************/
	private class UpdateWidget extends AsyncTask<Void, Integer, Boolean> {
		
		       @Override
		       protected Boolean doInBackground(Void... params)
		       {
					 // Builds and pushes the stopped status from the background thread. The true
					 // result goes to an empty onPostExecute.
					 RemoteViews views;
					 views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);
			    

					 ComponentName WiTracK = new ComponentName(getApplicationContext(), WiTracKWidget.class);
					 AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
  
					 views.setTextViewText(R.id.Street, "Tracking Stopped");
					 views.setTextViewText(R.id.City, "Saving Track in SD Card...");
					 views.setTextViewText(R.id.WiTracK_Type, "STOP");
					 views.setTextColor(R.id.Street, getApplicationContext().getResources().getColor(R.color.negro));
					 views.setTextColor(R.id.City, getApplicationContext().getResources().getColor(R.color.negro));
					 views.setTextColor(R.id.WiTracK_Type, getApplicationContext().getResources().getColor(R.color.negro));									
					 manager.updateAppWidget(WiTracK, views);

					 return true;
		       }
		       
		       @Override
		       protected void onProgressUpdate(Integer... values)
		       {
		           int progreso = values[0].intValue();
		       }
		      
		       @Override
		       protected void onPreExecute()
		       {
		       }
		       @Override
		       protected void onPostExecute(Boolean result)
		       {
		       }
		      
		       @Override
		       protected void onCancelled()
		       {
		           // Shown only if the task is cancelled, which onCreate does not do.
		           Toast.makeText(WiTrackStop.this, "WITRACK - Process Canceled", Toast.LENGTH_SHORT).show();
		       }
		  }

}

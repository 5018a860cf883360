/*
 * Runs as an unbound Android service that listens to GPS fixes, turns them into numbered track
 * points stored in the Track table of an SQLite database, and shows progress on a home-screen
 * widget. onCreate sets the shared Globals flags, resets the display text kept in the
 * WiTracKPreferences preferences and asks LocationManager for GPS fixes. Each onLocationChanged
 * call first reloads the last stored row into Globals, so the index, distance, last position and
 * altitude range continue from the database rather than from memory. Fixes are recorded on
 * alternate calls, except during a warm-up of the first nine points; after the warm-up a fix is
 * held back when its longitude jumps too far or the device moves no faster than 1 km/h. Moving
 * time, maximum speed and first and last positions live in the preferences, the provider callbacks
 * only refresh the widget's status and time text, and onDestroy stops the updates and marks
 * tracking as off.
 */
package egg.android.wiseries.witrack;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The service is itself the LocationListener, so the same object is passed to
 * requestLocationUpdates and removeUpdates; each listener callback builds a new widgetView before
 * pushing it to the widget.
 */
public class WiTrackService extends Service implements LocationListener {
	
	/**
	 * Rebuilt from the widget_main layout in every callback; AppWidgetManager.updateAppWidget
	 * replaces the widget's whole view with it, so any text view not set in that callback shows
	 * the layout's default.
	 */
	RemoteViews widgetView;
	/**
	 * Assigned in onCreate and used by onProviderEnabled, the STP branch of onLocationChanged and
	 * onDestroy.
	 */
	LocationManager lm;
	/**
	 * Holds the running track state; values written here in one callback are read back in the
	 * next, alongside what is stored in the preferences and the database.
	 */
	Globals g = Globals.getInstance();
	
	@Override
	public IBinder onBind(Intent intent) {
	   // Returning null means no client can bind, so the service runs only while it is started.
	   return null;
	}
	
	/**
	 * Prepares a new tracking session: subscribes to GPS, resets the shared display text and the
	 * matching preference entries, and starts the interval clock used to measure moving time.
	 */
	public void onCreate(){
		super.onCreate();
		
		g.setIsTracking(true);
		Calendar calendario = new GregorianCalendar();
		
		lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every fix the GPS provider produces; deciding
        // which fixes become points happens in onLocationChanged.
        lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this);

        g.setFav("Your are Tracking now...");
        // txtInfo1 to txtInfo4 are cleared in Globals first so the writes below store empty
        // values; TxtInfo5 is saved with whatever Globals still holds.
        g.settxtInfo1("");
	    g.settxtInfo2("");
	    g.settxtInfo3("");
	    g.settxtInfo4("");
	    
	    g.setLoad(false);
	    
	    //Get Preferences
    	SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    
    	// All of these keys are written by the single commit below; IndexNum starts at 0 for the
    	// new session.
    	editor.putBoolean("FileLoaded", false);
	    editor.putInt("ShareType", 1);
	    editor.putString("TxtName", g.getFav());
	    editor.putString("TxtInfo1",g.gettxtInfo1());
	    editor.putString("TxtInfo2", g.gettxtInfo2());
	    editor.putString("TxtInfo3", g.gettxtInfo3());
	    editor.putString("TxtInfo4", g.gettxtInfo4());
	    editor.putString("TxtInfo5", g.gettxtInfo5());
	    editor.putInt("IndexNum", 0);
	    editor.commit();
	    
	    // Start of the first moving-time interval; onLocationChanged adds now minus this value to
	    // TimeRealTrackMillis and then moves it forward.
	    g.setDateInterval(calendario.getTimeInMillis());
	}
	
	/**
	 * Handles one fix: reloads state from the last Track row, then stops listening, ignores the
	 * fix, records a point or updates only the timing text, and pushes the widget view. It relies
	 * on onCreate having set lm.
	 */
	public void onLocationChanged(Location location) {
		
		double DistTMP=0;
		double DistTotalTMP=0;
		// These stay empty unless the padding below applies, so an accuracy or altitude text of
		// nine or more characters shows as an empty column.
		String Error_s=""; 
		String Altura_s="";
		// One timestamp for the whole call; timeNowMillis and every time text below derive from
		// it.
		Calendar calendario = new GregorianCalendar();
		
        ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class); 
        AppWidgetManager gm = AppWidgetManager.getInstance(getBaseContext()); 
        
        g.setIsTracking(true);
		g.setAutoMan(true);
		
		//Open DataBase
    	WiTrackDB TrackDB = new WiTrackDB(this,"WiTrack_TrackDB",null,7);
 		
    	// The read handle is closed before the write handle is taken from the same helper.
    	SQLiteDatabase db = TrackDB.getReadableDatabase();
		Cursor c = db.rawQuery(" SELECT Indice,Track,CoordTrack,CoordTrackMap,Tracked,LastLat,LastLon,AltMin,AltMax,StartTime,City FROM Track ", null);
		// Continues from the last stored row: column 0 becomes the point index, column 4 (Tracked)
		// the total distance, then last position, altitude range, start time and the City text.
		// With an empty table the Globals values from earlier calls are kept. A held-back fix
		// inserts no row, so its incremented index is overwritten here and used again by the next
		// recorded point.
		if (c != null  && c.moveToFirst()) {
			// Moverse al ultimo registro
			c.moveToLast();
			
			//Actualizo los valores de la aplicacion con los valores del ultimo registro
			g.setIndexTrack(c.getInt(0));
			g.setDistTotalTrack(c.getDouble(4));
			g.setLastLatTrack(c.getDouble(5));
			g.setLastLonTrack(c.getDouble(6));
			g.setAlturaMinTrack(c.getDouble(7));
			g.setAlturaMaxTrack(c.getDouble(8));
			g.setTimeInit(c.getString(9));
			g.setStringTMP(c.getString(10));
		}
		c.close();
		db.close();
		//Open for Writing
    	db = TrackDB.getWritableDatabase();
    	// On failure only a toast is shown and the fix is not processed.
    	if (db == null){
    		//Error
    		Toast.makeText(getApplicationContext(), "WITRACK - DataBase error", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    
        	// Rec_txt and Stop_txt are set to black on every fix before any branch adds text.
        	widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
        	widgetView.setTextColor(R.id.Rec_txt, getBaseContext().getResources().getColor(R.color.negro));
			widgetView.setTextColor(R.id.Stop_txt, getBaseContext().getResources().getColor(R.color.negro));
			
			
        	// When STP is set the listener unsubscribes and this fix is not used.
        	if (g.getSTP())
			{
        		lm.removeUpdates(this);
			}
        	else
        	{
				// While paused the fix is ignored and the widget shows only the point number and a
				// waiting marker.
				if (g.getPaused() | g.getIsTracking() == false)
		        {
					g.setAutoMan(true);
					g.setIsTracking(true);
					widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
					widgetView.setTextViewText(R.id.Stop_txt, " >> ...  ");
		        	gm.updateAppWidget(WiTracK, widgetView);
		        }
				else
				{  
				  	SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
				  	SharedPreferences.Editor editor;
					// Captured once; the elapsed and moving-time values below use this instant.
					long timeNowMillis = calendario.getTimeInMillis();
					
			    	String lat_string;
		    		String lon_string;
		    		String lat_s_string;
		    		String lon_s_string;
		    		String Localizacion;
		    		
					// Only fixes from the GPS provider are processed; any other provider just
					// refreshes the point number.
					if(location.getProvider().equals(LocationManager.GPS_PROVIDER))
			    	{	
						// REC: only every other GPS fix is recorded
						if (!g.getEsPar())
				    	{
				            // Preparo el punto
				    		g.setIndexTrack(g.getIndexTrack()+1);
				    		// The index has been advanced past the value reloaded from the
				    		// database, so sTrack names the point this fix becomes.
				    		String sTrack = "Point Nº: "+g.getIndexTrack();
				    		String swTrack = "REC";
				    		
				    		g.setAutoMan(true);
				    		g.setIsTracking(true);
				    		
					        g.setProveedor(location.getProvider());
					        // Marks the next fix as the skipped one; the warm-up branch below
					        // clears it again so the first points are all recorded.
					        g.setEsPar(true);
					        
					        // Keeps the integer part of the altitude text, for example 654.3 gives
					        // "654" and -12.5 gives "-12"; the full text in Altura is still used
					        // for the Globals coordinate strings.
					        String Altura = String.valueOf (location.getAltitude());
							int i = Altura.indexOf(".");
							String sAltura = Altura.substring(0,i);
							
							
							// Keeps the text from index 11 on, the HH:mm:ss time.
							String sDate = Globals.fecha(calendario.getTime()).substring(11);
							
							// Current coordinates; replaced by the last stored ones if the fix is
							// flagged below.
							double lat_now_Track = location.getLatitude();
							double lon_now_Track = location.getLongitude();
							
							lat_string = String.valueOf(location.getLatitude());
				    		lon_string = String.valueOf(location.getLongitude());
				    		// Up to 7 characters of text, for example "40.4167" from "40.416775";
				    		// a shorter string such as "0.0" is kept whole.
				    		lat_s_string = lat_string.substring(0, Math.min(7, lat_string.length()));
				    		lon_s_string = lon_string.substring(0, Math.min(7, lon_string.length()));
				    		
				    		
				    		// Coarse longitude for a jump check: the first four characters are
				    		// parsed, so "-3.7038" gives -3.7 and "12.3456" gives 12.3.
				    		double vari1_ = Double.valueOf(lon_s_string.substring(0, Math.min(4, lon_s_string.length())));
				    		String lon_s2_string;
				    		double vari2_ = 0;
				    		int vari_ = 0;
				    		double vari3_ = 0;
				    		
				    		// From point 11 on, compared with the last stored longitude; vari_ is
				    		// the truncated absolute difference, so last "-3.70" and now "-6.12"
				    		// give 2.4, cast to 2.
				    		if (g.getIndexTrack()>10)
				    		{
					    		lon_s2_string = String.valueOf(g.getLastLonTrack());
				    			vari2_ = Double.valueOf(lon_s2_string.substring(0, Math.min(4, lon_s2_string.length())));
				    			vari3_ = (vari2_ - vari1_);
				    			vari_ = (int) Math.abs(vari3_);
				    		}
				    		// Flagged fixes are shown but not stored; the warm-up and
				    		// slow-movement branches below also set this flag.
				    		boolean duplicated = false; 
				    		
				    		// A jump with vari_ above 1 is treated as a bad fix: the point is
				    		// flagged and the last stored coordinates replace the current ones in
				    		// every text built below.
				    		if (vari_>1)
				    		{
				    			duplicated = true;
				    			
                                lat_string = String.valueOf(g.getLastLatTrack());
					    		lon_string = String.valueOf(g.getLastLonTrack());
					    		lat_now_Track = g.getLastLatTrack();
						        lon_now_Track = g.getLastLonTrack();
					    		lat_s_string = lat_string.substring(0, Math.min(7, lat_string.length()));
					    		lon_s_string = lon_string.substring(0, Math.min(7, lon_string.length()));
				    			
				    		}
				    		
				    		String lat_s2_string;
				    		// Up to 8 characters of each coordinate, one more than the display
				    		// text, for the coordinate and map strings.
				    		if (lat_string.length()<8)
				    		{
				    			lat_s2_string = lat_string.substring(0, lat_string.length());
				    		}
				    		else
				    		{
				    			lat_s2_string = lat_string.substring(0, 8);
				    		}
				    		
				    		if (lon_string.length()<8)
				    		{
				    			lon_s2_string = lon_string.substring(0, lon_string.length());
				    		}
				    		else
				    		{
				    			lon_s2_string = lon_string.substring(0, 8);
				    		}
				    		
				    		String Speed =String.valueOf(location.getSpeed()*3600/1000); //m/s to km/h
				    		
							
							// Keeps one digit after the decimal point: 5.4 m/s becomes 19.44 km/h
							// and is shown as "19.4".
							int j = Speed.indexOf(".")+2;
							
							Speed = Speed.substring(0,j);
							
							
							// The maximum is kept in m/s, the raw getSpeed unit, and saved to
							// SpeedMaxTrack; otherwise it is reloaded from that key, with the
							// current value as fallback.
							if (location.getSpeed()>g.getVelocidadMaxTrack())
							{
								g.setVelocidadMaxTrack(location.getSpeed());
								editor = settings.edit();
								editor.putFloat("SpeedMaxTrack", (float)g.getVelocidadMaxTrack());
				    			editor.commit(); 
				    			
							}
				    		else
				    		{
				    			g.setVelocidadMaxTrack(settings.getFloat("SpeedMaxTrack", (float)g.getVelocidadMaxTrack()));
				    			
				    		}
				    		
				    		String Dist_s2;
				    		
				    		// Warm-up for the first nine points: each fix is recorded because
				    		// EsPar is cleared again, distance stays 0, and the widget counts
				    		// down, for example index 3 shows "Ready in ... 7" and index 9 shows
				    		// "GPS Available".
				    		if (g.getIndexTrack()<10)
				    		{
				    			duplicated = false;
				    			g.setEsPar(false);
				    			
				    			Dist_s2 ="0";
					    		g.setDistTotalTrack(0);
					    		
					    		Speed="0.00";
					    		
					    		if (g.getIndexTrack()==9)
					    		{
					    			widgetView.setTextViewText(R.id.City, " >> GPS Available");
					    		}
					    		else
					    		{
					    			widgetView.setTextViewText(R.id.City, " >> Ready in ... "+(10-g.getIndexTrack()));
					    		}
					    		
					    		g.setTimeInit(settings.getString("TimeInitTrack", "No Time"));
					    		
					    		// Every warm-up point overwrites the first and last positions with
					    		// the current fix, so the track starts from the ninth point's
					    		// position, and stored moving time is reset to 0.
					    		editor = settings.edit();
					    		editor.putFloat("FirstLatTrack", (float) lat_now_Track);
					    		editor.putFloat("FirstLonTrack", (float) lon_now_Track);
					    		
				    			editor.putFloat("LastLatTrack", (float) lat_now_Track);
				    			editor.putFloat("LastLonTrack", (float) lon_now_Track);
				    			
				    			editor.putFloat("LastLat", (float) lat_now_Track);
				    			editor.putFloat("LastLon", (float) lon_now_Track);	
				    			
				    			editor.putFloat("FirstLat", (float) lat_now_Track);
				    			editor.putFloat("FirstLon", (float) lon_now_Track);
				    			
				    			editor.putLong("TimeRealTrackMillis", 0);
				    			editor.putString("Tracking", "YES");
				    			editor.commit();
				    			
				    			// Actualizo variables globales
				    			g.setLastLatTrack(lat_now_Track);
					    		g.setLastLonTrack(lon_now_Track);
					    		
					    		g.setLastLat(lat_now_Track);
					    		g.setLastLon(lon_now_Track);
				    			
					    		// Restarting the interval here means moving time counts only from
					    		// the end of the warm-up.
					    		g.setDateInterval(calendario.getTimeInMillis());
				    		}
				    		else
				    		{
				    			// Update
	
				    			//caclular distancia recorrida
				    			double lat_ant_Track = g.getLastLatTrack();
				    			double lon_ant_Track = g.getLastLonTrack();
				    			
			            
					            // Distance from the last stored position to this fix, multiplied
					            // by 1000 and added to a total that is shown with an "m" suffix.
					            DistTMP = Globals.distFrom(lat_ant_Track, lon_ant_Track, lat_now_Track, lon_now_Track)*1000;
					            
					    		// A step counts only when faster than 1 km/h and not flagged; the
					    		// time since the interval start is then added to
					    		// TimeRealTrackMillis, for example 4000 ms since the last moving
					    		// fix adds 4000 to the stored total.
					    		if ((location.getSpeed()*3600/1000>1)&&(duplicated == false))
					    		{
					    			DistTotalTMP = g.getDistTotalTrack()+DistTMP;
					    			g.setDistTotalTrack(DistTotalTMP);
					    			
					    			widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.negro));
					    			widgetView.setTextViewText(R.id.City, " >> GPS Available");
					    			
					    			editor = settings.edit();
					    			
					    			timeNowMillis = calendario.getTimeInMillis();
				    				long timeDiffRealMillis = timeNowMillis - g.getDateInterval();
				    	        	g.setDateInterval(timeNowMillis);
						        	
				    	        	editor.putLong("TimeRealTrackMillis", settings.getLong("TimeRealTrackMillis", 0) + timeDiffRealMillis);
						        	editor.commit();
						        	
						    		
						    		g.setTimeInit(settings.getString("TimeInitTrack", "No Time"));
						    		
					    			// The editor is reused after its first commit; the position
					    			// keys are written by a second commit.
					    			editor.putFloat("LastLatTrack", (float) lat_now_Track);
					    			editor.putFloat("LastLonTrack", (float) lon_now_Track);
					    			editor.putFloat("LastLat", (float) lat_now_Track);
					    			editor.putFloat("LastLon", (float) lon_now_Track);											    			 
					    			editor.commit();
					    			
					    			// Actualizo variables globales
					    			g.setLastLatTrack(lat_now_Track);
						    		g.setLastLonTrack(lon_now_Track);
						    		
						    		g.setLastLat(lat_now_Track);
						    		g.setLastLon(lon_now_Track);
						    		
					    			
					    		}
					    		else
					    		{
	
					    			// Below 1 km/h the widget shows the auto pause and the
					    			// interval restarts, so standing time is never added later; at
					    			// exactly 1 km/h neither step runs.
					    			if (location.getSpeed()*3600/1000<1)
					    			{
					    				widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.azul));
					    				widgetView.setTextViewText(R.id.City, " >> Track AUTO Paused");
					    				
					    				g.setDateInterval(calendario.getTimeInMillis());
					    				
					    			}
					    			
					    			// Every fix in this branch, slow or flagged, is held back: no
					    			// database row, no Globals waypoint texts, and "---" for
					    			// accuracy and altitude.
					    			duplicated = true;
					    			
					    			Speed="0.00";
						    		
						    		g.setTimeInit(settings.getString("TimeInitTrack", "No Time"));
						    		
						    		editor = settings.edit();
						    		
				    				// The unchanged last position is stored again, so the next
				    				// step is still measured from the last recorded point.
				    				editor.putFloat("LastLatTrack", (float) g.getLastLatTrack());
				    				editor.putFloat("LastLonTrack", (float) g.getLastLonTrack());
				    				
				    				editor.putFloat("LastLat", (float) g.getLastLatTrack());
					    			editor.putFloat("LastLon", (float) g.getLastLonTrack());					    						    		
									
					    			editor.commit();
						    		
					    			// Actualizo variables globales
					    			g.setLastLatTrack(g.getLastLatTrack());
						    		g.setLastLonTrack(g.getLastLonTrack());
						    		
						    		g.setLastLat(g.getLastLatTrack());
						    		g.setLastLon(g.getLastLonTrack());
					    			
					    		}
					    		
					    		// Integer metres of the total, for example 1532.78 gives "1532".
					    		Dist_s2 =String.valueOf(g.getDistTotalTrack()); //m
					    		i = Dist_s2.indexOf(".");
					    		Dist_s2 = Dist_s2.substring(0,i);
					    		
				    		}
	
			    			String Error;
							
				    		if (duplicated==false)
				    		{
				    			// From the tenth point the altitude range widens with each fix;
				    			// during warm-up it is reset to the current altitude, so the range
				    			// starts from the ninth point.
				    			if (g.getIndexTrack()> 9) // solo en la mejor precision
				    			{
				    				if (location.getAltitude()>g.getAlturaMaxTrack())
				    				{
				    					g.setAlturaMaxTrack(location.getAltitude());
				    				}
		
			    					if (location.getAltitude()<g.getAlturaMinTrack())
			    					{
			    						g.setAlturaMinTrack(location.getAltitude());
			    					}
				    			}
				    			else
				    			{
				    				g.setAlturaMinTrack(location.getAltitude()); 
				    				g.setAlturaMaxTrack(location.getAltitude());
				    			}
				    			
				    			// Accuracy text such as "5.0 m", or "---" when the fix carries no
				    			// accuracy.
				    			if (!location.hasAccuracy())
					            {
					            	Error="---";
					            }
					            else{
					            	Error=String.valueOf(location.getAccuracy())+" m";  	
					            	
					            }
					            
					            
				    			// sAltura keeps its integer text unless the fix has no altitude.
				    			if (!location.hasAltitude())
					            {
					            	sAltura="---";
					            }

				    		}
				    		else
				    		{
					    		g.setAlturaMaxTrack(g.getAlturaMaxTrack());
					    		g.setAlturaMinTrack(g.getAlturaMinTrack());
				    			Error = "---";
								sAltura="---";
	
				    		}
	
					                  	
					       
							// Left-pad to 9 characters
				    		if (Error.length()<9)
				    		{
				    			// For example "5.0 m" gets four leading spaces and becomes 9
				    			// characters.
				    			Error_s=Error;
				    			while (Error_s.length()<9)
						    	{
						    		Error_s=" "+Error_s;
						    	}
				    		}
	
				    		if (sAltura.length()<9)
				    		{
				    			Altura_s=sAltura;
			    				while (Altura_s.length()<9)
						    	{
						    		Altura_s=" "+Altura_s;
						    	}
				    		}
					    	
					    	// The Bis and plain waypoint values get the same texts; Coord puts
					    	// longitude first while CoordPoint puts latitude first.
					    	if (!duplicated)
					    	{
						    	g.setErrorBis(Error);
								g.setCoordBis(lon_string+","+lat_string+","+Altura);
								g.setCoordPointBis(lat_string+"+"+lon_string);
								g.setWaypointSBis(sTrack);
								g.setWaypointCBis("Lt= "+lat_s_string+" Lg= "+lon_s_string+" +/-"+Error+" Alt: "+sAltura+"m");
		
				    			g.setError(Error);
			    				g.setCoord(lon_string+","+lat_string+","+Altura);
				    			g.setCoordPoint(lat_string+"+"+lon_string);
				    			g.setWaypointS(sTrack);
				    			g.setWaypointC("Lt= "+lat_s_string+" Lg= "+lon_s_string+" +/-"+Error+" Alt: "+sAltura+"m");
		
					            
					    	}
				    		Localizacion = "  " + lat_s_string+"   " + lon_s_string + "   "+Error_s;
				    		
				    		// The file line joins time of day, short coordinates, padded accuracy
				    		// and altitude, and the integer distance; the coordinate strings put
				    		// longitude before latitude.
				    		String LocalizacionFile = sDate+"   "+lat_s_string+"   " + lon_s_string + "    "+Error_s+"   "+Altura_s+" m"+"    "+Dist_s2+" m";
				    		String LocalizacionCoord = lon_s2_string+","+lat_s2_string+","+sAltura;
				    		String LocalizacionCoordMap = lon_s2_string+","+lat_s2_string;
				    		
				    		widgetView.setTextViewText(R.id.Rec_txt, sTrack);		      
				    		
				    		widgetView.setTextViewText(R.id.WiTracK_Type, swTrack);
				    		widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.rojo));
		
				    		// These per-index texts are set for every recorded fix, held-back ones
				    		// included, while the insert below skips held-back fixes.
				    		g.setTrackBis(g.getIndexTrack(), LocalizacionFile);
				    		g.setCoordTrackBis(g.getIndexTrack(), LocalizacionCoord);
				    		g.setCoordTrackMapBis(g.getIndexTrack(), LocalizacionCoordMap);
				    		
				    		
				    		// GRABA EN LA BASE
				    		if (!duplicated)
		    				{
				    		// Column order matches the SELECT at the top, so the next call reloads
				    		// exactly these values; bound arguments let SQLite handle quoting of
				    		// the texts.
				    		db.execSQL("INSERT INTO Track (Indice, Track, CoordTrack, CoordTrackMap, Tracked, LastLat, LastLon, AltMin, AltMax, StartTime, City ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
				    				new Object[] { g.getIndexTrack(), LocalizacionFile, LocalizacionCoord, LocalizacionCoordMap, g.getDistTotalTrack(), g.getLastLatTrack(), g.getLastLonTrack(), g.getAlturaMinTrack(), g.getAlturaMaxTrack(), String.valueOf(g.getTimeInit()), String.valueOf(g.getStringTMP()) });
		    				}
				    		
				    		// update Track Info
				    		sDate = Globals.fecha(calendario.getTime()).substring(11);
				    		
				    		// Counted from TimeInitTrackMillis, or from 0 when that key is
				    		// missing; only HH:mm:ss is printed, so 25 hours would show as
				    		// "01:00:00".
				    		long timeElapsedTrack = timeNowMillis - settings.getLong("TimeInitTrackMillis", 0);
				    		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				    		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	                    	// The duration is shown as a GMT clock, so no device zone shifts it.
	                    	String elapsedTrackTxt = sdf.format( new Date (timeElapsedTrack));
					    	
	                    	// OnTrack shows the stored moving time in the same format.
	                    	String OntrackTrackTxt = sdf.format(new Date(settings.getLong("TimeRealTrackMillis", 0)));
	                    		
	                    	g.settxtInfo2("Elapsed: "+elapsedTrackTxt+" OnTrack: "+OntrackTrackTxt);
					    	
	                    	String SpeedAvg;
					    	// Average speed needs more than ten points; 1 ms and 1 m are added so
					    	// the divisor is never zero, for example 3,600,000 ms and 10,000 m
					    	// give about 10.0 km/h.
					    	if (g.getIndexTrack()>10)
				    		{
					    		// FLOAT
					    		long realTime = settings.getLong("TimeRealTrackMillis", 0)+1;
					    		float timeAvg = realTime/1000f/60/60;
					    		float distAvg = (float) ((g.getDistTotalTrack()+1) /1000);
					    		
					    		SpeedAvg = String.valueOf(distAvg/(timeAvg));
					    		// Keeps one decimal digit, as for Speed.
					    		i = SpeedAvg.indexOf(".")+2;
					    		SpeedAvg = SpeedAvg.substring(0,i);
					    		
					    		
				    		}
				    		else
				    		{
				    			// Up to ten points both speeds show "0.00".
				    			SpeedAvg = "0.00";
				    			Speed = "0.00";
				    		}
					    	
		        			widgetView.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
					    	widgetView.setTextViewText(R.id.Coord_0, sAltura+" m");			//Altura
			        		widgetView.setTextViewText(R.id.Coord_1, Localizacion);
			        		widgetView.setTextViewText(R.id.Coord_2, Dist_s2+" m");			//Distancia
			        		
			        		widgetView.setTextViewText(R.id.Coord_3, Speed+" km/h");		//Speed
			        		widgetView.setTextViewText(R.id.Coord_4, SpeedAvg+" km/h");		//Speed Av
					    	
				            gm.updateAppWidget(WiTracK, widgetView); 
			            		            
					    	
						}
						else
					    {
					    	// The skipped fix of each pair: no point is built, only moving time
					    	// and the Stop_txt line are updated.
					    	g.setEsPar(false);
					    	
					    	// Get Preferences (new Date Init)
				            settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
				            
				            long timeElapsedTrack = timeNowMillis - settings.getLong("TimeInitTrackMillis", 0);
				    		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				    		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				    		
				    		// Moving time is also accrued here when faster than 1 km/h, so skipped
				    		// fixes still advance TimeRealTrackMillis and the interval start.
				    		if (location.getSpeed()*3600/1000>1)
				    		{
				    			editor = settings.edit();
				    			long timeDiffRealMillis = timeNowMillis - g.getDateInterval();
				    			g.setDateInterval(timeNowMillis);
				    			editor.putLong("TimeRealTrackMillis", settings.getLong("TimeRealTrackMillis", 0) + timeDiffRealMillis);
				    			editor.commit();
				    		}
				    		
				    		String elapsedTrackTxt = sdf.format( new Date (timeElapsedTrack));
				    		String OntrackTrackTxt = sdf.format(new Date(settings.getLong("TimeRealTrackMillis", 0)));
				    		
				    		g.settxtInfo2("Elapsed: "+elapsedTrackTxt+" OnTrack: "+OntrackTrackTxt);
				    		
				        	//DO LA ORDEN DE REFRESCAR LA PANTALLA
				    		widgetView.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
				    		// The pushed view sets only Stop_txt and the colours from above.
				    		gm.updateAppWidget(WiTracK, widgetView);
					    }
					}
					else
			    	{
						// Non-GPS fixes only refresh the point number.
						widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
				    	gm.updateAppWidget(WiTracK, widgetView); 
			    	}
				}
	    	}
        }
    	// Closes the writable handle opened above once the branches are done.
    	db.close();
	}
	
	
	/**
	 * When GPS is switched on, updates are requested again and the widget shows "GPS Enabled" in
	 * blue with the current elapsed and moving times.
	 */
	@Override 
	public void onProviderEnabled(String provider) 
	{ 
        // Display the "Enabled" notification.

        // GPS ON
		Calendar calendario = new GregorianCalendar(); 
		// Get Preferences (new Date Init)
        SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
        
		widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
		lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this);
        
        widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
        g.setIsTracking(true);
        
        widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.azul));
        widgetView.setTextViewText(R.id.City, " >> GPS Enabled");

       
        String sDate = Globals.fecha(calendario.getTime()).substring(11);
	    
        // Same elapsed-time computation as in onLocationChanged, from this callback's own clock
        // reading.
        long timeElapsedTrack = calendario.getTimeInMillis() - settings.getLong("TimeInitTrackMillis", 0);
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String elapsedTrackTxt = sdf.format( new Date (timeElapsedTrack));
    	
    	String OntrackTrackTxt = sdf.format(new Date(settings.getLong("TimeRealTrackMillis", 0)));
    		    	

    	g.settxtInfo2("Elapsed: "+elapsedTrackTxt+" OnTrack: "+OntrackTrackTxt);
        widgetView.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
            
        ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class); 
        AppWidgetManager gm = AppWidgetManager.getInstance(getBaseContext()); 
        gm.updateAppWidget(WiTracK, widgetView);
    	
	}
	
	/**
	 * Shows "GPS Disabled" in red but keeps IsTracking true and Tracking "YES", so the session
	 * stays active while the provider is off.
	 */
	@Override
	public void onProviderDisabled(String provider) 
	{
        // Display the "Disabled" notification.
		
		// GPS OFF
    	Calendar calendario = new GregorianCalendar();
		
		widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
		widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
        widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.rojo));
        widgetView.setTextViewText(R.id.City, " >> GPS Disabled");

        g.setIsTracking(true);
        
        SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Tracking", "YES");
		editor.commit();
        
        
        String sDate = Globals.fecha(calendario.getTime()).substring(11);
	    
        long timeElapsedTrack = calendario.getTimeInMillis() - settings.getLong("TimeInitTrackMillis", 0);
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String elapsedTrackTxt = sdf.format( new Date (timeElapsedTrack));
    	
    	String OntrackTrackTxt = sdf.format(new Date(settings.getLong("TimeRealTrackMillis", 0)));
    		    	

    	g.settxtInfo2("Elapsed: "+elapsedTrackTxt+" OnTrack: "+OntrackTrackTxt);
        widgetView.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
                
        ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class); 
        AppWidgetManager gm = AppWidgetManager.getInstance(getBaseContext()); 
        gm.updateAppWidget(WiTracK, widgetView);
	}
	
	/**
	 * Maps the provider status to a coloured City text; any other status leaves City at the layout
	 * default but still refreshes the time line.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		// GPS provider status
		
		Calendar calendario = new GregorianCalendar();
		widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
		
		// Every status change keeps the session marked active, in Globals and in the Tracking
		// preference.
		g.setIsTracking(true);
		SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Tracking", "YES");
		editor.commit();
		
		switch (status) {    case LocationProvider.AVAILABLE:
	 		widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
	        widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.negro));
	        widgetView.setTextViewText(R.id.City, " >> GPS Available");
	        
	      break; 
		case LocationProvider.OUT_OF_SERVICE:
	    	widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
	        widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.rojo));
	        widgetView.setTextViewText(R.id.City, " >> GPS Out of Service");
			
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
	    	widgetView.setTextViewText(R.id.Rec_txt, "Point Nº: "+g.getIndexTrack());
	        widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.rojo));
	        widgetView.setTextViewText(R.id.City, " >> GPS Unavailable");
			
			break;
			
		default:
			break;
		}
		
		String sDate = Globals.fecha(calendario.getTime()).substring(11);
	    
        long timeElapsedTrack = calendario.getTimeInMillis() - settings.getLong("TimeInitTrackMillis", 0);
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String elapsedTrackTxt = sdf.format( new Date (timeElapsedTrack));
    	
    	String OntrackTrackTxt = sdf.format(new Date(settings.getLong("TimeRealTrackMillis", 0)));
    		    	

    	g.settxtInfo2("Elapsed: "+elapsedTrackTxt+" OnTrack: "+OntrackTrackTxt);
        widgetView.setTextViewText(R.id.Stop_txt, g.gettxtInfo2());
                  
        ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class); 
        AppWidgetManager gm = AppWidgetManager.getInstance(getBaseContext()); 
        gm.updateAppWidget(WiTracK, widgetView);
        
         
	}
	
	
	/**
	 * Stops the GPS updates, then clears both session flags and writes Tracking "NO", the only
	 * place in this service that marks the session as stopped.
	 */
	public void onDestroy(){
		super.onDestroy();
		
		lm.removeUpdates(this);
		g.setIsTracking(false);
		g.setAutoMan(false);
		
		SharedPreferences settings = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Tracking", "NO");
		editor.commit();
		
	}
	
	
}

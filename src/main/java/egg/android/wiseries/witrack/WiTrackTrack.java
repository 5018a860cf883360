/*
 * Starts a new GPS track from an activity that shows no screen. When the shared Globals object
 * reports no track running and the GPS provider is on, it resets the track fields in Globals and
 * the saved preferences, shows starting texts on every WiTracKWidget, empties the Track table and
 * then starts WiTrackService. If GPS is off, it shows a red warning on the widget instead.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WiTrackTrack extends Activity {
	
	private LocationManager locationManager;
	private LocationListener GPSListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Used only to test whether the GPS provider is enabled.
		LocationManager locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
		RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
		final Globals g = Globals.getInstance();
		// Rec_txt and Stop_txt get the negro color before branching; each branch sets its own
		// colors afterwards, so those later calls win.
		widgetView.setTextColor(R.id.Rec_txt, getApplicationContext().getResources().getColor(R.color.negro));
		widgetView.setTextColor(R.id.Stop_txt, getApplicationContext().getResources().getColor(R.color.negro));				
		// A track is started only when AutoMan is false; if one is already running, no widget
		// update is sent and the activity just finishes.
		if (g.getAutoMan() == false) {		
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {	
				/* 
				 * To init Sate Track
				 */
				g.setIndexTrack(0);		
				g.setDistTotalTrack(0);		
				g.setAutoMan(true);				
				g.setSearch(false);
				g.setVelocidadMaxTrack(0);
				g.setAlturaMaxTrack(0);
				g.setAlturaMinTrack(10000);
				g.setFileSaved(false);
				g.setLoad(false);
				g.setIsTracking(true);
				g.setCont(0);
				g.setContTwo(0);
				g.setBlue(true);
				g.setCambio(false);
				g.setSTP(false);
				g.setPaused(false);										
				/* 
		    	 * Texts
		    	 */
				Calendar calendario = new GregorianCalendar();				
				String sDate = Globals.fecha(calendario.getTime());
				// "dd/MM/yyyy HH:mm:ss": characters 0-9 are the date and 11 onward the time.
				String sHour = sDate.substring(11);
				g.setTimeInit(sHour);									
				/*
				 * SharedPreferences
				 */
				SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
			    SharedPreferences.Editor editor = prefs.edit();
			    editor.putBoolean("FileSaved", false);
			    editor.putBoolean("FileLoaded", false);
			    editor.putFloat("FirstLatTrack", 0);
			    editor.putFloat("FirstLonTrack", 0);
			    editor.putFloat("LastLatTrack", 0);
			    editor.putFloat("LastLonTrack", 0);
			    editor.putString("TimeInitTrack", g.getTimeInit());
			    // The start time is kept both as HH:mm:ss text and as epoch milliseconds, while
			    // TimeRealTrackMillis is reset to 0.
			    editor.putLong("TimeInitTrackMillis", calendario.getTimeInMillis());
			    editor.putLong("TimeRealTrackMillis", 0);
			    editor.putString("Tracking", "YES");
			    // commit() writes synchronously, so these values are stored before the service is
			    // started further down.
			    editor.commit();
			    /*
			     * Info to widget
			     */
			    g.settxtInfo1("Start: " + sDate.substring(0, 10) + " " + g.getTimeInit());
			    // Placeholder texts are kept in Globals until real readings arrive; txtInfo1 joins
			    // the date part of sDate with the start time.
			    g.settxtInfo2("Elapsed: 00:00:00 - OnTrack: 00:00:00");
				g.settxtInfo3("Points: ...  Tracked: ...m");				    
				g.settxtInfo4("Height: Min> ...m Max> ...m");				
				widgetView.setTextViewText(R.id.Street, g.gettxtInfo1());
				widgetView.setTextViewText(R.id.City, "");
				widgetView.setTextViewText(R.id.Rec_txt, "Starting up GPS");	
				widgetView.setTextViewText(R.id.Stop_txt, "Waiting for new GPS signal...");
				widgetView.setTextViewText(R.id.ET_Speed, "Speed ");
				widgetView.setTextViewText(R.id.ET_Signal, "Signal ");
				widgetView.setTextViewText(R.id.Coord_0, "---");
				widgetView.setTextViewText(R.id.WiTracK_Type, "START");
				/*
				 * Colors 
				 */
				widgetView.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));
				widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.negro));
				widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.azul));
				widgetView.setTextColor(R.id.Rec_txt, getBaseContext().getResources().getColor(R.color.azul));
				widgetView.setTextColor(R.id.Stop_txt, getBaseContext().getResources().getColor(R.color.azul));
				ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
				// Updating by ComponentName applies these RemoteViews to every placed instance of
				// WiTracKWidget, not to a single widget id.
				manager.updateAppWidget(WiTracK, widgetView);
				/*
				 * Delete DataBase
				 */
				WiTrackDB TrackDB = new WiTrackDB(this, "WiTrack_TrackDB", null, 7);
				SQLiteDatabase db = TrackDB.getWritableDatabase();
				// Removes every row of the Track table so the new track starts empty, before the
				// service is started.
				db.execSQL("DELETE FROM Track");
				db.close();
				/*
				 * Init Service (capture position)
				 */
				Intent i = new Intent(getApplicationContext(), WiTrackService.class);
				// Started last, after Globals, preferences, widget and database are reset; the
				// intent carries no extras.
				startService(i);					
			} else {
				/*
				 * Info GPS NO Enabled
				 */
				widgetView.setTextViewText(R.id.Rec_txt, "GPS Not Enabled");	
				widgetView.setTextViewText(R.id.Stop_txt, "Please Switch ON and try again...");
				widgetView.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));
				widgetView.setTextColor(R.id.City, getBaseContext().getResources().getColor(R.color.negro));
				widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.negro));					
				widgetView.setTextColor(R.id.Rec_txt, getBaseContext().getResources().getColor(R.color.rojo));    
				widgetView.setTextColor(R.id.Stop_txt, getBaseContext().getResources().getColor(R.color.rojo));
				// AutoMan stays false and Blue is cleared, so a later launch with GPS switched on
				// goes through the start branch again.
				g.setAutoMan(false);
				g.setBlue(false);
				ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
				manager.updateAppWidget(WiTracK, widgetView);			
			}
		}
		// Runs on every path, including when no track is started, so this activity never stays on
		// screen.
		finish();		
	}
}

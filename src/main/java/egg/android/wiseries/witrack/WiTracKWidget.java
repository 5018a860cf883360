/*
 * Handles each broadcast it receives by doing four things: it resets the shared Globals tracking
 * state to defaults, wires the widget's buttons to their activities, registers for location
 * updates, and pushes the resulting RemoteViews to every instance of this widget. Location updates
 * are requested through a broadcast PendingIntent carrying the GPS_LOCATION_CHANGED action, so
 * each fix arrives as another broadcast rather than as a callback.
 */
package egg.android.wiseries.witrack;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WiTracKWidget extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String witrack = intent.getAction();
	   	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		// The same action and request code with FLAG_UPDATE_CURRENT yield a matching PendingIntent
		// on each call, which lets removeUpdates below cancel the registration made by an earlier
		// broadcast.
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent("egg.android.wiseries.witrack.GPS_LOCATION_CHANGED"), PendingIntent.FLAG_UPDATE_CURRENT);
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    
	    Globals g = Globals.getInstance();
	    
        Calendar cal = new GregorianCalendar(); 
		String sYDate = cal.getTime().toString();
		String sYear = sYDate.substring(sYDate.length()-4 , sYDate.length());
		
		SharedPreferences prefs = context.getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		
		// Every broadcast resets the distance, interval, provider, pause, last-position and track
		// flags in the shared Globals.
		g.setDistance(0);
	    g.setInterval(0);
	    g.setCambio(false);
	    
	    g.setAutoMan(false);
	    g.setProveedor("WiTracK");
	    g.setBlue(false);
	    g.setPaused(false);
	    g.setLastLat(0);
	    g.setLastLon(0);
		g.setSTP(false);
	    
		g.setFav("**NoFile**");
		g.setTrackGo(false);
		g.setTrackName("");
		g.setGPSAvailable(false);
		
		// Placeholder texts for the info lines until real track data replaces them.
		g.settxtInfo1("Date: dd/mm/yy");
		g.settxtInfo2("Start: hh:mm:ss  Finish: hh:mm:ss");
		g.settxtInfo3("Points: 000  Tracked: 000m");
		g.settxtInfo4("Height max: 000m");
		Toast.makeText(context, "A-GPS WITRACK (2015) Version 1.1.1", Toast.LENGTH_SHORT).show();
		
		g.setSearch(true);
		g.setInit(true);
		// Because PRO is cleared here, the check below always picks "FREE" and clears TrackGo.
		g.setWiTracKPRO(false);
           
        String eswitrack = "";
		
		if (g.getWiTracKPRO() == true) {
			 eswitrack = "PRO";
			 g.setTrackGo(true);
		} else {
			 eswitrack = "FREE";
			 g.setTrackGo(false);
		}
		
        views.setTextViewText(R.id.Street, "<< Push to SEARCH Location");  
		
		if (g.getInit() == true) {
	        // All of these use request code 0, but each targets a different activity, so they
	        // remain separate PendingIntents.
	        PendingIntent PI_Tools = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackTools.class), 0);
	        PendingIntent PI_Search = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackSearch.class), 0);
	        PendingIntent PI_Pause = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackPause.class), 0);
	        PendingIntent PI_Stop = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackStop.class), 0);
	        PendingIntent PI_Save = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackSave.class), 0);
	        PendingIntent PI_Track = PendingIntent.getActivity(context, 0, new Intent(context, WiTrackTrack.class), 0);
	        PendingIntent PI_Mapa = PendingIntent.getActivity(context, 0, new Intent(context, WiTracKMap.class), 0);
   
	        // The logo starts a search, while the Street, City and Map views all open the map
	        // screen.
	        views.setOnClickPendingIntent(R.id.WiTracK_Logo, PI_Search);
	        views.setOnClickPendingIntent(R.id.Street, PI_Mapa);
	        views.setOnClickPendingIntent(R.id.City, PI_Mapa);
	        views.setOnClickPendingIntent(R.id.Rec, PI_Track);
	        views.setOnClickPendingIntent(R.id.Stop, PI_Stop);
	        views.setOnClickPendingIntent(R.id.Save, PI_Save);
	        views.setOnClickPendingIntent(R.id.Map, PI_Mapa);  
	        views.setOnClickPendingIntent(R.id.Tools, PI_Tools);    
	        
	        String st = NetworkUtil.getConnectivityStatusString(context);
			
			// For status "0" the widget text says only coordinates will be shown, and the network
			// provider is still requested.
			if (st.equals("0")) {
				views.setTextViewText(R.id.Street, "Data Network not Available");
				views.setTextViewText(R.id.City, "Widget only will show Coord Point");
				Toast.makeText(context, "WITRACK - GSM Location Service Enabled", Toast.LENGTH_SHORT).show();
				// Removing first keeps a single registration for this PendingIntent; zero time and
				// distance mean every update is delivered.
				locationManager.removeUpdates(pintent);
				 //Awake on every location update
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, pintent);
			} else if (st.equals("1")) {
				Toast.makeText(context, "WITRACK - WIFI Location Service Enabled", Toast.LENGTH_SHORT).show();
				locationManager.removeUpdates(pintent);
				 //Awake on every location update
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, pintent);
	        }  else if (st.equals("2")) {
				Toast.makeText(context, "WITRACK - GSM Location Service Enabled", Toast.LENGTH_SHORT).show();
				locationManager.removeUpdates(pintent);
				 //Awake on every location update
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, pintent);
			} else {	        		
	        		Toast.makeText(context, "WITRACK - Location Service Enabled", Toast.LENGTH_SHORT).show();
					locationManager.removeUpdates(pintent);
					 //Awake on every location update
					
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
					// The second call replaces the first, so the best enabled provider is chosen
					// for fine accuracy.
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					String provider = locationManager.getBestProvider(criteria, true);					
					locationManager.requestLocationUpdates(provider, 0, 0, pintent);
	        } 
			
	        views.setTextViewText(R.id.WiTracK_Type, eswitrack);

		}
		
			ComponentName witracK = new ComponentName(context, WiTracKWidget.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Applies the views to every placed instance of this widget component.
			appWidgetManager.updateAppWidget(witracK, views);
	}

}

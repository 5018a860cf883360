/*
 * Resets search state in Globals, turns on the MapWidget preference and, unless AutoMan is already
 * set, switches the widget to a search display. It then registers a broadcast PendingIntent for
 * location updates from GPS when enabled, otherwise from the network provider. When AutoMan is set
 * it only clears the Search flag, with no registration. The activity has no UI and finishes at
 * once.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RemoteViews;

public class WiTrackSearch extends Activity {

	
     @Override
     public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             // The same action, request code 0 and FLAG_UPDATE_CURRENT yield an equal
             // PendingIntent each run, so removeUpdates below cancels an earlier registration
             // before the new one is made.
             PendingIntent locationIntent = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent("egg.android.wiseries.witrack.GPS_LOCATION_CHANGED"),PendingIntent.FLAG_UPDATE_CURRENT);
             LocationManager locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);             
    		 RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
    		 Globals globals = Globals.getInstance();
    		 
    		 widgetView.setTextColor(R.id.Rec_txt, getApplicationContext().getResources().getColor(R.color.negro));
    		 widgetView.setTextColor(R.id.Stop_txt,getApplicationContext().getResources().getColor(R.color.negro));
    	     // Starts a new search with the minimum altitude at 10000, above the maximum of 0.
    	     globals.setAlturaMin(10000);
    	     globals.setAlturaMax(0);
    	     globals.setLoad(false);
    	     SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", MODE_PRIVATE);
    	     SharedPreferences.Editor editor_widget = prefs_widget.edit();
    	     editor_widget.putBoolean("MapWidget", true); //Variable para Activar/Desactivar Mapa del Widget   
    	     editor_widget.commit();            	    	                             
             // Search state is entered only when AutoMan is false; otherwise the widget gets only
             // the colour changes above.
             if (!globals.getAutoMan()) {
               	 globals.setSearch(true);
               	 globals.setBlue(true);
            	 widgetView.setTextViewText(R.id.WiTracK_Type, "Search...");           
                 widgetView.setTextViewText(R.id.Street, " ");
                 widgetView.setTextViewText(R.id.City, " ");
                 widgetView.setTextViewText(R.id.Coord_0, "---");
                 widgetView.setTextViewText(R.id.Coord_1, "  ---              ---                ---");
                 widgetView.setTextViewText(R.id.Coord_2, "---");
                 widgetView.setTextViewText(R.id.Coord_3, "---");
                 widgetView.setTextViewText(R.id.Coord_4, "---");
                 widgetView.setTextViewText(R.id.ET_Speed, "Speed ");                 
                 widgetView.setTextViewText(R.id.Rec_txt, "<< Push to START Track");
                 widgetView.setTextViewText(R.id.Stop_txt, "     Push to STOP & SAVE Track >>");
    	         widgetView.setTextColor(R.id.Street, getBaseContext().getResources().getColor(R.color.negro));//Change Text Color
    	         widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.azul));                 
    	 		 ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
    	 		 AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
    	 		 // The first push shows the search layout at once; the provider text set next
    	 		 // reaches the widget only with the second push at the end.
    	 		 manager.updateAppWidget(WiTracK, widgetView);
            	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    widgetView.setTextViewText(R.id.Street, "Search Location by " + "GPS" + "..");
                    widgetView.setTextViewText(R.id.City, "");
                    locationManager.removeUpdates(locationIntent);
                    // A minimum time and distance of 0 ask the provider to deliver every fix it
                    // gets.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationIntent);
               	} else {
                    String estado = NetworkUtil.getConnectivityStatusString(getBaseContext());
                	// Status strings "0", "1" and "2" choose the label; any other value leaves
                	// Street blank as set above.
                	if (estado.equals("0")) {
                        widgetView.setTextViewText(R.id.Street, "Search Location by GSM..");
               		} else if (estado.equals("1")) {
                        widgetView.setTextViewText(R.id.Street, "Search Location by WIFI..");
               		} else if (estado.equals("2")) {
                        widgetView.setTextViewText(R.id.Street, "Search Location by GPRS..");
               		}
                    widgetView.setTextViewText(R.id.City, "");
                    locationManager.removeUpdates(locationIntent);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationIntent);
                }
            } else {
            	// AutoMan is already true on this path, so the visible effect is clearing the
            	// Search flag.
            	globals.setAutoMan(true);
            	globals.setSearch(false);
            }
    	    ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
    	    AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
    	    // Pushes the widget again, so the provider label set in the branches above appears.
    	    manager.updateAppWidget(WiTracK, widgetView);
            finish();
    }

    
    
}

/*
 * Handles location broadcasts for the home-screen widget and writes recorded tracks to files.
 * onReceive acts only while Globals shows a pending search with no recording in progress, or on
 * the initial run. In that case it formats the fix from the intent extras, stores the text in the
 * Globals singleton and in the WiTracKPreferences shared preferences, and rebuilds the widget's
 * RemoteViews. It then re-arms or cancels location updates through a single PendingIntent. When
 * the connectivity status is not "0", the street and city come from the Geocoder; otherwise the
 * raw coordinates are shown in their place. GuardarFichero runs off the main thread through
 * SaveFileAsync and writes the Globals track as a KML file and a text report on external storage.
 */
package egg.android.wiseries.witrack;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

	private ProgressDialog pDialog;
	private SaveFileAsync SaveFile;
	/**
	 * Set in SaveFileAsync.onPostExecute. Because doInBackground returns true on every run that
	 * completes, this becomes true once a save has run; the save's own outcome is in the Mensaje
	 * fields.
	 */
	private boolean EjecutadoOK;
	/**
	 * Outcome text from GuardarFichero. Every path there sets all three fields, and MensajeType is
	 * either "SAVED" or "ERROR". When both files are attempted, the text-file step writes last, so
	 * its values are the ones left.
	 */
	String MensajeStreet = "";
	String MensajeCity = "";
	String MensajeType = "";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The same GPSIntent object is passed to every requestLocationUpdates and removeUpdates
		// call below. Each re-arm first removes it and then registers it with exactly one
		// provider, so only one registration is active at a time.
		PendingIntent GPSIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				"egg.android.wiseries.witrack.GPS_LOCATION_CHANGED"), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent GSMIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				"egg.android.wiseries.witrack.GSM_LOCATION_CHANGED"), PendingIntent.FLAG_UPDATE_CURRENT);

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// The branches below check these extras for a new fix, then a status change, then a
		// provider on/off flag, in that order. An intent carrying none of them only reaches the
		// widget refresh at the end.
		Bundle data = intent.getExtras();

		// Built fresh from the widget_main layout on each broadcast. Only the texts, colours and
		// click handlers set during this call are carried by the updateAppWidget calls below.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);

		Globals g = Globals.getInstance();
		String Provider = "---";
		String Error = "";
		String Error_s = "";
		String Altura = "";
		String Altura_s = "";

		// Cleared on every broadcast, before either branch is chosen.
		g.setTrackGo(false);

		// FECHA
		Calendar calendario = new GregorianCalendar();
		// Date.toString ends with the four-digit year, so keeping the last four characters leaves
		// just the year.
		String YDate = calendario.getTime().toString();
		YDate = YDate.substring(YDate.length() - 4, YDate.length());

		// The result is compared only with "0", "1" and "2". A status of "0" sends a searching
		// broadcast to the second branch, where a network fix is labelled GSM. In this first
		// branch the status is never "0", so a network fix shows WIFI for "1", GPRS for "2", and
		// otherwise keeps "---".
		String st = NetworkUtil.getConnectivityStatusString(context);

		// First branch: a search is pending, the status is not "0", this is not the initial run
		// and no track is recording. The else-if further down parses as (search && status "0" &&
		// not recording) || init. So the initial run always falls to the second branch, whatever
		// the status or recording state.
		if (g.getSearch() && (!st.equals("0")) && !g.getInit() && !g.getIsTracking()) {
			try {
				g.setPaused(false);
				g.setFileSaved(false);
				g.setLoad(false);

				if (data.containsKey(LocationManager.KEY_LOCATION_CHANGED)) {
					Location loc = (Location) data.get(LocationManager.KEY_LOCATION_CHANGED);

					// Localización
					Geocoder gc = new Geocoder(context);
					// At most one address is requested. If the list comes back empty, get(0)
					// throws and the rest of this fix is skipped by the catch below.
					List<Address> list = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					Address address = list.get(0);
					String street = address.getAddressLine(0);
					String city = address.getLocality();

					// Cutting at the first "." truncates toward zero: an altitude of 657.8 gives
					// "657", and -12.4 gives "-12".
					Altura = String.valueOf(loc.getAltitude());
					int loc_punto = Altura.indexOf(".");
					String sAltura = Altura.substring(0, loc_punto);

					// FECHA Y HORA
					String horita = Globals.fecha(calendario.getTime());
					// With the "dd/MM/yyyy HH:mm:ss" layout that GuardarFichero also relies on,
					// index 11 is where the time starts.
					String tiempo = horita.substring(11); // Extraemos la
															// Hora:Segundos

					// Ubicación
					String lat = String.valueOf(loc.getLatitude());
					String lon = String.valueOf(loc.getLongitude());

					g.setLastLat(loc.getLatitude());
					g.setLastLon(loc.getLongitude());

					SharedPreferences A_GPS_WiTracKPreferences = context.getSharedPreferences(
							"WiTracKPreferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor A_GPS_WiTracKPrefs = A_GPS_WiTracKPreferences.edit();
					// FirstLat/FirstLon are overwritten with the same fix as LastLat/LastLon, so
					// after a search both pairs hold this point.
					A_GPS_WiTracKPrefs.putFloat("LastLat", (float)loc.getLatitude());
					A_GPS_WiTracKPrefs.putFloat("LastLon", (float)loc.getLongitude());
					A_GPS_WiTracKPrefs.putFloat("FirstLat", (float)loc.getLatitude());
					A_GPS_WiTracKPrefs.putFloat("FirstLon", (float)loc.getLongitude());
					// This commit persists the coordinates before the display strings exist. The
					// same editor is then reused and committed again with the text fields.
					A_GPS_WiTracKPrefs.commit();

					// Keeps up to the first 7 characters of the decimal string, so the digits kept
					// depend on the sign and integer part: 40.416775 gives "40.4167" and -3.703790
					// gives "-3.7037".
					String lat_s = lat.substring(0, Math.min(7, lat.length()));
					String lon_s = lon.substring(0, Math.min(7, lon.length()));

					String sproveedor = "";
					sproveedor = loc.getProvider();
					g.setProveedor(sproveedor);
					if (sproveedor.equals("network")) {
						if (st.equals("0"))
							Provider = "GSM";
						else if (st.equals("1"))
							Provider = "WIFI";
						else if (st.equals("2"))
							Provider = "GPRS";
					} else if (sproveedor.equals("gps")) {
						Provider = "GPS";
					}
					
					Error = String.valueOf(loc.getAccuracy());
					boolean hasAccuracy = loc.hasAccuracy();
					if (!hasAccuracy) {Error = "---";}
					// Left-pads with spaces to a width of 9. For example, an accuracy of 12.5
					// gives "12.5" plus five leading spaces, and a missing accuracy gives "---"
					// plus six. A value of 9 or more characters skips the block, and Error_s keeps
					// its empty starting value.
					if (Error.length() < 9) {
						Error_s = Error;
						do { Error_s = " " + Error_s; } while (Error_s.length() < 9);}
					
					boolean hasAltitude = loc.hasAltitude();
					if (!hasAltitude) {sAltura = "---";}
					// Same 9-wide padding for the truncated altitude, or for "---" when the fix
					// has no altitude.
					if (sAltura.length() < 9) {
						Altura_s = sAltura;
						do { Altura_s = " " + Altura_s; } while (Altura_s.length() < 9);}


					g.setError(Error);

					// The longitude,latitude,altitude order matches the KML coordinate tuple
					// order, for example "-3.70379,40.416775,657.3".
					g.setCoord(lon + "," + lat + "," + Altura);
					g.setCoordPoint(lat + "+" + lon);

					g.setWaypointS(street + " (" + city + ")");
					// For example: "Lat= 40.4167 Lon= -3.7037 E: +/-12.5 Alt: 657m". The error
					// here is the unpadded string.
					g.setWaypointC("Lat= " + lat_s + " Lon= " + lon_s + " E: +/-" + Error + " Alt: "
							+ sAltura + "m");

					// These five info lines are kept in Globals and mirrored into preferences
					// below under TxtInfo1 to TxtInfo5.
					g.settxtInfo1(street);
					g.settxtInfo2("(" + city + ")");
					g.settxtInfo3("Lat: " + lat_s + "    Lon: " + lon_s);
					g.settxtInfo4("Error +/-" + Error + "m    Height: " + sAltura + "m");
					g.settxtInfo5("");
					
					A_GPS_WiTracKPrefs.putString("TxtInfo1", g.gettxtInfo1());
					A_GPS_WiTracKPrefs.putString("TxtInfo2", g.gettxtInfo2());
					A_GPS_WiTracKPrefs.putString("TxtInfo3", g.gettxtInfo3());
					A_GPS_WiTracKPrefs.putString("TxtInfo4", g.gettxtInfo4());
					A_GPS_WiTracKPrefs.putString("TxtInfo5", g.gettxtInfo5());
					// Both branches write ShareType 1 and reset IndexNum to 0 on every new fix.
					A_GPS_WiTracKPrefs.putInt("ShareType", 1);
					A_GPS_WiTracKPrefs.putString("PrfError", g.getError());
					A_GPS_WiTracKPrefs.putString("PrfCoord", g.getCoord());
					A_GPS_WiTracKPrefs.putString("PrfCoordPoint", g.getCoordPoint());
					A_GPS_WiTracKPrefs.putString("PrfWaypointS", g.getWaypointS());
					A_GPS_WiTracKPrefs.putString("PrfWaypointC", g.getWaypointC());
					A_GPS_WiTracKPrefs.putInt("IndexNum", 0);
					A_GPS_WiTracKPrefs.commit();
					
					g.setMapaWidget(true);
					String Maparesources = context.getResources().getString(R.string.WiTracKMaP);
					String localiza = lat + " " + lon;

					// Mostramos los Botones-Enlace
					PendingIntent PI_Tools = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackTools.class), 0);
					PendingIntent PI_Search = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackSearch.class), 0);
					PendingIntent PI_Track = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackTrack.class), 0);
					PendingIntent PI_Pause = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackPause.class), 0);
					PendingIntent PI_Stop = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackStop.class), 0);
					PendingIntent PI_Save = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackSave.class), 0);
					PendingIntent PI_Mark = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTrackWayPoint.class), 0);
					PendingIntent PI_Mapa = PendingIntent.getActivity(context, 0, new Intent(
							context, WiTracKMap.class), 0);
					PendingIntent PI_Settings = PendingIntent.getActivity(context, 0, new Intent(
							"android.settings.LOCATION_SOURCE_SETTINGS"), 0);
					PendingIntent PI_Help = PendingIntent.getActivity(context, 0, new Intent(
							context, Help.class), 0);

					// Street, City and Map open the map screen, the logo opens search, and the
					// provider label opens help.
					updateViews.setOnClickPendingIntent(R.id.Street, PI_Mapa);
					updateViews.setOnClickPendingIntent(R.id.City, PI_Mapa);
					updateViews.setOnClickPendingIntent(R.id.WiTracK_Logo, PI_Search);
					updateViews.setOnClickPendingIntent(R.id.WiTracK_Type, PI_Help);
					updateViews.setOnClickPendingIntent(R.id.Rec, PI_Track);
					updateViews.setOnClickPendingIntent(R.id.Stop, PI_Stop);
					updateViews.setOnClickPendingIntent(R.id.Save, PI_Save);
					updateViews.setOnClickPendingIntent(R.id.Map, PI_Mapa);
					updateViews.setOnClickPendingIntent(R.id.Tools, PI_Tools);					

					updateViews.setTextViewText(R.id.WiTracK_Type, Provider);
					updateViews.setTextViewText(R.id.Street, street);
					updateViews.setTextViewText(R.id.City, city);

					// For example: two spaces, "40.4167", three spaces, "-3.7037", three spaces,
					// then the 9-wide padded error.
					String Localizacion = "  " + lat_s + "   " + lon_s + "   " + Error_s;
					updateViews.setTextViewText(R.id.Coord_0, sAltura + " m");
					updateViews.setTextViewText(R.id.Coord_1, Localizacion);
					updateViews.setTextViewText(R.id.Coord_2, "---");
					updateViews.setTextViewText(R.id.Coord_3, "---");
					updateViews.setTextViewText(R.id.Coord_4, "---");

					// Clearing the search flag ends the search, so later broadcasts match neither
					// condition until it is set again. Clearing the blue flag makes the re-arm
					// step after the catch remove updates rather than renew them.
					g.setSearch(false);
					g.setBlue(false);
					g.setLoad(false);

					// Stops updates right after a usable fix, before the widget is pushed.
					lm.removeUpdates(GPSIntent);

					updateViews.setTextColor(R.id.WiTracK_Type, context.getResources().getColor(
							R.color.negro));

					ComponentName comp = new ComponentName(context, WiTracKWidget.class);
					AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

				} else if (data.containsKey(LocationManager.KEY_STATUS_CHANGED)) {
					// getBoolean returns false when there is no "gps" entry, so the text appears
					// unless that extra is true. In both cases the blue flag is set, so the step
					// after the catch re-registers for updates.
					if (!data.getBoolean("gps")) {
						updateViews.setTextViewText(R.id.Street, "Receiving data...");
						g.setBlue(true);
					} else {
						g.setBlue(true);
					}

				} else if (data.containsKey(LocationManager.KEY_PROVIDER_ENABLED)) {
					// Only a disabled provider is handled. Enabling a provider changes nothing
					// here apart from the later re-arm, which follows the current blue flag.
					if (!data.getBoolean(LocationManager.KEY_PROVIDER_ENABLED)) {
						updateViews.setTextViewText(R.id.Street, "No signal available");
						// The City text set here is always replaced by one of the two messages
						// below.
						updateViews.setTextViewText(R.id.City, "Searching Location again...");

						// GPS is preferred whenever it is enabled, and the network provider is the
						// fallback. The interval and distance come from Globals.
						if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							updateViews.setTextViewText(R.id.City, "Search Location by GPS...");
							lm.removeUpdates(GPSIntent);
							lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(),
									g.getDistance(), GPSIntent);
							g.setBlue(true);
						} else {
							updateViews.setTextViewText(R.id.City, "Search Location by GPRS...");
							lm.removeUpdates(GPSIntent);
							lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g
									.getInterval(), g.getDistance(), GPSIntent);
							g.setBlue(true);
						}
					}
				}
			} catch (IOException | IndexOutOfBoundsException e) {
			}

			// Also runs after an IOException from the geocoder, or an answer with no address,
			// which skips the rest of that fix.
			// The widget is still pushed and the provider re-armed from whatever g.getBlue()
			// holds.
			ComponentName comp = new ComponentName(context, WiTracKWidget.class);
			AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

			// Renews the single registration on GPS if that provider is on, otherwise on the
			// network provider, while the blue flag shows the search is still waiting for a fix.
			// Otherwise updates are stopped.
			if (g.getBlue()) {
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					lm.removeUpdates(GPSIntent);
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g
							.getDistance(), GPSIntent);
				} else {
					lm.removeUpdates(GPSIntent);
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g
							.getDistance(), GPSIntent);
				}
			} else {
				lm.removeUpdates(GPSIntent);
			}
			AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

		} else if ((g.getSearch() && st.equals("0"))&&!g.getIsTracking() || g.getInit()) {// INICIO DE GSM
			g.setPaused(false);
			g.setFileSaved(false);
			g.setLoad(false);
			
			SharedPreferences A_GPS_WiTracKPreferences = context.getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);

			if (data.containsKey(LocationManager.KEY_LOCATION_CHANGED)) {
				Location loc = (Location) data.get(LocationManager.KEY_LOCATION_CHANGED);

				// Localización
				String street = "Location Name not Available";
				String city = "Position >> ";

				String sproveedor = "";
				sproveedor = loc.getProvider();
				g.setProveedor(sproveedor);
				if (sproveedor.equals("network")) {
					if (st.equals("0"))
						Provider = "GSM";
					else if (st.equals("1"))
						Provider = "WIFI";
					else if (st.equals("2"))
						Provider = "GPRS";
				} else if (sproveedor.equals("gps")) {
					Provider = "GPS";
				}

				// On the initial run the provider label becomes " PRO" or " FREE", in blue or red.
				// The street becomes an activation message, which the check further down turns
				// into "- First Location - ".
				if (g.getInit()) {
					updateViews.setTextViewText(R.id.ET_Signal, "Version");
					if (g.getWiTracKPRO()) {
						updateViews.setTextColor(R.id.WiTracK_Type, context.getResources()
								.getColor(R.color.azul));
						street = "WiTracK PRO is Activated!";
						Provider = " PRO";
					} else {
						updateViews.setTextColor(R.id.WiTracK_Type, context.getResources()
								.getColor(R.color.rojo));
						street = "WiTracK FREE is Activated!";
						Provider = " FREE";
					}

					g.setLastLat(loc.getLatitude());
					g.setLastLon(loc.getLongitude());
					g.setInit(false);

				} else {
					updateViews.setTextColor(R.id.WiTracK_Type, context.getResources().getColor(
							R.color.negro));
					updateViews.setTextViewText(R.id.ET_Signal, "Signal  ");
				}

				// Altura
				Altura = String.valueOf(loc.getAltitude());
				int loc_punto = Altura.indexOf(".");
				String sAltura = Altura.substring(0, loc_punto);

				// HORA
				String horita = Globals.fecha(calendario.getTime());
				String tiempo = horita.substring(11); // Extraemos la
														// Hora:Segundos

				// REGISTRAMOS UBICACIÓN
				String lat = String.valueOf(loc.getLatitude());
				String lon = String.valueOf(loc.getLongitude());

				g.setLastLat(loc.getLatitude());
				g.setLastLon(loc.getLongitude());

				SharedPreferences.Editor A_GPS_WiTracKPrefs = A_GPS_WiTracKPreferences.edit();
				A_GPS_WiTracKPrefs.putFloat("LastLat", (float)loc.getLatitude());
				A_GPS_WiTracKPrefs.putFloat("LastLon", (float)loc.getLongitude());
				A_GPS_WiTracKPrefs.putFloat("FirstLat", (float)loc.getLatitude());
				A_GPS_WiTracKPrefs.putFloat("FirstLon", (float)loc.getLongitude());
				// ShareType is written in this first commit here; the first branch writes it with
				// the text fields instead.
				A_GPS_WiTracKPrefs.putInt("ShareType", 1);
				A_GPS_WiTracKPrefs.commit();


				String lat_s = lat.substring(0, Math.min(7, lat.length()));
				String lon_s = lon.substring(0, Math.min(7, lon.length()));
				
				Error = String.valueOf(loc.getAccuracy());
				boolean hasAccuracy = loc.hasAccuracy();
				if (!hasAccuracy) {Error = "---";}
				if (Error.length() < 9) {
					Error_s = Error;
					do { Error_s = " " + Error_s; } while (Error_s.length() < 9);}
				
				boolean hasAltitude = loc.hasAltitude();
				if (!hasAltitude) {sAltura = "---";}
				if (sAltura.length() < 9) {
					Altura_s = sAltura;
					do { Altura_s = " " + Altura_s; } while (Altura_s.length() < 9);}


				g.setError(Error);

				g.setCoord(lon + "," + lat + "," + Altura);
				g.setCoordPoint(lat + "+" + lon);

				g.setWaypointS(street + " (" + city + ")");
				g.setWaypointC("Lat= " + lat_s + " Lon= " + lon_s + " E: +/-" + Error + " Alt: "
						+ sAltura + "m");

				// Compares the first seven characters with "WiTracK". "WiTracK PRO is Activated!"
				// matches and gives "- First Location - ", while "Location Name not Available"
				// yields "Locatio" and is kept. Any street shorter than seven characters would
				// throw here.
				if (!street.substring(0, 7).equals("WiTracK")) {
					g.settxtInfo1(street);
				} else {
					g.settxtInfo1("- First Location - ");
				}
				g.settxtInfo2("");
				g.settxtInfo3("Lat: " + lat_s + "    Lon: " + lon_s);
				// Unlike the first branch, this uses the 9-wide padded error and altitude, for
				// example "Error +/-     12.5    Height:       657".
				g.settxtInfo4("Error +/-" + Error_s + "    Height: " + Altura_s);
				g.settxtInfo5("");

				A_GPS_WiTracKPrefs.putString("TxtInfo1", g.gettxtInfo1());
				A_GPS_WiTracKPrefs.putString("TxtInfo2", g.gettxtInfo2());
				A_GPS_WiTracKPrefs.putString("TxtInfo3", g.gettxtInfo3());
				A_GPS_WiTracKPrefs.putString("TxtInfo4", g.gettxtInfo4());
				A_GPS_WiTracKPrefs.putString("TxtInfo5", g.gettxtInfo5());
				A_GPS_WiTracKPrefs.putString("PrfError", g.getError());
				A_GPS_WiTracKPrefs.putString("PrfCoord", g.getCoord());
				A_GPS_WiTracKPrefs.putString("PrfCoordPoint", g.getCoordPoint());
				A_GPS_WiTracKPrefs.putString("PrfWaypointS", g.getWaypointS());
				A_GPS_WiTracKPrefs.putString("PrfWaypointC", g.getWaypointC());
				A_GPS_WiTracKPrefs.putInt("IndexNum", 0);
				A_GPS_WiTracKPrefs.commit();
				
				String Maparesources = context.getResources().getString(R.string.WiTracKMaP);
				String localiza = lat + " " + lon;
				g.setMapaWidget(true);

				// Cargamos los Botones-Enlace
				PendingIntent PI_Tools = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackTools.class), 0);
				PendingIntent PI_Search = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackSearch.class), 0);
				PendingIntent PI_Track = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackTrack.class), 0);
				PendingIntent PI_Pause = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackPause.class), 0);
				PendingIntent PI_Stop = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackStop.class), 0);
				PendingIntent PI_Save = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackSave.class), 0);
				PendingIntent PI_Mark = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTrackWayPoint.class), 0);
				PendingIntent PI_Mapa = PendingIntent.getActivity(context, 0, new Intent(context,
						WiTracKMap.class), 0);
				PendingIntent PI_Settings = PendingIntent.getActivity(context, 0, new Intent(
						"android.settings.LOCATION_SOURCE_SETTINGS"), 0);
				PendingIntent PI_Help = PendingIntent.getActivity(context, 0, new Intent(context, Help.class),
						0);

				updateViews.setOnClickPendingIntent(R.id.Street, PI_Mapa);
				updateViews.setOnClickPendingIntent(R.id.City, PI_Mapa);
				updateViews.setOnClickPendingIntent(R.id.WiTracK_Logo, PI_Search);
				updateViews.setOnClickPendingIntent(R.id.WiTracK_Type, PI_Help);
				updateViews.setOnClickPendingIntent(R.id.Rec, PI_Track);
				updateViews.setOnClickPendingIntent(R.id.Stop, PI_Stop);
				updateViews.setOnClickPendingIntent(R.id.Save, PI_Save);
				updateViews.setOnClickPendingIntent(R.id.Map, PI_Mapa);
				updateViews.setOnClickPendingIntent(R.id.Tools, PI_Tools);
				

				updateViews.setTextViewText(R.id.WiTracK_Type, Provider);
				updateViews.setTextViewText(R.id.Street, street);
				// For example: "Position >> 40.4167 , -3.7037".
				updateViews.setTextViewText(R.id.City, city + lat_s + " , " + lon_s);

				String Localizacion = "  " + lat_s + "   " + lon_s + "   " + Error_s;
				updateViews.setTextViewText(R.id.Coord_0, sAltura + " m");
				updateViews.setTextViewText(R.id.Coord_1, Localizacion);
				updateViews.setTextViewText(R.id.Coord_2, "---");
				updateViews.setTextViewText(R.id.Coord_3, "---");
				updateViews.setTextViewText(R.id.Coord_4, "---");

				// Ends both the search and the initial run, so the next fix no longer matches this
				// condition through the init flag. Clearing blue makes the step below stop
				// updates.
				g.setSearch(false);
				g.setInit(false);
				g.setBlue(false);
				g.setLoad(false);

				ComponentName comp = new ComponentName(context, WiTracKWidget.class);
				AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);
			} else if (data.containsKey(LocationManager.KEY_STATUS_CHANGED)) {

				// Same handling as in the first branch: the blue flag is set either way, so
				// updates are renewed below.
				if (!data.getBoolean("gps")) {
					updateViews.setTextViewText(R.id.Street, "Receiving data...");
					g.setBlue(true);
				} else {
					g.setBlue(true);
				}
			} else if (data.containsKey(LocationManager.KEY_PROVIDER_ENABLED)) {
				if (!data.getBoolean(LocationManager.KEY_PROVIDER_ENABLED)) {

					updateViews.setTextViewText(R.id.Street, "No signal available");
					updateViews.setTextViewText(R.id.City, "Searching Location again...");

					// Same provider choice as in the first branch; only the fallback message reads
					// GSM instead of GPRS.
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						updateViews.setTextViewText(R.id.City, "Search Location by GPS...");
						lm.removeUpdates(GPSIntent);
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(),
								g.getDistance(), GPSIntent);
						g.setBlue(true);
					} else {
						updateViews.setTextViewText(R.id.City, "Search Location by GSM...");
						lm.removeUpdates(GPSIntent);
						lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(),
								g.getDistance(), GPSIntent);
						g.setBlue(true);
					}
				}
			}

			ComponentName comp = new ComponentName(context, WiTracKWidget.class);
			AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

			// Same re-arm rule as in the first branch, driven by the blue flag as left by the
			// handling above.
			if (g.getBlue()) {
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					lm.removeUpdates(GPSIntent);
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g
							.getDistance(), GPSIntent);
				} else {
					lm.removeUpdates(GPSIntent);
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g
							.getDistance(), GPSIntent);
				}
			} else {
				lm.removeUpdates(GPSIntent);
			}
			AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

		}

		// Runs for every broadcast that returns normally. When neither branch matched, the views
		// pushed here carry no changes from this call.
		ComponentName comp = new ComponentName(context, WiTracKWidget.class);
		AppWidgetManager.getInstance(context).updateAppWidget(comp, updateViews);

	}

	/**
	 * Writes the Globals track to two files sharing one time-based name: a KML line string from
	 * getCoordTrack and a text report from getTrack. Both loops are do-while, so entry 0 is read
	 * and written even when getIndex() is 0. The file is only marked saved when the index is above
	 * 0.
	 */
	private void GuardarFichero() {

		Globals g = Globals.getInstance();

		// FECHA
		GregorianCalendar calendar = new GregorianCalendar();
		Calendar calendario = new GregorianCalendar();
		String horita = Globals.fecha(calendario.getTime());
		// Cuts the "dd/MM/yyyy HH:mm:ss" layout. Positions 0-2 hold the day, 3-5 the month, 8-10
		// the last two year digits and 11-19 the time, giving WiTracKyyMMdd_HHmmss.
		String nombreP = "WiTracK" + horita.substring(8, 10) + horita.substring(3, 5)
				+ horita.substring(0, 2) + "_" + horita.substring(11, 13)
				+ horita.substring(14, 16) + horita.substring(17, 19);

		String Contentkml = "";

		// Without mounted external storage, neither file is attempted and only the error messages
		// are set.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// We use the external storage folder
			File RutaSD = Environment.getExternalStorageDirectory();

			try {
				// mkdirs creates the "A-GPS WiTracK" folder when needed. Its result is not
				// checked; if the folder is unusable, opening the stream below throws.
				File myFile0 = new File(RutaSD.getAbsolutePath() + "/A-GPS WiTracK");
				myFile0.mkdirs();
				File myFile = new File(myFile0, nombreP + ".kml");
				// This stream is opened outside the inner try. A failure to open it goes to the
				// outer IOException catch, which also skips the text file.
				FileOutputStream fOut = new FileOutputStream(myFile);

				XmlSerializer serializer = Xml.newSerializer();

				try {
					serializer.setOutput(fOut, "UTF-8");
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
							true);
					// The namespace is emitted as a plain xmlns attribute on the kml root element.
					serializer.startTag(null, "kml");
					serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
					serializer.startTag(null, "Document");

					serializer.startTag(null, "name");
					serializer.text(nombreP + ".kml");
					serializer.endTag(null, "name");

					serializer.startTag(null, "description");
					serializer.text("A-GPS WiTracK - Powered by Example Studio (" + nombreP + ".kml"
							+ ")");
					serializer.endTag(null, "description");

					// A single Placemark holds one LineString. Its coordinates are one track entry
					// per line, each followed by the platform line separator.
					serializer.startTag(null, "Placemark");
					serializer.startTag(null, "LineString");
					serializer.startTag(null, "coordinates");
					serializer.text(System.getProperty("line.separator"));

					int indice = 0;
					do {
						Contentkml = g.getCoordTrack(indice) + System.getProperty("line.separator");
						serializer.text(Contentkml);
						indice = indice + 1;
					} while (indice < g.getIndex());
					serializer.endTag(null, "coordinates");
					serializer.endTag(null, "LineString");
					serializer.endTag(null, "Placemark");

					serializer.endTag(null, "Document");
					serializer.endTag(null, "kml");
					serializer.endDocument();
					serializer.flush();
					fOut.close();

					// An empty track still produces a file, but it is not flagged as saved.
					if (g.getIndex() > 0) {
						g.setFileSaved(true);
					}
					g.setFav("**NoFile**");

					MensajeStreet = "Track Saved in SD Card";
					MensajeCity = "Name: " + nombreP;
					MensajeType = "SAVED";

				} catch (Exception e) {
					g.setFileSaved(false);
					MensajeStreet = "Error Saving File on SD Card";
					MensajeCity = "Name: " + nombreP;
					MensajeType = "ERROR";

				}

				// The text report sits beside the KML file with the same base name and a .txt
				// extension.
				File myFile1 = new File(myFile0, nombreP + ".txt");
				FileOutputStream fOut1 = new FileOutputStream(myFile1);

				try {
					// The header lines end with the column titles. Each track row below is
					// preceded by a line separator, so rows start on the line after the header.
					String Contentkml1 = "A-GPS WiTracK (GPS) "
							+ System.getProperty("line.separator")
							+ "__________________________" + System.getProperty("line.separator")
							+ "Hour       Lat       Lon           Error       Altitude   Distance"
							+ System.getProperty("line.separator");

					int indice = 0;
					do {
						Contentkml1 = Contentkml1 + System.getProperty("line.separator");
						String Track = g.getTrack(indice);
						Contentkml1 = Contentkml1 + Track;
						indice = indice + 1;
					} while (indice < g.getIndex());

					// The footer repeats the first four info lines and names both files.
					Contentkml1 = Contentkml1 + System.getProperty("line.separator")
							+ System.getProperty("line.separator")
							+ "--------------------------" + System.getProperty("line.separator")
							+ g.gettxtInfo1() + System.getProperty("line.separator")
							+ g.gettxtInfo2() + System.getProperty("line.separator")
							+ g.gettxtInfo3() + System.getProperty("line.separator")
							+ g.gettxtInfo4() + System.getProperty("line.separator")
							+ "--------------------------" + System.getProperty("line.separator")
							+ nombreP + ".kml" + System.getProperty("line.separator") + nombreP
							+ ".txt" + System.getProperty("line.separator")
							+ "__________________________" + System.getProperty("line.separator")
							+ "Powered by Example Studio" + System.getProperty("line.separator")
							+ "http://www.studio.example" + System.getProperty("line.separator")
							+ "__________________________";

					// The writer uses the platform default charset. Closing it also closes the
					// underlying stream fOut1.
					OutputStreamWriter fout1 = new OutputStreamWriter(fOut1);
					fout1.write(Contentkml1);
					fout1.flush();
					fout1.close();

					if (g.getIndex() > 0) {
						g.setFileSaved(true);
					}
					g.setFav("**NoFile**");

					MensajeStreet = "Track Saved in SD Card";
					MensajeCity = "Name: " + nombreP;
					MensajeType = "SAVED";

				} catch (Exception e) {
					g.setFileSaved(false);
					MensajeStreet = "Error Saving File in SD Card";
					MensajeCity = "Name: " + nombreP;
					MensajeType = "ERROR";
				}

			} catch (IOException e) {
				e.printStackTrace();
				MensajeStreet = "Error Saving File in SD Card";
				MensajeCity = "";
				MensajeType = "ERROR";
			}
		} else {
			MensajeStreet = "Error Saving File in SD Card";
			MensajeCity = "SD card not available";
			MensajeType = "ERROR";
		}
	}

	/**
	 * Runs GuardarFichero on an AsyncTask worker thread, which touches Globals and the message
	 * fields from that thread. onPostExecute runs back on the main thread.
	 */
	private class SaveFileAsync extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// GuardarFichero reports its outcome only through Globals and the message fields. The
			// task result is therefore true on every run that returns.
			GuardarFichero();
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progreso) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// El proceso se ejecutó correctamente
				EjecutadoOK = true;
			} else {
				// Hubo un error en la ejecución del proceso
				EjecutadoOK = false;
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}

/*
 * Robolectric tests of the home-screen widget: how it looks once placed, how a first network fix
 * activates it, and a GPS search whose text depends on the geocoder's answers and on whether a
 * data network is active. Each test starts from placeWidget and checks the widget's text, the
 * shared preferences or the pending update intents of the LocationManager shadow.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1 to 3: the widget placed, its first fix and a search. */
public class WidgetTest extends WiTrackHost {

	@Test
	public void placingTheWidgetShowsTheFreeVersionAndListensOnTheNetwork() {
		placeWidget();
		assertEquals("<< Push to SEARCH Location", widget(R.id.Street));
		assertEquals("FREE", widget(R.id.WiTracK_Type));
		// One PendingIntent is registered for network updates, so placing the widget alone starts
		// listening.
		assertEquals(1, shadowOf(lm).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());
		widgetView().findViewById(R.id.Tools).performClick();
		started(WiTrackTools.class);
		widgetView().findViewById(R.id.Rec).performClick();
		started(WiTrackTrack.class);
	}

	@Test
	public void theFirstFixActivatesTheWidget() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		assertEquals("WiTracK FREE is Activated!", widget(R.id.Street));
		assertEquals("Position >> 40.4167 , -3.7037", widget(R.id.City));
		assertEquals("650 m", widget(R.id.Coord_0));
		assertEquals("  40.4167   -3.7037        12.0", widget(R.id.Coord_1));
		// FirstLat is stored as a float, hence the 1e-4 tolerance.
		assertEquals(40.41678f, prefs().getFloat("FirstLat", 0), 1e-4);
		assertEquals("- First Location - ", prefs().getString("TxtInfo1", ""));
	}

	@Test
	public void aFirstFixOnRoundCoordinatesShowsThemWhole() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, 40.5, -3.0, 0);
		// The expected text shows coordinates shorter than seven characters whole, without
		// padding.
		assertEquals("Position >> 40.5 , -3.0", widget(R.id.City));
	}

	/** The widget placed, its first fix, then the logo tapped to search. */
	void searching() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		tapWidget(R.id.WiTracK_Logo, WiTrackSearch.class);
	}

	@Test
	public void aSearchNamesTheLocationFromTheGeocoder() {
		searching();
		assertEquals("Search Location by GPS..", widget(R.id.Street));
		assertEquals("Search...", widget(R.id.WiTracK_Type));
		fix(LocationManager.GPS_PROVIDER, LAT, LON, 0);
		assertEquals("Calle Mayor 1", widget(R.id.Street));
		assertEquals("Madrid", widget(R.id.City));
		assertEquals("GPS", widget(R.id.WiTracK_Type));
		assertEquals("Calle Mayor 1 (Madrid)", prefs().getString("PrfWaypointS", ""));
	}

	@Test
	public void aSearchWithNoAddressKeepsSearching() {
		searching();
		// With no addresses left, the GPS fix finds no location name.
		GeocoderService.addresses.clear();
		fix(LocationManager.GPS_PROVIDER, LAT, LON, 0);
		assertEquals("Search Location by GPS..", widget(R.id.Street));
		// One GPS update request is still pending, so the search keeps listening.
		assertEquals(1, shadowOf(lm).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void aSearchWithoutADataNetworkShowsCoordinatesOnly() {
		searching();
		// A null active network stands for no data connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fix(LocationManager.GPS_PROVIDER, 41.385123, 2.173456, 0);
		assertEquals("Location Name not Available", widget(R.id.Street));
		// The expected text cuts each coordinate to seven characters without rounding: 41.385123
		// shows as 41.3851 and 2.173456 as 2.17345.
		assertEquals("Position >> 41.3851 , 2.17345", widget(R.id.City));
	}

	@Test
	public void aDisabledProviderIsReportedAndUpdatesAreRequestedAgain() {
		searching();
		// This action with KEY_PROVIDER_ENABLED set to false stands for GPS being switched off.
		app.sendBroadcast(new Intent("egg.android.wiseries.witrack.GPS_LOCATION_CHANGED")
				.putExtra(LocationManager.KEY_PROVIDER_ENABLED, false));
		idle();
		assertEquals("No signal available", widget(R.id.Street));
		assertEquals("Search Location by GPS...", widget(R.id.City));
		assertEquals(1, shadowOf(lm).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void theNetworkStatusIsNoneWifiOrMobile() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is a connected mobile one, which reads as "2".
		assertEquals("2", NetworkUtil.getConnectivityStatusString(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("1", NetworkUtil.getConnectivityStatusString(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("0", NetworkUtil.getConnectivityStatusString(app));
	}
}

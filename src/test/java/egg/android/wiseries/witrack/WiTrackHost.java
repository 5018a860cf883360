/*
 * Serves as the Robolectric base that every test class extends. It provides a shadow
 * AppWidgetManager that lets the app's provider-wide updates reach widget id 1, and a shadow
 * Geocoder whose answers each test sets. Its helpers feed fixes, open activities, tap the widget
 * and drive the Tools screen. setUpHost runs before each test and rebuilds all of this, including
 * the static address list.
 */
package egg.android.wiseries.witrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for the tests and the start: a home screen holding the widget (id 1), a
 * geocoding service that answers what the run puts in it, mounted storage, and a fresh Globals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WiTrackHost.WidgetHost.class, WiTrackHost.GeocoderService.class })
public abstract class WiTrackHost {

	/** Passes the app's updateAppWidget(ComponentName, ...) on to the widget it placed. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the ids bound to the provider, which setUpHost binds as id 1, and updates
			// each of them with the full views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		/** A partial update applies its changes over the widget's current views. */
		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			// Reapplying onto the existing view keeps every view that the partial update does not
			// touch.
			for (int id : ids) {
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
			}
		}
	}

	/** The geocoding service: every lookup answers the addresses the run has put here. */
	@Implements(Geocoder.class)
	public static class GeocoderService {
		/**
		 * Static, so it outlives a single test; the call to address in setUpHost replaces its
		 * contents each time.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			// Reporting a geocoder as present makes the app take its lookup path.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns the same list for any coordinates and any maxResults; an empty list is how
			// tests model a lookup that finds nothing.
			return addresses;
		}
	}

	protected Application app;
	protected LocationManager lm;

	@Before
	public void setUpHost() throws Exception {
		// Globals keeps a static instance; clearing it through reflection gives each test a fresh
		// one instead of the state left by the previous test.
		Field instance = Globals.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		address("Calle Mayor 1", "Madrid");
		// AsyncTasks run on the calling thread, so background work has finished by the time the
		// next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// An installed package always carries its signing certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("5749") };
		// Widget id 1 is the one widgetView reads, and the updates routed by WidgetHost reach it
		// through this binding.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WiTracKWidget.class));
	}

	/** Puts the widget on the home screen, as the launcher does. */
	protected void placeWidget() {
		// Sends an explicit update broadcast to the provider, then idles so that the widget has
		// been drawn before the caller reads it.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WiTracKWidget.class));
		idle();
	}

	/** One fix from a provider, as the location manager delivers it. */
	protected void fix(String provider, double lat, double lon, float speed) {
		Location loc = new Location(provider);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// The fixed altitude and accuracy are why the outputs read 650 m, 650.5 and +/-12.0.
		loc.setAltitude(650.5);
		loc.setAccuracy(12);
		loc.setSpeed(speed);
		loc.setTime(System.currentTimeMillis());
		// Idling after the simulated fix lets the location listeners run before the caller checks
		// anything.
		shadowOf(lm).simulateLocation(loc);
		idle();
	}

	/** What the geocoding service answers from now on. */
	protected static void address(String line, String locality) {
		GeocoderService.addresses.clear();
		Address a = new Address(Locale.getDefault());
		a.setAddressLine(0, line);
		a.setLocality(locality);
		GeocoderService.addresses.add(a);
	}

	protected View widgetView() {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
	}

	protected String widget(int id) {
		return ((TextView) widgetView().findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> activity) {
		return open(activity, new Intent(app, activity));
	}

	protected <T extends Activity> T open(Class<T> activity, Intent intent) {
		// setup runs create, start, postCreate, resume and visible; idle then drains whatever
		// those steps posted.
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/** Taps a view of the widget and opens the activity its PendingIntent starts. */
	protected <T extends Activity> T tapWidget(int id, Class<T> activity) {
		// The click fires the widget's PendingIntent, and the intent it started is then built into
		// the activity.
		widgetView().findViewById(id).performClick();
		return open(activity, started(activity));
	}

	/** The next activity the app started, checked to be the one expected. */
	protected Intent started(Class<?> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails the test if the next started activity is of a different class.
		Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// 0.0005° of latitude is about 55.6 m, from 111.19 km per degree.
	static final double LAT = 40.4167754, LON = -3.7037902, STEP = 0.0005;

	/** Rec on the widget, then the host starts the service the app asked for. */
	protected void startTrack() {
		placeWidget();
		tapWidget(R.id.Rec, WiTrackTrack.class);
		Intent service = shadowOf(app).getNextStartedService();
		// The service is built from the exact intent the app sent, so its extras reach
		// onStartCommand, with start id 1.
		Robolectric.buildService(WiTrackService.class, service).create().startCommand(0, 1);
	}

	/** Fixes number from to to of a walk north at 18 km/h. */
	protected void walk(int from, int to) {
		for (int n = from; n <= to; n++) {
			// Only latitude changes: fix n sits n steps north of LAT, at a speed of 5 m/s.
			fix(LocationManager.GPS_PROVIDER, LAT + n * STEP, LON, 5);
		}
	}

	protected static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	// Six track points one hundredth of a degree apart in latitude. The fifth sits at longitude
	// -1.5, more than two degrees east of the rest, which is the jump the loader drops.
	static final String LINE = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n"
			+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n<name>ruta.kml</name>\n"
			+ "<Placemark>\n<LineString>\n<coordinates>\n"
			+ "-3.700000,40.400000,600\n-3.700000,40.410000,610\n-3.700000,40.420000,620\n"
			+ "-3.700000,40.430000,630\n-1.500000,40.440000,635\n-3.700000,40.440000,640\n"
			+ "</coordinates>\n</LineString>\n</Placemark>\n</Document>\n</kml>\n";

	protected ActivityController<WiTrackTools> tools;

	protected WiTrackTools openTools() {
		// Kept in tools so that click, text and load act on this instance and tests can drive its
		// lifecycle.
		tools = Robolectric.buildActivity(WiTrackTools.class).setup();
		idle();
		return tools.get();
	}

	protected void click(int id) {
		tools.get().findViewById(id).performClick();
		idle();
	}

	protected String text(int id) {
		return ((TextView) tools.get().findViewById(id)).getText().toString();
	}

	protected void write(String name, String content) throws Exception {
		// mkdirs creates the folder when it is missing, so a test that writes a file also makes
		// folder() exist.
		folder().mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder(), name));
		out.write(content.getBytes("UTF-8"));
		out.close();
	}

	/** Open, tap the file in the list, and come back to Tools, which loads it. */
	protected void load(String name) {
		click(R.id.Btn_Open);
		// Tools is paused and stopped as if the list covered it, so the restart below runs the
		// path that reads the chosen file.
		tools.pause().stop();
		WiTrackDirListarContenido list = open(WiTrackDirListarContenido.class, started(WiTrackDirListarContenido.class));
		ListView files = (ListView) list.findViewById(R.id.LstContenido);
		int position = 0;
		// Walks the adapter until the name matches, so the file must be in the list.
		while (!files.getAdapter().getItem(position).equals(name)) {
			position++;
		}
		shadowOf(files).performItemClick(position);
		// The list must finish after the tap, handing control back to Tools.
		Assert.assertTrue(list.isFinishing());
		tools.restart().resume();
		idle();
	}

	protected SharedPreferences prefs() {
		// The app's private preferences, which the tests read for stored names, flags and share
		// types.
		return app.getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	}

	protected File folder() {
		// Lives on external storage, so it depends on the mounted state that setUpHost sets.
		return new File(Environment.getExternalStorageDirectory(), "A-GPS WiTracK");
	}
}

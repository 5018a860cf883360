/*
 * Covers the widget's Save and the WayPoint activity. Files land in the A-GPS WiTracK folder,
 * named from the geocoded address, or from the date when there is no data network, and nothing is
 * written without storage. Every fix comes from WiTrackHost.fix, so its altitude of 650.5 and
 * accuracy of 12 show up in the files.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the current point saved from the widget, and a waypoint. */
public class SaveTest extends WiTrackHost {

	@Test
	public void saveWritesThePointNamedFromTheGeocodedFirstFix() throws Exception {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		tapWidget(R.id.Save, WiTrackSave.class);
		String kml = read(new File(folder(), "Madrid_Calle Mayor 1.kml"));
		assertTrue(kml, kml.contains("<Point>"));
		// KML puts longitude first, then latitude and altitude, at full precision. The text file
		// shows 40.4167754 as 40.4167 and -3.7037902 as -3.7037, so the values are cut, not
		// rounded.
		assertTrue(kml, kml.contains("<coordinates>-3.7037902,40.4167754,650.5</coordinates>"));
		String txt = read(new File(folder(), "Madrid_Calle Mayor 1.txt"));
		assertTrue(txt, txt.contains("Lat= 40.4167 Lon= -3.7037 E: +/-12.0 Alt: 650m"));
		assertEquals("Madrid_Calle Mayor 1", prefs().getString("TxtName", ""));
		assertEquals(2, prefs().getInt("ShareType", 0));
	}

	@Test
	public void saveWithoutADataNetworkNamesThePointByTheDate() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		// With no active network NetworkUtil reports "0", and the name falls back to WiTracK_ plus
		// two six-digit groups.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapWidget(R.id.Save, WiTrackSave.class);
		assertTrue(prefs().getString("TxtName", ""), prefs().getString("TxtName", "").matches("WiTracK_\\d{6}_\\d{6}"));
		assertTrue(new File(folder(), prefs().getString("TxtName", "") + ".kml").exists());
	}

	@Test
	public void saveWithoutStorageWritesNothing() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tapWidget(R.id.Save, WiTrackSave.class);
		assertEquals("WITRACK - SD card not available", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("FileSaved", true));
		// The folder's absence shows that no directory was made before the storage check failed.
		assertFalse(folder().exists());
	}

	@Test
	public void aWaypointIsWrittenAsKmlAndTxt() throws Exception {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		start(WiTrackWayPoint.class);
		String[] files = folder().list();
		// Sorting puts the .kml before the .txt of the same name, so the two files can be compared
		// by index.
		java.util.Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0], files[0].matches("WiTrack_P_\\d{6}_\\d{6}\\.kml"));
		assertEquals(files[0].replace(".kml", ".txt"), files[1]);
		assertTrue(read(new File(folder(), files[0])).contains("<coordinates>-3.7037902,40.4167754,650.5</coordinates>"));
	}
}

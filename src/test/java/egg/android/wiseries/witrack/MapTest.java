/*
 * Drives the map screen as it is reached from Tools after a file is loaded, from the widget during
 * a track, and from the widget with only a location fix. It then checks the calls recorded as log
 * entries tagged GoogleMap.TAG. Each expected call is compared as exact text, so coordinates,
 * labels, widths and colours must match digit for digit.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 10 and 17: the map, from the widget and from Tools, and the FREE version's licence. */
public class MapTest extends WiTrackHost {

	/** What the map stand-in was asked to draw. */
	List<String> drawn() {
		// Keeps the messages in the order they were logged, so a test can read the last few calls
		// by position.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GoogleMap.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void aLoadedTrackIsABlueLineWithStartKilometreAndFinishMarkers() throws Exception {
		write("ruta.kml", LINE);
		openTools();
		load("ruta.kml");
		click(R.id.Btn_Map);
		open(WiTracKMap.class, started(WiTracKMap.class));
		List<String> drawn = drawn();
		assertTrue(drawn.toString(), drawn.contains("marker 40.42,-3.7 [Start - Track Loaded] ruta.kml icon 0x7f02005c"));
		// KM markers fall where the running distance passes each whole kilometre. Counting from
		// 40.42, the point at 40.43 is 1.11 km along and the point at 40.44 is 2.22 km along, so
		// KM-1 and KM-2 land there and Finish reads 2.2.
		assertTrue(drawn.toString(), drawn.contains("marker 40.43,-3.7 [KM-1] null icon 0x7f020036"));
		assertTrue(drawn.toString(), drawn.contains("marker 40.44,-3.7 [KM-2] null icon 0x7f020036"));
		assertTrue(drawn.toString(), drawn.contains("polyline 3 points [40.42,-3.7, 40.43,-3.7, 40.44,-3.7] width 5.0 color #ff0000ff"));
		assertTrue(drawn.toString(), drawn.contains("marker 40.44,-3.7 [Finish] Distance: 2.2 km icon 0x7f020035"));
		assertTrue(drawn.toString(), drawn.contains("moveCamera target 40.42,-3.7 zoom 15.0"));
	}

	@Test
	public void aLoadedTrackOfThreePointsStartsAndFinishesAtItsLast() throws Exception {
		// Removing the last three coordinate lines leaves 40.40, 40.41 and 40.42. Because the
		// drawn line starts at the third point, Start and Finish share 40.42 and the distance is
		// 0.0.
		write("corta.kml", LINE.replace("-3.700000,40.430000,630\n-1.500000,40.440000,635\n-3.700000,40.440000,640\n", ""));
		openTools();
		load("corta.kml");
		click(R.id.Btn_Map);
		open(WiTracKMap.class, started(WiTracKMap.class));
		assertTrue(drawn().toString(), drawn().contains("marker 40.42,-3.7 [Finish] Distance: 0.0 km icon 0x7f020035"));
	}

	@Test
	public void theLiveTrackIsARedLineFromTheTrackTable() {
		startTrack();
		walk(1, 14);
		tapWidget(R.id.Map, WiTracKMap.class);
		String polyline = null;
		for (String call : drawn()) {
			if (call.startsWith("polyline")) {
				polyline = call;
			}
		}
		// walk(1, 14) leaves twelve rows. The first row is fix 1 at 40.4172754, which is shown cut
		// to five decimals.
		assertTrue(polyline, polyline.startsWith("polyline 12 points [40.41727,-3.70379, "));
		assertTrue(polyline, polyline.endsWith("color #ffff0000"));
		assertTrue(drawn().toString(), drawn().contains("marker 40.41727,-3.70379 [Start] Your Track icon 0x7f02005c"));
		// Fix 14 is at 40.4237754. The thirteen steps of 0.0005° from fix 1 make about 0.72 km,
		// which is shown as 0.7.
		assertTrue(drawn().toString(), drawn().contains("marker 40.42377,-3.70379 [Tracked] Distance: 0.7 km icon 0x7f02004d"));
	}

	@Test
	public void withNothingLoadedOrTrackedTheLocationIsMarked() {
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
		WiTracKMap map = tapWidget(R.id.Map, WiTracKMap.class);
		// Map coordinates pass through float, so the expected text is built from LAT and LON
		// narrowed to float and widened back.
		String at = (double) (float) LAT + "," + (double) (float) LON;
		assertTrue(drawn().toString(), drawn().contains("marker " + at + " [Location] Lat= 40.4167 Lon= -3.7037 E: +/-12.0 Alt: 650m icon 0x7f02004d"));
		assertTrue(drawn().toString(), drawn().contains("moveCamera target " + at + " zoom 15.0"));
		shadowOf(map).clickMenuItem(R.id.menu_vista);
		shadowOf(map).clickMenuItem(R.id.menu_vista);
		shadowOf(map).clickMenuItem(R.id.menu_mover);
		shadowOf(map).clickMenuItem(R.id.menu_3d);
		List<String> drawn = drawn();
		// Two taps on the view menu give two mapType calls, then the move item and the 3D item
		// each add one camera call, so the last four entries are checked by position.
		assertEquals("mapType 4", drawn.get(drawn.size() - 4));
		assertEquals("mapType 2", drawn.get(drawn.size() - 3));
		assertEquals("moveCamera target " + at, drawn.get(drawn.size() - 2));
		assertEquals("animateCamera target " + at + " zoom 15.0 bearing 0.0 tilt 70.0 in 0 ms", drawn.get(drawn.size() - 1));
	}

	@Test
	public void mapGoInTheFreeVersionShowsTheLicenceDialogAndKeepsMyLocationOff() {
		openTools();
		click(R.id.Btn_MapGo);
		WiTracKMap map = open(WiTracKMap.class, started(WiTracKMap.class));
		assertNotNull(map.getSupportFragmentManager().findFragmentByTag("LicenseKO"));
		// In the FREE version the first map call is expected to turn the my-location layer off.
		assertEquals("myLocation false", drawn().get(0));
		assertEquals(false, Globals.getInstance().getTrackGo());
	}
}

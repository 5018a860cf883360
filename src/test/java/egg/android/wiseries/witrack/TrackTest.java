/*
 * Runs whole tracks through the widget and WiTrackService: Rec, fixes fed by walk, Pause and Stop.
 * It then checks the Track table's row count, the widget texts, the stored preferences and the
 * saved files. walk moves 0.0005° north per fix, about 55.6 m, at a speed of 5 m/s.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** Jobs 4 to 7: a track started, recorded, paused and stopped, and the recording rules. */
public class TrackTest extends WiTrackHost {

	int rows() {
		// Counts rows through WiTrackDB at version 7; opening at a higher version would make
		// onUpgrade drop the table first.
		SQLiteDatabase db = new WiTrackDB(app, "WiTrack_TrackDB", null, 7).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM Track", null);
		c.moveToFirst();
		int rows = c.getInt(0);
		db.close();
		return rows;
	}

	@Test
	public void recWithGpsOnStartsTheServiceOnAnEmptyTable() {
		SQLiteDatabase db = new WiTrackDB(app, "WiTrack_TrackDB", null, 7).getWritableDatabase();
		// An old row is put in first, to show that Rec empties the table before the service
		// starts.
		db.execSQL("INSERT INTO Track (Indice, Track) VALUES (?, ?)", new Object[] { 5, "old" });
		db.close();
		placeWidget();
		tapWidget(R.id.Rec, WiTrackTrack.class);
		assertEquals("START", widget(R.id.WiTracK_Type));
		assertEquals(0, rows());
		assertEquals(WiTrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void recWithGpsOffStartsNothing() {
		// With GPS off, Rec stops at a message and no service is started.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		placeWidget();
		tapWidget(R.id.Rec, WiTrackTrack.class);
		assertEquals("GPS Not Enabled", widget(R.id.Rec_txt));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void theServiceWarmsUpThenRecordsEveryOtherFix() {
		startTrack();
		walk(1, 3);
		// After three fixes the warm-up reads 7, which is ten less three.
		assertEquals(" >> Ready in ... 7", widget(R.id.City));
		assertEquals(3, rows());
		walk(4, 14);
		// 1 to 10 are all recorded; after that only fixes 12 and 14.
		assertEquals(12, rows());
		assertEquals("Point Nº: 12", widget(R.id.Rec_txt));
		// Coord_2 is expected to hold the distance from fix 9 to fix 14 in whole metres: five
		// steps, about 278 m, truncated by the cast to long.
		long metres = (long) (Globals.distFrom(LAT + 9 * STEP, LON, LAT + 14 * STEP, LON) * 1000);
		assertEquals(metres + " m", widget(R.id.Coord_2));
		// 5 m/s × 3.6 = 18.0 km/h.
		assertEquals("18.0 km/h", widget(R.id.Coord_3));
	}

	@Test
	public void aSlowFixPausesAndKeepsTheLastPosition() {
		startTrack();
		walk(1, 11);
		// Fix 12 arrives with speed 0 and one step east; it pauses the track and is not recorded.
		fix(LocationManager.GPS_PROVIDER, LAT + 12 * STEP, LON + STEP, 0);
		assertEquals(" >> Track AUTO Paused", widget(R.id.City));
		// Fix 11 was not recorded either, since after ten only even fixes count, so ten rows
		// remain.
		assertEquals(10, rows());
		assertEquals((float) LON, prefs().getFloat("LastLonTrack", 0), 1e-5);
		assertEquals((float) LON, prefs().getFloat("LastLon", 0), 1e-5);
		// The stored position stays at fix 10, the last one recorded, and the longitude of the
		// slow fix is not kept.
		assertEquals((float) (LAT + 10 * STEP), prefs().getFloat("LastLat", 0), 1e-5);
	}

	@Test
	public void aFixThatJumpsADegreeIsNotRecorded() {
		startTrack();
		walk(1, 11);
		// A fix 2.5° east at 5 m/s is dropped. Coord_1 keeps fix 10's latitude cut to seven
		// characters and shows dashes where the accuracy would be.
		fix(LocationManager.GPS_PROVIDER, LAT, LON + 2.5, 5);
		assertEquals(10, rows());
		assertEquals("  " + String.valueOf(LAT + 10 * STEP).substring(0, 7) + "   -3.7037         ---", widget(R.id.Coord_1));
	}

	@Test
	public void theGpsSwitchingOffAndOnShowsOnTheCityLine() {
		startTrack();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		// Disabling GPS during a track shows on the widget without ending the track, since
		// Tracking stays YES.
		assertEquals(" >> GPS Disabled", widget(R.id.City));
		assertEquals("YES", prefs().getString("Tracking", ""));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		idle();
		assertEquals(" >> GPS Enabled", widget(R.id.City));
	}

	@Test
	public void pauseStopsRecordingUntilResumed() {
		startTrack();
		walk(1, 2);
		// Pause works as a toggle: the first start pauses and the second resumes.
		start(WiTrackPause.class);
		assertEquals("PAUSE", widget(R.id.WiTracK_Type));
		assertEquals("Point Nº: 2 >> Track Paused", widget(R.id.Street));
		walk(3, 4);
		// Fixes 3 and 4 arrive while paused and add no rows.
		assertEquals(2, rows());
		start(WiTrackPause.class);
		assertEquals("REC", widget(R.id.WiTracK_Type));
		assertEquals("Point Nº: 2 >> Tracking again..", widget(R.id.Street));
		// Fix 3 is sent again after resuming and is recorded as the third row.
		walk(3, 3);
		assertEquals(3, rows());
	}

	@Test
	public void roundCoordinatesAreRecorded() {
		startTrack();
		for (int n = 1; n <= 3; n++) {
			// Coordinates such as 40.5 and -3.0 must be recorded and shown with a single decimal.
			fix(LocationManager.GPS_PROVIDER, 40.5, -3.0, 5);
		}
		assertEquals(3, rows());
		assertEquals("  40.5   -3.0      12.0 m", widget(R.id.Coord_1));
	}

	@Test
	public void pauseOutsideATrackLeavesTheWidgetAsItWas() {
		placeWidget();
		// Every update now rebuilds the widget from the views that were sent, so the unchanged
		// text and the working Tools click show that Pause left the full layout in place.
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		start(WiTrackPause.class);
		assertEquals("<< Push to SEARCH Location", widget(R.id.Street));
		widgetView().findViewById(R.id.Tools).performClick();
		started(WiTrackTools.class);
	}

	@Test
	public void elapsedTimesReadTheSameInAnyZone() {
		TimeZone zone = TimeZone.getDefault();
		// Under a zone far from UTC, the elapsed and on-track times must still read under ten
		// seconds.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			startTrack();
			walk(1, 11);
			String times = "Elapsed: 00:00:0\\d OnTrack: 00:00:0\\d";
			assertTrue(widget(R.id.Stop_txt), widget(R.id.Stop_txt).matches(times));
			tapWidget(R.id.Stop, WiTrackStop.class);
			assertTrue(widget(R.id.Stop_txt), widget(R.id.Stop_txt).matches(times));
		} finally {
			// The default zone is restored even when an assertion fails, so later tests are not
			// affected.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void stopSavesATrackOfOverNinePoints() throws Exception {
		startTrack();
		walk(1, 14);
		address("Gran Via 1", "Madrid");
		tapWidget(R.id.Stop, WiTrackStop.class);
		// The name repeats the locality Madrid twice, then the length and two heights. The walk
		// covers under 1 km, shown as 0km, and fixes at 650.5 m show as 650m.
		String name = "Madrid_Madrid_0km_650m_650m";
		assertEquals("Track Saved in SD Card", widget(R.id.Street));
		assertEquals("SAVED", widget(R.id.WiTracK_Type));
		String kml = read(new File(folder(), name + ".kml"));
		assertTrue(kml, kml.contains("<LineString>"));
		// Fix 12 is at 40.4227754; the KML holds it cut to 40.42277, after the longitude cut to
		// -3.70379 and before the altitude 650.
		assertTrue(kml, kml.contains("-3.70379," + String.valueOf(LAT + 12 * STEP).substring(0, 8) + ",650"));
		String txt = read(new File(folder(), name + ".txt"));
		assertTrue(txt, txt.contains("Points: 14  Tracked: "));
		// The text file carries today's date in dd/MM/yyyy form.
		assertTrue(txt, txt.contains("Date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
		assertEquals(name, prefs().getString("TxtName", ""));
	}

	@Test
	public void stopNamesATrackWithoutAnAddressAfterTheApp() throws Exception {
		startTrack();
		walk(1, 14);
		GeocoderService.addresses.clear();
		tapWidget(R.id.Stop, WiTrackStop.class);
		assertEquals("SAVED", widget(R.id.WiTracK_Type));
		// With no address the name starts with WiTracK_ in place of the localities.
		assertTrue(new File(folder(), "WiTracK_0km_650m_650m.kml").exists());
	}

	@Test
	public void stopWithFewPointsOrNoTrackSavesNothing() {
		startTrack();
		walk(1, 3);
		// The first Stop ends a three-row track without saving it; the second Stop, with no track
		// running, only reports WiTracK Stopped.
		tapWidget(R.id.Stop, WiTrackStop.class);
		assertEquals("Tracking Stopped", widget(R.id.Street));
		tapWidget(R.id.Stop, WiTrackStop.class);
		assertEquals("WiTracK Stopped", widget(R.id.Street));
		// Neither Stop creates the folder.
		assertFalse(folder().exists());
	}
}

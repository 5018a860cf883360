/*
 * Exercises the Tools activity from end to end: the info texts for the first fix and for loaded
 * files, the rating prompt, rename, delete, share, save with a description, the outside links and
 * the Facebook post. Files are placed with write or produced by the widget's Save, then picked
 * through load, which walks the file list the way a user would. Expected texts are exact, spacing
 * included, so any change to the info lines breaks these tests.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 16 and 18: the Tools screen and what it opens. */
public class ToolsTest extends WiTrackHost {

	/** The first fix, geocoded as Calle Mayor 1 in Madrid. */
	void located() {
		// Placing the widget and sending a network fix gives the app its first location, which the
		// host's geocoder answers as Calle Mayor 1, Madrid.
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, LAT, LON, 0);
	}

	AlertDialog dialog() {
		// Returns the most recent alert shown by any screen; press clicks one of its buttons and
		// lets the main looper run the handler.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void toolsShowsTheGeocodedNameAndTheInfoTexts() {
		located();
		openTools();
		assertEquals("Madrid_Calle Mayor 1", text(R.id.id_file));
		assertEquals("- First Location - ", text(R.id.WiTracK_Info_1));
		// The first location keeps four spaces between the values, where a loaded point uses two.
		assertEquals("Lat: 40.4167    Lon: -3.7037", text(R.id.WiTracK_Info_3));
	}

	@Test
	public void withoutAnAddressToolsNamesTheFileByTheDate() {
		located();
		// Emptying the geocoder's answer after the fix makes Tools fall back to a date-based name.
		GeocoderService.addresses.clear();
		openTools();
		assertTrue(text(R.id.id_file), text(R.id.id_file).matches("WiTracK_\\d{6}_\\d{6}"));
	}

	@Test
	public void theSeventhOpeningWithoutARatingAsksForOne() {
		// Over fourteen openings the prompt is expected only on the seventh and the fourteenth, so
		// answering no on the seventh does not stop it from coming back.
		for (int opening = 1; opening <= 14; opening++) {
			openTools();
			boolean asked = tools.get().getSupportFragmentManager().findFragmentByTag("tagValoracion") != null;
			assertEquals("opening " + opening, opening == 7 || opening == 14, asked);
			if (opening == 7) {
				press(DialogInterface.BUTTON_NEGATIVE);
				assertEquals("N", prefs().getString("RateWiTracK", ""));
			}
			if (opening == 14) {
				press(DialogInterface.BUTTON_POSITIVE);
				assertEquals("Y", prefs().getString("RateWiTracK", ""));
				assertEquals(Uri.parse("http://www.gpsapps.example/play"), shadowOf(app).getNextStartedActivity().getData());
			}
			// Each round destroys Tools, so the next opening is a new activity that counts again.
			tools.pause().stop().destroy();
		}
	}

	@Test
	public void openingASavedPointShowsItsAddressAndLinksToTheMap() {
		located();
		tapWidget(R.id.Save, WiTrackSave.class);
		openTools();
		load("Madrid_Calle Mayor 1.kml");
		assertEquals("Madrid_Calle Mayor 1", text(R.id.id_file));
		assertEquals("Calle Mayor 1", text(R.id.WiTracK_Info_1));
		assertEquals("(Madrid)", text(R.id.WiTracK_Info_2));
		// A loaded point shows Lat and Lon cut to four decimals and shows dots in place of the
		// error.
		assertEquals("Lat: 40.4167  Lon: -3.7037", text(R.id.WiTracK_Info_3));
		assertEquals("Error: +/- ... m   Height: 650 m", text(R.id.WiTracK_Info_4));
		click(R.id.WiTracK_Info_1);
		Intent map = shadowOf(app).getNextStartedActivity();
		// The map link uses the float-narrowed coordinates, as the map screen does.
		assertEquals("http://maps.google.es/maps?q=" + (double) (float) LAT + " " + (double) (float) LON, map.getData().toString());
	}

	/** A saved point, its coordinates as the KML has them. */
	static String point(String coordinates) {
		// Builds the smallest KML with one Placemark Point, putting in the coordinates text
		// exactly as given.
		return "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n<Placemark>\n<Point>\n<coordinates>"
				+ coordinates + "</coordinates>\n</Point>\n</Placemark>\n</Document>\n</kml>\n";
	}

	@Test
	public void pointsWithShortCoordinatesOrNoAltitudeLoad() throws Exception {
		// corto has one decimal and llano has no altitude; both must load, and the second reports
		// a height of 0 m.
		write("corto.kml", point("-3.7,40.4,650"));
		write("llano.kml", point("-3.7037902,40.4167754"));
		GeocoderService.addresses.clear();
		openTools();
		load("corto.kml");
		assertEquals("No adress available", text(R.id.WiTracK_Info_1));
		// Short values are shown as they are written, without padding to four decimals.
		assertEquals("Lat: 40.4  Lon: -3.7", text(R.id.WiTracK_Info_3));
		assertEquals("Error: +/- ... m   Height: 650 m", text(R.id.WiTracK_Info_4));
		load("llano.kml");
		assertEquals("Lat: 40.4167  Lon: -3.7037", text(R.id.WiTracK_Info_3));
		assertEquals("Error: +/- ... m   Height: 0 m", text(R.id.WiTracK_Info_4));
	}

	@Test
	public void aLineStringWithShortLongitudesLoads() throws Exception {
		// Every longitude becomes 2.1, so no point jumps sideways and all six are kept. The
		// distance is still 2.2 km, the span from 40.42 to 40.44, not the 4.4 km measured from the
		// first point.
		write("corta.kml", LINE.replace("-3.700000", "2.1").replace("-1.500000", "2.1"));
		openTools();
		load("corta.kml");
		assertEquals("Track Loaded", text(R.id.WiTracK_Info_1));
		assertEquals("Points: 6   Distance: 2.2km", text(R.id.WiTracK_Info_3));
	}

	@Test
	public void aLineStringLoadsAsATrackLeavingOutAJumpedPoint() throws Exception {
		write("ruta.kml", LINE);
		openTools();
		load("ruta.kml");
		assertEquals("Track Loaded", text(R.id.WiTracK_Info_1));
		// The jumped point is dropped; distance counts from the third point on.
		assertEquals("Points: 5   Distance: 2.2km", text(R.id.WiTracK_Info_3));
		// Heights come from the kept points: 600 at the first and 640 at the last.
		assertEquals("Height: Min> 600m Max> 640m", text(R.id.WiTracK_Info_4));
		// ShareType 3 marks a loaded track, against 2 for a saved point and 1 after a failed load.
		assertEquals(3, prefs().getInt("ShareType", 0));
	}

	@Test
	public void anUnreadableFileIsNotLoaded() throws Exception {
		write("notes.kml", "just some words");
		openTools();
		load("notes.kml");
		assertEquals("KML - File not Loaded", text(R.id.WiTracK_Info_1));
		assertEquals("Error Opening File", text(R.id.WiTracK_Info_3));
		assertFalse(prefs().getBoolean("FileLoaded", true));
		assertEquals(1, prefs().getInt("ShareType", 0));
	}

	@Test
	public void openBeforeAnyFileIsSavedListsNothing() {
		openTools();
		click(R.id.Btn_Open);
		WiTrackDirListarContenido list = open(WiTrackDirListarContenido.class, started(WiTrackDirListarContenido.class));
		// With nothing saved, the folder is absent and the list adapter is empty rather than
		// raising an error.
		assertEquals(0, ((ListView) list.findViewById(R.id.LstContenido)).getAdapter().getCount());
	}

	@Test
	public void withoutStorageNothingIsListedOrLoaded() throws Exception {
		write("ruta.kml", LINE);
		openTools();
		click(R.id.Btn_Open);
		// Storage is removed after Open is clicked but before the list starts, so the list finds
		// no card, shows a toast and finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		WiTrackDirListarContenido list = open(WiTrackDirListarContenido.class, started(WiTrackDirListarContenido.class));
		assertEquals("SD card not available", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		load("ruta.kml");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Coming back to Tools with the card gone replaces the loaded track's info with the
		// storage message.
		tools.pause().stop().restart().resume();
		idle();
		assertEquals("SD card not available", text(R.id.WiTracK_Info_3));
	}

	@Test
	public void renameMovesBothFilesToTheNewName() {
		openTools();
		click(R.id.Btn_Rename);
		// Rename needs a file to have been loaded or saved first; before that, only a toast
		// appears.
		assertEquals("You need Load o Save file to RENAME ", ShadowToast.getTextOfLatestToast());
		// Tools is destroyed so that its next opening picks up the file produced by the widget's
		// Save.
		tools.pause().stop().destroy();
		located();
		tapWidget(R.id.Save, WiTrackSave.class);
		openTools();
		click(R.id.Btn_Rename);
		((EditText) shadowOf(dialog()).getView()).setText("Paseo");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Paseo", text(R.id.id_file));
		assertTrue(new File(folder(), "Paseo.kml").exists());
		assertTrue(new File(folder(), "Paseo.txt").exists());
		assertFalse(new File(folder(), "Madrid_Calle Mayor 1.kml").exists());
		click(R.id.Btn_Share_File);
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing after the rename attaches the renamed KML, so the stored name must follow the
		// rename.
		assertEquals(Uri.parse("file://" + new File(folder(), "Paseo.kml")), send.getExtras().get(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesBothFilesOnlyWhenConfirmed() {
		located();
		tapWidget(R.id.Save, WiTrackSave.class);
		openTools();
		click(R.id.Btn_Trash);
		// Cancelling leaves both files in place; confirming removes the KML and the TXT and clears
		// the info line.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(folder(), "Madrid_Calle Mayor 1.kml").exists());
		click(R.id.Btn_Trash);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, folder().list().length);
		assertEquals("File Deleted", text(R.id.id_file));
		assertEquals("", text(R.id.WiTracK_Info_3));
	}

	@Test
	public void shareSendsTheTextAndTheSavedKml() {
		located();
		openTools();
		click(R.id.Btn_Share_File);
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Lat= 40.4167 Lon= -3.7037"));
		// With only a fix and no saved file, the share carries the location text and no
		// attachment.
		assertNull(send.getExtras().get(Intent.EXTRA_STREAM));
		tools.pause().stop().destroy();
		// The widget's Save runs while Tools is closed; reopening Tools picks up the new file
		// name.
		tapWidget(R.id.Save, WiTrackSave.class);
		openTools();
		click(R.id.Btn_Share_File);
		send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Madrid_Calle Mayor 1.kml"));
		assertEquals(Uri.parse("file://" + new File(folder(), "Madrid_Calle Mayor 1.kml")), send.getExtras().get(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveFromToolsWritesTheTypedDescription() throws Exception {
		located();
		openTools();
		((EditText) tools.get().findViewById(R.id.id_Description)).setText("Morning walk");
		click(R.id.Btn_Save);
		open(WiTrackSave.class, started(WiTrackSave.class));
		String kml = read(new File(folder(), "Madrid_Calle Mayor 1.kml"));
		// The typed description reaches the saved KML's description element.
		assertTrue(kml, kml.contains("<description>Morning walk</description>"));
	}

	@Test
	public void theLinksOpenTheirAddressesAndScreens() {
		openTools();
		// The Play and Rate buttons are expected to open the same address.
		int[] buttons = { R.id.Btn_Play, R.id.Btn_Rate, R.id.Btn_MSF, R.id.Btn_GoogleMas };
		String[] addresses = { "http://www.gpsapps.example/play", "http://www.gpsapps.example/play",
				"http://www.gpsapps.example/msf", "http://www.gpsapps.example/plus" };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getData().toString());
		}
		click(R.id.Btn_Sat);
		// The satellite button opens the system location settings rather than a web address.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		click(R.id.Btn_Info);
		// Help and About are each opened from the intent that started them, and then their own
		// links are checked.
		open(Help.class, started(Help.class)).findViewById(R.id.Text_8).performClick();
		assertEquals("http://www.gpsapps.example", shadowOf(app).getNextStartedActivity().getData().toString());
		click(R.id.WiTracK_Logo);
		About about = open(About.class, started(About.class));
		about.findViewById(R.id.WiSerieS_web).performClick();
		assertEquals("http://www.gpsapps.example", shadowOf(app).getNextStartedActivity().getData().toString());
		about.findViewById(R.id.Download_WiPoS).performClick();
		assertEquals("http://www.gpsapps.example/wipos", shadowOf(app).getNextStartedActivity().getData().toString());
	}

	@Test
	public void facebookPostsTheInfoTextsAndCloses() {
		located();
		openTools();
		click(R.id.Btn_facebook);
		WiTrackFacebook facebook = open(WiTrackFacebook.class, started(WiTrackFacebook.class));
		facebook.findViewById(R.id.bPost).performClick();
		// The feed dialog is expected as the second entry logged under the Facebook tag, with its
		// parameters in the message.
		String post = ShadowLog.getLogsForTag("Facebook").get(1).msg;
		assertTrue(post, post.startsWith("dialog feed"));
		assertTrue(post, post.contains("name=- First Location -   \n"));
		// The link keeps the full seven-decimal coordinates, unlike the four-decimal info texts.
		assertTrue(post, post.contains("link=http://maps.google.es/maps?q=40.4167754+-3.7037902"));
		assertTrue(post, post.contains("caption=Lat: 40.4167    Lon: -3.7037\nError +/-"));
		assertTrue(facebook.isFinishing());
	}
}

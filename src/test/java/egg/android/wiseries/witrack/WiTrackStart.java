/*
 * Runs the app under Robolectric with native graphics as a scripted demo, not a check: it sets the
 * geocoder's answer, places the widget, sends one network fix, prints six widget fields and saves
 * PNGs of the widget and of one activity.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): places the widget, delivers one fix from -Dlat and -Dlon (that the
 * geocoding service names -Dstreet in -Dcity), prints what the widget shows and saves PNGs of the
 * widget and of the activity named by -Dactivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WiTrackStart extends WiTrackHost {

	@Test
	public void start() throws Exception {
		double lat = Double.parseDouble(System.getProperty("lat", "40.4167754"));
		double lon = Double.parseDouble(System.getProperty("lon", "-3.7037902"));
		address(System.getProperty("street", "Calle Mayor 1"), System.getProperty("city", "Madrid"));
		placeWidget();
		fix(LocationManager.NETWORK_PROVIDER, lat, lon, 0);
		int[] ids = { R.id.WiTracK_Type, R.id.Street, R.id.City, R.id.ET_Signal, R.id.Coord_0, R.id.Coord_1 };
		for (int id : ids) {
			System.out.println(app.getResources().getResourceEntryName(id) + ": " + widget(id));
		}
		// A widget view that is not attached to a window has no size, and Bitmap.createBitmap
		// rejects a zero width or height, so the view is measured and laid out at a fixed 480 by
		// 360 first.
		View widget = widgetView();
		widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 480, 360);
		screenshot(widget, "widget");
		String name = System.getProperty("activity", "WiTrackTools");
		// The class is looked up in this test's own package, so -Dactivity=WiTrackTrack loads
		// WiTrackTrack; a name that matches no class, or a class that is not an Activity, throws
		// here.
		Activity activity = start(Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class));
		screenshot(activity.getWindow().getDecorView(), name);
	}

	/**
	 * Writes target/<name>.png under the working directory, and that folder must already exist;
	 * the quality value 100 has no effect because PNG is lossless.
	 */
	void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}

/*
 * Draws a map screen showing one of three things: a loaded saved track, a single saved point, or
 * the live track stored in the Track table. It then points the camera at it. onCreate attaches a
 * SupportMapFragment, and onPostCreate, which runs after it, takes that fragment's GoogleMap. From
 * flags in the Globals singleton it decides whether the my-location layer is on, then builds
 * markers and polylines from coordinate strings written as "longitude,latitude". Point state
 * passes through both Globals and the WiTracKPreferences file, which this screen reads and also
 * rewrites. The options menu later recentres, tilts or cycles the map type around the COORD value
 * that onPostCreate leaves behind.
 */
package egg.android.wiseries.witrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WiTracKMap extends FragmentActivity {
	
	private GoogleMap map;
	private SupportMapFragment mfragment;
	/**
	 * Target for the final camera move and for the recentre menu item; whenever a track is drawn
	 * it is reset to that track's start point.
	 */
	private LatLng COORD = null;
	/**
	 * First point of whichever track was drawn, marked as the start.
	 */
	private LatLng INIT = null;
	private LatLng PUNT = null;
	double latitudeLocation,longitudeLocation;
	/**
	 * The *_ant values hold the previous accepted point, so each new point gives a segment length;
	 * Dist_* hold the per-segment and formatted distances.
	 */
	double lat_ant = 0, lon_ant = 0, Dist_dbl = 0, lat_ant_Track = 0, lon_ant_Track = 0, Dist_Track = 0;
	String lat_s, lon_s, lat_s2, lon_s2;
	int lat_int = 0, lon_int = 0;
	/**
	 * vista indexes the four-step map type cycle; km is the last whole distance count that was
	 * flagged on the map.
	 */
	int largo = 0, vista = 0, i = 0, km = 0, lonlargo = 0, idx = 0, largoTrack = 0;
	String lon = "", Dist_Load = "", Dist_s_Track = "";
	Globals g = Globals.getInstance();
	/**
	 * Set to true only in free mode when the year check passes and a track start was requested; it
	 * opens the tracking overlay below and is cleared after use.
	 */
	boolean Licensed = false;
    
    String vars1 = "", vars2 = "", vars3 = "", vars4 = "";
	/**
	 * vari1 and vari2 are the two longitudes compared by the jump filter; vari is their difference
	 * truncated to whole degrees.
	 */
	double vari1 = 0, vari2 = 0, vari3 = 0, vari4 = 0;
	int vari = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mfragment = new SupportMapFragment();
		// The fragment is only attached here; its map is fetched later in onPostCreate, after this
		// transaction.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mfragment).commit();
		// Records in the shared Globals that the map screen has been created.
		g.setIsMapa(true);
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
		
		map = mfragment.getMap();
		
		Globals g = Globals.getInstance();
		Calendar cal = new GregorianCalendar(); 
		String sYDate = cal.getTime().toString();
		// Date.toString ends with the four-digit year, so the last four characters are the current
		// year.
		String sYear = sYDate.substring(sYDate.length()-4 , sYDate.length());
		
		// Free mode enables the my-location layer and sets Licensed only when the year is one of
		// the two accepted values and TrackGo is set. Whenever a licence dialog is shown, TrackGo
		// is consumed by setting it to false.
		if (g.getWiTracKPRO() == false) {
			if (!sYear.equals("2014") && !sYear.equals("2015")) {
				if (g.getTrackGo() == true) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					DialogoLicenciaKO dialogo = new DialogoLicenciaKO();
					dialogo.show(fragmentManager, "LicenseKO");
					map.setMyLocationEnabled(false);
					Licensed = false;
					g.setTrackGo(false);
				}
				else
				{
					map.setMyLocationEnabled(false);
					Licensed = false;
				}

			} else {
				if (g.getTrackGo() == true) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					DialogoLicenciaOK dialogo = new DialogoLicenciaOK();
					dialogo.show(fragmentManager, "LicenseOK");
					map.setMyLocationEnabled(true);
					Licensed = true;
					g.setTrackGo(false);
				}
				else
				{
					map.setMyLocationEnabled(false);
					Licensed = false;
				}
			}
		}
		
		// In PRO mode the my-location layer simply follows TrackGo, and Licensed stays false.
		if (g.getWiTracKPRO() == true) {
			if (g.getTrackGo() == true) {
				map.setMyLocationEnabled(true);
			}
			else
			{
				map.setMyLocationEnabled(false);
			}
			
		}
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		int indix;
		
		SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		
		// Defaults to 0,0 when no last position has been saved yet.
		COORD = new LatLng(prefs.getFloat("LastLat", 0), prefs.getFloat("LastLon", 0));
		
		g.setMapaWidget(prefs.getBoolean("MapWidget", false));
		
		if (g.getLoad() == true) {
			
			// IndexNum is the exclusive end index of the loaded track's stored points.
			g.setIndex(prefs.getInt("IndexNum", 0));
				
				i = 0;
				km = 0;
				
				// Loaded points start at index 2, so any value above 2 means at least one point
				// exists; otherwise only a single saved point is shown.
				if (g.getIndex() > 2) {
					
					indix = 2;
					
					// The text before the first comma is longitude and the rest is latitude:
					// "2.17,41.38" gives longitude 2.17 and latitude 41.38.
					double longitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(0, g.getCoordTrackMapLoad(indix).indexOf(",")));
					lon = g.getCoordTrackMapLoad(indix).substring(0 , g.getCoordTrackMapLoad(indix).indexOf(","));
			    	largo = lon.length();
			    	double latitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(largo + 1 , g.getCoordTrackMapLoad(indix).length()));
			    	
					INIT = new LatLng(latitudeMap, longitudeMap);
					
					// The last accepted point is kept in the preferences, so each later point is
					// measured against it.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putFloat("LastLatLoad", (float) latitudeMap);
					editor.putFloat("LastLonLoad", (float) longitudeMap);
					editor.commit();
					
					map.addMarker(new MarkerOptions()
	            			.position(INIT)
	            			.title("Start - Track Loaded")
	            			.snippet(g.getTrackName())
	            			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_track)));
					
					indix++;
		    		
					g.setLastLatLoad(latitudeMap);
					g.setLastLonLoad(longitudeMap);
					g.setDistTotal(0);
					
					PolylineOptions lineas = new PolylineOptions().add(new LatLng(latitudeMap, longitudeMap));
					
					while (indix<g.getIndex()) {
						
		 				longitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(0, g.getCoordTrackMapLoad(indix).indexOf(",")));
		 				lon = g.getCoordTrackMapLoad(indix).substring(0 , g.getCoordTrackMapLoad(indix).indexOf(","));
		 		    	largo = lon.length();
		 		    	latitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(largo + 1 , g.getCoordTrackMapLoad(indix).length()));
		 				
		 	    		vari1 = longitudeMap;
						vari2 = prefs.getFloat("LastLonLoad", 0);
						// The cast truncates, so a previous longitude of 2.17 and a new one of
						// 3.10 differ by 0.93, giving 0, and the point is kept; a new value of
						// 3.30 differs by 1.13, giving 1, and the point is dropped.
						vari = (int) Math.abs(vari2-vari1);
						
						// Points that jump a degree or more of longitude are skipped
						if (vari < 1){
					    	
					    	lineas.add(new LatLng(latitudeMap, longitudeMap));
					    	lineas.width(5);
					    	lineas.color(Color.BLUE);
					    	
					    	// The previous point must be read before the preferences are
					    	// overwritten below; otherwise the segment would measure from the
					    	// point to itself.
					    	lat_ant = prefs.getFloat("LastLatLoad", 0);
					    	lon_ant = prefs.getFloat("LastLonLoad", 0);
					    	
							editor.putFloat("LastLatLoad", (float) latitudeMap);
							editor.putFloat("LastLonLoad", (float) longitudeMap);
							editor.commit();
							
							g.setLastLatLoad(latitudeMap);
							g.setLastLonLoad(longitudeMap);
							
							// The distFrom result is scaled by 1000 before being added to the
							// running total in Globals.
							Dist_dbl = Globals.distFrom(lat_ant, lon_ant, latitudeMap, longitudeMap) * 1000;
							g.setDistTotal(g.getDistTotal() + Dist_dbl);
							// The cast applies before the division, so a total of 2345.6 becomes
							// 2345 / 1000 = 2.
							i = (int) g.getDistTotal() / 1000;
							
							// A flag is dropped whenever the whole count changes. A segment that
							// spans several units still produces only one flag, labelled with the
							// newest count.
							if (km != i){
								 km = i;
								 PUNT = new LatLng(latitudeMap, longitudeMap); 
								 map.addMarker(new MarkerOptions()
				            			.position(PUNT).title("KM-" + km)
				            			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag)));
							}

						} else {
							// A dropped point leaves the preferences unchanged, so the next point
							// is compared with the last accepted one.
							g.setLastLatLoad(prefs.getFloat("LastLatLoad", 0));
							g.setLastLonLoad(prefs.getFloat("LastLonLoad", 0));
						}
						
						indix++;
		            
					}
					
					// The polyline holds the start point plus every accepted point and is added
					// only once, after the loop.
					map.addPolyline(lineas);
					
					Dist_Load = String.valueOf(g.getDistTotal()/1000);
			        // Cuts the text one digit after the point, so 3.4567 becomes "3.4".
			        Dist_Load = Dist_Load.substring(0 , Dist_Load.indexOf(".") + 2);
					
					// The loop ends with indix equal to IndexNum; stepping back gives the last
					// stored point, which gets the finish marker even if the jump filter dropped
					// it.
					indix--;
					
					longitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(0, g.getCoordTrackMapLoad(indix).indexOf(",")));
		 			lon = g.getCoordTrackMapLoad(indix).substring(0 , g.getCoordTrackMapLoad(indix).indexOf(","));
		 	    	largo = lon.length();
		 	    	latitudeMap = Double.valueOf(g.getCoordTrackMapLoad(indix).substring(largo + 1 , g.getCoordTrackMapLoad(indix).length()));
					
					COORD = new LatLng(latitudeMap, longitudeMap);
	    			
	    			map.addMarker(new MarkerOptions()
	    			.position(COORD)
	    			.title("Finish")
	    			.snippet("Distance: " + Dist_Load + " km")
	    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_finish)));
					
					// Centres the final camera move on the track start rather than its end.
					COORD = INIT;
					
				} else {
					
					// With no track points, the single saved point is shown under its saved name.
					COORD = new LatLng(prefs.getFloat("LastLat", 0), prefs.getFloat("LastLon", 0));
					
					String StrPoint = prefs.getString("TxtName", "WiTrack File Saved");
					
					g.setWaypointC(prefs.getString("PrfWaypointC", g.getWaypointC()));
					
			    	map.addMarker(new MarkerOptions()
			    	.position(COORD)
			    	.title(StrPoint)
			    	.snippet(g.getWaypointC())
			    	.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
					
				}
			
		} else {
			
			// With nothing loaded and no tracking running, only the last known position is marked.
			if (g.getIsTracking() == false) {
			
				COORD = new LatLng(prefs.getFloat("LastLat", 0), prefs.getFloat("LastLon", 0));
				
				map.addMarker(new MarkerOptions()
				.position(COORD)
				.title("Location")
				.snippet(g.getWaypointC())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
				
			}
		
		}
		
		// The tracking overlay is considered when the widget-map preference is on, the licence
		// check above passed, or nothing was loaded.
		if (g.getMapaWidget() == true || Licensed == true || g.getLoad() == false) { 

			// This reduces to: tracking is on, or STP is set while nothing is loaded.
			if (g.getIsTracking() == true && g.getMapaWidget() == true || g.getIsTracking() == true && g.getMapaWidget() == false || g.getSTP() == true && g.getLoad() == false) {
				
				g.setLastLatTrack(prefs.getFloat("LastLatTrack", 0));
	    		g.setLastLonTrack(prefs.getFloat("LastLonTrack", 0));
				
				COORD = new LatLng(g.getLastLatTrack(), g.getLastLonTrack());
				
				// The database track is drawn only when IndexTrack exceeds 11; otherwise just the
				// last tracked position is marked.
				if (g.getIndexTrack() > 11) {
					
					idx = 1;
					km = 0;
					
					WiTrackDB witrackdb = new WiTrackDB(this, "WiTrack_TrackDB", null, 7);
					SQLiteDatabase db = witrackdb.getReadableDatabase();
		            // Column 3 (CoordTrackMap) uses the same "longitude,latitude" text; column 6
		            // (LastLon) is the value the jump filter compares against.
		            Cursor c = db.rawQuery(" SELECT Indice,Track,CoordTrack,CoordTrackMap,Tracked,LastLat,LastLon,AltMin,AltMax,StartTime,City FROM Track ", null);
		            if (c != null  && c.moveToFirst()) { 
		            	
		            	c.moveToFirst();
		          		
		            	double longitudeTrack = Double.valueOf(c.getString(3).substring(0, c.getString(3).indexOf(",")));
		          		largoTrack = (c.getString(3).substring(0 , c.getString(3).indexOf(","))).length();
		          		double latitudeTrack = Double.valueOf(c.getString(3).substring(largoTrack + 1 , c.getString(3).length()));
		            	
						INIT = new LatLng(latitudeTrack, longitudeTrack);
						
						map.addMarker(new MarkerOptions()
		            			.position(INIT)
		            			.title("Start")
		            			.snippet("Your Track")
		            			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_track)));
						
						idx++;
			    		
						g.setLastLatTrack(latitudeTrack);
						g.setLastLonTrack(longitudeTrack);
						g.setDistTotal(0);
						
						PolylineOptions lineas = new PolylineOptions().add(new LatLng(latitudeTrack, longitudeTrack));
						
						// This moves to the second row; the do-while then handles the current row
						// before it tests moveToNext.
						c.moveToNext();
						
						do {

							longitudeTrack = Double.valueOf(c.getString(3).substring(0, c.getString(3).indexOf(",")));
			          		largoTrack = (c.getString(3).substring(0 , c.getString(3).indexOf(","))).length();
			          		latitudeTrack = Double.valueOf(c.getString(3).substring(largoTrack + 1 , c.getString(3).length()));
							
		 	    		vari1 = longitudeTrack;
						// Unlike the loaded-track branch, each row is compared with its own stored
						// LastLon rather than with the previous accepted point.
						vari2 = c.getDouble(6);
						vari = (int) Math.abs(vari2-vari1);
						
						if (vari < 1){
							
							PUNT = new LatLng(latitudeTrack, longitudeTrack); 

					    	lineas.add(new LatLng(latitudeTrack, longitudeTrack));
					    	lineas.width(5);
					    	lineas.color(Color.RED);
					    	
					    	// The previous point comes from Globals, which is updated only for
					    	// accepted rows.
					    	lat_ant_Track = g.getLastLatTrack();
					    	lon_ant_Track = g.getLastLonTrack();
					    	
					    	Dist_Track = Globals.distFrom(lat_ant_Track, lon_ant_Track, latitudeTrack, longitudeTrack) * 1000;
					    	
							g.setDistTotal(g.getDistTotal() + Dist_Track);
							
							g.setLastLatTrack(latitudeTrack);
							g.setLastLonTrack(longitudeTrack);
							
							i = (int) g.getDistTotal() / 1000;
							
							if (km != i){
								km = i;
								// Each distance flag is placed at the row that crossed the
								// whole-unit boundary.
								map.addMarker(new MarkerOptions()
				            			.position(PUNT).title("KM-" + km)
				            			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag)));
							}
		          		      
						}	
						
						} while (c.moveToNext());
						
						map.addPolyline(lineas);

			        Dist_s_Track = String.valueOf(g.getDistTotal()/1000);
			        Dist_s_Track = Dist_s_Track.substring(0 , Dist_s_Track.indexOf(".") + 2);
			        
			        idx--;
			        
			        // After the loop the cursor sits past the last row, so stepping back reaches
			        // the final row for the "Tracked" marker.
			        c.moveToPrevious();
			        
			        longitudeTrack = Double.valueOf(c.getString(3).substring(0, c.getString(3).indexOf(",")));
		          	largoTrack = (c.getString(3).substring(0 , c.getString(3).indexOf(","))).length();
		          	latitudeTrack = Double.valueOf(c.getString(3).substring(largoTrack + 1 , c.getString(3).length()));
		            	
					COORD = new LatLng(latitudeTrack, longitudeTrack);
	    			
	    			map.addMarker(new MarkerOptions()
	    			.position(COORD)
	    			.title("Tracked")
	    			.snippet("Distance: " + Dist_s_Track + " km")
	    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
					
					COORD = INIT;
		            
		            }
		            c.close();
		            db.close();
				
				} else {
	    			
					g.setLastLatTrack(prefs.getFloat("LastLatTrack", 0));
		    		g.setLastLonTrack(prefs.getFloat("LastLonTrack", 0));
	    			
					COORD = new LatLng(g.getLastLatTrack(), g.getLastLonTrack());
		    	
		    		map.addMarker(new MarkerOptions()
		    		.position(COORD)
		    		.title("Location")
		    		.snippet(g.getWaypointC())
		    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_track)));
					
				}
		     
			} 
			
			// Cleared once the overlay decision has been made.
			Licensed = false;
			
		} else {
			
			// When the overlay is not built, a widget-map request with nothing loaded still marks
			// the last position.
			if (g.getMapaWidget() == true && g.getLoad() == false) {
				
				COORD = new LatLng(prefs.getFloat("LastLat", 0), prefs.getFloat("LastLon", 0));
				
				map.addMarker(new MarkerOptions()
				.position(COORD)
				.title("Location")
				.snippet(g.getWaypointC())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point)));
				
			}
			
		}
		
		// Jumps to COORD at zoom 15, then animates to the same zoom over 2000 ms.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(COORD, 15));
		map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

	}
 		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mapmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		switch (item.getItemId()) {

			case R.id.menu_vista:
				alternarVista();
			break;	

			case R.id.menu_mover:
				// Recentres on COORD and keeps the current zoom.
				CameraUpdate camUpd1 = CameraUpdateFactory.newLatLng(COORD);
				map.moveCamera(camUpd1);
			break;
			case R.id.menu_3d:

			LatLng latLng = new LatLng(g.getLastLat(), g.getLastLon());
			// Gives a tilted view of COORD at zoom 15, facing north.
			CameraPosition camPos = new CameraPosition.Builder().target(COORD).zoom(15).bearing(0).tilt(70).build();
			CameraUpdate camUpd3=CameraUpdateFactory.newCameraPosition(camPos);
			map.animateCamera(camUpd3);
			break;
		}
		
		// Every item falls through to the superclass, and its result is what gets returned.
		return super.onOptionsItemSelected(item); 

	}
	
	private void alternarVista() {
		// Pre-increment then modulo cycles 1, 2, 3, 0, so the first tap from the initial 0 selects
		// hybrid.
		vista = ++vista % 4;
		
		switch (vista) {
			case 0: map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
			case 1: map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
			case 2: map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
			case 3: map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;
		}
	}

}

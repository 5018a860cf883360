/*
 * Runs the tools screen of the tracker: it names the current track, shows four info lines and a
 * description, and sends button taps to saving, opening, renaming, deleting, sharing, maps and
 * outside pages. State is shared two ways, through the Globals instance g and through the private
 * preferences file "WiTracKPreferences". Most actions write to both, so other screens and a later
 * onCreate see the same values. When the screen restarts with the load flag set, LoadFileAsync
 * runs CargarFichero in the background to parse a KML or GPX point or line track, then redraws the
 * info lines from g. The map buttons go through LoadMapAsync, which shows a spinner while the map
 * activity is started.
 */
package egg.android.wiseries.witrack;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This covers the deprecated calls used below.
 */
@SuppressWarnings("deprecation")
public class WiTrackTools extends FragmentActivity implements View.OnClickListener {
	/**
	 * Editable track name box. Rename and delete read the base name from it, and the file loader
	 * writes the file name minus its four-character extension into it.
	 */
	private EditText txtTexto;
	private TextView txtInfo1;
	private TextView txtInfo2;
	private TextView txtInfo3;
	private TextView txtInfo4;
	private TextView txtInfo5;
	private ImageView btnAbout;
	private ImageButton btnMap;
	private ImageButton btnMapGo;
	private ImageButton btnPlay;
	private ImageButton btnRate;
	private ImageButton btnMSF;
	private ImageButton btnGoogleMas;
	private ImageButton btnInfo;
	private ImageButton btnGuardar;
	private ImageButton btnAbrir;
	private ImageButton btnGuardar_;
	private ImageButton btnRename;
	private ImageButton btnDelete;
	private ImageButton btnfb;
	private ImageButton btnShareFile;
	private ImageButton btnMapSearch;
	private ImageButton btnSat;
	private ImageView   PreView;
	private ToggleButton TglAutoMan;
	/**
	 * Body text of the last share message; it is rebuilt on each share tap and reset to empty in
	 * onCreate.
	 */
	private String s;
	/**
	 * Current track name without extension. onCreate chooses it, and a rename or a ShareType 3
	 * share replaces it. It is handed to g before WiTrackSave starts, and it names the attached
	 * KML for ShareType 2.
	 */
	private String str;
	private ImageButton btnShare;
	private ImageButton btnCam;
    private Bitmap photo;    
	private static final int CAMERA_REQUEST = 1888; 
	protected TextView customfont;
	private static final int READ_BLOCK_SIZE = 50;
	private LoadMapAsync LoadMap;
	private LoadFileAsync LoadFile;
	/**
	 * Spinner shared by both background tasks. Each caller builds a new one just before execute,
	 * because onPreExecute shows it and onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Shared state object taken from Globals.getInstance(); most values set on it here are also
	 * mirrored into the preferences file so they persist between screens.
	 */
	Globals g = Globals.getInstance();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen and restores its text. The order matters: the MapWidget flag is
		// cleared first, the rating counter is advanced, the track name is chosen, and only then
		// are the info lines read back from preferences, so values written in the tracking branch
		// are the ones displayed.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_tools);
	    
		// MapWidget is cleared here, in onRestart and on map taps, and set only in onDestroy, so
		// the stored flag stays false while this screen exists.
		SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor_widget = prefs_widget.edit();
	    editor_widget.putBoolean("MapWidget", false);
	    editor_widget.commit();
	    g.setIsMapa(false);
		// Every view below except txtTexto and txtInfo5 sends its taps to onClick, which tells
		// them apart by identity.
		btnAbout = (ImageView) findViewById(R.id.WiTracK_Logo);
		btnAbout.setOnClickListener(this);
		btnMap = (ImageButton) findViewById(R.id.Btn_Map);
		btnMap.setOnClickListener(this);	
		btnMapGo = (ImageButton) findViewById(R.id.Btn_MapGo);
		btnMapGo.setOnClickListener(this);	
	
		btnPlay = (ImageButton) findViewById(R.id.Btn_Play);
		btnPlay.setOnClickListener(this);	
		btnRate = (ImageButton) findViewById(R.id.Btn_Rate);
		btnRate.setOnClickListener(this);	
		btnMSF = (ImageButton) findViewById(R.id.Btn_MSF);
		btnMSF.setOnClickListener(this);	
		
		btnGoogleMas = (ImageButton) findViewById(R.id.Btn_GoogleMas);
		btnGoogleMas.setOnClickListener(this);	
		
		txtTexto = (EditText) findViewById(R.id.id_file);
		
		txtInfo1 = (TextView) findViewById(R.id.WiTracK_Info_1);
		txtInfo1.setOnClickListener(this);
		txtInfo2 = (TextView) findViewById(R.id.WiTracK_Info_2);
		txtInfo2.setOnClickListener(this);
		txtInfo3 = (TextView) findViewById(R.id.WiTracK_Info_3);
		txtInfo3.setOnClickListener(this);
		txtInfo4 = (TextView) findViewById(R.id.WiTracK_Info_4);
		txtInfo4.setOnClickListener(this);
		txtInfo5 = (TextView) findViewById(R.id.id_Description);
		
		btnInfo = (ImageButton) findViewById(R.id.Btn_Info);
		btnInfo.setOnClickListener(this);			
		btnGuardar = (ImageButton) findViewById(R.id.Btn_Save);
		btnGuardar.setOnClickListener(this);
		
		btnAbrir = (ImageButton) findViewById(R.id.Btn_Open);
		btnAbrir.setOnClickListener(this);
		
		btnfb = (ImageButton) findViewById(R.id.Btn_facebook);
		btnfb.setOnClickListener(this);
		
		btnShareFile = (ImageButton) findViewById(R.id.Btn_Share_File);
		btnShareFile.setOnClickListener(this);
		
		btnSat = (ImageButton) findViewById(R.id.Btn_Sat);
		btnSat.setOnClickListener(this);
		btnRename = (ImageButton) findViewById(R.id.Btn_Rename);
		btnRename.setOnClickListener(this);
		btnDelete = (ImageButton) findViewById(R.id.Btn_Trash);
		btnDelete.setOnClickListener(this);

		
		SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor1 = prefs.edit();
	    
	    // The rating dialog needs RateWiTracK still "N" and a counter above 5. Starting from 0,
	    // six launches raise the counter to 6, the seventh sees 6 > 5, shows the dialog and resets
	    // the counter to 0, and the cycle starts again.
	    if (prefs.getString("RateWiTracK", "N").equals("N") && prefs.getInt("RateWiTracKValue", 0) >5) {
		    FragmentManager fragmentManager = getSupportFragmentManager();
		    DialogoValoracion dialogo = new DialogoValoracion();
		    dialogo.show(fragmentManager, "tagValoracion");
		    editor1.putInt("RateWiTracKValue", 0);
			editor1.commit();
	    } else {
	    	// Each launch that does not show the dialog adds one, including launches after
	    	// RateWiTracK has become "Y", so the counter keeps growing once the prompt is turned
	    	// off.
	    	editor1.putInt("RateWiTracKValue",prefs.getInt("RateWiTracKValue", 0)+1 );
		    editor1.commit();
	    }
		
		
	    // sDate feeds both fallback names below. st decides whether a geocoder lookup is tried at
	    // all: any value other than "0" allows it.
	    Calendar calendario = new GregorianCalendar();
	    
	    String sDate = Globals.fecha(calendario.getTime());
    	String st= NetworkUtil.getConnectivityStatusString(getBaseContext());
    	
    	// There are three naming cases. When not tracking and nothing is saved or loaded, a fresh
    	// name is built. When not tracking but a file is saved or loaded, TxtName is reused. When
    	// tracking, TxtName is reused too, and the live info lines are first copied into
    	// preferences.
    	if (!g.getIsTracking()) {
			if(!g.getFileSaved() && !g.getLoad()) {
		    	if (!st.equals("0")){
		    		Geocoder geocoder = new Geocoder(getBaseContext());
		    		try {
		    			// The lookup uses the first stored position, which is 0,0 when none was
		    			// ever stored, and asks for one result.
		    			g.setFirstLat(prefs.getFloat("FirstLat", 0));
		    		    g.setFirstLon(prefs.getFloat("FirstLon", 0));
		    	
		    			List<Address> addrs = geocoder.getFromLocation(g.getFirstLat(), g.getFirstLon(), 1);
						// The name joins locality and first address line with an underscore. For
						// example, locality "Girona" and line "Carrer Nou 3" give "Girona_Carrer
						// Nou 3". An empty result throws IndexOutOfBoundsException at get(0),
						// which ends in the same timestamp fallback as a geocoder IOException.
						str=addrs.get(0).getLocality()+"_"+addrs.get(0).getAddressLine(0);
						g.setStringTMP(str);
		    		} catch (IOException | IndexOutOfBoundsException e) {
		    			
		    			e.printStackTrace();
		    			// The timestamp name cuts the day at 0, the month at 3, a four-digit year
		    			// at 6 and the time at 11. "dd/MM/yyyy HH:mm:ss" yields
		    			// "WiTracK_yyMMdd_HHmmss".
		    			str="WiTracK_"+sDate.substring(8, 10)+
							sDate.substring(3, 5)+sDate.substring(0, 2)+"_"+
							sDate.substring(11,13)+sDate.substring(14,16)+sDate.substring(17,19);
		    			g.setStringTMP(str);
		    		}
		    		
		    	} else {
		    		// Without geocoding, the same timestamp name as the fallback above is used.
		    		str="WiTracK_"+sDate.substring(8, 10)+
							   sDate.substring(3, 5)+sDate.substring(0, 2)+"_"+
							   sDate.substring(11,13)+sDate.substring(14,16)+sDate.substring(17,19);
		    		g.setStringTMP(str);
		    	} 		    
			} else {
				// The default applies only if TxtName was never written. The file loader stores
				// the full file name there, extension included, so a loaded track's name can carry
				// ".kml".
				str = prefs.getString("TxtName", "WiTracK_"+sDate);
				g.setStringTMP(str);
			}
	    } else {
	    	// While tracking, the placeholder text plus the date is used only if no TxtName was
	    	// stored. onDestroy stores the bare placeholder when tracking.
	    	str = prefs.getString("TxtName", "Your are Tracking now..."+sDate);
	    	g.setStringTMP(str);    	
	    	SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
    	   	SharedPreferences.Editor editor0 = prefs0.edit();
	    	// g's live lines are written to preferences here so that the reads further down show
	    	// them. Without this step the older stored lines would overwrite g.
	    	editor0.putString("TxtInfo1", g.gettxtInfo1());
    		editor0.putString("TxtInfo2", g.gettxtInfo2());
    		editor0.putString("TxtInfo3", g.gettxtInfo3());
    		editor0.putString("TxtInfo4", g.gettxtInfo4());
    		editor0.putString("TxtInfo5", g.gettxtInfo5());
    		editor0.commit();
	    }
    	txtTexto.setText(str);
    	 
		// Each new screen starts without a captured photo and with an empty share text.
		g.setPhoto(false);
		s="";
		// g's info lines are reloaded from preferences. txtInfo5 gets a prompt instead of the
		// stored description, which stays only in g.
		g.settxtInfo1(prefs.getString("TxtInfo1", ""));
    	g.settxtInfo2(prefs.getString("TxtInfo2", ""));
    	g.settxtInfo3(prefs.getString("TxtInfo3", ""));
    	g.settxtInfo4(prefs.getString("TxtInfo4", "")); 
    	g.settxtInfo5(prefs.getString("TxtInfo5", ""));
    	txtInfo1.setText(g.gettxtInfo1());
		txtInfo2.setText(g.gettxtInfo2());
		txtInfo3.setText(g.gettxtInfo3());
		txtInfo4.setText(g.gettxtInfo4());
		txtInfo5.setText("Write here your -Track/Point Description- \nbefore save your file...");
		
	}
	
	@Override
	public void onClick(View view) {
		SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    // Every tap clears g's map-widget flag, whichever view was touched.
	    g.setMapaWidget(false);
	    try {
	    	if(view.equals(btnGuardar)) { 
	    		// The current name and the typed description are put into g so they are in the
	    		// shared instance when WiTrackSave starts.
	    		g.setStringTMP(str);
	    		g.settxtInfo5(txtInfo5.getText().toString());
				Intent PI_Save = new Intent(getBaseContext(), WiTrackSave.class);
	    		startActivity(PI_Save);
			}
	    	
	    	if(view.equals(txtInfo1)||view.equals(txtInfo2)||view.equals(txtInfo3)||view.equals(txtInfo4)) { 
	    		// Only a file loaded by CargarFichero stores both FileLoaded true and ShareType 3,
	    		// so the info lines open a map only then. The URI is the string resource followed
	    		// by latitude, a space and longitude, taken from the stored first position.
	    		if (prefs.getBoolean("FileLoaded", false) && prefs.getInt("ShareType", 0)==3) {
	    			String lat= String.valueOf((double)prefs.getFloat("FirstLat", 0));
		    		String lon= String.valueOf((double)prefs.getFloat("FirstLon", 0));
		    		String domain = getBaseContext().getResources().getString(R.string.WiTracKMaP);
	    			Intent PI_Nav = new Intent(Intent.ACTION_VIEW, Uri.parse(domain+lat+" "+lon));
	    			startActivity(PI_Nav); 
	    		}
			}    	
			
	    	if(view.equals(btnAbrir)) {
	    		Intent PI_Directorio = new Intent(getBaseContext(), WiTrackDirListarContenido.class);
	    	    startActivity(PI_Directorio);
	    	}
	    	if(view.equals(btnSat)) {
	    		
	    		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
   		        startActivity(intent);
				
	    	}
	    	// Rename and delete both put the text box name into fav before showing their dialog.
	    	// onUserSelectValue builds the ".kml" and ".txt" paths from fav when the answer comes
	    	// back, so fav must hold the base name here.
	    	if(view.equals(btnRename)) {
	    		// Rename needs an existing file, known from either the load flag or the saved
	    		// flag.
	    		if(!g.getLoad() && !g.getFileSaved()) {
	    			Toast.makeText(getApplicationContext(),"You need Load o Save file to RENAME ",Toast.LENGTH_LONG).show();
	    		} else {
			
	    		//Renombrar
		    	g.setFav(txtTexto.getText().toString());
		    	FragmentManager fragmentManager = getSupportFragmentManager();
		    	DialogoRename dialogo = new DialogoRename();
		    	dialogo.show(fragmentManager, "tagRename");
		    
		    }
	    	}
	    	
	    	// Delete has no load or saved check. The dialog's answer "Deleted" is handled in the
	    	// second branch of onUserSelectValue.
	    	if(view.equals(btnDelete)) {
	    		
	    		//Eliminar
		    	g.setFav(txtTexto.getText().toString());
		    	FragmentManager fragmentManager = getSupportFragmentManager();
		    	DialogoConfirmacion dialogo = new DialogoConfirmacion();
		    	dialogo.show(fragmentManager, "tagConfirmacion");
		    	//Se analiza al regresar la respuesta positivo/negativo en onUserSelectValue 
	    	}
	    	
	    	// The two map buttons differ only in the TrackGo flag set before the map starts. The
	    	// dialog must be built before execute because LoadMapAsync.onPreExecute shows it.
	    	if(view.equals(btnMap)) {
	    		g.setTrackGo(false);
	    		SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    	   	SharedPreferences.Editor editor_widget = prefs_widget.edit();
	    	    editor_widget.putBoolean("MapWidget", false);
	    	    editor_widget.commit();
	    	    pDialog = new ProgressDialog(this);
	    		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		pDialog.setMessage(" Loading Map\n Please wait...");
	    		pDialog.setCancelable(true);
	    		pDialog.setMax(100);	
	    		LoadMap = new LoadMapAsync();
	    		LoadMap.execute();
	    	}
	    	
	    if(view.equals(btnMapGo)) {
	    		g.setTrackGo(true);
	    		g.setMapaWidget(false);
	    		SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    	   	SharedPreferences.Editor editor_widget = prefs_widget.edit();
	    	    editor_widget.putBoolean("MapWidget", false);
	    	    editor_widget.commit();
	    	    pDialog = new ProgressDialog(this);
	    		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		pDialog.setMessage(" Loading Map\n Please wait...");
	    		pDialog.setCancelable(true);
	    		pDialog.setMax(100);	
	    		LoadMap = new LoadMapAsync();
	    		LoadMap.execute();
	    	}

	    	if(view.equals(btnMapSearch)) {

	    		String domain = getBaseContext().getResources().getString(R.string.WiTracKFind);
	    		Intent PI_WiTracKFind = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
	    		startActivity(PI_WiTracKFind);	
	    	}
	    	
	    	if(view.equals(btnPlay)) {
	    		
    	  	   	// Setting RateWiTracK to "Y" stops onCreate from showing the rating dialog again.
    	  	   	// btnRate opens the same address without setting it.
    	  	   	editor.putString("RateWiTracK","Y");
    	  	    editor.commit();
	    		String domain = getBaseContext().getResources().getString(R.string.WiTracKPlay);
	    		Intent PI_Play = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
	    		startActivity(PI_Play);	
	    	}
	    	if(view.equals(btnfb)) {
				Intent PI_Info = new Intent(getBaseContext(), WiTrackFacebook.class);
    	           	startActivity(PI_Info);
	    	}
	    	if(view.equals(btnMSF)) {
	    		String domain = getBaseContext().getResources().getString(R.string.MSFWeb);
	    		Intent PI_MSF = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
	    		startActivity(PI_MSF);
	    		}
	    	
	    	if(view.equals(btnRate)) {
	    		String domain = getBaseContext().getResources().getString(R.string.WiTracKPlay);
	    		Intent PI_Rate = new Intent(Intent.ACTION_VIEW , Uri.parse(domain));
	    		startActivity(PI_Rate);	
	    	}
	    	
	    	if(view.equals(btnGoogleMas)) {
	     		String domain = getBaseContext().getResources().getString(R.string.WiTracKMas);
	     		Intent PI_Play = new Intent(Intent.ACTION_VIEW , Uri.parse(domain));
	     		startActivity(PI_Play);	
	    	}
	    	
	    	
	    	if(view.equals(btnInfo)) {
				Intent PI_Info = new Intent(getBaseContext(), Help.class);
    	           	startActivity(PI_Info);
	    	}
	    	
	    	
	    	if(view.equals(btnAbout)) {
				Intent PI_About = new Intent(getBaseContext(), About.class);
    	           	startActivity(PI_About);
	    	}
	    	 
	    	if(view.equals(btnCam)) { 
	    		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	   			startActivityForResult(cameraIntent, CAMERA_REQUEST);    		
	    	} 
	    	
	    	if(view.equals(PreView)) { 
	    		if (g.getPhoto()) {
	    			Intent PI_PreView = new Intent(getBaseContext(), WiTrackView.class);
		            startActivity(PI_PreView);
	    		} else {
	    			Toast.makeText(getBaseContext(),"WITRACK - No Photo Captured",Toast.LENGTH_SHORT).show();
        		}
	    	} 
	    	
	    	String P;
	    	
	    	if(view.equals(btnShare)) {
	    		
	    		if (g.getProveedor() == null) {
		    		P="WiTracK";
	    		} else {
	    			P=g.getProveedor(); 
	    			if (P.equals("network")) {
	    				P="GSM";
	    			} else if(P.equals("gps")) {
	    				P="GPS";
	    			}  	    	
    	    	}
	    		
	    		Intent sendIntent = new Intent();
	    		
	    		if (prefs.getInt("ShareType", 0)==2 || g.getLoad()) {
	    	    	s="A-GPS WiTracK ("+P+") "+System.getProperty ("line.separator")+ 	
	    	    	   		"__________________________"+ System.getProperty ("line.separator")+ System.getProperty ("line.separator")+	    	
	    	    	   		g.getWaypointS() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		g.getWaypointC() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		"http://maps.google.es/maps?q="+ g.getCoordPoint() + System.getProperty ("line.separator")+ 
	    	   				"--------------------------"+ System.getProperty ("line.separator")+ 
	    	   				str+".kml"+ System.getProperty ("line.separator")+str+".txt"+ System.getProperty ("line.separator")+
	    	   				"__________________________"+ System.getProperty ("line.separator")+
	    	   				"Powered by Example Apps"+ System.getProperty ("line.separator")+
	    	   				"http://www.apps.example"+ System.getProperty ("line.separator")+
	    	   				"__________________________";	
	    	    	sendIntent.putExtra(Intent.EXTRA_SUBJECT,"A-GPS WiTrack: File Shared" + System.getProperty ("line.separator"));	
	    		}
	    		
	    		if (prefs.getInt("ShareType", 0)==1 && !g.getLoad()) {
	    			s="A-GPS WiTracK ("+P+") "+System.getProperty ("line.separator")+ 	
	    	    	   		"__________________________"+ System.getProperty ("line.separator")+ System.getProperty ("line.separator")+	    	
	    	    	   		g.getWaypointS() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		g.getWaypointC() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		"http://maps.google.es/maps?q="+ g.getCoordPoint() + System.getProperty ("line.separator")+ 
	    	   				"--------------------------"+ System.getProperty ("line.separator")+ 
	    	   				txtTexto.getText().toString()+" - File"+ System.getProperty ("line.separator")+
	    	   				"__________________________"+ System.getProperty ("line.separator")+
	    	   				"Powered by Example Apps"+ System.getProperty ("line.separator")+
	    	   				"http://www.apps.example"+ System.getProperty ("line.separator")+
	    	   				"__________________________";
	    			sendIntent.putExtra(Intent.EXTRA_SUBJECT,"A-GPS WiTrack: Point Shared" + System.getProperty ("line.separator"));
	    		}
	    		sendIntent.setType("text/plain");
	    		sendIntent.setAction(Intent.ACTION_SEND);	
	    		sendIntent.putExtra(Intent.EXTRA_TEXT, s);
	    		startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.applicationName)));
			}
	    	
	    	if(view.equals(btnShareFile)) {	    		
	    		// Provider label: null becomes "WiTracK", "network" becomes "GSM", "gps" becomes
	    		// "GPS", and any other provider name is shown as it stands.
	    		if (g.getProveedor() == null) {
		    		P="WiTracK";
	    		} else {
	    			P=g.getProveedor(); 
	    			if (P.equals("network")) {
	    				P="GSM";
	    			} else if(P.equals("gps")) {
	    				P="GPS";
	    			}  	    	
    	    	}
	    		
	    		// ShareType picks the payload. 1 sends text only, 2 attaches the KML named by str,
	    		// and 3 attaches the loaded KML named by fav. 0, the default when the key was
	    		// never written, matches no branch, so nothing is sent.
	    		if (prefs.getInt("ShareType", 0)==1) {
	    			s="A-GPS WiTracK ("+P+") "+System.getProperty ("line.separator")+ 	
		    	    	   		"__________________________"+ System.getProperty ("line.separator")+ System.getProperty ("line.separator")+	    	
		    	    	   		g.getWaypointS() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
		    	    	   		g.getWaypointC() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
		    	    	   		"http://maps.google.es/maps?q="+ g.getCoordPoint() + System.getProperty ("line.separator")+ 
	    	    	   				System.getProperty ("line.separator")+
	    	    	   				"__________________________"+ System.getProperty ("line.separator")+
	    	    	   				"Powered by Example Apps"+ System.getProperty ("line.separator")+
	    	    	   				"http://www.apps.example"+ System.getProperty ("line.separator")+
	    	    	   				"__________________________";	
	    			
	    			Intent sendIntent = new Intent();
	    			sendIntent.setType("text/plain");
		    		sendIntent.setAction(Intent.ACTION_SEND);	
		    		sendIntent.putExtra(Intent.EXTRA_TEXT, s);
		    		startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.applicationName)));
	    		}
	    		
	    		if (prefs.getInt("ShareType", 0)==2) {
	    			s="A-GPS WiTracK ("+P+") "+System.getProperty ("line.separator")+ 	
	    	    	   		"__________________________"+ System.getProperty ("line.separator")+ System.getProperty ("line.separator")+	    	
	    	    	   		g.getWaypointS() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		g.getWaypointC() + System.getProperty ("line.separator")+ System.getProperty ("line.separator")+ 
	    	    	   		"http://maps.google.es/maps?q="+ g.getCoordPoint() + System.getProperty ("line.separator")+ 
    	    	   				"--------------------------"+ System.getProperty ("line.separator")+
    	    	   				str+".kml"+ System.getProperty ("line.separator")+str+".txt"+ System.getProperty ("line.separator")+
    	    	   				"__________________________"+ System.getProperty ("line.separator")+
    	    	   				"Powered by Example Apps"+ System.getProperty ("line.separator")+
    	    	   				"http://www.apps.example"+ System.getProperty ("line.separator")+
    	    	   				"__________________________";
    			
    				File sd;
    				File dir;
    				File file;
	    			sd = Environment.getExternalStorageDirectory();
	    			dir = new File(sd.getAbsolutePath() + "/A-GPS WiTracK");
	    			file = new File(dir, str+".kml");
	    			Intent sendIntent = new Intent();
	    			sendIntent.setType("application/vnd.google-earth.kml+xml");
	    			sendIntent.setAction(Intent.ACTION_SEND);	
	    			sendIntent.putExtra(Intent.EXTRA_SUBJECT,"A-GPS WiTrack: File Shared" + System.getProperty ("line.separator"));
	    			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
	    			sendIntent.putExtra(Intent.EXTRA_TEXT, s);
	    			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.applicationName)));
	    		}
	    		
	    		if (prefs.getInt("ShareType", 0)==3) {
	    			// fav holds the full loaded file name here, so its last four characters are
	    			// dropped to get the base name, e.g. "Ruta1.kml" becomes "Ruta1"; this also
	    			// replaces str. A fav shorter than four characters throws, and the surrounding
	    			// catch turns that into a toast.
	    			s=g.getFav();
	    			str=s.substring(0,s.length() -4);
	    			s="A-GPS WiTracK ("+P+") "+System.getProperty ("line.separator")+ 	
	    	    	   		"__________________________"+ System.getProperty ("line.separator")+ System.getProperty ("line.separator")+	    	
	    	    	   		"File loaded from: "+ System.getProperty ("line.separator")+
	    	    	   		"/sdcard/A-GPS WiTrack"+ System.getProperty ("line.separator")+
	    	    	   		System.getProperty ("line.separator")+
	    	    	   		"Name: "+str+".kml"+ System.getProperty ("line.separator")+
    	    	   				"__________________________"+ System.getProperty ("line.separator")+
    	    	   				"Powered by Example Apps"+ System.getProperty ("line.separator")+
    	    	   				"http://www.apps.example"+ System.getProperty ("line.separator")+
    	    	   				"__________________________";
    			
    				File sd;
    				File dir;
    				File file;
	    			sd = Environment.getExternalStorageDirectory();
	    			dir = new File(sd.getAbsolutePath() + "/A-GPS WiTracK");
	    			file = new File(dir, str+".kml");
	    			Intent sendIntent = new Intent();
	    			sendIntent.setType("application/vnd.google-earth.kml+xml");
	    			sendIntent.setAction(Intent.ACTION_SEND);	
	    			sendIntent.putExtra(Intent.EXTRA_SUBJECT,"A-GPS WiTrack: File Shared" + System.getProperty ("line.separator"));
	    			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
	    			sendIntent.putExtra(Intent.EXTRA_TEXT, s);
	    			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.applicationName)));
	    		}
	    	}
	    	
	    	if(view.equals(TglAutoMan)) {
	    		PendingIntent locationIntent = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent("android.egg.wiseries.wipos.GPS_LOCATION_CHANGED"),PendingIntent.FLAG_UPDATE_CURRENT);
	    		LocationManager locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
				RemoteViews widgetView = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_main);
				if (g.getAutoMan()) {
					g.setAutoMan(false);
					locationManager.removeUpdates(locationIntent);
					
			    	Toast.makeText(getBaseContext(),"WITRACK - Change to MANUAL Mode",Toast.LENGTH_SHORT).show();
			    	widgetView.setTextViewText(R.id.WiTracK_Type, "MAN");
		    	   	widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.negro));
				} else {
					g.setAutoMan(true);
					Toast.makeText(getBaseContext(),"WITRACK - Change to AUTOMATIC Mode",Toast.LENGTH_SHORT).show();
			    	widgetView.setTextViewText(R.id.WiTracK_Type, "AUTO");
		    	   	widgetView.setTextColor(R.id.WiTracK_Type, getBaseContext().getResources().getColor(R.color.negro));
		    	   	widgetView.setTextViewText(R.id.City, g.getIndex()+" "+g.getAutoMan());
		        
			    	Intent PI_Search = new Intent(getBaseContext(), WiTrackSearch.class);
		           	startActivity(PI_Search);
		    	}
				ComponentName WiTracK = new ComponentName(getBaseContext(), WiTracKWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
				manager.updateAppWidget(WiTracK, widgetView);
	    	}
		    
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"WITRACK - "+e.getMessage(),Toast.LENGTH_SHORT).show();
		}	
	}
	
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        // Only the camera request code with a successful result is handled. The "data" extra
	        // holds the captured bitmap, which is stored in g with the photo flag set.
	        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {  
	             photo = (Bitmap) data.getExtras().get("data");  
	            PreView.setImageBitmap(photo);
	            g.setPhoto(true);
	            g.setCaptura(photo);

	        }  
	    }
	 
	 @Override
	protected void onRestart() { 
		 // Reloads the file named by fav in the background when the load flag is set and the map
		 // flag is not. The map flag is cleared afterwards either way, so it blocks the reload for
		 // one restart only.
		 super.onRestart();     
		 if (g.getLoad().equals(true) && !g.getIsMapa()) {
			 pDialog = new ProgressDialog(this);
			 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 pDialog.setMessage("Loading File...");
			 pDialog.setCancelable(true);
			 pDialog.setMax(100);
			 LoadFile = new LoadFileAsync();
			 LoadFile.execute();
			 // The change flag is cleared right after execute returns, before the parse has
			 // finished.
			 g.setCambio(false);
		 }
		 g.setIsMapa(false);
		 SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor_widget = prefs_widget.edit();
		 editor_widget.putBoolean("MapWidget", false);
		 editor_widget.commit();
		}
	 
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		g.setMapaWidget(true);
		SharedPreferences prefs_widget = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_widget = prefs_widget.edit();
		editor_widget.putBoolean("MapWidget", true);
		editor_widget.commit();
		
		if(g.getIsTracking()){
			/*Borrar datos */
			g.setFav("Your are Tracking now...");
	    	g.settxtInfo1("");
			g.settxtInfo2("");
			g.settxtInfo3("");
			g.settxtInfo4("");
			g.setLoad(false);
			SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor1 = prefs.edit();
		    editor1.putBoolean("FileLoaded", false);
		    editor1.putInt("ShareType", 1);
		    editor1.putString("TxtName", g.getFav());		    
		    editor1.putString("TxtInfo1", g.gettxtInfo1());
    		editor1.putString("TxtInfo2", g.gettxtInfo2());
    		editor1.putString("TxtInfo3", g.gettxtInfo3());
    		editor1.putString("TxtInfo4", g.gettxtInfo4());
    		editor1.putString("TxtInfo5", g.gettxtInfo5());
    		editor1.putInt("IndexNum", 0);
    		editor1.commit();
		}
			
	}
	
	//CODIGO RESPUESTA RENOMBRAR
	public void onUserSelectValue(String selectedValue) { 
		// Receives the rename or delete dialog answer. The literal "Deleted" means the delete
		// dialog finished, and any other value is taken as the new base name.
		Globals g = Globals.getInstance();
		
		if(!(selectedValue.equals("Deleted"))) {
			/*Renombrado de ficheros*/
			String NewName = selectedValue;
			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File (sdCard.getAbsolutePath() + "/A-GPS WiTracK");
			// Paths are fav plus the extension. For example, fav "Ruta1" and answer "Ruta2" move
			// Ruta1.kml to Ruta2.kml and then Ruta1.txt to Ruta2.txt.
			File from = new      File(directory,g.getFav()+".kml");
			File to   = new        File(directory,NewName+".kml");
			// A failed KML rename stops here, leaving the .txt file, fav, str and preferences
			// untouched.
			if (!from.renameTo(to)) {
				Toast.makeText(getApplicationContext(),"WITRACK - File not Renamed ",Toast.LENGTH_SHORT).show();
				return;
			}
			File from1 = new      File(directory,g.getFav()+".txt");
			File to1   = new        File(directory,NewName+".txt");
			// The .txt result is not checked, so a missing .txt still reports the rename as done.
			from1.renameTo(to1);			
			Toast.makeText(getApplicationContext(),"WITRACK - File Renamed ",Toast.LENGTH_SHORT).show();
			// fav becomes the marker "**NoFile**" once the answer is handled, in both branches.
			g.setFav("**NoFile**");
			str = NewName;
			txtTexto.setText(NewName);
			SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("TxtName", NewName);
		    editor.commit();
		} else {
			// This branch clears the displayed and stored text; no file is touched in this method.
			// TxtName is stored as the "**NoFile**" marker.
			g.setFav("**NoFile**"); 
			g.settxtInfo1("");
			g.settxtInfo2("");
			g.settxtInfo3("");
			g.settxtInfo4("");
			g.settxtInfo5("");
			txtTexto.setText("File Deleted");
			txtInfo1.setText(g.gettxtInfo1());
			txtInfo2.setText(g.gettxtInfo2());
			txtInfo3.setText(g.gettxtInfo3());
			txtInfo4.setText(g.gettxtInfo4());
			txtInfo5.setText(g.gettxtInfo5());		
			
			SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("TxtName", g.getFav());
		    editor.putString("TxtInfo1", g.gettxtInfo1());
    		editor.putString("TxtInfo2", g.gettxtInfo2());
    		editor.putString("TxtInfo3", g.gettxtInfo3());
    		editor.putString("TxtInfo4", g.gettxtInfo4());
    		editor.putString("TxtInfo5", g.gettxtInfo5());
		    editor.commit();
		}
	}
	
	
	 private void CargarFichero() {
			// Parses the file named by fav, a full name with extension, from the track folder on
			// external storage, one character at a time, and writes the results into g and
			// preferences. The load flag is cleared first and set again only when a point or track
			// is parsed or the scan ends on a closing tag, so each failure path leaves it false.
			// Only IOException is caught, which covers a missing file, a read error and a geocoder
			// failure; other exceptions, such as a malformed number, leave the method.
			String st=NetworkUtil.getConnectivityStatusString(getApplicationContext());
		    g.setLoad(false);
		    // desc turns true at the first description; after that, names no longer replace the
		    // heading in txtInfo5.
		    boolean desc=false;
		    // FileType is 0 until a root tag is seen, then 1 for a KML root, 2 for a GPX root, 3
		    // inside a Point and 5 inside a LineString. Only 3 and 5 change how coordinates are
		    // read.
		    int FileType=0;
		
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
			    	File sdCard = Environment.getExternalStorageDirectory();
			    	try {
				    	File directory = new File (sdCard.getAbsolutePath() + "/A-GPS WiTracK");
						String Favorito= g.getFav();
						File file      = new File(directory, Favorito);
						// NumLinea counts passes of the outer loop, one character each, not text
						// lines. Characters used up inside tag and value reads are not counted.
						int NumLinea=0;
				    	FileInputStream fin = new FileInputStream(file); 
					    InputStreamReader isr = new InputStreamReader(fin); 
					    // Se lee el fichero caracter a caracter
					    char[] inputBuffer = new char[1]; 
					    String strRead = ""; 
					    String TAG="";
					    String str="";
					    String lon_s_load;
						double lon_load;
						String lat_s_load;
						double lat_load;
						double vari1_load;
						double Dist_;
						String Dist_s_;
						int vari_load = 0;
					    
					    // Each outer pass reads one character and acts only on "<". Text outside
					    // tags, and the rest of a closing tag whose "<" was already used by a
					    // value read, are skipped this way.
					    do {
					    	NumLinea=NumLinea + 1;
					    	isr.read(inputBuffer);
					        strRead = String.copyValueOf(inputBuffer, 0, 1);
					        TAG="";
					        if (strRead.equals("<")) {
					        	
					        	TAG=strRead;
					        	
					        	// The tag is collected up to and including ">", but collecting
					        	// stops once it equals "<kml " or "<gpx ". A root tag with
					        	// attributes, such as <kml xmlns="...">, therefore reduces to
					        	// exactly "<kml ", while a root tag without attributes does not
					        	// match.
					        	while (!strRead.equals(">")) {
					        		isr.read(inputBuffer);
					        		strRead = String.copyValueOf(inputBuffer, 0, 1);
					        		if (!(TAG.equals("<kml ")||TAG.equals("<gpx ")) ){TAG=TAG+strRead;}
					        	}
			        			if (TAG.equals("<kml ")) {
					        		FileType=1;
					        		g.settxtInfo1("");
					        		g.settxtInfo2("");
					        	} else if (TAG.equals("<gpx ")) {
					        		FileType=2;
					        		g.settxtInfo1("");
					        		g.settxtInfo2("");
					        	} else if (TAG.equals("<name>")){
					        		// Name text runs up to the next "<", the start of the closing
					        		// tag, which is used up here. Before any description, each
					        		// name overwrites the heading, so with a document name
					        		// followed by a placemark name the second one is kept.
					        		str="";
					        		isr.read(inputBuffer);
					        		strRead = String.copyValueOf(inputBuffer, 0, 1);
					        		while (!strRead.equals("<")) {
					        			str=str+strRead;
					        			isr.read(inputBuffer);
					        			strRead = String.copyValueOf(inputBuffer, 0, 1);
					        		}
					        		if (!desc) {
					        			g.settxtInfo5("<<"+str+">>"+"\n\n");
				    					g.settxtInfo6("Track: "+str);
					        		}
					        	} else if (TAG.equals("<description>")) {
					        		str="";
					        		isr.read(inputBuffer);
					        		strRead = String.copyValueOf(inputBuffer, 0, 1);
					        		while (!strRead.equals("<")) {
					        			str=str+strRead;
					        			isr.read(inputBuffer);
					        			strRead = String.copyValueOf(inputBuffer, 0, 1);
					        		}
					        		// Descriptions are added after the heading. Name "Ruta" then
					        		// description "Subida" give "<<Ruta>>", two line breaks and
					        		// "Subida", and a later description is appended as well.
					        		g.settxtInfo5(g.gettxtInfo5()+str);
					        		desc=true;
		    					} else if (TAG.equals("<Point>")) {
					        		FileType=3;
					        	} else if (TAG.equals("<LineString>")) {
					        		FileType=5;
					        	} else if (TAG.equals("<coordinates>")) {
					        		// A coordinates block is read here only after a Point or
					        		// LineString tag. With any other FileType, its content is
					        		// skipped by the outer loop.
					        		str="";
					        		strRead = "";
					        		if (FileType == 3) {
					        		
					        			// The point text is kept as it stands, whitespace
					        			// included, up to the closing tag's "<".
					        			while (!strRead.equals("<")) {
					        				str=str+strRead;
					        				isr.read(inputBuffer);
					        				strRead = String.copyValueOf(inputBuffer, 0, 1);
		    						}
		    						// A point is parsed as "lon,lat,alt". For example,
		    						// "2.173456,41.385123,5" gives lon "2.173456", lat "41.385123"
		    						// and alt "5". A point without its optional altitude reads as
		    						// altitude 0.
		    						if (str.indexOf(",", str.indexOf(",") + 1) < 0) {
		    							str = str + ",0";
		    						}
		    						lon_s_load = str.substring(0, str.indexOf(","));
		    						lon_load = Double.valueOf(lon_s_load);
		    						int lonlargo=lon_s_load.length();
		    						lat_s_load = str.substring(lonlargo+1,str.indexOf(",",lonlargo+1));
		    						lat_load = Double.valueOf(lat_s_load);
		    						// The altitude search starts at the sum of the two lengths,
		    						// just before the second comma. In the example above, 8 plus 9
		    						// gives 17, the index of that comma, so the altitude starts at
		    						// 18.
		    						String alt_s = str.substring(str.indexOf(",",lat_s_load.length() + lon_s_load.length())+1,str.length());
		        					// A whole altitude gets ".0" appended, so "5" becomes "5.0".
		        					// The height line below cuts the altitude at the decimal
		        					// point.
		        					if (alt_s.indexOf(".") < 0) {
		        						alt_s=alt_s+".0";
		        					}
		        			
		        					// The point is stored as both the last and the load position,
		        					// and the index is reset to 0.
		        					g.setLastLat(lat_load);
		        					g.setLastLon(lon_load);
		        					g.setLastLatLoad(lat_load);
		        					g.setLastLonLoad(lon_load);
		        					g.setIndex(0);
		        					// A geocoder IOException here ends the whole load through the
		        					// outer catch, so the point is then reported as not loaded. An
		        					// empty result shows "No adress available" with an empty
		        					// second line.
		        					if (!st.equals("0")){
		        						Geocoder geocoder = new Geocoder(getBaseContext());
		        						List<Address> addrs = geocoder.getFromLocation(lat_load, lon_load, 1);
		        						g.settxtInfo1(addrs.isEmpty() ? "No adress available" : addrs.get(0).getAddressLine(0));
		        						g.settxtInfo2(addrs.isEmpty() ? "" : "("+addrs.get(0).getLocality()+")");
						            } else {
						            	g.settxtInfo1("No adress available");
						            	g.settxtInfo2("");
						            } 
						            // The display takes up to the first 7 characters of each
						            // coordinate. For example, "41.385123" becomes "41.3851".
						            g.settxtInfo3("Lat: "+lat_s_load.substring(0, Math.min(7, lat_s_load.length()))+"  Lon: "+lon_s_load.substring(0, Math.min(7, lon_s_load.length())));
						            g.settxtInfo4("Error: +/- ... m   Height: "+alt_s.substring(0, alt_s.indexOf("."))+" m");
						            
						            // FirstLat and FirstLon are set to the point as well, and the
						            // info-line tap in onClick opens the map there.
						            SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
						    		SharedPreferences.Editor editor0 = prefs0.edit();
						            g.setLoad(true);
						            g.setFileSaved(false);		            
						            editor0.putFloat("LastLat", (float) g.getLastLat());
						            editor0.putFloat("LastLon", (float) g.getLastLon());
						            editor0.putFloat("FirstLat", (float) g.getLastLat());
						            editor0.putFloat("FirstLon", (float) g.getLastLon());
						            editor0.putString("PrfWaypointC", g.gettxtInfo3());
						            editor0.putBoolean("FileLoaded", true);
						            editor0.putInt("ShareType", 3);
						            editor0.putString("TxtName", Favorito);
						            editor0.putInt("IndexNum", 1);
					    			editor0.commit();
					    			// Reads the rest of the closing tag after the used "<", so TAG
					    			// ends as "</coordinates>" and the outer loop keeps going
					    			// until a closing tag ends it.
					    			TAG=strRead;
					    			while (!strRead.equals(">")) {
					    				isr.read(inputBuffer);
					    				strRead = String.copyValueOf(inputBuffer, 0, 1);
					    				TAG=TAG+strRead;
	    							}
		    					} else if (FileType == 5) {
		    						// indice_load is the next slot to fill, decimal marks that the
		    						// altitude has passed its decimal point, and cont limits each
		    						// character scan to 20000.
		    						int indice_load = 0;
		    						boolean decimal = false;
		    						int cont = 0;
		    						String lon_load_s;
		    						String lat_load_s;
		    						String alt_s;
		    						String alt_s2;
		    						isr.read(inputBuffer);
		    						strRead = String.copyValueOf(inputBuffer, 0, 1);
		    						// Totals are reset before the first tuple. The minimum
		    						// altitude starts at 10000, so a block with no tuples shows a
		    						// minimum of 10000 and a maximum of 0.
		    						g.setDistTotal(0);
		    						g.setAlturaMax(0);
		    						g.setAlturaMin(10000);
		    					
		    						// Tuples are "lon,lat,alt" separated by whitespace, and the
		    						// block ends at the "<" of its closing tag. Spaces, tabs and
		    						// newlines inside the two coordinates are dropped.
		    						while (!strRead.equals("<")) {
		    							str = "";
		    							while (!strRead.equals(",")) {
		    								if (!strRead.equals(" ") && !strRead.equals("\n") && !strRead.equals("\t"))   {
		    									str=str+strRead;	
		    								}	
		    								
		    								isr.read(inputBuffer);
		    								strRead = String.copyValueOf(inputBuffer, 0, 1);
		    								cont++;
		    								// cont is reset only before each latitude scan, so
		    								// this limit also counts the characters of the
		    								// previous latitude and altitude.
		    								if (cont > 20000 || str.equals("null")) {
		    									break;
		    									}
		    											
		    							}
		    					
		    							if (!(str.equals("null"))) {
		    								// The comma after the longitude is kept, so str
		    								// becomes "lon,lat", e.g. "2.1734,41.3851", which is
		    								// the form stored per slot below.
		    								str=str+strRead;
		    								isr.read(inputBuffer);
		    								strRead = String.copyValueOf(inputBuffer, 0, 1);
		    							
		    								cont = 0;
		    								while (!strRead.equals(",")) {
		    									if (!strRead.equals(" ") && !strRead.equals("\n") && !strRead.equals("\t")) {
		    										str=str+strRead;	
		    									}
		    								isr.read(inputBuffer);
		    								strRead = String.copyValueOf(inputBuffer, 0, 1);
		    								cont++;
		    								
		    								if (cont > 20000 || str.equals("null")) {
		    									break;
		    									}
		    								
		    								}
		    		
		    							//Longitud
		    							lon_load_s = str.substring(0, str.indexOf(","));
		    							//Latitud
		    							lat_load_s = str.substring(lon_load_s.length()+1,str.length());
		    							
		    							if (indice_load < 2) {
		    								// The tuples at slots 0 and 1 both write FirstLat and
		    								// FirstLon, so the stored start ends up as the second
		    								// point.
		    								g.setLastLatLoad(Double.valueOf(lat_load_s));
		    								g.setLastLonLoad(Double.valueOf(lon_load_s));
		    			    	   			SharedPreferences.Editor editor0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE).edit();
		    			    	    		editor0.putFloat("FirstLat", (float) g.getLastLatLoad());
		    			    	    		editor0.putFloat("FirstLon", (float) g.getLastLonLoad());
		    			    	    		editor0.commit();
		    							}
		    							// vari1_load is the number in the first four characters of
		    							// the longitude: "2.173456" gives 2.17 and "-3.703" gives
		    							// -3.7.
		    							vari1_load = Double.valueOf(lon_load_s.substring(0,Math.min(4, lon_load_s.length())));
		    							// Se descartan los puntos que saltan mas de un grado respecto al anterior
		    							if (indice_load > 2) {
		    								// From slot 3 on, the longitude stored at the previous
		    								// slot gets the same four-character cut, stopping at
		    								// its comma, and the absolute difference is truncated
		    								// to an int. 2.17 against 3.95 gives 1 and the point
		    								// is kept; 2.17 against 4.20 gives 2 and it is
		    								// dropped.
		    								vari_load = (int) Math.abs((Double.valueOf(g.getCoordTrackMapLoad(indice_load-1).substring(0,Math.min(4, g.getCoordTrackMapLoad(indice_load-1).indexOf(","))))) - vari1_load);
		    							} else {
		    								vari_load = 0;
		    							}
			    						double lat_ant_;
			    						double lon_ant_;
		    							// A kept point is stored at its slot. A dropped one reuses
		    							// the last position and steps the index back, so the +1
		    							// below leaves it unchanged and the next tuple overwrites
		    							// that slot. Its distance step is then zero.
		    							if (vari_load <= 1 && !str.equals("null")) {
		    								lat_load = Double.valueOf(lat_load_s);
		    								lon_load = Double.valueOf(lon_load_s);
		    								g.setCoordTrackMapLoad(indice_load, str);
		    							
		    							} else {
		    								lat_load=g.getLastLatLoad();
		    						 		lon_load=g.getLastLonLoad();
		    								indice_load=indice_load-1;
		    							}
		    							
		    							// At slot 0 the previous position is the point itself, so
		    							// the first step measures zero.
		    							if (indice_load == 0) {
		    								g.setLastLatLoad(lat_load);
		    						 		g.setLastLonLoad(lon_load);
		    							}
		    						 	
		    							lat_ant_=g.getLastLatLoad();
		    							lon_ant_=g.getLastLonLoad();
		    							// Steps are added only from slot 3 on: the legs from slot
		    							// 0 to 1 and 1 to 2 are not counted, and the first counted
		    							// leg runs from slot 2 to 3. distFrom's result is scaled
		    							// by 1000 before it is added.
		    							if (indice_load > 2) {
		    								Dist_ = Globals.distFrom(lat_ant_,lon_ant_,lat_load,lon_load) * 1000;
		    								g.setDistTotal(g.getDistTotal()+Dist_);
		    							} else {
		    								g.setDistTotal(0);
		    							}
		    						 	
		    							g.setLastLatLoad(lat_load);
		    					 		g.setLastLonLoad(lon_load);
		    					 		indice_load=indice_load+1;
		    					 		// g's index ends as the number of kept tuples, which the
		    					 		// "Points:" line shows.
		    					 		g.setIndex(indice_load);
		    							
		    							str="";
		    							// The altitude keeps only its integer part: characters
		    							// after a "." are read but not added, so "1234.56" becomes
		    							// "1234". The scan stops at whitespace.
		    							isr.read(inputBuffer);
		    							strRead = String.copyValueOf(inputBuffer, 0, 1);
		    							str=str+strRead;
		    							decimal=false;
		    							
		    							while (!strRead.equals("\n") && !strRead.equals(" ") && !strRead.equals("\t") && !strRead.equals("\r")) {
		    								isr.read(inputBuffer);
		    								strRead = String.copyValueOf(inputBuffer, 0, 1);
		    							
		    								if (strRead.equals(".")) {decimal=true;}
		    								if (!decimal) {str=str+strRead;}
		    								cont++;
		    								if (cont > 20000 ) {
		    									break;
		    									}
		    							}
		    							alt_s=str; 
		    							if (Double.valueOf(alt_s) > g.getAlturaMax()) {
		    								g.setAlturaMax(Double.valueOf(alt_s));
		    							}
		    							if (Double.valueOf(alt_s) < g.getAlturaMin()) {
		    								g.setAlturaMin(Double.valueOf(alt_s));
		    							}
		    							
		    							// Skips the whitespace between tuples. If the next
		    							// character is "<", the block loop ends.
		    							do {	
		    								isr.read(inputBuffer);
		    								strRead = String.copyValueOf(inputBuffer, 0, 1);
		    							} while (strRead.equals(" ") || strRead.equals("\t") || strRead.equals("\n"));
		    							} 
		    						}
		    					
		    						// Reads the rest of the closing tag the same way as in the
		    						// point case.
		    						TAG=strRead;
		    						cont = 0;
		    						while (!strRead.equals(">") ) {
		    							isr.read(inputBuffer);
		    							strRead = String.copyValueOf(inputBuffer, 0, 1);
		    							TAG=TAG+strRead;
		    							cont++;
		    								if (cont > 20000 ) {
		    									break;
		    								}
		    						}
		    						
		    						// Distance is shown in km with one decimal, cut rather than
		    						// rounded: 12345.6 m gives 12.3456 and then "12.3".
		    						Dist_s_ = String.valueOf(g.getDistTotal()/1000);
		    						Dist_s_=Dist_s_.substring(0, Dist_s_.indexOf(".") + 2);
		    						// Altitude strings are cut at their decimal point to the whole
		    						// part, e.g. 1234.0 gives "1234".
		    						alt_s = String.valueOf(g.getAlturaMax());
		    			    		alt_s = alt_s.substring(0, alt_s.indexOf("."));
		    			    		
		    						alt_s2 = String.valueOf(g.getAlturaMin());
		    			    		alt_s2 = alt_s2.substring(0, alt_s2.indexOf("."));
		    			            
		    			            SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    			   			SharedPreferences.Editor editor0 = prefs0.edit();
		    			    		// A track overwrites all four info lines and records the file
		    			    		// name in txtInfo6.
		    			    		g.settxtInfo1("Track Loaded");
		    			    		g.settxtInfo2("");
		    			    		g.settxtInfo3("Points: "+g.getIndex()+"   Distance: "+Dist_s_+"km");		    			    		 
		    			    		g.settxtInfo4("Height: Min> "+alt_s2+"m Max> "+alt_s+"m");
		    			    		g.settxtInfo6(Favorito);
		    			    		editor0.putString("TxtInfo1", g.gettxtInfo1());
		    		        		editor0.putString("TxtInfo2", g.gettxtInfo2());
		    		        		editor0.putString("TxtInfo3", g.gettxtInfo3());
		    		        		editor0.putString("TxtInfo4", g.gettxtInfo4());
		    		        		editor0.putString("TxtInfo5", g.gettxtInfo5());
		    		        		editor0.putString("TxtInfo6", g.gettxtInfo6());
		    		        		editor0.putString("TxtName", Favorito);
		    		        		editor0.putInt("IndexNum", g.getIndex());
		    			            g.setLoad(true);
		    			            g.setFileSaved(false);	
		    		            	editor0.putBoolean("FileLoaded", true);
		    		            	editor0.putInt("ShareType", 3);
		    		            	editor0.commit();
		    					}
					        }
					        
					    	}
					    } while ((NumLinea <= 5000) && !TAG.equals("</gpx>") && !TAG.equals("</kml>") && !TAG.equals("</LineString>"));
			    	isr.close();
			    	
			    	
			    	// Going past 5000 outer passes counts as a failed load. This also happens when
			    	// none of the closing tags is found before the limit, and the pass count is
			    	// shown in txtInfo4.
			    	if (NumLinea > 5000) {
			    		g.settxtInfo1("KML - File not Loaded");
		            	g.settxtInfo2("");
		            	g.settxtInfo3("Error Opening File");
		            	g.settxtInfo4("Lines readed over "+NumLinea);
		            	g.setLoad(false);
		            	SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    		    SharedPreferences.Editor editor0 = prefs0.edit();
		    		    editor0.putBoolean("FileLoaded", false);
		    		    editor0.putInt("ShareType", 1);
		    		    editor0.putString("TxtInfo1", g.gettxtInfo1());
		        		editor0.putString("TxtInfo2", g.gettxtInfo2());
		        		editor0.putString("TxtInfo3", g.gettxtInfo3());
		        		editor0.putString("TxtInfo4", g.gettxtInfo4());
		        		editor0.putString("TxtInfo5", g.gettxtInfo5());
		        		editor0.putInt("IndexNum", 0);
			    		editor0.commit();
			    	} else {
			    		// A scan that ends on a closing tag marks the file as loaded even when no
			    		// coordinates block was read, and stores the full file name as TxtName.
			    		g.setTrackName(g.getFav());
			    		g.setLoad(true);
			    		g.setFileSaved(false);
			    		SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    		    SharedPreferences.Editor editor0 = prefs0.edit();
		    		    editor0.putBoolean("FileLoaded", true);
		    		    editor0.putInt("ShareType", 3);
		    		    editor0.putString("TxtName", Favorito);
		    		    editor0.putString("TxtInfo1", g.gettxtInfo1());
		        		editor0.putString("TxtInfo2", g.gettxtInfo2());
		        		editor0.putString("TxtInfo3", g.gettxtInfo3());
		        		editor0.putString("TxtInfo4", g.gettxtInfo4());
		        		editor0.putString("TxtInfo5", g.gettxtInfo5());
		        		editor0.putInt("IndexNum", g.getIndex());
						editor0.commit();
			    	}
			     }
			    
				 catch (IOException e) {
	            	// A missing file, a read error and a geocoder failure all end here with the
	            	// same not-loaded state as the other failure paths: FileLoaded false,
	            	// ShareType 1, IndexNum 0.
	            	e.printStackTrace();
	            	g.settxtInfo1("KML - File not Loaded");
	            	g.settxtInfo2("");
	            	g.settxtInfo3("Error Opening File");
	            	g.settxtInfo4("");
	            	g.setLoad(false);
	            	SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    		    SharedPreferences.Editor editor0 = prefs0.edit();
	    	    	editor0.putBoolean("FileLoaded", false);
	    	    	editor0.putInt("ShareType", 1);
	    	    	editor0.putString("TxtInfo1", g.gettxtInfo1());
	        		editor0.putString("TxtInfo2", g.gettxtInfo2());
	        		editor0.putString("TxtInfo3", g.gettxtInfo3());
	        		editor0.putString("TxtInfo4", g.gettxtInfo4());
	        		editor0.putString("TxtInfo5", g.gettxtInfo5());
	        		editor0.putInt("IndexNum", 0);
	    			editor0.commit();
				 }
			 } else {
	            // Without mounted external storage nothing is read, and the same not-loaded state
	            // is stored.
	            g.settxtInfo1("KML - File not Loaded");
	            g.settxtInfo2("");
	            g.settxtInfo3("SD card not available");
	            g.settxtInfo4("");
	            g.setLoad(false);
	            SharedPreferences prefs0 = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor0 = prefs0.edit();
				editor0.putBoolean("FileLoaded", false);
				editor0.putInt("ShareType", 1);
	            editor0.putString("TxtInfo1", g.gettxtInfo1());
	    		editor0.putString("TxtInfo2", g.gettxtInfo2());
	    		editor0.putString("TxtInfo3", g.gettxtInfo3());
	    		editor0.putString("TxtInfo4", g.gettxtInfo4());
	    		editor0.putString("TxtInfo5", g.gettxtInfo5());
	    		editor0.putInt("IndexNum", 0);
				editor0.commit(); 
			}
		}
	 
	 /**
	  * Runs CargarFichero off the UI thread. onRestart must build pDialog before execute, since
	  * onPreExecute shows it.
	  */
	 private class LoadFileAsync extends AsyncTask<Void, Integer, Boolean> {
		 @Override
		 protected Boolean doInBackground(Void... params) {
			 
			publishProgress(50);
			// g's paused flag is raised before the parse and lowered after it returns. The result
			// is the load flag that the parse left behind.
			g.setPaused(true);
			CargarFichero(); 
			g.setPaused(false);
			return g.getLoad();
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			int progreso = values[0].intValue();
			
			// The only progress ever published is 50, so the dialog gets that single value.
			pDialog.setProgress(progreso);
		}
		@Override
		protected void onPreExecute() {
			pDialog.show();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// Preferences follow the result. Loaded means FileLoaded true and ShareType 3;
			// otherwise FileLoaded false and ShareType 1, matching what CargarFichero's failure
			// paths store.
			if (result) {
				
				g.setLoad(true);
				SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = prefs.edit();
		    	editor.putBoolean("FileLoaded", true);
		    	editor.putInt("ShareType", 3);
		    	editor.commit();
			} else {
				g.setLoad(false);
				SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = prefs.edit();
		    	editor.putBoolean("FileLoaded", false);
		    	editor.putInt("ShareType", 1);
		    	editor.commit();
			}
			// Views are looked up again before their texts are set from g.
			txtTexto = (EditText) findViewById(R.id.id_file);
		    txtInfo1 = (TextView) findViewById(R.id.WiTracK_Info_1);
			txtInfo2 = (TextView) findViewById(R.id.WiTracK_Info_2);
			txtInfo3 = (TextView) findViewById(R.id.WiTracK_Info_3);
			txtInfo4 = (TextView) findViewById(R.id.WiTracK_Info_4);
			txtInfo5 = (TextView) findViewById(R.id.id_Description);
			txtInfo1.setText(g.gettxtInfo1());
			txtInfo2.setText(g.gettxtInfo2());
			txtInfo3.setText(g.gettxtInfo3());
			txtInfo4.setText(g.gettxtInfo4());
			txtInfo5.setText(g.gettxtInfo5());
			String NombreMap = g.getFav();
			// fav is the full file name here, so four characters are cut for the name box:
			// "Ruta1.kml" shows "Ruta1". This runs whether or not the load succeeded.
			txtTexto.setText(NombreMap.substring(0,NombreMap.length() - 4));
						
		}
		@Override
		protected void onCancelled() {
			// A cancelled load is recorded as not loaded, with ShareType back to 1.
			Toast.makeText(WiTrackTools.this,"WITRACK - Process Canceled", Toast.LENGTH_SHORT).show();
			g.setLoad(false);
			SharedPreferences prefs = getSharedPreferences("WiTracKPreferences", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	editor.putBoolean("FileLoaded", false);
	    	editor.putInt("ShareType", 1);
	    	editor.commit();
		}
	
	 }				 
	/**
	 * Shows the spinner while the map activity is started: doInBackground publishes 50, starts
	 * WiTracKMap and returns true, and onPostExecute dismisses the dialog.
	 */
	private class LoadMapAsync extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			 
			publishProgress(50);
			
			Intent PI_Mapa = new Intent(getBaseContext(), WiTracKMap.class);
    		startActivity(PI_Mapa);
			return true;
			
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			int progreso = values[0].intValue();
			
			pDialog.setProgress(progreso);
		}
		@Override
		protected void onPreExecute() {
			// Progress is set to 100 before showing, and the published 50 then replaces it.
			pDialog.setProgress(100);
			pDialog.show();
			
		}
		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			} 
		@Override
		protected void onCancelled() {
			// Cancelling only shows a toast; no flags or preferences change.
			Toast.makeText(WiTrackTools.this,"WITRACK - Process Canceled", Toast.LENGTH_SHORT).show();
			
		}
	}

	 
}

/*
 * Process-wide singleton that holds the app's shared tracking state, read and written by
 * activities and dialogs through plain getters and setters. getInstance builds the one instance
 * lazily under a lock, and since it is kept in a static field its values last only as long as the
 * process; nothing here saves them. The field comments group the state into a live track, a loaded
 * file and "Bis" copies, plus fixed-size string arrays addressed by index. Two static helpers give
 * a great-circle distance and date text, and an instance helper gives a non-negative remainder.
 */
package egg.android.wiseries.witrack;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

//Global Variables class
	public class Globals {
		/**
		 * The one shared instance; null until the first getInstance call and never replaced
		 * afterwards by this class.
		 */
		private static Globals instance;
		
		// Atributes Global Variables.
		
		// Initial Time and Final Time Global
        private Date FechaInicio;
        private Date FechaFin;
        private long RealTimeOnTrack;
        private long DateInterval;
        // Initial Time Track
        private String txtTime;
        // Name Track
        private String txtName;
        // String Temp 
        private String txtStringTMP;
        
        /**
         * Six independent text slots, each with its own setter and getter; all start null until
         * set.
         */
        private String txtInfo1;
        private String txtInfo2;
        private String txtInfo3;
        private String txtInfo4;
        private String txtInfo5;
        private String txtInfo6;
        
        private String txtErr;
        // Distance between Waypoint
        private int intDistance;
        // Time between Waypoint
        private int intInterval;
        // Lat, Lon, Distance Track
		private double dblFirstLatTrack;
		private double dblFirstLonTrack;
		private double dblLastLatTrack;
		private double dblLastLonTrack;
		private double dblDistTotalTrack;
		private int intIndexTrack;
		// Max Velocity and Altitudes Track
		private double dblVelocidadMaxTrack;
		private double dblAlturaMaxTrack;
		private double dblAlturaMinTrack;
		// Lat, Lon, Distance Load
		private double dblFirstLat;
		private double dblFirstLon;
		private double dblLastLat;
		private double dblLastLon;
		private double dblDistTotal;
		private double dblLastLatLoad;
		private double dblLastLonLoad;
		private double dblDistTotalLoad;
		/**
		 * Like every int field here, starts at 0; nothing in this class ties it to the array sizes
		 * below.
		 */
		private int intIndex;
		// Coorwinates Positions Global
		private String txtCoord;
		private String txtCoordTrack;
		private String txtCoordPoint;
		private String txtWayPointS;
		private String txtWayPointC;
		// Coorwinates Positions Global Bis
		private String txtCoordBis;
		private String txtCoordPointBis;
		private String txtWayPointSBis;
		private String txtWayPointCBis;
		private String txtErrBis;
		// Aux Altitudes
		private double dblAlturaMax;
		private double dblAlturaMin;
		/**
		 * Primitive flags default to false until a setter is called.
		 */
		private boolean bolPaused;
		private boolean bolCambio;
		// LoadTrack
		private boolean bolLoad;
		private boolean bolGPSA;
		// FileSaved
		private boolean bolFileSaved;
		private boolean bolAutoMan;
		// Search
		private boolean bolSearch;
		//Fav File Marked
		private String txtFav;
		// Velocity values
		private double Velo[]=new double[5];
		private int intCont;
		private int intContTwo;
		
		private boolean bolMap;
		private boolean bolPhoto;
		
		/**
		 * Each array gets 100000 slots when the singleton is built, all null until written. Valid
		 * indexes are 0 to 99999, and callers must keep their own count of filled slots because
		 * the class keeps no fill level.
		 */
		private String[] Track=new String[100000];
		private String[] CoordT=new String[100000];
		private String[] CoordTM=new String[100000];
		
		/**
		 * The "Bis" arrays mirror the three above with the same size and index range, and are
		 * written only through the ...Bis setters.
		 */
		private String[] TrackB=new String[100000];
		private String[] CoordTB=new String[100000];
		private String[] CoordTMB=new String[100000];
		/**
		 * Separate array reached through setCoordTrackMapLoad and getCoordTrackMapLoad; it shares
		 * nothing with CoordTM or CoordTMB.
		 */
		private String[] CoordTML=new String[100000];
		
		/**
		 * Holds whatever Bitmap reference was last passed to setCaptura; the class neither copies
		 * nor recycles it.
		 */
		private Bitmap Captura;
		
		private boolean bolInit;
		private boolean bolMapaWidget;
		private boolean bolEsPar;
		private boolean bolIsTracking;
		private boolean bolIsMapa;
		private boolean bolFREEPRO;
		private boolean bolGO;
		private boolean bolBlue;
		private boolean bolSTP;
		//Private Provider
		private String txtProvider;
		
		public void setRealTimeOnTrack(long realtime){
			this.RealTimeOnTrack = realtime;
		}
		
		public long getRealTimeOnTrack(){
			return this.RealTimeOnTrack;
		}
		
		public void setDateInterval(long date){
			this.DateInterval = date;
		}
		
		public long getDateInterval(){
			return this.DateInterval;
		}
		
		public void setFechaFin(Date Fin){
			this.FechaFin = Fin;
		}
		
		public Date getFechaFin(){
			return this.FechaFin;
		}
		
		public void setFechaInicio(Date Inicio){
			this.FechaInicio = Inicio;
		}
		
		public Date getFechaInicio(){
			return this.FechaInicio;
		}
		
		public void setMapaWidget(boolean mapawid){
			this.bolMapaWidget = mapawid;
		}
		
		/**
		 * The Boolean getters autobox the primitive field, so they never return null and give
		 * false until set.
		 */
		public Boolean getMapaWidget(){
			return this.bolMapaWidget;
		}
		
		public void setEsPar(boolean ispar){
			this.bolEsPar = ispar;
		}
		
		public Boolean getEsPar(){
			return this.bolEsPar;
		}
		
		public void setIsTracking(boolean tracking){
			this.bolIsTracking = tracking;
		}
		
		public Boolean getIsTracking(){
			return this.bolIsTracking;
		}
		
		public void setIsMapa(boolean mapa){
			this.bolIsMapa = mapa;
		}
		
		public Boolean getIsMapa(){
			return this.bolIsMapa;
		}
		
		public void setWiTracKPRO(boolean pro){
			this.bolFREEPRO = pro;
		}
		
		public Boolean getWiTracKPRO(){
			return this.bolFREEPRO;
		}
		
		public void setTrackGo(boolean go){
			this.bolGO = go;
		}
		
		public Boolean getTrackGo(){
			return this.bolGO;
		}
		
		public void setBlue(boolean blue){
			this.bolBlue = blue;
		}
		
		public Boolean getBlue(){
			return this.bolBlue;
		}
		
		public void setSTP(boolean stp){
			this.bolSTP = stp;
		}
		
		public Boolean getSTP(){
			return this.bolSTP;
		}
		
		public void setTrackName(String name){
			this.txtName = name;
		}
		
		public String getTrackName(){
			return this.txtName;
		}
		
		public void setStringTMP(String name){
			this.txtStringTMP = name;
		}
		
		public String getStringTMP(){
			return this.txtStringTMP;
		}
		
		public void settxtInfo1(String info){
			this.txtInfo1 = info;
		}
		
		public String gettxtInfo1(){
			return this.txtInfo1;
		}
		
		public void settxtInfo2(String info){
			this.txtInfo2 = info;
		}
		
		public String gettxtInfo2(){
			return this.txtInfo2;
		}
		
		public void settxtInfo3(String info){
			this.txtInfo3 = info;
		}
		
		public String gettxtInfo3(){
			return this.txtInfo3;
		}
		
		public void settxtInfo4(String info){
			this.txtInfo4 = info;
		}
		
		public String gettxtInfo4(){
			return this.txtInfo4;
		}
		
		public void settxtInfo5(String info){
			this.txtInfo5 = info;
		}
		
		public String gettxtInfo5(){
			return this.txtInfo5;
		}
		
		public void settxtInfo6(String info){
			this.txtInfo6 = info;
		}
		
		public String gettxtInfo6(){
			return this.txtInfo6;
		}
		
		public void setProveedor(String Pro){
			this.txtProvider = Pro;
		}
		
		public String getProveedor(){
			return this.txtProvider;
		}
		
		public void setProveedorChanged(String Pro){
			this.txtProvider = Pro;
		}
		
		public String getProveedorChanged(){
			return this.txtProvider;
		}
		
		public void setProveedorStatus(String Pro){
			this.txtProvider = Pro;
		}
		
		public String getProveedorStatus(){
			return this.txtProvider;
		}
		
		public void setProveedorEnabled(String Pro){
			this.txtProvider = Pro;
		}
		
		public String getProveedorEnabled(){
			return this.txtProvider;
		}
		
		public void setTimeInit(String Init){
			this.txtTime = Init;
		}
		
		public String getTimeInit(){
			return this.txtTime;
		}
		
		/**
		 * This int getDistance returns the stored distance setting; the four-argument getDistance
		 * further down computes a distance between two points instead.
		 */
		public void setDistance(int d){
			this.intDistance = d;
		}
		
		public int getDistance(){
			return this.intDistance;
		}
		
		public void setInterval(int i){
			this.intInterval = i;
		}
		
		public int getInterval(){
			return this.intInterval;
		}
		
		public void setVelocidadMaxTrack(double i){
			this.dblVelocidadMaxTrack = i;
		}
		
		public double getVelocidadMaxTrack(){
			return this.dblVelocidadMaxTrack;
		}
		
		public void setAlturaMaxTrack(double i){
			this.dblAlturaMaxTrack = i;
		}
		
		public double getAlturaMaxTrack(){
			return this.dblAlturaMaxTrack;
		}
		
		public void setAlturaMinTrack(double i){
			this.dblAlturaMinTrack = i;
		}
		
		public double getAlturaMinTrack(){
			return this.dblAlturaMinTrack;
		}
		
		public void setFirstLatTrack(double i){
			this.dblFirstLatTrack = i;
		}
		
		public double getFirstLatTrack(){
			return this.dblFirstLatTrack;
		}
		
		public void setFirstLonTrack(double i){
			this.dblFirstLonTrack = i;
		}
		
		public double getFirstLonTrack(){
			return this.dblFirstLonTrack;
		}
		
		public void setLastLatLoad(double i){
			this.dblLastLatLoad = i;
		}
		
		public double getLastLatLoad(){
			return this.dblLastLatLoad;
		}
		
		public void setLastLonLoad(double i){
			this.dblLastLonLoad = i;
		}
		
		public double getLastLonLoad(){
			return this.dblLastLonLoad;
		}
		
		public void setLastLatTrack(double i){
			this.dblLastLatTrack = i;
		}
		
		public double getLastLatTrack(){
			return this.dblLastLatTrack;
		}
		
		public void setLastLonTrack(double i){
			this.dblLastLonTrack = i;
		}
		
		public double getLastLonTrack(){
			return this.dblLastLonTrack;
		}
		
		public void setDistTotalTrack(double i){
			this.dblDistTotalTrack = i;
		}
		
		public double getDistTotalTrack(){
			return this.dblDistTotalTrack;
		}
		
		public void setIndexTrack(int ind){
			this.intIndexTrack = ind;
		}
		
		public int getIndexTrack(){
			return this.intIndexTrack;
		}
		
		
		public void setCoordBis(String Cor){
			this.txtCoordBis = Cor;
		}
		
		public String getCoordBis(){
			return this.txtCoordBis;
		}
		
		public void setCoordPointBis(String CorPoint){
			this.txtCoordPointBis = CorPoint;
		}
		
		public String getCoordPointBis(){
			return this.txtCoordPointBis;
		}
		
		public void setErrorBis(String Err){
			this.txtErrBis = Err;
		}
		
		public String getErrorBis(){
			return this.txtErrBis;
		}
		
		public void setWaypointSBis(String d){
			this.txtWayPointSBis = d;
		}
		
		public String getWaypointSBis(){
			return this.txtWayPointSBis;
		}
		
		public void setWaypointCBis(String Way){
			this.txtWayPointCBis = Way;
		}
		
		public String getWaypointCBis(){
			return this.txtWayPointCBis;
		}
		
		/**
		 * Index rules are those of the 100000-slot arrays: 0 to 99999, otherwise
		 * ArrayIndexOutOfBoundsException.
		 */
		public void setCoordTrackBis(int index, String newdata){
			this.CoordTB[index]=newdata;
		}
		
		public String getCoordTrackBis(int index){
			return this.CoordTB[index];
		}
		
		
		public void setCoordTrackMapBis(int index, String data){
			this.CoordTMB[index]=data;
		}
		
		public String getCoordTrackMapBis(int index){
			return this.CoordTMB[index];
		}
		
		public void setCoordTrackMapLoad(int index, String data){
			this.CoordTML[index]=data;
		}
		
		public String getCoordTrackMapLoad(int index){
			return this.CoordTML[index];
		}
		
		
		public void setTrackBis(int index, String data){
			this.TrackB[index]=data;
		}
		
		public String getTrackBis(int index){
			return this.TrackB[index];
		}
		
		
		
		/**
		 * Indexed overload writing the CoordT array; setCoordTrack(String) below writes the single
		 * txtCoordTrack string instead.
		 */
		public void setCoordTrack(int index, String newdata){
			this.CoordT[index]=newdata;
		}
		
		public String getCoordTrack(int index){
			return this.CoordT[index];
		}
		
		
		public void setCoordTrackMap(int index, String data){
			this.CoordTM[index]=data;
		}
		
		public String getCoordTrackMap(int index){
			return this.CoordTM[index];
		}
		
		public void setTrack(int index, String data){
			this.Track[index]=data;
		}
		
		public String getTrack(int index){
			return this.Track[index];
		}
		
		/**
		 * Writes only txtCoordTrack and leaves the CoordT array as it is.
		 */
		public void setCoordTrack(String Cor){
			this.txtCoordTrack = Cor;
		}
		
		public String getCoordTrack(){
			return this.txtCoordTrack;
		}
		
		public void setCoord(String Cor){
			this.txtCoord = Cor;
		}
		
		public String getCoord(){
			return this.txtCoord;
		}
		
		public void setCoordPoint(String CorPoint){
			this.txtCoordPoint = CorPoint;
		}
		
		public String getCoordPoint(){
			return this.txtCoordPoint;
		}
		
		public void setError(String Err){
			this.txtErr = Err;
		}
		
		public String getError(){
			return this.txtErr;
		}
		
		public void setWaypointS(String d){
			this.txtWayPointS = d;
		}
		
		public String getWaypointS(){
			return this.txtWayPointS;
		}
		
		public void setWaypointC(String Way){
			this.txtWayPointC = Way;
		}
		
		public String getWaypointC(){
			return this.txtWayPointC;
		}
		
		public void setAlturaMax(double i){
			this.dblAlturaMax = i;
		}
		
		public double getAlturaMax(){
			return this.dblAlturaMax;
		}
		
		public void setAlturaMin(double i){
			this.dblAlturaMin = i;
		}
		
		public double getAlturaMin(){
			return this.dblAlturaMin;
		}
		
		public void setFirstLat(double i){
			this.dblFirstLat = i;
		}
		
		public double getFirstLat(){
			return this.dblFirstLat;
		}
		
		public void setFirstLon(double i){
			this.dblFirstLon = i;
		}
		
		public double getFirstLon(){
			return this.dblFirstLon;
		}
		
		public void setLastLat(double i){
			this.dblLastLat = i;
		}
		
		public double getLastLat(){
			return this.dblLastLat;
		}
		
		public void setLastLon(double i){
			this.dblLastLon = i;
		}
		
		public double getLastLon(){
			return this.dblLastLon;
		}
		
		public void setDistTotal(double i){
			this.dblDistTotal = i;
		}
		
		public double getDistTotal(){
			return this.dblDistTotal;
		}
		
		public void setIndex(int ind){
			this.intIndex = ind;
		}
		
		public int getIndex(){
			return this.intIndex;
		}
		
		public void setCambio(boolean Cam){
			this.bolCambio = Cam;
		}
		
		public Boolean getCambio(){
			return this.bolCambio;
		}
		
		public void setPaused(boolean Pau){
			this.bolPaused = Pau;
		}
		
		public Boolean getPaused(){
			return this.bolPaused;
		}
		
		public void setLoad(boolean LoadFile){
			this.bolLoad = LoadFile;
		}
		
		public Boolean getLoad(){
			return this.bolLoad;
		}
		
		public void setAutoMan(boolean bol){
			this.bolAutoMan = bol;
		}
		
		/**
		 * Unlike the Boolean getters above, this one and those that follow down to getInit return
		 * a primitive boolean.
		 */
		public boolean getAutoMan(){
			return this.bolAutoMan;
		}
		
		public void setFileSaved (boolean Sav){
			this.bolFileSaved = Sav;
		}
		
		public boolean getFileSaved(){
			return this.bolFileSaved;
		}
		
		public void setGPSAvailable (boolean GPS){
			this.bolGPSA = GPS;
		}
		
		public boolean getGPSAvailable(){
			return this.bolGPSA;
		}
		
		public void setSearch (boolean Sch){
			this.bolSearch = Sch;
		}
		
		public boolean getSearch(){
			return this.bolSearch;
		}
		
		public void setFav(String Fav){
			this.txtFav = Fav;
		}
		
		public String getFav(){
			return this.txtFav;
		}
		
		/**
		 * index must be 0 to 4 because Velo holds five values.
		 */
		public void setVelocidad(int index, double data){
	        
			this.Velo[index]=data;
	    }
		
		public double getVelocidad(int index){
			return this.Velo[index];
		}
		
		public void setCont(int cont){
			this.intCont = cont;
		}
		
		public int getCont(){
			return this.intCont;
		}
		
		public void setContTwo(int cont){
			this.intContTwo = cont;
		}
		
		public int getContTwo(){
			return this.intContTwo;
		}
		
		public void setPhoto(boolean Pho){
			this.bolPhoto = Pho;
		}
		
		public boolean getPhoto(){
			return this.bolPhoto;
		}
		
		public void setInit(boolean Ini){
			this.bolInit = Ini;
		}
		
		public boolean getInit(){
			return this.bolInit;
		}
		
		//Distance Positions Waypoint
		public double getDistance(double lat1, double lon1, double lat2, double lon2) {
			// Spherical law of cosines on a 6371 km sphere, with the result in km. Example: from
			// 0,0 to 0,1 gives a = cos(1°) ≈ 0.99985, c ≈ 0.017453 rad and d ≈ 111.19 km. For
			// equal or very close points, rounding can push a just above 1, so it is held at 1.
			double R = 6371; // km
			double dLon = Math.toRadians(lon2-lon1);
			// Only the longitude difference is converted as a difference; the latitudes are
			// overwritten with their own radian values, since the formula needs their sines and
			// cosines.
			lat1 = Math.toRadians(lat1);
			lat2 = Math.toRadians(lat2);

			double a = Math.cos(lat1)*Math.cos(lat2)*
			Math.cos(dLon) + Math.sin(lat1)*Math.sin(lat2);
			
			double c = Math.acos(Math.min(a, 1));
			double d = R * c;
			return d;
	    }
				
		//Setting for Capture Map
		public void setCaptura (Bitmap Cap){
			// The stored reference stays reachable from the singleton until it is replaced.
			this.Captura = Cap;
		}
				
		public Bitmap getCaptura (){
			return this.Captura;
		}
				
		// The "dd/MM/yyyy HH:mm:ss" text that the callers cut by position, whatever the locale.
		public static String fecha(Date date) {
			// A new SimpleDateFormat is made on each call, so concurrent callers share no
			// formatter state; it uses the default locale and time zone.
			return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
		}
		
		/**
		 * Haversine distance in km on a 6371 km sphere. Example: 0,0 to 0,1 gives dLng ≈ 0.017453
		 * rad, sindLng ≈ 0.0087265, a ≈ 0.00007615, c ≈ 0.017453 and dist ≈ 111.19 km, the same as
		 * getDistance. sindLat and sindLng are squared, so the order of the two points does not
		 * change the result.
		 */
		public static double distFrom(double lat1, double lng1, double lat2, double lng2) {
			double earthRadius = 6371;
			double dLat = Math.toRadians(lat2-lat1);
			double dLng = Math.toRadians(lng2-lng1);
			double sindLat = Math.sin(dLat/2);
			double sindLng = Math.sin(dLng/2);
			
			double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
	            * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
			
			// atan2 of sqrt(a) and sqrt(1-a) gives the central angle from a, whose value lies from
			// 0 to 1; at a = 1 (opposite points) it yields pi and a distance of about 20015 km.
			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
			double dist = earthRadius * c;

			return dist;
		    }
			
		  /**
		   * synchronized makes two threads racing on the first call get the same object; every
		   * later call still takes the lock before returning the stored instance.
		   */
		  public static synchronized Globals getInstance(){
		    if(instance == null){
		      instance = new Globals();
		    }
		    return instance;
		  }
		  
		  /**
		   * Private, so getInstance is the only way to obtain a Globals.
		   */
		  private Globals(){
		  }
		  
		  /**
		   * Remainder shifted into the range 0 to y-1 for positive y. Example: mod(-3, 5) gives -3
		   * % 5 = -3, then -3 + 5 = 2; mod(7, 5) gives 2 directly. A y of 0 throws
		   * ArithmeticException from the % operator.
		   */
		  public int mod(int x, int y)
		  {
		      int result = x % y;
		      return result < 0? result + y : result;
		  } //method mod
}

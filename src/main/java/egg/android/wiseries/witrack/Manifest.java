/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package egg.android.wiseries.witrack;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="egg.android.wiseries.witrack.permission.MAPS_RECEIVE";
    }
}

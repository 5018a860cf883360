/*
 * Checks the two great-circle distance helpers in Globals against a known value and against each
 * other, and checks that mod wraps negative values into the divisor's range.
 */
package egg.android.wiseries.witrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The distance and remainder rules that the track, the loader and the map rest on. */
public class GlobalsTest {

	@Test
	public void bothDistancesGiveKilometresOnTheSameSphere() {
		// One degree of longitude at the equator is 111.19 km, which puts the sphere radius near
		// 6371 km (6371 × π / 180).
		assertEquals(111.19, Globals.distFrom(0, 0, 0, 1), 0.01);
		assertEquals(111.19, Globals.getInstance().getDistance(0, 0, 0, 1), 0.01);
		assertEquals(Globals.distFrom(40.4167, -3.7037, 41.3851, 2.1734),
				Globals.getInstance().getDistance(40.4167, -3.7037, 41.3851, 2.1734), 1e-6);
		assertEquals(0, Globals.distFrom(40.4167, -3.7037, 40.4167, -3.7037), 0);
		assertEquals(0, Globals.getInstance().getDistance(2.5, -3.7, 2.5, -3.7), 1e-6);
		assertTrue(Globals.distFrom(40.4167, -3.7037, 40.4167, -3.7038) > 0);
	}

	@Test
	public void modIsNeverNegativeForAPositiveDivisor() {
		// Java's % gives -1 here; mod is expected to give 4, which is -1 + 5.
		assertEquals(4, Globals.getInstance().mod(-1, 5));
		assertEquals(2, Globals.getInstance().mod(7, 5));
		assertEquals(0, Globals.getInstance().mod(-10, 5));
	}
}

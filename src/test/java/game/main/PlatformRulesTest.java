/*
 * Checks the stage geometry that players and grenades move through. Each stage's zones are rows of
 * Segments, each linked to the overlapping Segments in the rows above and below.
 * Walker.findNearest picks the next Segment toward a target, Stage.checkZone says what a player
 * must do to reach a row, and Jumper.move steps a thrown grenade. Stages are built straight from
 * their number, and launch runs first only so a game exists for the Players.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class PlatformRulesTest extends Host {

	@Before
	public void start() {
		launch();
	}

	/**
	 * Builds a Player standing on row lane at x. posY is mapOffsetY plus lane rows of rowHeight,
	 * and pickTarget must find a Segment there.
	 */
	Player on(Stage s, int lane, float x) {
		Player p = new Player((byte) 0, (byte) 0, "p", game, x, 0, (byte) 1, s);
		p.lane = (byte) lane;
		p.posY = Stage.mapOffsetY + lane * Stage.rowHeight;
		assertTrue(p.pickTarget());
		return p;
	}

	@Test
	public void everyStageLinksOverlappingRowsIntoOneConnectedGraph() {
		for (byte n = 1; n <= 25; n++) {
			Stage s = new Stage(n, (byte) 0);
			for (int r = 0; r < s.zones.length; r++) {
				for (Segment a : s.zones[r]) {
					assertEquals(r, a.index);
					int links = 0;
					// o takes only r - 1 and r + 1. Every overlapping Segment found there must be
					// a neighbor, and the neighbor count must equal the overlaps, so no link skips
					// a row or joins Segments that don't overlap.
					for (int o = r - 1; o <= r + 1; o += 2) {
						for (int k = 0; o >= 0 && o < s.zones.length && k < s.zones[o].length; k++) {
							if (a.overlaps(s.zones[o][k])) {
								links++;
								assertTrue(Arrays.asList(a.neighbors).contains(s.zones[o][k]));
							}
						}
					}
					assertEquals(links, a.neighbors.length);
					// A Walker whose target is a must get a first step toward every other Segment
					// b, and that step must border a.
					Walker w = new Walker(a.left, 0, s);
					w.target = a;
					for (Segment[] row : s.zones) {
						for (Segment b : row) {
							if (b != a) {
								Segment next = w.findNearest(new Segment[] {b});
								assertNotNull("stage " + n, next);
								assertTrue(Arrays.asList(next.neighbors).contains(a));
							}
						}
					}
				}
			}
		}
	}

	@Test
	public void findNearestTakesTheBorderingSegmentClosestToTheWalker() {
		Stage s = new Stage((byte) 1, (byte) 0);
		Segment[][] z = s.zones;
		Walker w = new Walker(300, 0, s);
		assertEquals(z[0][0], w.target);
		// At x 300 on row 0, the step toward row 2 is row 1's first Segment. At x 900 it is the
		// second, the one closer to the walker.
		assertEquals(z[1][0], w.findNearest(new Segment[] {z[2][0]}));
		w.posX = 900;
		assertEquals(z[1][1], w.findNearest(new Segment[] {z[2][0]}));
		// With the target on row 3, the step toward row 0 is on row 2. An island Segment with no
		// neighbors gives null.
		w.target = z[3][0];
		assertEquals(z[2][0], w.findNearest(new Segment[] {z[0][0]}));
		Segment island = new Segment(0, 10, 0);
		island.neighbors = new Segment[0];
		assertNull(w.findNearest(new Segment[] {island}));
	}

	@Test
	public void checkZoneSaysStayJumpDropGoLeftOrGoRight() {
		Stage s = new Stage((byte) 1, (byte) 0);
		Segment[][] z = s.zones;
		Player p = on(s, 0, 500);
		// Codes follow the test's name: 0 stay, 1 jump, 2 drop, 3 go left, 4 go right. Row 0 has
		// the smallest posY, so from it both row 1 and row 3 are a drop.
		assertEquals(0, s.checkZone(p, (byte) 0));
		assertEquals(2, s.checkZone(p, (byte) 1));
		assertEquals(2, s.checkZone(p, (byte) 3));
		// checkZoneAt aims at an x on a row. 510, just 10 from 500, stays, while 700 and 300 go
		// right and left.
		assertEquals(0, s.checkZoneAt(p, (byte) 0, 510));
		assertEquals(4, s.checkZoneAt(p, (byte) 0, 700));
		assertEquals(3, s.checkZoneAt(p, (byte) 0, 300));
		assertEquals(2, s.checkZoneAt(p, (byte) 2, 500));
		// With velX 10 the player stays for 540. At x 740, the drop to row 1 needs a move left
		// while velX is 10, and is taken in place once velX is 0.
		p.velX = 10;
		assertEquals(0, s.checkZoneAt(p, (byte) 0, 540));
		p.posX = 740;
		assertEquals(3, s.checkZone(p, (byte) 1));
		p.velX = 0;
		assertEquals(2, s.checkZone(p, (byte) 1));
		// From 970 on row 0 the player goes left, and from 200 on row 2 it goes right, before
		// reaching row 1.
		assertEquals(3, s.checkZone(on(s, 0, 970), (byte) 1));
		assertEquals(4, s.checkZone(on(s, 2, 200), (byte) 1));
		p = on(s, 1, 500);
		assertEquals(1, s.checkZone(p, (byte) 0));
		assertEquals(0, s.checkZoneTo(p, z[1][0]));
		assertEquals(1, s.checkZoneTo(p, z[1][1]));

		Stage six = new Stage((byte) 6, (byte) 0);
		// On stage 6 the same aim, x 700 on row 0 from 400, gives a drop (2) instead of going
		// right.
		assertEquals(2, six.checkZoneAt(on(six, 0, 400), (byte) 0, 700));
	}

	@Test
	public void grenadesLandRollTimeOutOrFallThroughGaps() {
		Segment[][] z = new Stage((byte) 1, (byte) 0).zones;
		// Thrown at (500, 440), the grenade falls while airTime is negative and lands on row 0 at
		// mapOffsetY. It then rolls right until move returns true on its 21st call.
		Jumper j = new Jumper(500, 440, 8, (byte) 1, (byte) 0, (byte) 1);
		for (int i = 0; i < 30 && j.airTime < 0; i++) assertFalse(j.move(z));
		assertEquals(0, j.airTime);
		assertEquals(0, j.row);
		assertEquals(Stage.mapOffsetY, j.y, 0);
		float x = j.x;
		int moves = 1;
		while (!j.move(z)) moves++;
		assertEquals(21, moves);
		assertTrue(j.x > x);

		// Started at (760, 520), it falls past a gap and lands on row 2, 160 below mapOffsetY.
		j = new Jumper(760, 520, 1, (byte) 1, (byte) 1, (byte) 1);
		for (int i = 0; i < 30 && j.airTime < 0; i++) assertFalse(j.move(z));
		assertEquals(2, j.row);
		assertEquals(Stage.mapOffsetY + 160, j.y, 0);

		// Thrown left from x 100, it finds no row. It ends with row equal to zones.length, below
		// worldHeight - 50, with airTime still -1, in under 60 moves.
		j = new Jumper(100, 440, 1, (byte) -1, (byte) 0, (byte) 1);
		moves = 1;
		while (!j.move(z)) moves++;
		assertEquals(-1, j.airTime);
		assertEquals(z.length, j.row);
		assertTrue(j.y > Stage.worldHeight - 50);
		assertTrue(moves < 60);
	}
}

/*
 * Holds an inclusive span from left to right with an index and neighbors; both tests count
 * touching endpoints.
 */
package game.main;

public class Segment {
	int left;
	int right;
	byte index;
	Segment neighbors[];
	
	public Segment(int l, int r, int i) {
		left = l;
		right = r;
		index = (byte)i;
	}
	
	public boolean covers(float s) {
		return s >= left && s <= right;
	}
	
	public boolean overlaps(Segment f) {
		return (f.left <= right && f.right >= left);
	}
	
}

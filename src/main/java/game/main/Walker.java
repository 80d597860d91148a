package game.main;

import java.util.Vector;

public class Walker {
	Stage map;
	float posX;
	float posY;
	Segment target;
	byte lane;
	
	/**
	 * create a walker
	 * 
	 * @param x		starting position
	 * @param y		starting position
	 * @param m		map the walker is confined to
	 */
	
	public Walker(float x, float y, Stage m) {
		posX = x;
		posY = y;
		map = m;
		// Runs before subclass constructors, so lane is still 0 here.
		pickTarget();
	}
	
	/**
	 * search outward from a group of segments for the ones bordering the target
	 * and pick the one closest to the walker's x position
	 * 
	 * @param possible		an array of segments to start from
	 * @return				the nearest segment bordering the target, or null if none is reachable
	 */
	
	public Segment findNearest(Segment[] possible) {
		Segment nearest = null;
		float dist;
		float nearestdist = 10000;
		Vector oldQ = new Vector();
		Vector newQ = new Vector();
		Vector done = new Vector();
		int i, j, k;
		
		for(byte n=0; n < possible.length; n++) {
			oldQ.addElement(possible[n]);
		}
		
		// Each pass is one hop outward; the first hop that reaches the target wins, even over a
		// closer x further out.
		while(oldQ.size() > 0) {
			// Going backwards removes only segments queued before this pass; neighbours appended
			// meanwhile stay above i and form the next pass.
			for(i = oldQ.size() - 1; i >= 0; i--) {
				nearest = (Segment)oldQ.remove(i);
				done.addElement(nearest);
				for(j = 0; j < nearest.neighbors.length; j++) {
					if(nearest.neighbors[j] == target) {
						newQ.addElement(nearest);
					} else {
						for(k = 0; k < done.size(); k++) {
							if(nearest.neighbors[j] == done.elementAt(k)) {
								break;
							}
						}
						if(k >= done.size()) {
							oldQ.addElement(nearest.neighbors[j]);
						}
					}
				}
			}
			//check through all possible targets from this round
			//and find the nearest one
			
			if(newQ.size() > 0) {
				for(i = 0; i < newQ.size(); i++) {
					// Distance to the nearer end, e.g. segment 100 to 300 with posX 250 gives 50.
					dist =  Math.min(
							Math.abs(((Segment)newQ.elementAt(i)).left - posX),
							Math.abs(((Segment)newQ.elementAt(i)).right - posX));
					if(dist < nearestdist) {
						nearestdist = dist;
						nearest = ((Segment)newQ.elementAt(i));
					}
				}
				return nearest;
			}
		}
		return null;
	}
	
	public boolean pickTarget() {
		target = null;
		for(byte i = 0; i < map.zones[lane].length; i++) {
			if(map.zones[lane][i].covers(posX)) {
				target = map.zones[lane][i];
				break;
			}
		}
		// Falls back to the lane's first segment, so each lane needs at least one.
		if(target == null) {
			target = map.zones[lane][0];
			return false;
		}
		return true;
	}
}

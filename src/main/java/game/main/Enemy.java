/*
 * Enemy is a Walker placed at a random spot on a random zone segment; advance counts ticks, lowers
 * type 10 enemies from the top by 20 per tick until they reach the target's row, and reports
 * expiry at 280 ticks, while draw and hits use the timer and position.
 */
package game.main;

import game.engine.Graphics;

public class Enemy extends Walker {
	byte type;
	short timer;
	
	public Enemy(int t, Stage m) {
		super(0, 0, m);
		type = (byte)t;
		timer = 0;
		byte row = (byte)(m.zones.length * Math.random());
		if(type == 10) {
			posY = 0;
		} else {
			posY = Stage.mapOffsetY + Stage.rowHeight * row;
		}
		target = m.zones[row][(int)(m.zones[row].length * Math.random())];
		// Keeps a 10-unit margin inside the segment, so left 100 and right 300 gives an x between
		// 110 and 290.
		posX = target.left + 10 + (float)((target.right - target.left - 20) * Math.random());
	}
	
	public Enemy(Stage m, Segment t, float x) {
		super(0, 0, m);
		type = 10;
		// Starting this low means advance reaches 280 only after 32880 calls.
		timer = -32600;
		posY = 0;
		target = t;
		posX = x;
	}
	
	public void draw() {
		GameView.effectSheet.drawAnimFrame(type, timer % GameView.effectSheet.getFrameCount(type), posX, posY, (byte)0);
		if(type != 10) {
			GameView.effectSheet.drawAnimFrame(GameView.itemType0, timer % GameView.effectSheet.getFrameCount(GameView.itemType0), posX, posY, (byte)0);
		}
	}
	
	public boolean hits(Player player) {
		return Graphics.pointInRect(player.posX, player.posY - 10, posX - 20, posY - 40, 40, 40);
	}
	
	public boolean advance() {
		timer++;
		if(posY < Stage.mapOffsetY + (target.index * Stage.rowHeight)) {
			posY += 20;
		}
		return (timer >= 280);
	}
}

/*
 * Calls a Player makes into the game to fire shots, spawn visual effects and throw grenades.
 */
package game.main;

public interface PlayerListener {
	
	public void fireShot(Player player);

	public void spawnEffect(float x, float y, byte kind, byte variant);

	public void throwGrenade(float posX, float posY, int strength, byte facing, byte lane, byte team);

}

package game.main;

public interface PlayerListener {
	
	public void onPlayerDied(Player player);

	public void spawnEffect(float x, float y, byte kind, byte team);

	public void spawnProjectile(float posX, float posY, int velocityY, byte team, byte target, byte src);

}

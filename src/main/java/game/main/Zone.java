package game.main;

public class Zone
{
	String name;
	short x;
	short y;
	short width;
	short height;
	byte type;
	private short count;
	byte state;
	
	public Zone(){
		
	}
	
	public Zone(String aname, int ax, int ay, int aw, int ah, int c, int type){
		name = aname;
		x = (short)ax;
		y = (short)ay;
		width = (short)aw;
		height = (short)ah;
		this.type = (byte)type;
		count = (short)(c+1);
		state = 0;
	}
	
	public int getCount(){
		return count - 1;
	}
}

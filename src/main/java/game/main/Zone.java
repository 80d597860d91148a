/*
 * Holds a name, a set of short numeric stats, a byte sound and state, and a private price that is
 * read through getPrice.
 */
package game.main;

public class Zone
{
	String name;
	short power;
	short fireDelay;
	short clipSize;
	short recoil;
	byte sound;
	private short price;
	byte state;
	
	/**
	 * This constructor leaves price at 0, so getPrice then returns -1.
	 */
	public Zone(){
		
	}
	
	public Zone(String name, int power, int fireDelay, int clipSize, int recoil, int price, int sound){
		this.name = name;
		this.power = (short)power;
		this.fireDelay = (short)fireDelay;
		this.clipSize = (short)clipSize;
		this.recoil = (short)recoil;
		this.sound = (byte)sound;
		// The price is stored plus one and getPrice takes the one away again, so it returns the
		// given price as long as price + 1 fits in a short; larger values wrap.
		this.price = (short)(price+1);
		state = 0;
	}
	
	public int getPrice(){
		return price - 1;
	}
}

/*
 * Keeps the shared auto-on and auto-off hour and minute and the closing day, each stored as a
 * char. setAll reads them from NibbleAdapter addresses 146 to 150, and writeAll writes them back
 * to the same addresses.
 */
package singleton;

import com.lorlaRix.customer.NibbleAdapter;

public class TimerSingleton {
	
	public static final int ORA_AUTO_ON_ADDRESS = 146;
	public static final int MIN_AUTO_ON_ADDRESS = 147;
	public static final int ORA_AUTO_OFF_ADDRESS = 148;
	public static final int MIN_AUTO_OFF_ADDRESS = 149;
	public static final int DAY_OFF_ADDRESS = 150;
	
	private static TimerSingleton istanza=null;
	/**
	 * TimerActivity stores 'd' in both the hour and minute of a pair to mark it disabled.
	 * Otherwise the field holds the raw hour or minute as a char value; for example, 18 is stored
	 * as char 18, not as the digits '1' and '8'.
	 */
	public char OraAutoOn = 0;
	public char OraAutoOff = 0;
	public char MinAutoOn=0;
	public char MinAutoOff=0;
	/**
	 * Used directly as an index into TimerActivity's day list: 0 means no day, and 1 to 7 mean
	 * Monday to Sunday.
	 */
	public char DayOff = 0;
	
	
	private TimerSingleton(){}
	
	public static TimerSingleton getInstance(){ //metodo che permette di ottenere un riferimento alla variabile istanza
		if(istanza==null)istanza= new TimerSingleton();
		return istanza;
	}
	
	public void setAll(NibbleAdapter n){
		OraAutoOn = n.getCharAt(ORA_AUTO_ON_ADDRESS);
		OraAutoOff = n.getCharAt(ORA_AUTO_OFF_ADDRESS);
		MinAutoOn= n.getCharAt(MIN_AUTO_ON_ADDRESS);
		MinAutoOff = n.getCharAt(MIN_AUTO_OFF_ADDRESS);
		DayOff = n.getCharAt(DAY_OFF_ADDRESS);
	}
	
	public void writeAll(NibbleAdapter n){
		n.setCharAt(OraAutoOn,ORA_AUTO_ON_ADDRESS);
		n.setCharAt(OraAutoOff,ORA_AUTO_OFF_ADDRESS);
		n.setCharAt(MinAutoOn,MIN_AUTO_ON_ADDRESS);
		n.setCharAt(MinAutoOff,MIN_AUTO_OFF_ADDRESS);
		n.setCharAt(DayOff,DAY_OFF_ADDRESS );
	}
	
}

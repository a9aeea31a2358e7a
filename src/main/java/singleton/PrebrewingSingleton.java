/*
 * Holds the shared pre-infusion settings: an enable flag and two four-char time arrays. setAll
 * reads the three values from a NibbleAdapter at fixed addresses, and writeAll stores them back at
 * the same addresses.
 */
package singleton;

import com.lorlaRix.customer.NibbleAdapter;

public class PrebrewingSingleton {
	private static PrebrewingSingleton istanza = null;
	
	//valori statici della classe
	public static final int ENAB_PRE_INF_ADDRESS                  = 43;
	public static final int T_OFF_PRE_INF_ADDRESS                 = 44;
	/**
	 * The off-time array spans four slots starting at 44, so the on-time array starts right after
	 * it, at 48. The lengths and start addresses must change together.
	 */
	public static final int T_ON_PRE_INF_ADDRESS                  = 48;
	public static final int T_OFF_PRE_INF_LENGTH = 4;
	public static final int T_ON_PRE_INF_LENGTH = 4;
	
	//valori da leggere/riscrivere
	public char[] ToffPreInf = new char[T_OFF_PRE_INF_LENGTH];
	public char[] TonPreInf = new char[T_ON_PRE_INF_LENGTH];
	public char  EnabPreInf = 0;		// ENABILITA' UTILIZZO FUNZIONE DI PRE-INFUSIONE
	
	private PrebrewingSingleton() {
		ToffPreInf[0] = 0; ToffPreInf[1] = 0; ToffPreInf[2] = 0; ToffPreInf[3] = 0;
		TonPreInf[0] = 0; TonPreInf[1] = 0; TonPreInf[2] = 0; TonPreInf[3] = 0;
	}
	
	public static PrebrewingSingleton getInstance() {
		   if (istanza == null) istanza = new PrebrewingSingleton();
		   return istanza;
	}
	
	//lettura parametri 
	public void setAll(NibbleAdapter n) {
		EnabPreInf = n.getCharAt(ENAB_PRE_INF_ADDRESS); 			//ABILITA' PRE-INFUSIONE
		// The fields take the arrays returned by getCharArrayAt, replacing the zero-filled arrays
		// set up in the constructor.
		ToffPreInf = n.getCharArrayAt(T_OFF_PRE_INF_ADDRESS, T_OFF_PRE_INF_LENGTH);   //TEMPO OFF PRE-INFUSIONE
		TonPreInf = n.getCharArrayAt(T_ON_PRE_INF_ADDRESS, T_ON_PRE_INF_LENGTH);    //TEMPO ON PRE-INFUSIONE
	}
	
	//scrittura parametri a database
	public void writeAll(NibbleAdapter n) {
		n.setCharAt(EnabPreInf,ENAB_PRE_INF_ADDRESS);
		n.setCharArrayAt(ToffPreInf, T_OFF_PRE_INF_ADDRESS , T_OFF_PRE_INF_LENGTH);
		n.setCharArrayAt(TonPreInf, T_ON_PRE_INF_ADDRESS , T_ON_PRE_INF_LENGTH);
	}
}

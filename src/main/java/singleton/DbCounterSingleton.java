/*
 * Keeps one shared set of five counters and a running total. They are filled either from a
 * NibbleAdapter at fixed addresses or from a DataStruct, and writeAll stores them back to the
 * NibbleAdapter. Every caller of getInstance reads and changes the same public fields, so a
 * writeAll that runs before any load stores zeros.
 */
package singleton;

import bluetooth.DataStruct;

import com.lorlaRix.customer.NibbleAdapter;

public class DbCounterSingleton {
	private static DbCounterSingleton istanza = null;

	private DbCounterSingleton() {		
	}
	
	public static DbCounterSingleton getInstance() {
		   // Created on the first call. Later calls return the same object until setIstanza
		   // replaces it; passing null makes the next call build a fresh, zeroed one.
		   if (istanza == null) istanza = new DbCounterSingleton();
		   return istanza;
	}
	
	public static void setIstanza(DbCounterSingleton istanza) {
		DbCounterSingleton.istanza = istanza;
	}

	//lettura parametri da database
	public void setAll(NibbleAdapter n) {
		CountK1Gr1 = n.getShortAt(COUNT_K1_GR1_ADDRESS);
		CountK2Gr1 = n.getShortAt(COUNT_K2_GR1_ADDRESS);
		CountK3Gr1 = n.getShortAt(COUNT_K3_GR1_ADDRESS);
		CountK4Gr1 = n.getShortAt(COUNT_K4_GR1_ADDRESS);
		CountK5Gr1 = n.getShortAt(COUNT_K5_GR1_ADDRESS);
		CountTot = n.getIntAt(COUNT_TOT_ADDRESS);
	}
	

	//lettura parametri da certosa
	public void setAllFromDataStruct(DataStruct mDataStruct) {
		CountK1Gr1 = mDataStruct.getCounter1();
		CountK2Gr1 = mDataStruct.getCounter2();
		CountK3Gr1 = mDataStruct.getCounter3();
		CountK4Gr1 = mDataStruct.getCounter4();
		CountK5Gr1 = mDataStruct.getCounter5();
		CountTot =  mDataStruct.getCounterTot();
	}


	//scrittura parametri a database
	public void writeAll(NibbleAdapter n) {
		// The int fields are narrowed to short here, so a counter above 32767 wraps: 40000 is
		// stored as 40000 - 65536 = -25536. CountTot keeps its full int width.
		n.setShortAt((short)CountK1Gr1, COUNT_K1_GR1_ADDRESS);		
		n.setShortAt((short)CountK2Gr1, COUNT_K2_GR1_ADDRESS);
		n.setShortAt((short)CountK3Gr1, COUNT_K3_GR1_ADDRESS);
		n.setShortAt((short)CountK4Gr1, COUNT_K4_GR1_ADDRESS);
		n.setShortAt((short)CountK5Gr1, COUNT_K5_GR1_ADDRESS);
		n.setIntAt(CountTot, COUNT_TOT_ADDRESS);
	}
	
	/**
	 * CountTot is left unchanged, so the total keeps counting across resets. The zeros reach
	 * storage only on a later writeAll.
	 */
	public void counterReset() {
		CountK1Gr1 = 0; 
		CountK2Gr1 = 0;
		CountK3Gr1 = 0;
		CountK4Gr1 = 0;
		CountK5Gr1 = 0;
	}	
	
	//valori statici della classe
	public static final int COUNT_TOT_ADDRESS = 191;
	public static final int COUNT_K1_GR1_ADDRESS = 151;
	public static final int COUNT_K2_GR1_ADDRESS = 153;
	public static final int COUNT_K3_GR1_ADDRESS = 155;
	public static final int COUNT_K4_GR1_ADDRESS = 157;
	public static final int COUNT_K5_GR1_ADDRESS = 159;	
	
	
	
	public int CountK1Gr1 = 0;
	public int CountK2Gr1 = 0;
	public int CountK3Gr1 = 0;
	public int CountK4Gr1 = 0;
	public int CountK5Gr1 = 0;
	

	public int CountTot = 0;
	
	//funzioni di pubblica utilita'
	public String ZeroLeft(long Val, int NumDigit) {
		String StrVal = String.valueOf(Val);
		// Prepends zeros until the length reaches NumDigit, so 42 with 5 gives "00042". A value
		// that is already long enough, such as 12345 with 3, comes back unchanged.
		while  ( StrVal.length()<NumDigit)   {
			StrVal="0"+StrVal;
		}
		return StrVal;
	}

}

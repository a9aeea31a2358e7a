/*
 * Holds one shared set of dose counters, five per group for three groups, plus three tea counters,
 * and moves them to and from a NibbleAdapter at fixed addresses. The fifteen group counters are
 * stored doubled: writeAll multiplies each by two and setAll halves what it reads, so the two
 * methods must change together. The tea counters are single chars copied without scaling. Callers
 * reach the fields through getInstance, and setAll must run before writeAll or zeros are written.
 */
package singleton;

import com.lorlaRix.customer.NibbleAdapter;

public class DosesSingleton {

	private static DosesSingleton istanza = null;
	
	//valori statici della classe
	public static final int DOSES_COUNT_K1_GR1_ADDRESS = 93;
	public static final int DOSES_COUNT_K2_GR1_ADDRESS = 95;
	public static final int DOSES_COUNT_K3_GR1_ADDRESS = 97;
	public static final int DOSES_COUNT_K4_GR1_ADDRESS = 99;
	public static final int DOSES_COUNT_K5_GR1_ADDRESS = 101;
	public static final int DOSES_COUNT_K1_GR2_ADDRESS = 103;
	public static final int DOSES_COUNT_K2_GR2_ADDRESS = 105;
	public static final int DOSES_COUNT_K3_GR2_ADDRESS = 107;
	public static final int DOSES_COUNT_K4_GR2_ADDRESS = 109;
	public static final int DOSES_COUNT_K5_GR2_ADDRESS = 111;
	public static final int DOSES_COUNT_K1_GR3_ADDRESS = 113;
	public static final int DOSES_COUNT_K2_GR3_ADDRESS = 115;
	public static final int DOSES_COUNT_K3_GR3_ADDRESS = 117;
	public static final int DOSES_COUNT_K4_GR3_ADDRESS = 119;
	public static final int DOSES_COUNT_K5_GR3_ADDRESS = 121;
	public static final int DOSES_COUNT_TEA1_ADDRESS = 123;
	public static final int DOSES_COUNT_TEA2_ADDRESS = 124;
	public static final int DOSES_COUNT_TEA3_ADDRESS = 125;
	
	// (short)
	public short CountK1Gr1 = 0;
	public short CountK2Gr1 = 0;
	public short CountK3Gr1 = 0;
	public short CountK4Gr1 = 0;
	public short CountK5Gr1 = 0;
	public short CountK1Gr2 = 0;
	public short CountK2Gr2 = 0;
	public short CountK3Gr2 = 0;
	public short CountK4Gr2 = 0;
	public short CountK5Gr2 = 0;
	public short CountK1Gr3 = 0;
	public short CountK2Gr3 = 0;
	public short CountK3Gr3 = 0;
	public short CountK4Gr3 = 0;
	public short CountK5Gr3 = 0;
	
	public char CountTea1 = 0;
	public char CountTea2 = 0;
	public char CountTea3 = 0;
	
	private DosesSingleton() {
	}
	
	//i conteggi sono memorizzati raddoppiati
	public void writeAll(NibbleAdapter n) {
		// The doubling is done in int and then narrowed to short, so a counter above 16383 wraps:
		// 20000 becomes 40000, which is stored as -25536.
		n.setShortAt((short)(CountK1Gr1*2), DOSES_COUNT_K1_GR1_ADDRESS);
		n.setShortAt((short)(CountK2Gr1*2), DOSES_COUNT_K2_GR1_ADDRESS);
		n.setShortAt((short)(CountK3Gr1*2), DOSES_COUNT_K3_GR1_ADDRESS);
		n.setShortAt((short)(CountK4Gr1*2), DOSES_COUNT_K4_GR1_ADDRESS);
		n.setShortAt((short)(CountK5Gr1*2), DOSES_COUNT_K5_GR1_ADDRESS);
		
		n.setShortAt((short)(CountK1Gr2*2), DOSES_COUNT_K1_GR2_ADDRESS);
		n.setShortAt((short)(CountK2Gr2*2), DOSES_COUNT_K2_GR2_ADDRESS);
		n.setShortAt((short)(CountK3Gr2*2), DOSES_COUNT_K3_GR2_ADDRESS);
		n.setShortAt((short)(CountK4Gr2*2), DOSES_COUNT_K4_GR2_ADDRESS);
		n.setShortAt((short)(CountK5Gr2*2), DOSES_COUNT_K5_GR2_ADDRESS);
		
		n.setShortAt((short)(CountK1Gr3*2), DOSES_COUNT_K1_GR3_ADDRESS);
		n.setShortAt((short)(CountK2Gr3*2), DOSES_COUNT_K2_GR3_ADDRESS);
		n.setShortAt((short)(CountK3Gr3*2), DOSES_COUNT_K3_GR3_ADDRESS);
		n.setShortAt((short)(CountK4Gr3*2), DOSES_COUNT_K4_GR3_ADDRESS);
		n.setShortAt((short)(CountK5Gr3*2), DOSES_COUNT_K5_GR3_ADDRESS);
		
		n.setCharAt(CountTea1, DOSES_COUNT_TEA1_ADDRESS);
		n.setCharAt(CountTea2, DOSES_COUNT_TEA2_ADDRESS);
		n.setCharAt(CountTea3, DOSES_COUNT_TEA3_ADDRESS);
	}
	
	public static DosesSingleton getInstance() {
		   // Built on the first call. setIstanza can swap in another instance, or null to force a
		   // fresh, zeroed one on the next call.
		   if (istanza == null) istanza = new DosesSingleton();
		   return istanza;
	}
	
	public static void setIstanza(DosesSingleton istanza) {
		DosesSingleton.istanza = istanza;
	}
	
	//lettura parametri 
	public void setAll(NibbleAdapter n) {
		  // Integer division halves the stored value and truncates toward zero. An odd stored 7
		  // reads back as 3, and a wrapped -25536 reads back as -12768 rather than the 20000 that
		  // was written.
		  CountK1Gr1 = (short)(n.getShortAt(DOSES_COUNT_K1_GR1_ADDRESS)/2);
		  CountK2Gr1 = (short)(n.getShortAt(DOSES_COUNT_K2_GR1_ADDRESS)/2);
		  CountK3Gr1 = (short)(n.getShortAt(DOSES_COUNT_K3_GR1_ADDRESS)/2);
		  CountK4Gr1 = (short)(n.getShortAt(DOSES_COUNT_K4_GR1_ADDRESS)/2);
		  CountK5Gr1 = (short)(n.getShortAt(DOSES_COUNT_K5_GR1_ADDRESS)/2);	
		  
		  CountK1Gr2 = (short)(n.getShortAt(DOSES_COUNT_K1_GR2_ADDRESS)/2);		  
		  CountK2Gr2 = (short)(n.getShortAt(DOSES_COUNT_K2_GR2_ADDRESS)/2);
		  CountK3Gr2 = (short)(n.getShortAt(DOSES_COUNT_K3_GR2_ADDRESS)/2);
		  CountK4Gr2 = (short)(n.getShortAt(DOSES_COUNT_K4_GR2_ADDRESS)/2);
		  CountK5Gr2 = (short)(n.getShortAt(DOSES_COUNT_K5_GR2_ADDRESS)/2);
		  
		  CountK1Gr3 = (short)(n.getShortAt(DOSES_COUNT_K1_GR3_ADDRESS)/2);;
		  CountK2Gr3 = (short)(n.getShortAt(DOSES_COUNT_K2_GR3_ADDRESS)/2);
		  CountK3Gr3 = (short)(n.getShortAt(DOSES_COUNT_K3_GR3_ADDRESS)/2);
		  CountK4Gr3 = (short)(n.getShortAt(DOSES_COUNT_K4_GR3_ADDRESS)/2);
		  CountK5Gr3 = (short)(n.getShortAt(DOSES_COUNT_K5_GR3_ADDRESS)/2);
		  
		  // Tea counters are read exactly as stored, with no halving to undo.
		  CountTea1 = n.getCharAt(DOSES_COUNT_TEA1_ADDRESS);
		  CountTea2 = n.getCharAt(DOSES_COUNT_TEA2_ADDRESS);
		  CountTea3 = n.getCharAt(DOSES_COUNT_TEA3_ADDRESS);
		
	}
	
	
	//funzioni di pubblica utilita'
	public String ZeroLeft(long Val, int NumDigit) {
		String StrVal = String.valueOf(Val);
		// Pads with leading zeros to NumDigit characters, so 7 with 3 gives "007". Values that are
		// already that long are returned unchanged.
		while  ( StrVal.length()<NumDigit)   {
			StrVal="0"+StrVal;
		}
		return StrVal;
	}
}

package singleton;

import com.lorlaRix.customer.NibbleAdapter;

/**
 * Machine settings mirrored from storage. Each range setter returns false and leaves its field
 * unchanged when the value is out of bounds.
 */
public class SettingsSingleton  {
	private static SettingsSingleton istanza = null;
	
	//valori privati/statici della classe
	private static final int LINGUA_ADDRESS                        =  5;
	private static final int STATO_MACCHINA_ADDRESS                = 197;
	private static final int ENAB_PROG_ADDRESS                     = 40;
	private static final int ENAB_CONT_ADDRESS                     = 41;
	private static final int ENAB_PUMP_TEA_ADDRESS                 = 42;
	private static final int ENAB_VIS_TEMP_ADDRESS                 = 54;
	private static final int ENAB_CRONO_ADDRESS                    = 55;
	private static final int ENAB_CAR_CAFFE_ADDRESS                = 74;
	private static final int PROG_MANUT_ADDRESS                    = 52;
	private static final int KP_CAFFE_ADDRESS                      = 57;
	private static final int KI_CAFFE_ADDRESS                      = 59;
	private static final int KD_CAFFE_ADDRESS                      = 61;
	private static final int BANDA_PID_ADDRESS                     = 63;
	private static final int TOUT_CAR_ADDRESS                      = 65;
	private static final int PROG_L_FILTRO_ADDRESS                 = 66;
	private static final int TIPO_TASTIERA_ADDRESS                 = 68;
	private static final int TEMP_SET_LANCIA_ADDRESS               = 69;
	private static final int GRUPPO_LANCIA_ADDRESS                 = 71;
	private static final int NUMERO_GRUPPI_ADDRESS                 = 72;
	private static final int T_LAV_LANCIA_ADDRESS                  = 73;
	private static final int UM_TEMP_ADDRESS                       = 53;
	private static final int TEMP_SET_CAF_ADDRESS                  = 56;
	
	//valori da leggere/riscrivere
	public char lingua = 0;
	public char StatoMacchina = 0;
	public char EnabProg = 0;		  // ENABILITA' PROGRAMMAZIONE
	public char EnabCont = 0;		 // ENABILITA' CONTEGGI
	public char EnabPumpTea = 0;		  // ENABILITA' POMPA TE
	public char EnabVisTemp = 0;		  // ENABILITA' VISUALIZZAZIONE TEMPERATURA
	public char EnabCrono = 0;			 // ENABILITA' GESTIONE CRONO
	public char EnabCarCaffe = 0;		  // ENABILITA' POMPA LAVAGGIO CAFFE'
	public char ProgManut = 0;			 // TEMPO PER RICHIESTA MANUTENZIONE  (GESTIRE STRINGA)
	public short KPCaffe = 0;			//COSTANTE PROPORZIONALE CONTROLLO CAFFE
	public short KICaffe = 0;			// COSTANTE INTEGRALE CONTROLLO CAFFE
	public short KDCaffe = 0;			// COSTANTE DERIVATIVA CONTROLLO CAFFE
	public short BandaPid = 0;		   // ERRORE MAX/MIN CONSENTITO PER PARTENZA DEL PID (2..20 in °C)
	public char ToutCar = 0;			  // TEMPO PER LAVAGGIO CIRCUITO CAFFE'
	public short ProgLFiltro = 0;		   // Ore per allarme cambio filtro
	public char GruppoLancia = 0;			// Gruppo Caffe su cui è posizionata la Lancia, parte da 0
	public char NumeroGruppi = 0;			// Numero di gruppi presenti sulla macchina
	public char TLavLancia = 0;
	public char UmTemp = 0;		   // UNITA DI MISURA DELLA TEMPERATURA(0=CELSIUS,1=FARENHEIT)
	/**
	 * Outside setAll, this changes only through setTempSetCaf, after the range check for the
	 * current unit.
	 */
	private char TempSetCaf = 0;		// TEMPERATURA SET ACQUA CALDA CAFFE'
	private char TempSetLancia = 0;
	public char TipoTastiera = 0;
	
	//costanti (range dei controlli)
	final public int MIN_PROGMANUT = 0;
	final public int MAX_PROGMANUT = 99999;
	final public short MIN_C_TEMPSETCAF = 80;
	final public short MAX_C_TEMPSETCAF = 125;	
	/**
	 * 176 is toFahrenheit(80), the Celsius lower bound.
	 */
	final public short MIN_F_TEMPSETCAF = 176;
	final public short MAX_F_TEMPSETCAF = 255;	
	final public short MIN_KPCAFFE = 0;
	final public short MAX_KPCAFFE = 500;	
	final public short MIN_KICAFFE = 0;
	final public short MAX_KICAFFE = 900;	
	final public short MIN_KDCAFFE = 0;
	final public short MAX_KDCAFFE = 500;	
	final public short MIN_C_BANDAPID = 2;
	final public short MAX_C_BANDAPID = 20;	
	/**
	 * These are the Celsius band limits converted as intervals: toFahrenheitR(2) = 4 and
	 * toFahrenheitR(20) = 36.
	 */
	final public short MIN_F_BANDAPID = 4;
	final public short MAX_F_BANDAPID = 36;	
	final public short MIN_TOUTCAR = 0;
	final public short MAX_TOUTCAR = 250;	
	final public int MIN_PROGLFILTRO = 0;
	final public int MAX_PROGLFILTRO = 65000;
	final public short MIN_GRUPPOLANCIA = 0;
	final public short MAX_GRUPPOLANCIA = 2 ;	
	final public short MIN_NUMEROGRUPPI = 1;
	final public short MAX_NUMEROGRUPPI = 3 ;
	final public short MIN_TLAVLANCIA = 0;
	final public short MAX_TLAVLANCIA = 100;	
	
	private SettingsSingleton() {
	}
	
	public static SettingsSingleton getInstance() {
		   if (istanza == null) istanza = new SettingsSingleton();
		   return istanza;
	}
	
	//funzione che ridà la temperatura
	public int getTempSetCaf() {
		return (int)TempSetCaf;
	}
	
	//funzione che converte da Celsius ad Fahrenheit
	public static int toFahrenheit(int temp) {
		// Math.round rounds halves up, so a round trip can drift by one, e.g. 101 °F gives 38 °C,
		// which gives back 100 °F.
		return (int)Math.round(temp*1.80+32);
	}
	
	//funzione che converte da Fahrenheit ad Celsius
	public static int toCelsius(int temp) {
		return (int)Math.round((temp-32)/1.80);
	}
	
	//converte un intervallo di temperatura da Celsius a Fahrenheit
	public static int toFahrenheitR(int temp) {
		// There is no 32 offset, because a temperature difference only scales, e.g. a 10 °C band
		// is 18 °F.
		return (int)Math.round(temp*1.80);
	}
	
	//converte un intervallo di temperatura da Fahrenheit a Celsius
	public static int toCelsiusR(int temp) {
		return (int)Math.round(temp/1.80);
	}
	
	/**
	 * The range is checked on the full value but only whole thousands are kept, e.g. 12500 stores
	 * 12 and 999 stores 0.
	 */
	public boolean setProgManut(int value) {
		boolean ritorno;
		int ivalue = value/1000;
		if (value>=MIN_PROGMANUT && value<= MAX_PROGMANUT) {
			ProgManut = (char)ivalue;
			ritorno = true;
		} else {
			ritorno = false;
		}
		return ritorno;
	}
	
	public boolean setTempSetCaf(int value) {
		boolean ritorno;
		// UmTemp 0 means Celsius, anything else Fahrenheit. The value is taken in that unit and
		// stored unconverted, so changing UmTemp later does not convert it.
		if (UmTemp == 0) {
			//se siamo in celsius devo effettuare controllo verso MIN_TEMPSETCAF e MAX_TEMPERATURA se sono nei limiti la scrivo semplicemente perchè ha lo stesso valore
			if (value>= MIN_C_TEMPSETCAF && value<=MAX_C_TEMPSETCAF) {
				TempSetCaf = (char)value;
				ritorno = true;
			} else {
				ritorno = false;
			}
		} else {
			//se siamo in Farenheit devo effettuare controllo verso MIN_TEMPSETCAF e MAX_TEMPERATURA se sono nei limiti la scrivo
			if (value>= MIN_F_TEMPSETCAF && value<=MAX_F_TEMPSETCAF) {
				TempSetCaf = (char)value;
				ritorno = true;
			} else {
				ritorno = false;
			}
		}
		return ritorno;
	}
	
	public boolean setKPCaffe(double value) {
		boolean ritorno;
		// Stored in tenths and truncated toward zero, e.g. 12.37 becomes 123. The bound is tested
		// on the untruncated product, so 50.0 passes and 50.01 fails.
		short ivalue = (short)(value*10); //per risolvere il problema della virgola
		if ((value*10<MIN_KPCAFFE) || (value*10>MAX_KPCAFFE)) {
			ritorno = false;
		} else {
			KPCaffe = ivalue;
			ritorno = true;
		}
		return ritorno;
	}
	
	public boolean setKICaffe(double value) {
		boolean ritorno;
		// Stored in hundredths and truncated, e.g. 2.345 becomes 234. The largest accepted input
		// is 9.0.
		short ivalue = (short)(value*100); //per risolvere il problema della virgola
		if ((value*100<MIN_KICAFFE) || (value*100>MAX_KICAFFE)) {
			ritorno = false;
		} else {
			KICaffe = ivalue;
			ritorno = true;
		}
		return ritorno;
	}
	
	public boolean setKDCaffe(double value) {
		boolean ritorno;
		// Uses the same tenths scaling as KPCaffe, with bounds 0.0 to 50.0.
		short ivalue = (short)(value*10); //per risolvere il problema della virgola
		if ((value*10<MIN_KDCAFFE) || (value*10>MAX_KDCAFFE)) {
			ritorno = false;
		} else {
			KDCaffe = ivalue;
			ritorno = true;
		}
		return ritorno;
	}

	public boolean setBandaPid(short value) {
		boolean ritorno;
		// As with the set temperature, the band is taken in the current unit and stored without
		// conversion.
		if (UmTemp == 0) {
			//se siamo in celsius devo effettuare controllo verso MIN_BANDAPID e MAX_BANDAPID se sono nei limiti la scrivo semplicemente perchè ha lo stesso valore
			if (value>= MIN_C_BANDAPID && value<=MAX_C_BANDAPID) {
				BandaPid = value;
				ritorno = true;
			} else {
				ritorno = false;
			}
		} else {
			//se siamo in Farenheit devo effettuare controllo verso MIN_BANDAPID e MAX_BANDAPID se sono nei limiti la scrivo
			if (value>= MIN_F_BANDAPID && value<=MAX_F_BANDAPID) {
				BandaPid = value;
				ritorno = true;
			} else {
				ritorno = false;
			}
		}
		return ritorno;
	}

	public boolean setToutCar(int value) {
		boolean ritorno;
		if (value>=MIN_TOUTCAR && value<= MAX_TOUTCAR) {
			ToutCar = (char)value;
			ritorno = true;
		} else {
			ritorno = false;
		}
		return ritorno;
	}
	
	public boolean setProgLFiltro(short value) {
		boolean ritorno;
		if (value>=MIN_PROGLFILTRO && value<= MAX_PROGLFILTRO) {
			ProgLFiltro = value;
			ritorno = true;
		} else {
			ritorno = false;
		}
		return ritorno;
	}
	
	/**
	 * This is a zero-based group index, and it is not checked against NumeroGruppi.
	 */
	public boolean setGruppoLancia(short value) {
		boolean ritorno;
		if (value>=MIN_GRUPPOLANCIA && value<= MAX_GRUPPOLANCIA) {
			GruppoLancia = (char)value;
			ritorno = true;
		} else {
			ritorno = false;
		}
		return ritorno;
	}
	
	public boolean setNumeroGruppi(short value) {
		boolean ritorno = true;
		if (value>=MIN_NUMEROGRUPPI && value<= MAX_NUMEROGRUPPI) {
			   NumeroGruppi = (char)value;
		   } else {
			   ritorno = false;
		   }
		return ritorno;
	}
	
	public boolean setTLavLancia(int value) {
		boolean ritorno;
		if (value>=MIN_TLAVLANCIA && value<= MAX_TLAVLANCIA) {
			TLavLancia = (char)value;
			ritorno = true;
		} else {
			ritorno = false;
		}
		return ritorno;
	}
	
	//funzione che restituisce l'unità di misura scelta
	public String getUnit() {
		String ritorno;
		if (UmTemp == 0) {
			ritorno = "°C";
		} else {
			ritorno = "°F";
		}
		return ritorno;
	}
	
	//lettura parametri a database
	public void setAll(NibbleAdapter n) {
		lingua = n.getCharAt(LINGUA_ADDRESS);
		char t = n.getCharAt(STATO_MACCHINA_ADDRESS);
		// The raw state collapses to two values: 0 to 4 reads as 0, anything higher as 1. Since
		// writeAll writes back 4 or 6, a raw 5 becomes 6 after a read and write.
		if (t<=4) {
			StatoMacchina = 0;
		} else {
			StatoMacchina = 1;
		}
		EnabProg = n.getCharAt(ENAB_PROG_ADDRESS);
		EnabCont = n.getCharAt(ENAB_CONT_ADDRESS); 
		EnabPumpTea = n.getCharAt(ENAB_PUMP_TEA_ADDRESS);
		EnabVisTemp = n.getCharAt(ENAB_VIS_TEMP_ADDRESS);
		EnabCrono  = n.getCharAt(ENAB_CRONO_ADDRESS);
		EnabCarCaffe  = n.getCharAt(ENAB_CAR_CAFFE_ADDRESS);
		// Read as stored, in thousands, matching what setProgManut keeps.
		ProgManut = n.getCharAt(PROG_MANUT_ADDRESS);
		KPCaffe = n.getShortAt(KP_CAFFE_ADDRESS);
		KICaffe = n.getShortAt(KI_CAFFE_ADDRESS);
		KDCaffe = n.getShortAt(KD_CAFFE_ADDRESS);
		BandaPid  = n.getShortAt(BANDA_PID_ADDRESS);
		ProgLFiltro = n.getShortAt(PROG_L_FILTRO_ADDRESS);
		GruppoLancia = n.getCharAt(GRUPPO_LANCIA_ADDRESS);
		NumeroGruppi = n.getCharAt(NUMERO_GRUPPI_ADDRESS);
		ToutCar = n.getCharAt(TOUT_CAR_ADDRESS);
		TLavLancia = n.getCharAt(T_LAV_LANCIA_ADDRESS);
		UmTemp = n.getCharAt(UM_TEMP_ADDRESS);
		TempSetCaf = n.getCharAt(TEMP_SET_CAF_ADDRESS);
		TempSetLancia = n.getCharAt(TEMP_SET_LANCIA_ADDRESS);
		TipoTastiera = n.getCharAt(TIPO_TASTIERA_ADDRESS);
	}
	
	//scrittura parametri a database
	public void writeAll(NibbleAdapter n) {
		// Every field is written, changed or not. Public fields set directly reach storage without
		// range checks.
		n.setCharAt(lingua, LINGUA_ADDRESS);
		if(StatoMacchina==0)		{
			n.setCharAt((char) 4,STATO_MACCHINA_ADDRESS);
		}			else		{
			n.setCharAt((char) 6,STATO_MACCHINA_ADDRESS);
		}
		n.setCharAt(EnabProg, ENAB_PROG_ADDRESS);
		n.setCharAt(EnabCont, ENAB_CONT_ADDRESS);
		n.setCharAt(EnabPumpTea, ENAB_PUMP_TEA_ADDRESS);
		n.setCharAt(EnabVisTemp, ENAB_VIS_TEMP_ADDRESS);
		n.setCharAt(EnabCrono, ENAB_CRONO_ADDRESS);
		n.setCharAt(EnabCarCaffe, ENAB_CAR_CAFFE_ADDRESS);
		n.setCharAt(ProgManut, PROG_MANUT_ADDRESS);
		n.setShortAt(KPCaffe, KP_CAFFE_ADDRESS);
		n.setShortAt(KICaffe, KI_CAFFE_ADDRESS);
		n.setShortAt(KDCaffe, KD_CAFFE_ADDRESS);
		n.setShortAt(BandaPid, BANDA_PID_ADDRESS);
		n.setShortAt(ProgLFiltro, PROG_L_FILTRO_ADDRESS);
		n.setCharAt(GruppoLancia, GRUPPO_LANCIA_ADDRESS);
		n.setCharAt(NumeroGruppi, NUMERO_GRUPPI_ADDRESS);
		n.setCharAt(ToutCar, TOUT_CAR_ADDRESS);
		n.setCharAt(TLavLancia, T_LAV_LANCIA_ADDRESS);
		n.setCharAt(UmTemp, UM_TEMP_ADDRESS);
		n.setCharAt(TempSetCaf, TEMP_SET_CAF_ADDRESS);
		n.setCharAt(TempSetLancia, TEMP_SET_LANCIA_ADDRESS);
		n.setCharAt(TipoTastiera, TIPO_TASTIERA_ADDRESS);
	}
	
}

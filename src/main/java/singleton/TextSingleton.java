/*
 * Keeps one shared copy of the machine's text settings: PIN, credit count, credits left,
 * credits-enable flag and machine number. setAll loads them from a NibbleAdapter and writeAll
 * stores them back, using the same address and length for each field. setAllFromDataStruct fills
 * them from a DataStruct instead. The setters check their input and change nothing when it is
 * rejected.
 */
package singleton;

import bluetooth.DataStruct;

import com.lorlaRix.customer.NibbleAdapter;

public class TextSingleton {
	
	public static final int PIN_ADDRESS=6;
	private static final int PIN_LENGTH=4;
	public static final int CREDITS_ADDRESS=23;
	public static final int CREDITS_LEFT_ADDRESS=23;
	public static final int ENABLE_CREDITS_ADDRESS = 23;
	public static final int MACHINE_NUMBER_ADDRESS=23;
	private static final int MACHINE_NUMBER_LENGTH=10;

	
	/**
	 * Created on the first getInstance call and reused after that, so every screen reads and
	 * changes the same values.
	 */
	private static TextSingleton istanza=null;
	private char[] pin = "0000".toCharArray(); //inizializzazione a 0 per non lasciarlo vuoto
	private int creditsNumber=0;
	private int creditsLeft=0;
	/**
	 * Holds the char '1' when credits are enabled and '0' otherwise. setCredits stores any char it
	 * is given here.
	 */
	public char enableCredits='0';
	private char[] machineNumber="0000000000".toCharArray();
	
	/**
	 * Accepts up to 10 chars and fills the remaining slots with spaces. For example, "123" becomes
	 * "123" followed by seven spaces. Longer input returns false and leaves the value unchanged.
	 */
	public boolean setMachineNumber(char[] s){
		if(s.length<=MACHINE_NUMBER_LENGTH){
			int i;

			for(i=0;i<s.length;i++){
				machineNumber[i]=s[i];
			}
			for(;i<MACHINE_NUMBER_LENGTH;i++){
				machineNumber[i]=' ';
			}
			return true;
		}
		return false;
		
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public char[] getMachineNumber(){
		return machineNumber;
	}
	
	private TextSingleton(){} //costruttore vuoto inserito per evitare allocazioni esterne alla classe
	
	public static TextSingleton getInstance(){ //metodo che permette di ottenere un riferimento alla variabile istanza
		if(istanza==null)istanza= new TextSingleton();
		return istanza;
	}
	
	public void setAll(NibbleAdapter n){
		pin = n.getCharArrayAt(PIN_ADDRESS, PIN_LENGTH);
		creditsNumber = n.getIntAt(CREDITS_ADDRESS);
		creditsLeft = n.getIntAt(CREDITS_LEFT_ADDRESS);
		enableCredits = n.getCharAt(ENABLE_CREDITS_ADDRESS);
		machineNumber=n.getCharArrayAt(MACHINE_NUMBER_ADDRESS, MACHINE_NUMBER_LENGTH);
		
	}
	
	
	/**
	 * The PIN and machine-number strings are copied into the existing arrays character by
	 * character. Positions past the end of a shorter string keep their previous characters.
	 */
	public void setAllFromDataStruct(DataStruct mDataStruct){
		creditsNumber = mDataStruct.getCounterCredit();
		
		String strPIN = mDataStruct.getNumeroPIN();
		int i;
		for(i=0;i<strPIN.length();i++){
			pin[i]=strPIN.charAt(i);
		}
		creditsLeft = mDataStruct.getNumeroRiserva();
		
		//memorizzo enableCredits
		if(mDataStruct.getAbCrediti()!=0){
			enableCredits='1';
		}
		else{
			enableCredits='0';
		}
		
		
		String strMachNum = mDataStruct.getMachineNumber();
		for(i=0;i<strMachNum.length();i++){
			machineNumber[i]=strMachNum.charAt(i);
		}
		
	}
	
	public void writeAll(NibbleAdapter n){
		n.setCharArrayAt(pin, PIN_ADDRESS, PIN_LENGTH);
		n.setIntAt(creditsNumber, CREDITS_ADDRESS);
		n.setIntAt(creditsLeft, CREDITS_LEFT_ADDRESS);
		n.setCharAt(enableCredits, ENABLE_CREDITS_ADDRESS);
		n.setCharArrayAt(machineNumber, MACHINE_NUMBER_ADDRESS, MACHINE_NUMBER_LENGTH);
	}
	
	/**
	 * Needs exactly four characters, each from '0' to '9'. Input such as "12a4" or "123" returns
	 * false and leaves the PIN as it was.
	 */
	public boolean setPin(char[] s){
		int i;
		if(s.length==PIN_LENGTH){
			for(i=0;i<s.length;i++) if(s[i]!='0' && s[i]!='1' && s[i]!='2' && s[i]!='3' && s[i]!='4' && s[i]!='5' && s[i]!='6' && s[i]!='7' && s[i]!='8' && s[i]!='9') return false;
			for(i=0;i<s.length;i++) pin[i]=s[i];
			return true;
		}
		else return false;
	}
	
	public char[] getPin(){
		return pin;
	}
	
	public boolean setCredits(int c, int l,char ab){
		// Both counts must lie between 0 and 60000 inclusive. If either is out of range, none of
		// the three fields change.
		if(c<0||c>60000||l<0||l>60000) return false;//gestisce errori 
		else{
		creditsNumber=c;
		creditsLeft=l;
		enableCredits=ab;
		return true;
		}
	}
	
	public int getCredits(){
		return creditsNumber;
	}
	
	public int getCreditsLeft(){
		return creditsLeft;
	}
	
}

/*
 * Builds the command strings sent to the device: a 'w' or 'r' letter, a four-digit hex address, a
 * four-digit hex byte count, any payload as uppercase hex digits with two per byte, and two
 * checksum digits. Each builder sums the char codes of every character before the checksum and
 * passes the total to CheckSumToString. Multi-byte numbers go out least significant byte first,
 * and no method keeps state between calls.
 */
package bluetooth;

import android.util.Log;

import com.lorlaRix.customer.BuildConfig;

public class HexProtocol {
	
	private static final String strWrite = "w";
	private static final String strRead = "r";
	private static final String strSizeMemory = "00D7";
	private static final String strAddrMemory = "0005";
	/**
	 * 441 is 11 + 2 * 0x00D7 (215): nine header characters, two checksum digits and two digits per
	 * byte; 155 follows the same way from 0x0048, and the payload sizes 8, 72, 18 and 20 are twice
	 * 0x0004, 0x0024, 0x0009 and 0x000A.
	 */
	public static final int intSizeMemory = 441;
	private static final String strSizePIN = "0004";
	private static final String strAddrPIN = "0113";
	static final int intSizePIN = 8;
	private static final String strSizeCounter = "0024";
	private static final String strAddrCounter = "00DE";
	static final int intSizeCounter = 72;
	private static final String strSizeCredit = "0009";
	private static final String strAddrCredit = "010A";
	static final int intSizeCredit = 18;
	private static final String strSizeCrCount = "0048";
	private static final String strAddrBTStart = "00D9";
	public static final int intSizeCrCountCounter = 155;
	private static final String strSizeMacNum = "000A";
	private static final String strAddrMacNum = "0117";
	static final int intSizeMacNum = 20;
	
	/**
	 * Log calls run only when DEBUG is true, which the BuildConfig shown sets false.
	 */
	private static final boolean D = BuildConfig.DEBUG;
	private static final String TAG = "HexProtocol";
	
	public static void WriteAll() {
		
	}
	
	public static String ResetCounter() {
		String msgReset = "";
		// Writes 0x0024 = 36 zero bytes at 0x00DE; the 81 characters summed below are the 9 header
		// characters plus 72 digits.
		msgReset = "w00DE0024";
		for (int i = 0; i < intSizeCounter; i++) {
			msgReset = msgReset + "0";
		}
		int cks = 0x00;
		for (int i = 0; i < 81; i++) {
			cks += msgReset.charAt(i);
		}
		msgReset = msgReset + CheckSumToString(cks); 
		return msgReset;
	}
	
	/**
	 * Enable '1' gives the flag byte "01", any other character "00".
	 */
	public static String SetCredit(int ValCredit, char Enable, int creditiRiserva) {
		String msgCredit = "";
		char[] Nibble = new char[10];
		msgCredit = "w010A0009";
		if(D) Log.i(TAG, "msgCredit: " + msgCredit);
		if (Enable == '1') msgCredit = msgCredit + "01";
		else msgCredit = msgCredit + "00";
		// Shifts 28, 24 ... 0 take nibbles from most to least significant, so 0x12345678 fills
		// Nibble[1..8] with '1'..'8' and goes out as "78563412"; -1 gives "FFFFFFFF".
		int ShiftCount = 28;
		int Tmp;
		// split the value into hex digits, most significant first
		for (int i = 1; i < 9; i++) {
			Tmp = (ValCredit >> ShiftCount) & 0x0000000F;
			Nibble[i] = (char)(Tmp & 0x0F);
			if (Nibble[i] <= 0x09) Nibble[i] += 0x30;
			else Nibble[i] += 0x37;
			if (ShiftCount > 0) ShiftCount -= 4;
		}
		
		// bytes are sent least significant first
		msgCredit = msgCredit + Nibble[7];
		msgCredit = msgCredit + Nibble[8];
		msgCredit = msgCredit + Nibble[5];
		msgCredit = msgCredit + Nibble[6];
		msgCredit = msgCredit + Nibble[3];
		msgCredit = msgCredit + Nibble[4];
		msgCredit = msgCredit + Nibble[1];
		msgCredit = msgCredit + Nibble[2];
		
		// Reset needed because the first loop left ShiftCount at 0.
		ShiftCount = 28;
		for (int i = 1; i < 9; i++) {
			Tmp = (creditiRiserva >> ShiftCount) & 0x0000000F;
			Nibble[i] = (char)(Tmp & 0x0F);
			if (Nibble[i] <= 0x09) Nibble[i] += 0x30;
			else Nibble[i] += 0x37;
			if (ShiftCount > 0) ShiftCount -= 4;
		}
		
		msgCredit = msgCredit + Nibble[7];
		msgCredit = msgCredit + Nibble[8];
		msgCredit = msgCredit + Nibble[5];
		msgCredit = msgCredit + Nibble[6];
		msgCredit = msgCredit + Nibble[7];
		msgCredit = msgCredit + Nibble[8];
		msgCredit = msgCredit + Nibble[5];
		msgCredit = msgCredit + Nibble[6];
		
		if(D) Log.i(TAG, "msgCredit+riserva: " + msgCredit);
		int cks = 0x00;
		// 27 = 9 header + 2 flag + 16 value digits.
		for (int i = 0; i < 27; i++) {
			cks += msgCredit.charAt(i);
		}
		msgCredit = msgCredit + CheckSumToString(cks); 
		return msgCredit;
	}
	
	/**
	 * numeroPIN needs at least four characters or charAt throws; each of the first four is sent
	 * as-is after a '0', so "1234" becomes "01020304".
	 */
	public static String SetPIN(String numeroPIN) {
		String msgPIN = "";
		char[] Nibble = new char[10];
		msgPIN = "w01130004";
		for (int i = 0; i < 4; i++) {
			Nibble[2*i] = '0';
			Nibble[2*i+1] = numeroPIN.charAt(i);
		}
		for (int i = 0; i < intSizePIN; i++) {
			msgPIN = msgPIN + Nibble[i];
		}
		if(D) Log.i(TAG, "msgPIN: " + msgPIN);
		int cks = 0x00;
		for (int i = 0; i < 17; i++) {
			cks += msgPIN.charAt(i);
		}
		msgPIN = msgPIN + CheckSumToString(cks); 
		return msgPIN;
	}
	
	/**
	 * Ten characters become twenty hex digits of their low byte: short input is space-padded and
	 * extra characters are ignored, so "A" gives "41" and nine "20".
	 */
	public static String SetMachineNumber(String machineNumber) {
		String msgMacNum = "";
		char[] Nibble = new char[intSizeMacNum+1];
		msgMacNum = "w0117000A";
		int leng = machineNumber.length();
		// pad with spaces to 10 characters
		for(int i=leng; i<10; i++){
			machineNumber = machineNumber + " ";
		}
		for (int i = 0; i < 10; i++) {
			Nibble[2*i] = (char)((machineNumber.charAt(i) & 0xF0) >> 4);
			Nibble[2*i+1] = (char)((machineNumber.charAt(i)) & 0xF);
		}
		for (int i = 0; i < intSizeMacNum; i++) {
			if (Nibble[i] <= 0x09) Nibble[i] += 0x30;
			else Nibble[i] += 0x37;
			msgMacNum = msgMacNum + Nibble[i];
		}
		if(D) Log.i(TAG, "msg mac num: " + msgMacNum);
		int cks = 0x00;
		for (int i = 0; i < 29; i++) {
			cks += msgMacNum.charAt(i);
		}
		msgMacNum = msgMacNum + CheckSumToString(cks); 
		return msgMacNum;
	}
	
	public static String ReadCounter() {
		// Requests 0x48 bytes from 0x00D9; with no payload the checksum covers the nine header
		// characters.
		String msgRead = "r00D90048";
		int cks = 0x00;
		for (int i = 0; i < 9; i++) {
			cks += msgRead.charAt(i);
		}
		msgRead = msgRead + CheckSumToString(cks); 
		return msgRead;
	}
	
	public static String ReadAll() {
		String msgRead = "r000500D7";
		int cks = 0x00;
		for (int i = 0; i < 9; i++) {
			cks += msgRead.charAt(i);
		}
		msgRead = msgRead + CheckSumToString(cks); 
		return msgRead;
	}
	
	// low byte of the sum as two uppercase hex digits
	private static String CheckSumToString(int checksum) {
		// Only the low byte counts: a sum of 0x1A3 becomes 0xA3 and returns "A3".
		checksum = checksum & 0x000000FF;
		char Low = (char)(checksum & 0x0F);
		if (Low <= 0x09) Low += 0x30;
		else Low += 0x37;
		char High = (char)((checksum >> 4) & 0x0F);
		if (High <= 0x09) High += 0x30;
		else High += 0x37;
		if(D) Log.i(TAG, "checksum: " + (checksum >> 4));
		if(D) Log.i(TAG, "high: " + High);
		if(D) Log.i(TAG, "low: " + Low);
		String strCks = String.valueOf(High);
		strCks = strCks + String.valueOf(Low);
		return strCks;
	}
	

}

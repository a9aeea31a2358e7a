/*
 * Appends one timestamped line per call to a given file, creating the file first when it does not
 * exist.
 */
package bluetooth;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScriviFile extends Activity {
	private static final String TAG = "MainActivity";
	private static final boolean D = true;
	
	/**
	 * Each line is "yyyy-MM-dd HH:mm:ss" followed directly by input with no separator; if the file
	 * cannot be created nothing is written.
	 */
	public void append(File FILE_NAME, String input) {
		Calendar c = new GregorianCalendar();
		int ore = c.get(Calendar.HOUR_OF_DAY);
		int minuti = c.get(Calendar.MINUTE);
		int secondi = c.get(Calendar.SECOND);
		Calendar c2 = new GregorianCalendar();
		int giorno = c2.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence the +1 when printing.
		int mese = c2.get(Calendar.MONTH);
		int anno = c2.get(Calendar.YEAR);
		if (!FILE_NAME.exists()) {
			try {
				FILE_NAME.createNewFile();
			} catch (IOException e) {
				if(D) Log.i(TAG, "Error: create file");
				return;
			}
		}
		try {
			if(D) Log.i(TAG, "open file: " + FILE_NAME);
			// true opens in append mode, keeping earlier lines; closing ps also closes oFile.
			FileOutputStream oFile = new FileOutputStream(FILE_NAME, true);
			PrintStream ps = new PrintStream(oFile);
			ps.print(String.valueOf(anno) + '-' + ZeroLeft(mese+1, 2) + '-' + ZeroLeft(giorno, 2));
			ps.print(" " + ZeroLeft(ore, 2) + ':' + ZeroLeft(minuti, 2) + ':' + ZeroLeft(secondi, 2));
			ps.println(input);
			ps.close();
			if(D) Log.i(TAG, "write string: " + input);
		} catch (FileNotFoundException e) {
			System.out.println( "Errore: " + e);
		}
	}
	
	/**
	 * Left-pads with '0' up to NumDigit characters; longer values are unchanged, so ZeroLeft(7, 2)
	 * is "07" and ZeroLeft(123, 2) is "123".
	 */
	public static String ZeroLeft(int Val, int NumDigit) {
		String strVal;
		strVal = String.valueOf(Val);
		while (strVal.length() < NumDigit) strVal = "0" +strVal;
		return strVal;
	}
}

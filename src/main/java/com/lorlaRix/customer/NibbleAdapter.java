/*
 * Wraps one ASCII frame from the device: a command letter, four hex digits of start address, four
 * of byte count, the payload as hex digit pairs and two checksum digits. The constructor checks
 * length and checksum and decodes the payload into byteArray, indexed by absolute address through
 * offset. Getters read little-endian values from byteArray; every setter rewrites digits in
 * nibbleArray and then re-decodes all of byteArray, keeping both in step. getWriteCommand rebuilds
 * a frame with a fresh checksum.
 */
package com.lorlaRix.customer;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Arrays;

@SuppressLint("DefaultLocale")
public class NibbleAdapter {
	
	/**
	 * Address of the first payload byte; every accessor subtracts it from the absolute position.
	 */
	public int offset;
	private byte[] nibbleArray;
	private char[] byteArray;
	private boolean isLengthCorrect;
	private boolean isCheckSumCorrect;
	
	/**
	 * Length runs up to the first zero byte, so a zero-padded buffer is accepted; below 11 there
	 * is no room for header and checksum, and the adapter stays empty and incorrect.
	 */
	public NibbleAdapter (byte[] nibbles_array){
		Log.d("MyApp",new String(nibbles_array));
		if(getLength(nibbles_array)<11){
			nibbleArray=new byte[0];
			byteArray=new char[0];
			isLengthCorrect=false;
			isCheckSumCorrect=false;
			offset=0;
			return;
		}
		// payload sits between the 9-byte header and the 2-byte checksum
		nibbleArray=Arrays.copyOfRange(nibbles_array, 9, getLength(nibbles_array)-2);
		try {
			byteArray=toByteArray(nibbleArray);
			checkLength(nibbles_array);
			checkCheckSum(nibbles_array);
			offset=calcolaOffset(nibbles_array);
		} catch (NumberFormatException e) { //caratteri non esadecimali: pacchetto non corretto
			// Clearing isLengthCorrect makes isCorrect false whichever step threw; offset stays 0
			// if calcolaOffset never ran.
			byteArray=new char[0];
			isLengthCorrect=false;
		}
	}
	
	/**
	 * Characters 1-4 as two hex bytes, high first: "00D9" gives 0*256 + 0xD9 = 217.
	 */
	private int calcolaOffset(byte[] b){
		byte hiByte[]={b[1],b[2]};
		String hi=new String(hiByte);
		byte lowByte[]={b[3],b[4]};
		String low=new String(lowByte);
		return Integer.parseInt(hi, 16)*256+Integer.parseInt(low,16);
	}
	
	/**
	 * Pairs of ASCII hex digits become char values 0-255; an odd trailing digit is dropped and a
	 * non-hex digit throws NumberFormatException.
	 */
	public char[] toByteArray(byte[] nibbles_array){
		char[] result= new char[getLength(nibbles_array)/2];
		for(int i=0;i+1<getLength(nibbles_array);i=i+2){
			byte byteTmp[]={nibbles_array[i],nibbles_array[i+1]};
			String byteString=new String(byteTmp);
			int valByte=Integer.parseInt(byteString,16);
			result[i/2]=(char)valByte;	
		}
		return result;
	}
	
	// length up to the first zero byte
	private static int getLength(byte[] buffer) {
	    int i = 0;
	    while ((i < buffer.length) && (buffer[i] != 0))
	        i++;
	    return i;
	}
	
	/**
	 * Little-endian: bytes 0x34 then 0x12 give 0x1234; positions outside the payload give 0.
	 */
	public short getShortAt(int position){
		int relativePos=position-offset;
		short result=0;
		if(relativePos>=0 && relativePos+1<byteArray.length){
			result=(short)(byteArray[relativePos+1]*256+byteArray[relativePos]);
		}
		return result;
	}
	
	public char getCharAt(int position){
		char result=0;
		int relativePos=position-offset;
		if(relativePos>=0 && relativePos<byteArray.length){
			result=byteArray[relativePos];
		}
		return result;
	}
	
	/**
	 * Four bytes, least significant first; a top byte of 0x80 or more wraps the int negative.
	 */
	public int getIntAt(int position){
		int result=0;
		int relativePos=position-offset;
		if(relativePos>=0 && relativePos+3<byteArray.length){
			result= byteArray[relativePos+3]*256*256*256+
					byteArray[relativePos+2]*256*256+
					byteArray[relativePos+1]*256+
					byteArray[relativePos];
		}
		return result;
	}
	
	
	/**
	 * Returns null, not an empty array, when the range is not wholly inside the payload.
	 */
	public char[] getCharArrayAt(int position,int lenght){
		char result[]=null;
		if(position-offset>=0 && (position-offset+lenght)<=byteArray.length){
			result=new char[lenght];
			for(int i=0;i<lenght;i++){
				result[i]=getCharAt(position+i);
			}
		}
		return result;
	}
	
	
	/**
	 * Writes the value as two uppercase hex digits, e.g. 10 as "0A"; the frame's checksum is
	 * recomputed only when a command is built.
	 */
	public void setCharAt(char c,int position){
		int relativePos=position-offset;
		if(relativePos>=0 && relativePos<byteArray.length){
			String hexValue=Integer.toHexString(c);
			hexValue=hexValue.toUpperCase();
			while(hexValue.length()<2){
				hexValue="0"+hexValue;
			}
			nibbleArray[relativePos*2]=(byte)hexValue.charAt(0);
			nibbleArray[relativePos*2+1]=(byte)hexValue.charAt(1);
			byteArray=toByteArray(nibbleArray);
		}
	}
	
	public void setCharArrayAt(char[] data,int position,int lenght){
		if(position-offset>=0 && (position-offset+lenght)<=byteArray.length){
			for(int i=0;i<lenght;i++){
				setCharAt(data[i],position+i);
			}
		}
	}
	
	public void setShortAt(short s,int position){
		int relativePos=position-offset;
		if(relativePos>=0 && relativePos+1<byteArray.length){
			// Masking with 0xFFFF keeps a negative short to four digits instead of eight; pairs
			// are stored low byte first, so 0x1234 becomes "3412".
			String hexValue=Integer.toHexString(s & 0xFFFF);
			hexValue=hexValue.toUpperCase();
			while(hexValue.length()<4){
				hexValue="0"+hexValue;
			}
			nibbleArray[relativePos*2]=(byte)hexValue.charAt(2);
			nibbleArray[relativePos*2+1]=(byte)hexValue.charAt(3);
			nibbleArray[relativePos*2+2]=(byte)hexValue.charAt(0);
			nibbleArray[relativePos*2+3]=(byte)hexValue.charAt(1);
			byteArray=toByteArray(nibbleArray);
		}
	}
	
	public void setIntAt(int i,int position){
		int relativePos=position-offset;
		if(relativePos>=0 && relativePos+3<byteArray.length){
			String hexValue=Integer.toHexString(i);
			hexValue=hexValue.toUpperCase();
			while(hexValue.length()<8){
				hexValue="0"+hexValue;
			}
			nibbleArray[relativePos*2]=(byte)hexValue.charAt(6);
			nibbleArray[relativePos*2+1]=(byte)hexValue.charAt(7);
			nibbleArray[relativePos*2+2]=(byte)hexValue.charAt(4);
			nibbleArray[relativePos*2+3]=(byte)hexValue.charAt(5);
			nibbleArray[relativePos*2+4]=(byte)hexValue.charAt(2);
			nibbleArray[relativePos*2+5]=(byte)hexValue.charAt(3);
			nibbleArray[relativePos*2+6]=(byte)hexValue.charAt(0);
			nibbleArray[relativePos*2+7]=(byte)hexValue.charAt(1);
			byteArray=toByteArray(nibbleArray);
		}
	}
	
	/**
	 * Characters 5-8 are the byte count n; a whole frame must be 11 + 2n characters, e.g. 441 for
	 * n = 0xD7.
	 */
	public void checkLength(byte[] nibblesArray){
		String TotalLength=new String(Arrays.copyOfRange(nibblesArray, 5, 9));
		int byteArrayLength=Integer.parseInt(TotalLength, 16);
		int nibblesArrayLength=11+2*byteArrayLength;
		if(getLength(nibblesArray)==nibblesArrayLength){
			isLengthCorrect=true;
		}
		else{
			isLengthCorrect=false;
		}
	}
	
	public static byte[] checkSum(byte[] nibblesArray){
		int checksum = 0x00;
		for (int i = 0; i < getLength(nibblesArray); i++) {
			checksum += nibblesArray[i];
		}
		checksum = (checksum & 0x000000FF);
		char Low = (char)(checksum & 0x0F);
		if (Low <= 0x09) Low += 0x30;
		else Low += 0x37;
		char High = (char)((checksum >> 4) & 0x0F);
		if (High <= 0x09) High += 0x30;
		else High += 0x37;
		return new byte[]{(byte)High ,(byte)Low};
	}
	
	/**
	 * Recomputes the checksum over all but the last two characters and compares it with them.
	 */
	private void checkCheckSum(byte[] nibblesArray){
		byte[] checksum=checkSum(Arrays.copyOfRange(nibblesArray, 0, getLength(nibblesArray)-2));
		if(checksum[0]==nibblesArray[getLength(nibblesArray)-2] && checksum[1]==nibblesArray[getLength(nibblesArray)-1]){
			isCheckSumCorrect=true;
		}
		else{
			isCheckSumCorrect=false;
		}
	}
	
	public boolean isCorrect(){
		return (isLengthCorrect && isCheckSumCorrect);
	}
	
	public byte[] getWriteCommand(){
		return getWriteCommand(offset,byteArray.length);
	}
	
	/**
	 * The count field holds twice lenght, so getReadCommand(0xD9, 36) gives "r00D90048" plus
	 * checksum, the same request HexProtocol.ReadCounter builds.
	 */
	public static byte[] getReadCommand(int offset,int lenght){
		byte result[]=new byte[11];
		result[0]='r';
		byte offset_byte[]=IntegerToByte(offset,4);
		byte lenght_byte[]=IntegerToByte(lenght*2,4);
		for(int i=0;i<4;i++){
			result[i+1]=offset_byte[i];
		}
		for(int i=0;i<4;i++){
			result[i+5]=lenght_byte[i];
		}
		byte checksum[]=checkSum(Arrays.copyOfRange(result, 0, 9));
		result[9]=checksum[0];
		result[10]=checksum[1];
		return result;
	}
	
	/**
	 * offset is absolute; with data_lenght it must lie inside the payload, or copying from (offset
	 * - this.offset) * 2 throws ArrayIndexOutOfBoundsException.
	 */
	public byte[] getWriteCommand(int offset,int data_lenght){
		byte[] result=new byte[11+data_lenght*2];
		result[0]='w';
		byte offset_byte[]=IntegerToByte(offset,4);
		byte tot_lenght_byte[]=IntegerToByte(data_lenght,4);
		for(int i=0;i<4;i++){
			result[i+1]=offset_byte[i];
		}
		for(int i=0;i<4;i++){
			result[i+5]=tot_lenght_byte[i];
		}
		for(int i=0;i<data_lenght*2;i++){
			result[i+9]=nibbleArray[(offset-this.offset)*2+i];
		}
		byte checksum[]=checkSum(Arrays.copyOfRange(result, 0, result.length-2));
		result[result.length-2]=checksum[0];
		result[result.length-1]=checksum[1];
		return result;
	}
	
	// zero-padded uppercase hex digits as ASCII bytes
	private static byte[] IntegerToByte(int data,int lenght){
		String dataString=Integer.toHexString(data);
		while(dataString.length()<lenght){
			dataString="0"+dataString;
		}
		dataString=dataString.toUpperCase();
		byte[] result=new byte[lenght];
		for(int i=0;i<lenght;i++){
			result[i]=(byte)dataString.charAt(i);
		}
		return result;
	}
	
		
}

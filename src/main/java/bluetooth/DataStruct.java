/*
 * Decodes a reply string, in which each byte is written as two hex characters, into counters,
 * credit figures, a PIN and a machine number. The constructor does all the work once. It checks
 * the length, turns byte positions from the ADD_READBT constants into character indexes, and reads
 * 8-, 16- and 32-bit low-byte-first values through the hex helpers at the end. The getters only
 * return what the constructor stored, so an instance does not change after construction. A buffer
 * that fails the length check leaves every int at zero and both strings null.
 */
package bluetooth;

public class DataStruct {

    private final int OFFSET_BUFFER = 6+1;
    private final int ADD_NUMGR= 0+1;
    private final int ADD_SENSIB= 1+1;
    private final int ADD_TCOPSN= 2+1;
    private final int ADD_TSCOPSN= 3+1;
    private final int ADD_LINGUA= 4+1;
    private final int ADD_NOME= 5+1;             //tot 17 bytes
    private final int ADD_TELSAV= 22+1;         //tot 17 bytes
    private final int ADD_ABPRGDOSI= 39+1;
    private final int ADD_ABCONTINUO= 40+1;
    private final int ADD_ABPOMPATEA= 41+1;
    private final int ADD_AB= 42+1;
    private final int ADD_TOFF= 43+1;          //tot 4 bytes
    private final int ADD_TON= 47+1;          //tot 4 bytes
    private final int ADD_CICLIMAN= 51+1;     //tot 1 bytes
    private final int ADD_UM= 52+1;           //tot 1 bytes
    private final int ADD_ABVISTEMP= 53+1;
    private final int ADD_ABCRONO= 54+1;
    private final int ADD_TSETCAF= 55+1;
    private final int ADD_PID_KP= 56+1;       //tot 2 bytes
    private final int ADD_PID_KI= 58+1;       //tot 2 bytes
    private final int ADD_PID_KD= 60+1;       //tot 2 bytes
    private final int ADD_BANDAPID= 62+1;     //tot 2 bytes
    private final int ADD_TOUTLIV= 64+1;      //tot 1 bytes
    private final int ADD_PRGLITRI= 65+1;
    private final int ADD_TIPOKEYB= 67+1;     //tot 1 bytes
    private final int ADD_TSETLVAP= 68+1;
    private final int ADD_GRLVAP= 70+1;       //tot 1 bytes
    private final int ADD_NGR= 71+1;
    private final int ADD_TILAV= 72+1;
    private final int ADD_CARICOCAFFE= 73+1;   //tot 1 bytes
    private final int ADD_FREETEC= 74+1;
    private final int ADD_TOTDOSIMANUTEN= 88+1; //tot 4 bytes
    private final int ADD_DOSECAF= 92+1;        //tot 30 bytes
    private final int ADD_DOSETEA= 122+1;       //tot 3 bytes
    private final int ADD_FREEBAR= 125+1;  //tot 20 bytes
    private final int ADD_AUTOHHON= 145+1;
    private final int ADD_AUTOMMON= 146+1;
    private final int ADD_AUTOHHOFF= 147+1;
    private final int ADD_AUTOMMOFF= 148+1;
    private final int ADD_RIPOSO= 149+1;      //tot 1 bytes
    private final int ADD_CONTCAF= 150+1;     //tot 30 bytes
    private final int ADD_CONTTEA= 180+1;     //tot 6 bytes
    private final int ADD_PARZDOSI= 186+1;
    private final int ADD_TOTDOSI= 190+1;
    private final int ADD_TOTLITRI= 194+1;
    private final int ADD_STATO= 196+1;          //tot 20 bytes

    private final int ADD_BT_START= 216+1;        //tot 1 bytes
    private final int ADD_BT_FREE2= 217+1;        //tot 4 bytes
    private final int ADD_BT_CONTCAF= 221+1;      //tot 30 bytes
    private final int ADD_BT_CONTTEA= 251+1;      //tot 6 bytes
    private final int ADD_BT_PARZDOSI= 257+1;
    private final int ADD_BT_TOTDOSI= 261+1;
    private final int ADD_BT_ABCREDITI= 265+1;
    private final int ADD_BT_CREDITI= 266+1;
    private final int ADD_BT_AVVCRED= 270+1;

    /**
     * Byte positions inside the read reply's data, counted from its first data byte. The
     * constructor turns each into a character index as position*2 + OFFSET_READB_BUFFER, since
     * every byte takes two characters.
     */
    private final int ADD_READBT_START = 0;
    private final int ADD_READBT_FREE2 = 1;                         //4 bytes
    private final int ADD_READBT_CONTCAF= 5;                     //30 bytes
    private final int ADD_READBT_CONTTEA= 35;                     //6 bytes
    private final int ADD_READBT_PARZDOSI= 41;                 //4 bytes
    private final int ADD_READBT_TOTDOSI= 45;                  //4 bytes
    private final int ADD_READBT_ABCREDITI= 49;               //1 bytes
    private final int ADD_READBT_CREDITI= 50;               //4 bytes
    private final int ADD_READBT_AVVCRED= 54;                   //2 bytes
    private final int ADD_READBT_RISERVA= 56;
    private final int ADD_READBT_PIN= 58;                   //4 bytes
    private final int ADD_READBT_MACHNUM= 62;


    /**
     * Count of leading characters before the first data byte; for example ADD_READBT_CONTTEA 35
     * becomes character 35*2+9 = 79.
     */
    private final int OFFSET_READB_BUFFER = 8+1;



    private int Lingua = 0;
    private int Counter1 = 0;
    private int Counter2 = 0;
    private int Counter3 = 0;
    private int Counter4 = 0;
    private int Counter5 = 0;
    private int CounterThe = 0;
    private int CounterTot = 0;
    private int CreditTot = 0;
    private int AbCrediti = 0;
    private int numeroRiserva;
    private String numeroPIN;
    private String machineNumber ;



    /**
     * Reads only fixed positions. The furthest read is the last machine-number character at 133+19
     * = 152, so a buffer shorter than 153 characters makes charAt throw
     * StringIndexOutOfBoundsException. Characters are not checked to be hex digits.
     */
    public DataStruct(String buffer) {

        int Tmp =0;
        int index = 0;

        // The buffer holds each byte as two hex characters, after OFFSET_READB_BUFFER leading characters
        if (buffer.length()>=HexProtocol.intSizeCrCountCounter)
        {

            // The tea counter sums three 16-bit values at characters 79, 83 and 87, which together
            // cover the six tea bytes.
            index = ADD_READBT_CONTTEA*2 + OFFSET_READB_BUFFER;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            index +=4;
            CounterThe = Tmp;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            CounterThe += Tmp;
            index +=4;

            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            CounterThe += Tmp;

            // Each coffee counter is the sum of its entries in the three 10-byte blocks
            index = ADD_READBT_CONTCAF*2 + OFFSET_READB_BUFFER;

            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter1 = Tmp;
            // Advancing 20 characters skips one 10-byte block, so Counter1 reads characters 19, 39
            // and 59.
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter1 += Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter1 += Tmp;
            // Going back to the block start plus 4 characters selects the next 2-byte slot.
            // Counter2 reads 23, 43 and 63, and Counter5 in turn reads 35, 55 and 75.
            index = ADD_READBT_CONTCAF*2 + OFFSET_READB_BUFFER + 4;


            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter2 = Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter2 += Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter2 += Tmp;
            index = ADD_READBT_CONTCAF*2 + OFFSET_READB_BUFFER + 8;

            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter3 = Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter3 += Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter3 += Tmp;
            index = ADD_READBT_CONTCAF*2 + OFFSET_READB_BUFFER + 12;

            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter4 = Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter4 += Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter4 += Tmp;
            index = ADD_READBT_CONTCAF*2 + OFFSET_READB_BUFFER + 16;

            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter5 = Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter5 += Tmp;
            index += 20;
            Tmp = (AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3)));
            Counter5 += Tmp;
            index = ADD_READBT_TOTDOSI*2 + OFFSET_READB_BUFFER;

            // Total doses is a 32-bit value at character 99. CounterTot starts at zero, so the +=
            // gives the same result as a plain assignment.
            Tmp = AsciiToLong(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3),buffer.charAt(index+4),buffer.charAt(index+5),buffer.charAt(index+6),buffer.charAt(index+7));
            CounterTot += Tmp ;
            // Eight characters are four bytes, which moves from byte 45 to byte 49, the
            // ADD_READBT_ABCREDITI byte, read as a value from 0 to 255.
            index += 6+2 ;
            Tmp = AsciiToByte(buffer.charAt(index),buffer.charAt(index+1));
            AbCrediti = Tmp;

            index = ADD_READBT_CREDITI*2 + OFFSET_READB_BUFFER;
            // 32-bit value at character 109. See AsciiToLong for why a top byte of 0x80 or more
            // gives a negative number.
            Tmp = AsciiToLong(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3),buffer.charAt(index+4),buffer.charAt(index+5),buffer.charAt(index+6),buffer.charAt(index+7));
            CreditTot = Tmp;

            index = ADD_READBT_RISERVA*2 + OFFSET_READB_BUFFER;
            // 16-bit value at character 121, so it always falls between 0 and 65535.
            numeroRiserva = AsciiToInt(buffer.charAt(index),buffer.charAt(index+1),buffer.charAt(index+2),buffer.charAt(index+3));

            // Each PIN digit is the low-nibble character of its byte
            index = ADD_READBT_PIN*2 + OFFSET_READB_BUFFER + 1;
            // Characters 126, 128, 130 and 132 are copied as they are, without hex decoding, so
            // the PIN is always four characters long.
            numeroPIN = String.valueOf(buffer.charAt(index));
            numeroPIN = numeroPIN+String.valueOf(buffer.charAt(index+2));
            numeroPIN = numeroPIN+String.valueOf(buffer.charAt(index+4));
            numeroPIN = numeroPIN+String.valueOf(buffer.charAt(index+6));

            index = ADD_READBT_MACHNUM*2 + OFFSET_READB_BUFFER;

            // Ten bytes from character 133 are decoded and each is cast to a char, giving a
            // ten-character string. A zero byte still adds a NUL character rather than ending the
            // string.
            Tmp = AsciiToByte(buffer.charAt(index),buffer.charAt(index+1));
            machineNumber = Character.toString((char) Tmp);
            Tmp = AsciiToByte(buffer.charAt(index+2),buffer.charAt(index+3));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+4),buffer.charAt(index+5));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+6),buffer.charAt(index+7));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+8),buffer.charAt(index+9));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+10),buffer.charAt(index+11));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+12),buffer.charAt(index+13));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+14),buffer.charAt(index+15));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+16),buffer.charAt(index+17));
            machineNumber = machineNumber+(char)Tmp;
            Tmp = AsciiToByte(buffer.charAt(index+18),buffer.charAt(index+19));
            machineNumber = machineNumber+(char)Tmp;

        }

    }

    public int getLingua()
    {
        return Lingua;
    }

    /**
     * Sum of the three tea entries, or zero if the buffer failed the length check.
     */
    public int getCounterThe()
    {
        return CounterThe;
    }

    /**
     * Counters 1 to 5 each hold one coffee slot summed over the three blocks.
     */
    public int getCounter1()
    {
        return Counter1;
    }

    public int getCounter2()
    {
        return Counter2;
    }

    public int getCounter3()
    {
        return Counter3;
    }

    public int getCounter4()
    {
        return Counter4;
    }

    public int getCounter5()
    {
        return Counter5;
    }

    public int getCounterTot()
    {
        return CounterTot;
    }

    /**
     * Returns CreditTot, the 32-bit value read at ADD_READBT_CREDITI.
     */
    public int getCounterCredit()
    {
        return CreditTot;
    }

    public int getAbCrediti()
    { return AbCrediti;}

    /**
     * Null when the buffer failed the length check.
     */
    public String getNumeroPIN()
    { return numeroPIN; }

    /**
     * Null when the buffer failed the length check, otherwise exactly ten characters.
     */
    public String getMachineNumber()
    { return machineNumber; }

    public int getNumeroRiserva()
    { return numeroRiserva;}


    // Two hex-encoded bytes, low byte first
    private int AsciiToInt(char d1, char d2, char d3, char d4)
    {
        int RetValue=0;
        // d1 d2 is the low byte and d3 d4 is the high byte. For "3412" the result is 0x12 << 8
        // plus 0x34, which is 0x1234, or 4660.
        RetValue = AsciiToHex(d3)<<12;
        RetValue += AsciiToHex(d4)<<8;
        RetValue +=AsciiToHex(d1)<<4;
        RetValue +=AsciiToHex(d2);

        return RetValue;
    }

    // Four hex-encoded bytes, low byte first
    private int AsciiToLong(char d1, char d2, char d3, char d4, char d5, char d6, char d7, char d8)
    {
        int RetValue=0;
        // Byte pairs are reversed the same way, so "78563412" gives 0x12345678. Because the result
        // is an int, a top pair of 80 or above yields a negative number; for example "000000FF"
        // gives -16777216.
        RetValue = AsciiToHex(d7)<<28;
        RetValue += AsciiToHex(d8)<<24;
        RetValue += AsciiToHex(d5)<<20;
        RetValue += AsciiToHex(d6)<<16;
        RetValue += AsciiToHex(d3)<<12;
        RetValue += AsciiToHex(d4)<<8;
        RetValue +=AsciiToHex(d1)<<4;
        RetValue +=AsciiToHex(d2);

        return RetValue;
    }

    /**
     * Plain two-digit hex with the high nibble first, giving 0 to 255 for valid hex; for example
     * "4D" gives 77.
     */
    private int AsciiToByte(char d1, char d2)
    {
        int RetValue=0;
        RetValue +=AsciiToHex(d1)<<4;
        RetValue +=AsciiToHex(d2);

        return RetValue;
    }

    /**
     * Maps one hex digit of either case to 0 through 15. Any other character is not rejected but
     * yields a value outside that range; for example 'G' gives 16.
     */
    private int AsciiToHex(char ch) {

        int Tmp = 0;
        // Lowercase letters from 0x61 up are shifted down by 0x20 to uppercase, so 'f' becomes
        // 'F'.
        if (ch >= 0x61) ch = (char) (ch - 0x20);
        // 'A' (0x41) minus 0x37 is 10 and 'F' minus 0x37 is 15. Digits take the else branch, so
        // '7' minus 0x30 is 7.
        if (ch >= 0x41) Tmp = ch - 0x37;
        else Tmp = ch - 0x30;
        return Tmp;
    }



}

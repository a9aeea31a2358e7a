/*
 * Checks the text frames exchanged with the machine. Each frame is a leading r or w, a
 * four-hex-digit address, a four-hex-digit length, two hex digits per data byte, and a two-digit
 * checksum that cks reproduces. blocco builds a 72-byte reference block with metti, and risposta
 * wraps it as the reply to a read from 0xD9. HexProtocol's frames are compared with bodies written
 * out by hand, and the reply is parsed by DataStruct and NibbleAdapter, which the tests also use
 * to build write frames.
 */
package com.lorlaRix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bluetooth.DataStruct;
import bluetooth.HexProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Le trame del protocollo: HexProtocol le costruisce, DataStruct e NibbleAdapter le leggono
@RunWith(RobolectricTestRunner.class)
public class ProtocolloTest {

	/**
	 * Adds the character codes of the whole frame, including the leading letter, and keeps the low
	 * 8 bits; for r00D90048 the sum is 539, which gives 1B.
	 */
	static String cks(String s) {
		int somma = 0;
		for (char c : s.toCharArray())
			somma += c;
		return String.format("%02X", somma & 0xFF);
	}

	// la risposta alla lettura dei 72 byte da 0x00D9
	static String risposta(byte[] blocco) {
		// Address 00D9 with a length of 0x48, the 72 bytes of the block.
		StringBuilder r = new StringBuilder("r00D90048");
		for (byte b : blocco)
			r.append(String.format("%02X", b & 0xFF));
		return r + cks(r.toString());
	}

	/**
	 * Little-endian, lowest byte first; bits above n bytes are dropped, so 0x0103 in two bytes
	 * gives 03 then 01.
	 */
	static void metti(byte[] blocco, int pos, long valore, int n) {
		for (int i = 0; i < n; i++)
			blocco[pos + i] = (byte) (valore >> (8 * i));
	}

	static byte[] blocco() {
		byte[] b = new byte[72];
		metti(b, 5, 1, 2);			// K1 gruppo 1
		metti(b, 15, 2, 2);			// K1 gruppo 2
		metti(b, 25, 0x0103, 2);	// K1 gruppo 3
		metti(b, 13, 7, 2);			// K5 gruppo 1
		metti(b, 35, 7, 2);			// te
		metti(b, 37, 8, 2);
		metti(b, 39, 9, 2);
		metti(b, 45, 0x01020304, 4);	// dosi totali
		metti(b, 49, 1, 1);
		metti(b, 50, 70000, 4);		// crediti
		metti(b, 56, 300, 2);		// riserva
		// Stored as bytes 9 8 7 6, which the readers return as the text 9876.
		metti(b, 58, 0x06070809, 4);	// PIN 9876
		System.arraycopy("ABC       ".getBytes(), 0, b, 62, 10);
		return b;
	}

	@Test
	public void leTrameHannoIndirizzoLunghezzaEChecksum() {
		String[] trame = {HexProtocol.ReadCounter(), HexProtocol.ReadAll(), HexProtocol.SetPIN("4321"),
				HexProtocol.SetCredit(150, '1', 20), HexProtocol.SetMachineNumber("BAR 12"), HexProtocol.ResetCounter()};
		String[] corpi = {"r00D90048", "r000500D7", "w0113000404030201",
				"w010A0009" + "01" + "96000000" + "1400" + "1400", "w0117000A" + "42415220313220202020",
				"w00DE0024" + "000000000000000000000000000000000000000000000000000000000000000000000000"};
		// SetPIN writes at 0x0113, which is 0xD9 + 58; SetCredit writes 9 bytes at 0xD9 + 49, with
		// 150 as 96000000; SetMachineNumber pads to ten bytes at 0xD9 + 62; ResetCounter writes 36
		// zero bytes from 0xD9 + 5.
		for (int i = 0; i < trame.length; i++)
			assertEquals(corpi[i] + cks(corpi[i]), trame[i]);
		assertEquals("00", HexProtocol.SetCredit(0, '0', 0).substring(9, 11));
		// 0x12345678 goes out lowest byte first, as 78563412.
		assertEquals("w010A00090178563412", HexProtocol.SetCredit(0x12345678, '1', 0).substring(0, 19));
	}

	@Test
	public void dataStructSommaIGruppiELeggeITipi() {
		DataStruct d = new DataStruct(risposta(blocco()));
		// Counter1 adds K1 over three groups, 1 + 2 + 0x0103 = 262; the tea counter adds 7 + 8 + 9
		// = 24.
		assertEquals(1 + 2 + 0x0103, d.getCounter1());
		assertEquals(7, d.getCounter5());
		assertEquals(24, d.getCounterThe());
		assertEquals(0x01020304, d.getCounterTot());
		assertEquals(1, d.getAbCrediti());
		assertEquals(70000, d.getCounterCredit());
		assertEquals(300, d.getNumeroRiserva());
		assertEquals("9876", d.getNumeroPIN());
		assertEquals("ABC       ", d.getMachineNumber());

		// A frame with only the header gives zero counters and a null PIN.
		DataStruct corta = new DataStruct("r00D90048");
		assertEquals(0, corta.getCounter1());
		assertNull(corta.getNumeroPIN());
	}

	@Test
	public void nibbleAdapterLeggeLaTramaEControlla() {
		NibbleAdapter n = new NibbleAdapter(risposta(blocco()).getBytes());
		assertTrue(n.isCorrect());
		// Addresses are absolute: offset comes from the frame's address field, and readers
		// subtract it.
		assertEquals(0xD9, n.offset);
		assertEquals(0x0103, n.getShortAt(0xD9 + 25));
		assertEquals(70000, n.getIntAt(0xD9 + 50));
		assertEquals(1, n.getCharAt(0xD9 + 49));
		// Reads that start before the block, or that would run past byte 71 as a 4-byte read at
		// +70 does, return 0.
		assertEquals(0, n.getShortAt(0xD9 - 1));
		assertEquals(0, n.getIntAt(0xD9 + 70));

		String giusta = risposta(blocco());
		// Rejected frames: a checksum replaced by 00, a length field of 0x47 that does not match
		// the data, non-hex ZZ inside the data, and a frame with no length or data at all.
		assertFalse(new NibbleAdapter((giusta.substring(0, 153) + "00").getBytes()).isCorrect());
		assertFalse(new NibbleAdapter(("r00D90047" + giusta.substring(9)).getBytes()).isCorrect());
		assertFalse(new NibbleAdapter((giusta.substring(0, 20) + "ZZ" + giusta.substring(22)).getBytes()).isCorrect());
		NibbleAdapter vuota = new NibbleAdapter("r00D9".getBytes());
		assertFalse(vuota.isCorrect());
		assertEquals(0, vuota.getIntAt(0));
	}

	@Test
	public void nibbleAdapterScriveECostruisceLeTrame() {
		NibbleAdapter n = new NibbleAdapter(risposta(blocco()).getBytes());
		n.setShortAt((short) 0x1234, 0xD9 + 5);
		n.setIntAt(150, 0xD9 + 50);
		n.setCharAt((char) 0, 0xD9 + 49);
		// The short -2 is stored as FFFE; the 4-byte write at +70 would pass the end and is
		// skipped.
		n.setShortAt((short) -2, 0xD9 + 54);
		n.setCharArrayAt("BAR 7     ".toCharArray(), 0xD9 + 62, 10);
		n.setIntAt(5, 0xD9 + 70);	// fuori dal blocco: niente
		assertEquals("BAR 7     ", new String(n.getCharArrayAt(0xD9 + 62, 10)));

		byte[] atteso = blocco();
		metti(atteso, 5, 0x1234, 2);
		metti(atteso, 50, 150, 4);
		metti(atteso, 49, 0, 1);
		metti(atteso, 54, 0xFFFE, 2);
		System.arraycopy("BAR 7     ".getBytes(), 0, atteso, 62, 10);
		// The full write frame reuses the reply's header and data, drops the r and the old
		// checksum, and appends a new checksum.
		String w = "w" + risposta(atteso).substring(1, 153);
		assertEquals(w + cks(w), new String(n.getWriteCommand()));

		String parte = "w010A0005" + "0096000000";
		// Bytes 49 to 53: the enable byte, now 00, followed by 150 little-endian.
		assertEquals(parte + cks(parte), new String(n.getWriteCommand(0xD9 + 49, 5)));
		// A length argument of 0x24 builds the same frame as ReadCounter, whose length field is
		// 0x48.
		assertEquals(HexProtocol.ReadCounter(), new String(NibbleAdapter.getReadCommand(0xD9, 0x24)));
	}
}

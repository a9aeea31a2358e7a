/*
 * Checks the limits the singleton setters enforce and the unit conversions, each setter returning
 * false on a refused value. Fields of all five singletons are written into one zeroed
 * NibbleAdapter memory with writeAll, changed by hand, then restored with setAll. ScriviFile is
 * checked for adding date-stamped lines and for zero padding.
 */
package com.lorlaRix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bluetooth.ScriviFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import singleton.DbCounterSingleton;
import singleton.DosesSingleton;
import singleton.PrebrewingSingleton;
import singleton.SettingsSingleton;
import singleton.TextSingleton;
import singleton.TimerSingleton;

// Le regole dei singleton, il loro passaggio da e verso NibbleAdapter, e ScriviFile
@RunWith(RobolectricTestRunner.class)
public class SingletonTest {

	// una trama di scrittura di n byte a zero dall'indirizzo 0
	private static NibbleAdapter memoria(int n) {
		// Address 0 and length n, both as four hex digits, then n zero bytes and the checksum from
		// ProtocolloTest.cks, giving an adapter for addresses 0 to n - 1.
		StringBuilder w = new StringBuilder(String.format("w0000%04X", n));
		for (int i = 0; i < n; i++)
			w.append("00");
		return new NibbleAdapter((w + ProtocolloTest.cks(w.toString())).getBytes());
	}

	@Test
	public void testoPinCreditiNumeroMacchina() {
		TextSingleton t = TextSingleton.getInstance();
		assertTrue(t.setPin("0907".toCharArray()));
		// A PIN needs exactly four digits; refused values keep the last good one, 0907.
		assertFalse(t.setPin("09a7".toCharArray()));
		assertFalse(t.setPin("090".toCharArray()));
		assertEquals("0907", new String(t.getPin()));

		assertTrue(t.setCredits(60000, 0, '1'));
		assertFalse(t.setCredits(60001, 0, '1'));
		// Credits accept up to 60000, and a negative second value is refused.
		assertFalse(t.setCredits(0, -1, '1'));
		assertEquals(60000, t.getCredits());

		assertTrue(t.setMachineNumber("AB".toCharArray()));
		assertEquals("AB        ", new String(t.getMachineNumber()));
		assertFalse(t.setMachineNumber("ABCDEFGHIJK".toCharArray()));
	}

	@Test
	public void impostazioniLimitiEConversioni() {
		SettingsSingleton s = SettingsSingleton.getInstance();
		s.UmTemp = 0;
		assertTrue(s.setTempSetCaf(125));
		// In Celsius 125 is the highest accepted value and a band of 21 is refused; in Fahrenheit
		// 175 is refused, while 255 and a band of 36 are accepted.
		assertFalse(s.setTempSetCaf(126));
		assertFalse(s.setBandaPid((short) 21));
		s.UmTemp = 1;
		assertFalse(s.setTempSetCaf(175));
		assertTrue(s.setTempSetCaf(255));
		assertTrue(s.setBandaPid((short) 36));
		assertEquals("°F", s.getUnit());

		assertEquals(212, SettingsSingleton.toFahrenheit(100));
		assertEquals(100, SettingsSingleton.toCelsius(212));
		// The R forms convert a difference with no 32 offset: 10 becomes 18 and back.
		assertEquals(18, SettingsSingleton.toFahrenheitR(10));
		assertEquals(10, SettingsSingleton.toCelsiusR(18));

		assertTrue(s.setKPCaffe(12.3));
		// KP is kept times ten, 12.3 as 123; KI is kept times a hundred, 0.05 as 5.
		assertEquals(123, s.KPCaffe);
		assertFalse(s.setKPCaffe(50.1));
		assertTrue(s.setKICaffe(0.05));
		assertEquals(5, s.KICaffe);
		assertFalse(s.setKDCaffe(-0.1));
		assertTrue(s.setProgManut(99999));
		// 99999 is accepted and stored as 99, while 100000 is refused.
		assertEquals(99, s.ProgManut);
		assertFalse(s.setProgManut(100000));
		assertFalse(s.setToutCar(251));
		assertFalse(s.setProgLFiltro((short) -1));
		assertFalse(s.setGruppoLancia((short) 4));
		assertFalse(s.setNumeroGruppi((short) 0));
		assertFalse(s.setTLavLancia(101));
	}

	@Test
	public void iSingletonPassanoPerNibbleAdapter() {
		NibbleAdapter n = memoria(200);
		DbCounterSingleton dc = DbCounterSingleton.getInstance();
		dc.CountK2Gr1 = 321;
		dc.CountTot = 70000;
		dc.writeAll(n);
		DosesSingleton d = DosesSingleton.getInstance();
		d.CountK5Gr3 = 3000;
		d.CountTea3 = 45;
		d.writeAll(n);
		TimerSingleton t = TimerSingleton.getInstance();
		t.DayOff = 6;
		t.writeAll(n);
		SettingsSingleton s = SettingsSingleton.getInstance();
		s.StatoMacchina = 1;
		s.KDCaffe = 250;
		s.writeAll(n);
		PrebrewingSingleton p = PrebrewingSingleton.getInstance();
		p.ToffPreInf[3] = 17;
		p.writeAll(n);
		// A dose of 3000 appears as 6000 at its address, and DayOff 6 is the byte at address 197.
		assertEquals(6000, n.getShortAt(DosesSingleton.DOSES_COUNT_K5_GR3_ADDRESS));
		assertEquals(6, n.getCharAt(197));

		// Reset zeroes the per-key counters but keeps CountTot.
		dc.counterReset();
		assertEquals(0, dc.CountK2Gr1);
		assertEquals(70000, dc.CountTot);
		d.CountK5Gr3 = 0;
		t.DayOff = 0;
		s.StatoMacchina = 0;
		s.KDCaffe = 0;
		p.ToffPreInf[3] = 0;

		// Each field set to zero above must come back from the memory written earlier, proving
		// each value makes the round trip.
		dc.setAll(n);
		d.setAll(n);
		t.setAll(n);
		s.setAll(n);
		p.setAll(n);
		assertEquals(321, dc.CountK2Gr1);
		assertEquals(3000, d.CountK5Gr3);
		assertEquals(45, d.CountTea3);
		assertEquals(6, t.DayOff);
		assertEquals(1, s.StatoMacchina);
		assertEquals(250, s.KDCaffe);
		assertEquals(17, p.ToffPreInf[3]);
	}

	@Test
	public void scriviFileAggiungeRigheDatate() throws Exception {
		File f = File.createTempFile("scrivi", ".txt");
		// The file is deleted, so the first append has to create it.
		f.delete();
		Banco.pomeriggio(() -> new ScriviFile().append(f, " uno"));
		new ScriviFile().append(f, " due");
		List<String> righe = Files.readAllLines(f.toPath());
		assertEquals(2, righe.size());
		// Each line gets a date and time prefix; the first one is written with the clock at 15
		// local time.
		assertTrue(righe.get(0), righe.get(0).matches("\\d{4}-\\d{2}-\\d{2} 15:\\d{2}:\\d{2} uno"));
		assertTrue(righe.get(1).endsWith(" due"));
		assertEquals("007", ScriviFile.ZeroLeft(7, 3));
		// Padding only adds zeros up to the width, and longer numbers are left whole.
		assertEquals("1234", ScriviFile.ZeroLeft(1234, 2));
	}
}

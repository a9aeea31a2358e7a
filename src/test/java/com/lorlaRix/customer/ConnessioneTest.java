package com.lorlaRix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import singleton.DbCounterSingleton;
import singleton.TextSingleton;

@RunWith(RobolectricTestRunner.class)
public class ConnessioneTest {

	@Test
	public void leggeLaMacchina() throws Exception {
		Banco.macchina();
		ActivityController<MainActivity> c = Banco.avvia();
		MainActivity a = c.get();
		Banco.connetti(a);
		assertEquals("Connected to Macchina Bar", Banco.stato(a));
		Banco.premi(a, R.string.read);
		assertTrue(Banco.attendi(() -> a.getString(R.string.read_ok).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(11, DbCounterSingleton.getInstance().CountK1Gr1);
		assertEquals("CAFFE 0001", new String(TextSingleton.getInstance().getMachineNumber()));
		c.destroy();
	}
}

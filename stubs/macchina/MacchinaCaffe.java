// Stand-in for the coffee machine (a device, not rebuilt here): a byte memory that its caller
// fills, paired with the phone under Robolectric and answering the app's ASCII-hex protocol over
// the Bluetooth socket that Robolectric's shadows give. Read: "r" AAAA LLLL CC, answered with the
// LLLL bytes held at AAAA. Write: "w" AAAA LLLL data CC, stored and answered "w" AAAA LLLL "OK" CC
// ("KO" when the checksum is wrong). CC is the low byte of the sum of the characters before it.
package macchina;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.robolectric.shadow.api.Shadow;

public class MacchinaCaffe extends Thread {

	private static volatile MacchinaCaffe accoppiata;	// l'ultima macchina accoppiata

	public final byte[] memoria = new byte[0x200];
	public final BluetoothDevice device;
	private volatile BluetoothSocket socket;	// il collegamento aperto dall'app, se c'è

	// accoppia la macchina al telefono con questo nome e indirizzo, e si mette in ascolto
	public MacchinaCaffe(String nome, String indirizzo) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(indirizzo);
		shadowOf(device).setName(nome);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		accoppiata = this;
		setDaemon(true);
		start();
	}

	// un socket nuovo verso la macchina accoppiata con quell'indirizzo (null se non c'è)
	static BluetoothSocket accetta(String indirizzo) {
		MacchinaCaffe m = accoppiata;
		if (m == null || !m.device.getAddress().equals(indirizzo)) return null;
		m.socket = Shadow.newInstanceOf(BluetoothSocket.class);
		return m.socket;
	}

	// il socket del collegamento in corso
	public BluetoothSocket socket() {
		return socket;
	}

	// mette un valore di n byte all'indirizzo, il byte basso per primo
	public void scrivi(int indirizzo, long valore, int n) {
		for (int i = 0; i < n; i++)
			memoria[indirizzo + i] = (byte) (valore >> (8 * i));
	}

	// legge un valore di n byte dall'indirizzo, il byte basso per primo
	public long leggi(int indirizzo, int n) {
		long valore = 0;
		for (int i = n - 1; i >= 0; i--)
			valore = (valore << 8) | (memoria[indirizzo + i] & 0xFF);
		return valore;
	}

	// il thread resta vivo finché l'app usa il socket (i pipe di Robolectric lo richiedono),
	// e finché un'altra macchina non prende il suo posto
	public void run() {
		try {
			while (accoppiata == this) {
				if (socket != null)
					servi(socket);
				else
					Thread.sleep(2);
			}
		} catch (IOException | InterruptedException e) {
			// collegamento finito
		}
	}

	private void servi(BluetoothSocket socket) throws IOException, InterruptedException {
		InputStream daApp = shadowOf(socket).getOutputStreamSink();
		OutputStream versoApp = shadowOf(socket).getInputStreamFeeder();
		StringBuilder frame = new StringBuilder();
		boolean connessa = false;
		while (accoppiata == this) {
			if (daApp.available() > 0) {
				char c = (char) daApp.read();
				if (c == 'r' || c == 'w') frame.setLength(0);
				frame.append(c);
				String risposta = rispondi(frame.toString());
				if (risposta != null) {
					frame.setLength(0);
					versoApp.write(risposta.getBytes());
					versoApp.flush();
				}
			} else if (socket.isConnected()) {
				connessa = true;
				Thread.sleep(2);
			} else if (connessa || socket != this.socket) {
				// l'app ha chiuso il socket (o ne ha aperto un altro): la chiusura del feeder sveglia la sua lettura
				versoApp.close();
				return;
			} else {
				Thread.sleep(2);
			}
		}
	}

	// la risposta a un frame completo ("" se non ne merita), null se il frame non è ancora completo
	String rispondi(String f) {
		if (f.length() < 11) return null;
		int indirizzo, lunghezza;
		try {
			indirizzo = Integer.parseInt(f.substring(1, 5), 16);
			lunghezza = Integer.parseInt(f.substring(5, 9), 16);
		} catch (NumberFormatException e) {
			return "";
		}
		boolean scrittura = f.charAt(0) == 'w';
		int totale = scrittura ? 11 + 2 * lunghezza : 11;
		if (f.length() < totale) return null;
		boolean valido = checksum(f.substring(0, totale - 2)).equals(f.substring(totale - 2, totale))
				&& indirizzo + lunghezza <= memoria.length;
		StringBuilder r = new StringBuilder(f.substring(0, 9));
		if (!scrittura) {
			if (!valido) return "";
			for (int i = 0; i < lunghezza; i++)
				r.append(String.format("%02X", memoria[indirizzo + i] & 0xFF));
		} else {
			try {
				byte[] dati = new byte[lunghezza];
				for (int i = 0; i < lunghezza; i++)
					dati[i] = (byte) Integer.parseInt(f.substring(9 + 2 * i, 11 + 2 * i), 16);
				if (valido) System.arraycopy(dati, 0, memoria, indirizzo, lunghezza);
			} catch (NumberFormatException e) {
				valido = false;
			}
			r.append(valido ? "OK" : "KO");
		}
		return r.append(checksum(r.toString())).toString();
	}

	static String checksum(String s) {
		int somma = 0;
		for (int i = 0; i < s.length(); i++)
			somma += s.charAt(i);
		return String.format("%02X", somma & 0xFF);
	}
}

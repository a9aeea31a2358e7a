// Stand-in: the shadow of the phone's BluetoothDevice for the serial link. Robolectric's
// ShadowBluetoothDevice gives its shared socket only to createRfcommSocketToServiceRecord;
// this gives it to the insecure call too, which the app uses, so that MacchinaCaffe answers.
package macchina;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowSerialDevice extends ShadowBluetoothDevice {

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		return createRfcommSocketToServiceRecord(uuid);
	}
}

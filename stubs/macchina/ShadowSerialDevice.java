// Stand-in: the shadow of the phone's BluetoothDevice for the serial link. Robolectric's own
// ShadowBluetoothDevice does not shadow createInsecureRfcommSocketToServiceRecord, which the app
// uses: here it opens a new socket to MacchinaCaffe when the device is the paired stand-in machine,
// and gives Robolectric's shared socket (which nothing answers) for any other device.
package macchina;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowSerialDevice extends ShadowBluetoothDevice {
	@RealObject
	private BluetoothDevice device;

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = MacchinaCaffe.accetta(device.getAddress());
		return socket != null ? socket : createRfcommSocketToServiceRecord(uuid);
	}
}

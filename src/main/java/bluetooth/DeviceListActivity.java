/*
 * Shows paired devices at once and, after the scan button, unpaired devices found by discovery,
 * both as name and address rows. Tapping a row in either list returns its address as
 * EXTRA_DEVICE_ADDRESS with RESULT_OK; leaving any other way keeps the RESULT_CANCELED set in
 * onCreate. The ACTION_FOUND receiver stays registered for the activity's whole life and feeds
 * mNuovi, and onDestroy stops discovery and unregisters it.
 */
package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlaRix.customer.R;

//Elenco dei dispositivi: quelli accoppiati e, con la ricerca, quelli trovati; restituisce l'indirizzo scelto
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNuovi;

	//ogni dispositivo trovato dalla ricerca viene aggiunto ai nuovi
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Paired devices are skipped because the first list already shows them; a device
			// reported twice is added twice.
			if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED)
				mNuovi.add(device.getName() + "\n" + device.getAddress());
		}
	};

	//la riga scelta chiude l'elenco e restituisce l'indirizzo (gli ultimi 17 caratteri)
	private final AdapterView.OnItemClickListener mScelta = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mBtAdapter.cancelDiscovery();
			String riga = (String) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			// Relies on every row ending in the address: from "Name\n00:11:22:33:44:55" the last
			// 17 characters give the address whatever the name's length.
			intent.putExtra(EXTRA_DEVICE_ADDRESS, riga.substring(riga.length() - 17));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set first, so Back or a destroy without a choice reports a cancel.
		setResult(Activity.RESULT_CANCELED);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		ArrayAdapter<String> accoppiati = new ArrayAdapter<String>(this, R.layout.device_name);
		for (BluetoothDevice device : mBtAdapter.getBondedDevices())
			accoppiati.add(device.getName() + "\n" + device.getAddress());
		mNuovi = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView lista = (ListView) findViewById(R.id.paired_devices);
		lista.setAdapter(accoppiati);
		lista.setOnItemClickListener(mScelta);
		lista = (ListView) findViewById(R.id.new_devices);
		lista.setAdapter(mNuovi);
		lista.setOnItemClickListener(mScelta);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Old results are cleared and any running scan is cancelled, so each press starts
				// a fresh discovery.
				mNuovi.clear();
				mBtAdapter.cancelDiscovery();
				mBtAdapter.startDiscovery();
			}
		});
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}
}

package com.zaldavio.perfectguitar.device;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.device.listener.DeviceChangeListener;

import java.util.List;

/**
 * MIDI device manager: the attached USB MIDI devices, the connected one checked. A tap connects
 * the device, asking for the USB permission first when it is not held.
 */
public class MidiDeviceListActivity extends Activity implements
		AdapterView.OnItemClickListener, DeviceChangeListener {
	private ListView deviceList;
	private List<UsbDevice> devices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midi_device_list);
		deviceList = (ListView) findViewById(R.id.device_list);
		deviceList.setEmptyView(findViewById(R.id.device_empty));
		deviceList.setOnItemClickListener(this);
	}

	/**
	 * The list is refreshed on return, e.g. from the permission dialog, and on every connection
	 * change while the screen is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DeviceManager.getInstance(this).setDeviceChangeListener(this);
		showDevices();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance(this).setDeviceChangeListener(null);
	}

	private void showDevices() {
		DeviceManager manager = DeviceManager.getInstance(this);
		devices = manager.getMidiDevices();
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = devices.get(i).getDeviceName();
		}
		deviceList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		int connected = devices.indexOf(manager.getDevice());
		if (connected >= 0) {
			deviceList.setItemChecked(connected, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceManager.getInstance(this).connect(devices.get(position));
	}

	@Override
	public final void onDeviceChanged() {
		showDevices();
	}
}

package com.zaldavio.perfectguitar.device.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zaldavio.perfectguitar.device.DeviceManager;

import java.util.List;

/**
 * While started, USB MIDI devices are connected as they are attached and dropped as they are
 * detached. start connects one already attached when none is connected.
 */
public final class DeviceConnector {
	private Context context;
	private UsbStateReceiver receiver;

	public DeviceConnector() {
	}

	public final void start(Context context) {
		this.context = context;
		receiver = new UsbStateReceiver();
		IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		context.registerReceiver(receiver, filter);

		DeviceManager manager = DeviceManager.getInstance(context);
		List<UsbDevice> devices = manager.getMidiDevices();
		if (!manager.isConnected() && devices.size() > 0) {
			manager.connect(devices.get(0));
		}
	}

	public final void stop() {
		context.unregisterReceiver(receiver);
		receiver = null;
		DeviceManager.getInstance(context).disconnect();
	}
}

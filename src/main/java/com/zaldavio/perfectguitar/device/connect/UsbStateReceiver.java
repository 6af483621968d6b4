/*
 * Receives the attach and detach broadcasts that DeviceConnector.start registers, and routes each
 * one to the shared DeviceManager.
 */
package com.zaldavio.perfectguitar.device.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zaldavio.perfectguitar.device.DeviceManager;

/**
 * Connects an attached USB MIDI device and drops the connected one when it is detached.
 */
final class UsbStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		DeviceManager manager = DeviceManager.getInstance(context);
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
			// Non-MIDI devices are ignored, and connect may first ask the user for permission.
			if (DeviceManager.isMidiDevice(device)) {
				manager.connect(device);
			}
		} else if (device.equals(manager.getDevice())) {
			manager.disconnect();
		}
	}
}

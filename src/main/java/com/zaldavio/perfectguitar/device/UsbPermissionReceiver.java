/*
 * Broadcast receiver that DeviceManager.connect registers for its permission action. It hands the
 * granted device back to DeviceManager.open.
 */
package com.zaldavio.perfectguitar.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Connects the device once the user grants the USB permission DeviceManager asked for.
 */
final class UsbPermissionReceiver extends BroadcastReceiver {
	private final DeviceManager manager;

	UsbPermissionReceiver(DeviceManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A denial, or an intent without the extra, reads as false and is ignored, so any current
		// connection stays as it is.
		if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
			manager.open((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
		}
	}
}

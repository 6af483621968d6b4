package com.zaldavio.perfectguitar.device.listener;

/**
 * Told when a MIDI device is connected or dropped.
 */
public abstract interface DeviceChangeListener {
	public abstract void onDeviceChanged();
}

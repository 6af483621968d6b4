package com.zaldavio.perfectguitar.device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads the bulk IN endpoint of a USB MIDI device until the connection is closed. Each transfer
 * holds 4-byte USB-MIDI event packets: cable number and code index, then the three MIDI bytes.
 * Unused packets are all zeros (code index 0) and are ignored.
 */
final class PacketReader implements Runnable {
	private final DeviceManager manager;
	private final UsbDeviceConnection connection;
	private final UsbRequest request;
	private final ByteBuffer buffer;

	PacketReader(DeviceManager manager, UsbDeviceConnection connection, UsbRequest request,
			int packetSize) {
		this.manager = manager;
		this.connection = connection;
		this.request = request;
		this.buffer = ByteBuffer.allocate(packetSize);
	}

	@Override
	public void run() {
		byte[] data = buffer.array();
		while (true) {
			Arrays.fill(data, (byte) 0);
			buffer.clear();
			if (!request.queue(buffer, data.length) || connection.requestWait() != request) {
				return;
			}
			for (int i = 0; i + 3 < data.length; i += 4) {
				manager.dispatch(data[i] & 0x0F, data[i + 2] & 0x7F, data[i + 3] & 0x7F);
			}
		}
	}
}

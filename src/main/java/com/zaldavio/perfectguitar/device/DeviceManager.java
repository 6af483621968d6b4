package com.zaldavio.perfectguitar.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.device.listener.DeviceChangeListener;
import com.zaldavio.perfectguitar.midi.NoteListener;
import com.zaldavio.perfectguitar.midi.RecordingSession;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The one connected USB MIDI device (USB host API, API 12). Its notes and pitch bends go to the
 * NoteEventListener, whose player records what it plays; with no listener, they go into the
 * session while recording. Both only while the midi_device_is_response setting is on.
 */
public final class DeviceManager {
	static final String ACTION_USB_PERMISSION = "com.zaldavio.perfectguitar.USB_PERMISSION";
	private static DeviceManager instance;

	private final Context context;
	private final UsbManager usbManager;
	private UsbDevice device;
	private UsbDeviceConnection connection;
	private UsbInterface midiInterface;
	private UsbRequest request;
	private UsbPermissionReceiver permissionReceiver;
	private DeviceChangeListener deviceChangeListener;
	private volatile NoteEventListener noteEventListener;
	private volatile NoteListener recordListener;

	private DeviceManager(Context context) {
		this.context = context.getApplicationContext();
		this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
	}

	public static synchronized DeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceManager(context);
		}
		return instance;
	}

	/**
	 * The MIDI streaming interface: audio class, subclass 3, with a bulk IN endpoint.
	 */
	private static UsbInterface findMidiInterface(UsbDevice usbDevice) {
		for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
			UsbInterface usbInterface = usbDevice.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO
					&& usbInterface.getInterfaceSubclass() == 3
					&& findInEndpoint(usbInterface) != null) {
				return usbInterface;
			}
		}
		return null;
	}

	private static UsbEndpoint findInEndpoint(UsbInterface usbInterface) {
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN
					&& endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				return endpoint;
			}
		}
		return null;
	}

	public static boolean isMidiDevice(UsbDevice usbDevice) {
		return findMidiInterface(usbDevice) != null;
	}

	/**
	 * The attached USB devices that have a MIDI streaming interface.
	 */
	public final List<UsbDevice> getMidiDevices() {
		List<UsbDevice> devices = new ArrayList<UsbDevice>();
		for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
			if (isMidiDevice(usbDevice)) {
				devices.add(usbDevice);
			}
		}
		return devices;
	}

	public final UsbDevice getDevice() {
		return device;
	}

	public final boolean isConnected() {
		return connection != null;
	}

	/**
	 * Connects at once when the USB permission is held; otherwise asks the user for it, and
	 * UsbPermissionReceiver connects when it is granted.
	 */
	public final void connect(UsbDevice usbDevice) {
		if (usbManager.hasPermission(usbDevice)) {
			open(usbDevice);
			return;
		}
		if (permissionReceiver == null) {
			permissionReceiver = new UsbPermissionReceiver(this);
			context.registerReceiver(permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
		}
		usbManager.requestPermission(usbDevice,
				PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
	}

	/**
	 * Drops any connected device, claims the MIDI interface of this one and starts reading it.
	 */
	final void open(UsbDevice usbDevice) {
		disconnect();
		UsbDeviceConnection usbConnection = usbManager.openDevice(usbDevice);
		if (usbConnection == null) {
			return;
		}
		UsbInterface usbInterface = findMidiInterface(usbDevice);
		UsbEndpoint endpoint = findInEndpoint(usbInterface);
		usbConnection.claimInterface(usbInterface, true);
		UsbRequest usbRequest = new UsbRequest();
		usbRequest.initialize(usbConnection, endpoint);
		device = usbDevice;
		connection = usbConnection;
		midiInterface = usbInterface;
		request = usbRequest;
		new Thread(new PacketReader(this, usbConnection, usbRequest,
				endpoint.getMaxPacketSize())).start();
		notifyDeviceChanged();
	}

	/**
	 * Closing the connection and its request ends the reading thread.
	 */
	public final void disconnect() {
		if (connection == null) {
			return;
		}
		connection.releaseInterface(midiInterface);
		connection.close();
		request.close();
		device = null;
		connection = null;
		midiInterface = null;
		request = null;
		notifyDeviceChanged();
	}

	private void notifyDeviceChanged() {
		if (deviceChangeListener != null) {
			deviceChangeListener.onDeviceChanged();
		}
	}

	/**
	 * One USB-MIDI packet, on the reading thread: code index 9 is note on (velocity 0 is note
	 * off), 8 note off, 14 pitch bend (data1 the low 7 bits, data2 the high 7 bits).
	 */
	final void dispatch(int codeIndex, int data1, int data2) {
		BaseEvent event;
		if (codeIndex == 0x9 && data2 > 0) {
			event = new NoteOnEvent(0, data1, data2);
		} else if (codeIndex == 0x9 || codeIndex == 0x8) {
			event = new NoteOffEvent(0, data1, data2);
		} else if (codeIndex == 0xE) {
			event = new ChordEvent(0, data1, data2);
		} else {
			return;
		}
		if (!AppSettings.isMidiDeviceResponse(context)) {
			return;
		}
		NoteEventListener listener = noteEventListener;
		NoteListener recorder = recordListener;
		if (listener == null) {
			if (recorder != null) {
				recorder.addEvent(event);
			}
			return;
		}
		if (event instanceof NoteOnEvent) {
			listener.onNoteOn((NoteEvent) event);
		} else if (event instanceof NoteOffEvent) {
			listener.onNoteOff((NoteEvent) event);
		} else {
			listener.onChordEvent((ChordEvent) event);
		}
	}

	/**
	 * The device's notes that no listener plays go into a track of their own in the session until
	 * stopRecording.
	 */
	public final void setRecorder(RecordingSession session) {
		recordListener = session.createListener();
	}

	public final void stopRecording() {
		recordListener = null;
	}

	public final void setDeviceChangeListener(DeviceChangeListener listener) {
		deviceChangeListener = listener;
	}

	public final void setNoteEventListener(NoteEventListener listener) {
		noteEventListener = listener;
	}
}

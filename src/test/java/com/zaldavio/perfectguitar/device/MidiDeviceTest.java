/*
 * Robolectric tests for USB MIDI input. They build a fake USB device with one audio-class
 * interface and register it with the shadow UsbManager. The device is connected through the device
 * list screen, DeviceConnector or DeviceManager.connect. Four-byte packets are injected into the
 * shadow connection, and the results are checked on the sound pool (through the BendSoundPool
 * shadow) and in a recorded MIDI file. setUp clears the DeviceManager and InstrumentManager
 * singletons and the recorded pool calls, and tearDown disconnects, so no connection or loaded
 * instrument carries over between tests.
 */
package com.zaldavio.perfectguitar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.ListView;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.SoundPlayer;
import com.zaldavio.perfectguitar.device.connect.DeviceConnector;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.midi.MidiRecorder;
import com.zaldavio.perfectguitar.midi2.MidiFile;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.midifile.event.ProgramChangeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = MidiDeviceTest.BendSoundPool.class)
public class MidiDeviceTest {
	/** Records the rate changes and stops that the stock shadow leaves out. */
	@Implements(SoundPool.class)
	public static class BendSoundPool extends ShadowSoundPool {
		/**
		 * Static, so setUp clears it before each test; synchronized because waitFor reads its size
		 * on the test thread while the recorded calls may come from another thread.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected void setRate(int streamId, float rate) {
			// String concatenation of the float gives entries such as "rate 1.12", which is the
			// form deviceNotesPlayStopAndBendTheFretboard compares against.
			calls.add("rate " + rate);
		}

		@Implementation
		protected void stop(int streamId) {
			calls.add("stop");
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
	/**
	 * Subclass 3 makes this the one device that the list screen shows in
	 * screenListsMidiDevicesAndTapConnectsOnceAllowed.
	 */
	final UsbDevice keyboard = usbDevice("/dev/bus/usb/001/002", 3);
	/**
	 * Filled by the device change listener with "on" or "off", read from isConnected at each
	 * change.
	 */
	final List<String> changes = new ArrayList<String>();

	@Before
	public void setUp() {
		AppTestSupport.beginBehindSignatureCheck(app);
		// With the static instance set to null, the next getInstance call builds a new manager, so
		// connection state and listeners from an earlier test are gone.
		ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(InstrumentManager.class, "instance", null);
		BendSoundPool.calls.clear();
	}

	@After
	public void tearDown() {
		DeviceManager.getInstance(app).disconnect();
	}

	/** One audio-class interface of the given subclass (3: MIDI streaming) with a bulk IN endpoint. */
	static UsbDevice usbDevice(String name, int subclass) {
		// Interface id 1 with alternate setting 0, audio class, and the given subclass; the test
		// list screen filters on the subclass.
		UsbInterface midi = new UsbInterface(1, 0, "midi", UsbConstants.USB_CLASS_AUDIO, subclass, 0);
		// Address 0x81 has the direction bit set, which USB defines as an IN endpoint (device to
		// host) numbered 1. A max packet size of 4 fits exactly one USB-MIDI event packet.
		midi.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
		config.setInterfaces(new Parcelable[] { midi });
		return new UsbDevice.Builder(name, 1, 2, 0, 0, 0, "m", "p", "1", new UsbConfiguration[] { config },
				"s", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					public String getSerial(String packageName) { return "s"; }
				});
	}

	/**
	 * Polls up to 500 times, each time sleeping 10 ms of real time for background threads and
	 * moving the main looper 50 ms ahead. The final assert makes a timeout fail the test instead
	 * of passing silently.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Sends one USB-MIDI packet from the connected device. */
	void play(int... packet) {
		// Only the first four values are used; the cast keeps the low byte, so 0x90 becomes the
		// byte -112. Fewer than four arguments throw ArrayIndexOutOfBoundsException.
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) bytes[i] = (byte) packet[i];
		// Reads DeviceManager's private connection, so a device must already be connected (see
		// screenWithKeyboard), or the shadow lookup gets null.
		UsbDeviceConnection c = ReflectionHelpers.getField(DeviceManager.getInstance(app), "connection");
		shadowOf(c).writeIncomingData(bytes);
	}

	@Test
	public void screenListsMidiDevicesAndTapConnectsOnceAllowed() {
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, false);
		// Subclass 1 is an audio interface without MIDI streaming, so this device must not appear
		// in the list even though it has permission.
		shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 1), true); // audio, no MIDI
		MidiDeviceListActivity screen = Robolectric.buildActivity(MidiDeviceListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.device_list);
		assertEquals(1, list.getCount());
		assertEquals(keyboard.getDeviceName(), list.getItemAtPosition(0));
		// No row is checked while nothing is connected.
		assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

		// The keyboard was added without permission, so the tap requests permission instead of
		// connecting.
		shadowOf(list).performItemClick(0);
		assertFalse(DeviceManager.getInstance(app).isConnected()); // asked for the permission
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, true);
		app.sendBroadcast(new Intent(DeviceManager.ACTION_USB_PERMISSION)
				.putExtra(UsbManager.EXTRA_DEVICE, keyboard).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		// Delivers the permission broadcast to the manager's receiver before the connection and
		// the checked row are asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(keyboard, DeviceManager.getInstance(app).getDevice());
		assertEquals(0, list.getCheckedItemPosition());
	}

	@Test
	public void connectorConnectsAttachedAndDropsDetachedDevices() {
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, true);
		DeviceManager manager = DeviceManager.getInstance(app);
		// The listener reads isConnected at each callback, so each entry records the state right
		// after that change.
		manager.setDeviceChangeListener(() -> changes.add(manager.isConnected() ? "on" : "off"));
		DeviceConnector connector = new DeviceConnector();
		connector.start(app);
		Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, keyboard);
		app.sendBroadcast(detached);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, keyboard));
		shadowOf(Looper.getMainLooper()).idle();
		connector.stop();
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, keyboard));
		shadowOf(Looper.getMainLooper()).idle();
		// start connects the keyboard that is already attached ("on"), the detach drops it
		// ("off"), and the attach reconnects it ("on"). stop leaves it disconnected ("off"), and
		// the attach sent after stop adds nothing.
		assertEquals(List.of("on", "off", "on", "off"), changes);
	}

	/** The guitar screen, its sound loaded, with the keyboard connected. */
	GuitarActivity screenWithKeyboard() throws InterruptedException {
		GuitarActivity a = Robolectric.buildActivity(GuitarActivity.class).setup().get();
		// Joining loadThread makes sure the samples are loaded before any note arrives;
		// addListener(null) is used here only to reach the SoundPlayer.
		a.addListener(null).loadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, true);
		DeviceManager.getInstance(app).connect(keyboard);
		return a;
	}

	@Test
	public void deviceNotesPlayStopAndBendTheFretboard() throws Exception {
		GuitarActivity a = screenWithKeyboard();
		SoundPlayer p = a.addListener(null);

		// USB-MIDI packet: code index 0x09 (note on), then the MIDI bytes for channel 1, note 64,
		// velocity 100.
		play(0x09, 0x90, 64, 100); // E4: key 43, the open first string
		ShadowSoundPool pool = shadowOf(p.soundPool);
		waitFor(() -> pool.wasResourcePlayed(R.raw.steel_e4));
		List<ShadowSoundPool.Playback> e4 = pool.getResourcePlaybacks(R.raw.steel_e4);
		// A rate of exactly 1 means the E4 sample plays unbent for this key.
		assertEquals(1f, e4.get(0).rate, 1e-4);
		assertEquals(0.8f, e4.get(0).leftVolume, 1e-4);
		// Code index 0x0E (pitch bend) with LSB 0 and MSB 127 gives the 14-bit value 127 × 128 =
		// 16256, near the top of the 0 to 16383 range, whose centre is 8192.
		play(0x0E, 0xE0, 0, 127); // bend to the top
		play(0x08, 0x80, 64, 0);
		// Exactly two calls are expected: the bend changes the playing stream's rate, then the
		// note off stops it.
		waitFor(() -> BendSoundPool.calls.size() == 2);
		assertEquals(List.of("rate 1.12", "stop"), BendSoundPool.calls);
	}

	@Test
	public void deviceNotesAreRecordedOnceWithTheInstrumentThatPlayedThem() throws Exception {
		GuitarActivity a = screenWithKeyboard();
		SoundPlayer p = a.addListener(null);
		// After this selection the activity holds a midiRecorder, whose start time later names the
		// output file.
		a.onRecordTypeSelected(4);
		MidiRecorder session = ReflectionHelpers.getField(a, "midiRecorder");
		for (int note : new int[] { 60, 64, 67 }) {
			play(0x09, 0x90, note, 90);
			// A note on with velocity 0 is taken as a note off, so the three notes produce the
			// three stop calls waited for below.
			play(0x09, 0x90, note, 0); // velocity 0: note off
		}
		waitFor(() -> BendSoundPool.calls.size() == 3);
		// With the device response setting off, note 62 must not reach the recording; the 300 ms
		// sleep gives it time to be handled if it were.
		AppSettings.setMidiDeviceResponse(app, false); // the device is then ignored
		play(0x09, 0x90, 62, 90);
		Thread.sleep(300);
		// stopPlayback(true) ends the session and writes Guitar/<start time>.mid under the app
		// directory.
		ReflectionHelpers.callInstanceMethod(a, "stopPlayback", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		MidiFile midi = new MidiFile(new File(StoragePaths.getAppDirectory(), "Guitar/" + session.getStartTime() + ".mid"));
		assertEquals(2, midi.getTracks().size()); // the tempo track and one note track
		List<BaseEvent> events = midi.getTracks().get(1).getEvents();
		// The note track starts with a program change that matches the current SoundPlayer
		// program, followed only by note events.
		assertEquals(p.getProgram(), ((ProgramChangeEvent) events.get(0)).getProgram());
		List<String> notes = new ArrayList<String>();
		for (BaseEvent e : events.subList(1, events.size()))
			notes.add((e instanceof NoteOffEvent ? "off " : "on ") + ((NoteEvent) e).getNoteValue());
		// Each note appears once, as an on/off pair in playing order, and 62 is absent.
		assertEquals(List.of("on 60", "off 60", "on 64", "off 64", "on 67", "off 67"), notes);
	}
}

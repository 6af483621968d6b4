/*
 * Broadcast receiver that holds a BaseInstrumentActivity and calls that activity's
 * refreshInstrument on every broadcast it receives.
 */
package com.zaldavio.perfectguitar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AlarmReceiver extends BroadcastReceiver {
	final BaseInstrumentActivity instrument;
	
	private AlarmReceiver(BaseInstrumentActivity instrument) {
		this.instrument =instrument;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only delegates to the private
	 * one.
	 */
	AlarmReceiver(BaseInstrumentActivity instrument, byte unused) {
		this(instrument);
	}

	@Override
	public final void onReceive(Context con, Intent intent) {
		instrument.refreshInstrument();
	}
}

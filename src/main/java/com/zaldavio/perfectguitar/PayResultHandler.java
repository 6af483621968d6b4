/*
 * Handler for PreferenceSettings that reports a payment result. Message 12 logs and shows
 * pay_failed, message 13 logs and shows pay_success, and any other what value is ignored. Because
 * it uses the default Handler constructor, messages run on the thread whose Looper was current
 * when it was created.
 */
package com.zaldavio.perfectguitar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class PayResultHandler extends Handler {
    final PreferenceSettings activity;

    PayResultHandler(PreferenceSettings activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 12:
            Log.e("PreferenceSettings", "MSG: FAILED");
            Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            break;
            
        case 13:
            Log.e("PreferenceSettings", "MSG: Success");
            Toast.makeText(activity, R.string.pay_success, Toast.LENGTH_SHORT).show();
            break;
            
        default:
            break;
        }
    }
}

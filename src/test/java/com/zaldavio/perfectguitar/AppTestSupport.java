package com.zaldavio.perfectguitar;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

/**
 * Tests begin behind the app's signature check: Robolectric's package has no signature, so before
 * the app runs its cached preferences are set to the default ones, the state the app is in after
 * the check passed. The check itself stays as it is.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void beginBehindSignatureCheck(Context context) {
        try {
            Field prefs = AppSettings.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Preference click listener in PreferenceSettings that calls FriendInviter.inviteFriends;
 * returning false reports the click as unhandled, so the preference's default click handling still
 * runs.
 */
package com.zaldavio.perfectguitar;

import android.preference.Preference;

import com.zaldavio.perfectguitar.screen.FriendInviter;

final class PayPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final PreferenceSettings activity;

    PayPreferenceClickListener(PreferenceSettings activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FriendInviter.inviteFriends(activity);
        return false;
    }
}

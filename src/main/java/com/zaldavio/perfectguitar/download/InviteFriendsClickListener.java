/*
 * Positive button of the wait dialog: records the tap time and sets waitPending before the invite
 * starts, so onResume can refill the quota when the user returns.
 */
package com.zaldavio.perfectguitar.download;

import android.content.DialogInterface;

import com.zaldavio.perfectguitar.screen.FriendInviter;

final class InviteFriendsClickListener implements DialogInterface.OnClickListener {
	
	final DownloadMoreSongsActivity activity;

	InviteFriendsClickListener(DownloadMoreSongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.quotaTimestamp = System.currentTimeMillis();
		activity.waitPending = true;
		FriendInviter.inviteFriends(activity);
	}
}

package com.zaldavio.perfectguitar.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaldavio.perfectguitar.R;

/**
 * Telling others about the app: the like page and a chooser that recommends the app.
 */
public final class FriendInviter {

    /**
     * Opens the app's page in the Facebook app; without it starting this throws
     * ActivityNotFoundException.
     */
    public static Intent newLikeIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/examplepage"));
    }

    public static void share(Activity activity) {
        recommend(activity, activity.getString(R.string.share_title));
    }

    public static void inviteFriends(Activity activity) {
        recommend(activity, activity.getString(R.string.invite_friends_title));
    }

    private static void recommend(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.recommend_app_text));
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

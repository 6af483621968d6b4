/*
 * Renders the splash screen and then the home screen into PNG files. start launches Splash,
 * advances virtual time so Splash starts its next activity, builds that activity from the recorded
 * intent, and passes each activity to save. save draws the decor view into a bitmap. Native
 * graphics and a fixed landscape size give the drawn views real pixels and a known size.
 */
package com.zaldavio.perfectguitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: does the host's part of starting the app under Robolectric. It begins behind
 * the signature check, launches Splash, lets its second pass, follows the intent it starts into
 * the home screen, and saves each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartExample {
    @Test
    public void start() throws Exception {
        AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        save(splash.get(), "splash");
        // One second of virtual time lets Splash's pending work run and record the activity it
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The class is loaded by name from the intent so the test follows whatever screen Splash
        // picks, and passing the intent itself carries its extras along.
        ActivityController<Activity> home = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        save(home.get(), "home");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs leaves an existing folder alone, and each run overwrites the PNG of the same
        // name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

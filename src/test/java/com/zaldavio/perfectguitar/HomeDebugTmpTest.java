package com.zaldavio.perfectguitar;
import android.app.TabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class HomeDebugTmpTest {
    public static class T extends TabActivity {
        @Override protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            android.widget.TabHost h = getTabHost();
            System.out.println("DBG host=" + h + " content=" + h.getTabContentView() + " widget=" + h.getTabWidget());
        }
    }
    @Test public void t() { Robolectric.buildActivity(T.class).setup(); }
}

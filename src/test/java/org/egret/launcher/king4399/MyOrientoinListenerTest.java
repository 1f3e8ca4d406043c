/*
 * Feeds angles straight into MyOrientoinListener.onOrientationChanged and checks the orientation
 * it requests on a Robolectric activity. No sensor is involved. JUnit builds a new instance of the
 * class for each test method, so every test starts with a fresh activity whose requested
 * orientation is unspecified, and a fresh listener.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrientoinListenerTest {
    Activity activity = Robolectric.setupActivity(Activity.class);
    MyOrientoinListener listener = new MyOrientoinListener(activity);

    /**
     * Sends the same reading `times` times in a row, the way a device held still would keep
     * reporting one angle.
     */
    void turn(int angle, int times) {
        for (int i = 0; i < times; i++) {
            listener.onOrientationChanged(angle);
        }
    }

    @Test
    public void landscapeTurnsOnlyAfterMoreThanMaxCount() {
        // With maxCountToRotate at 2, two readings of 90 leave the request unspecified and a third
        // changes it, so a turn needs more than maxCountToRotate readings in a row; 90 maps to
        // reverse landscape.
        listener.maxCountToRotate = 2;
        turn(90, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        turn(90, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // Moving to 270 starts the count again: two readings keep reverse landscape, and the third
        // gives landscape.
        turn(270, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        turn(270, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void portraitOnlyWhenEnabled() {
        // protraitEnable is left at its default here, and readings of 0 and 180 change nothing.
        turn(0, 1);
        turn(180, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        listener.protraitEnable = true;
        turn(0, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn(180, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void disabledListenerDoesNothing() {
        // With enabled false, nothing changes even though portrait is on and ten landscape
        // readings arrive.
        listener.enabled = false;
        listener.protraitEnable = true;
        turn(0, 1);
        turn(270, 10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}

/*
 * Tests Utils' static helpers under Robolectric: map and query-string building, config URL
 * parameters with caller overrides, system and network info read through the activity, and the
 * auto-rotation listener Utils holds. That listener lives in the static field
 * curOrientoinListener, so tearDown calls onDestroy after every test to keep one test's listener
 * out of the next.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void tearDown() {
        Utils.onDestroy();
    }

    @Test
    public void buildsMapsAndUrlParams() {
        // The array alternates key and value. With an odd length, the trailing key "b" has no
        // value and is dropped, leaving one entry.
        Map<String, Object> map = Utils.createMap(new Object[]{"a", 1, "b"});
        assertEquals(1, map.size());
        assertEquals(1, map.get("a"));

        // LinkedHashMap keeps insertion order, so the expected string has a fixed order; it shows
        // form encoding, with the space as + and & as %26.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x y&");
        assertEquals("a=1&b=x+y%26", Utils.buildUrlGetParams(params));

        // Caller values replace the defaults: os=mine appears and os=android does not. The result
        // also carries a rand_ parameter and the package name taken from system info.
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("os", "mine");
        mine.put("gid", 7);
        String url = Utils.getConfigUrlParams(activity, mine);
        assertTrue(url.contains("os=mine"));
        assertFalse(url.contains("os=android"));
        assertTrue(url.contains("gid=7"));
        assertTrue(url.contains("rand_="));
        assertTrue(url.contains("apk_pkgname=com.xm4399.hdczjh2.huawei"));
    }

    @Test
    public void readsSystemAndNetwork() {
        Map info = Utils.getSystemInfo(activity);
        // The expected values are those of the app package under test.
        assertEquals("2.1.0", info.get("apk_version_name"));
        assertEquals("com.xm4399.hdczjh2.huawei", info.get("apk_pkgname"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi NetworkInfo. mTypeName is set by reflection so that getTypeName
        // reports WIFI, which getNetworkName is expected to return.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(Utils.getNetworkIsAvailable(activity));
        assertEquals("WIFI", Utils.getNetworkName(activity));
        // With no active network, getNetworkIsAvailable is false and the name is an empty string,
        // not null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Utils.getNetworkIsAvailable(activity));
        assertEquals("", Utils.getNetworkName(activity));
    }

    @Test
    public void autoRotationListenerLivesUntilDestroy() {
        // createAutoRotaion stores the listener it returns in curOrientoinListener. With that
        // listener's own settings, six readings of 270 are enough to request landscape, and
        // onDestroy clears the field.
        MyOrientoinListener listener = Utils.createAutoRotaion(activity);
        assertSame(listener, Utils.curOrientoinListener);
        for (int i = 0; i < 6; i++) {
            listener.onOrientationChanged(270);
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Utils.onDestroy();
        assertNull(Utils.curOrientoinListener);
    }
}

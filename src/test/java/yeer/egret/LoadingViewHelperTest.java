/*
 * Checks how LoadingViewHelper manages views under a plain FrameLayout root. The loading view is
 * built once even when shown twice, is moved whole by changeParentView, and is emptied by
 * hideLoadingView once work queued on the main looper has run. Splash images stack in helper.group
 * and each one leaves after its own duration, counted in seconds as the idle times below show.
 */
package yeer.egret;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm4399.hdczjh2.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewHelperTest {
    Activity activity = Robolectric.setupActivity(Activity.class);
    FrameLayout root = new FrameLayout(activity);
    LoadingViewHelper helper = new LoadingViewHelper();

    @Test
    public void showsMovesAndHidesTheLoadingView() {
        helper.init(activity, root);
        helper.showLoadingView(R.drawable.loading, "tip", "v2.1.0");
        // A second call with the same arguments adds no second group, so root still has one child.
        helper.showLoadingView(R.drawable.loading, "tip", "v2.1.0");
        assertEquals(1, root.getChildCount());
        FrameLayout group = (FrameLayout) root.getChildAt(0);
        // The group's children are, in order, the image, the tip text and the version text.
        assertEquals(3, group.getChildCount());
        assertNotNull(((ImageView) group.getChildAt(0)).getDrawable());
        assertEquals("tip", ((TextView) group.getChildAt(1)).getText().toString());
        assertEquals("v2.1.0", ((TextView) group.getChildAt(2)).getText().toString());

        FrameLayout other = new FrameLayout(activity);
        // The same group instance moves to the new parent and is detached from the old root.
        helper.changeParentView(other);
        assertEquals(0, root.getChildCount());
        assertSame(group, other.getChildAt(0));

        helper.hideLoadingView();
        // The removal is checked only after idling the main looper, so work posted there has run
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void splashShowsForItsDuration() {
        helper.init(activity, root);
        // Splashes from an asset path, a resource id and a Drawable, lasting 1, 2 and 3, all sit
        // in helper.group at once.
        helper.showSplash("splash.png", 1);
        helper.showSplash(R.drawable.loading, 2);
        helper.showSplash(new ColorDrawable(0xff00ff00), 3);
        assertEquals(3, helper.group.getChildCount());
        assertNotNull(((ImageView) helper.group.getChildAt(0)).getDrawable());
        // After 2000 ms the 1 s and 2 s splashes are gone and one remains; 1000 ms more removes
        // the 3 s one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, helper.group.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, helper.group.getChildCount());
    }
}

/*
 * Runs ShareMgr against a FileProvider authority and reads the intents the activity started. Each
 * share arrives as an ACTION_CHOOSER intent whose EXTRA_INTENT holds the actual share intent.
 * Images given as Base64 or as a colour string are written to share_file/share_temp_img.jpg in the
 * files dir and shared as a content URI. init must come first: before it, showSystemShare returns
 * false and starts nothing.
 */
package yeer.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareMgrTest {
    /**
     * The authority passed to init; the content URIs in shared intents are expected to carry it.
     */
    static final String AUTHORITY = "com.xm4399.hdczjh2.huawei.shareFileProvider";
    Activity activity;
    ShareMgr mgr;

    @Before
    public void setUp() throws Exception {
        clearFileProviderCache();
        activity = Robolectric.setupActivity(Activity.class);
        mgr = new ShareMgr();
    }

    /** FileProvider keeps each authority's roots for the life of the class; every test has its own files dir. */
    public static void clearFileProviderCache() throws Exception {
        // Reads FileProvider's private static sCache by reflection; this throws
        // NoSuchFieldException if the class has no field of that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A small PNG as Base64, as the game sends an image. */
    public static String pngBase64() {
        // Builds a 2x2 bitmap and compresses it to PNG. NO_WRAP keeps the Base64 text on one line,
        // with no line breaks.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    Intent sharedIntent() {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next one
        // started; it gives null when none was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void refusesBeforeInit() {
        assertFalse(mgr.showSystemShare(null, "c", "t", "d", null, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesBase64ImagesThroughTheProvider() {
        mgr.init(activity, AUTHORITY);
        String base64 = pngBase64();
        // The same PNG is shared with each encoding. The temp file keeps the .jpg name whatever
        // the encoding is.
        for (String encode : new String[]{"jpg", "png", "webp"}) {
            mgr.showSystemShareImageBase64(base64, "content", "title", "to", encode, "pkg.a", "pkg.a.Share");
            Intent share = sharedIntent();
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals(AUTHORITY, uri.getAuthority());
            assertEquals("content", share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("title", share.getStringExtra(Intent.EXTRA_TITLE));
            // The last two arguments give the target package and class, so the share intent
            // carries an explicit component.
            assertEquals("pkg.a.Share", share.getComponent().getClassName());
            assertTrue(new File(activity.getFilesDir(), "share_file/share_temp_img.jpg").length() > 0);
        }
    }

    @Test
    public void sharesColourStringAsBitmapAndTextOnly() {
        mgr.init(activity, AUTHORITY);
        // Passes two comma-separated colour values, in the base-36 form built in
        // savesColourStringToFile, for a 2x1 image. No class is given, so only the package is set
        // on the intent.
        mgr.showSystemShareImageBitmap("zik0zj,zik0zj", 2, 1, "png", "c", null, null, "pkg.b", null);
        Intent share = sharedIntent();
        assertEquals("image/*", share.getType());
        assertEquals("pkg.b", share.getPackage());
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "share_file/share_temp_img.jpg").getPath());
        assertEquals(2, saved.getWidth());

        // With no image, only text is shared: the type is text/plain and there is no EXTRA_STREAM.
        assertTrue(mgr.showSystemShare(null, "just text", null, null, null, null));
        share = sharedIntent();
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("just text", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savesColourStringToFileAndGallery() {
        mgr.init(activity, AUTHORITY);
        // As an int, 0xffff0000 is negative, so the base-36 text starts with '-'. Reading red back
        // at pixel (0,1) shows the signed value is parsed back correctly.
        int red = 0xffff0000;
        String colours = Integer.toString(red, 36) + "," + Integer.toString(red, 36);
        // Width 1 and height 2, so the two colours fill one column and pixel (0,1) is the second
        // colour.
        File png = mgr.saveBitmapStringToFile(colours, 1, 2, "shots", "a.png", "png");
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        assertEquals(2, bitmap.getHeight());
        assertEquals(red, bitmap.getPixel(0, 1));
        File jpg = mgr.saveBitmapStringToFile(colours, 2, 1, "shots", "b.jpg", "jpg");
        assertTrue(jpg.length() > 0);
        // Expected to return true once the jpg written above has been added to the gallery.
        assertTrue(mgr.saveImageFileToGallery(jpg, "b.jpg", "desc"));
    }
}

/*
 * Robolectric checks of AssetsHelper. copyAssets copies an asset folder, sub-folders included, to
 * a target path; copy copies a single asset file; checkIsFisrtCreate answers true only on its
 * first call for the app.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetsHelperTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a copied file back as UTF-8 text for comparison.
     */
    String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void copiesAssetFoldersAndFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "copy");
        AssetsHelper.copyAssets(app, "game", dir.getPath());
        assertEquals("a\n", read(new File(dir, "a.txt")));
        assertEquals("b\n", read(new File(dir, "sub/b.txt")));

        File one = new File(app.getFilesDir(), "one/a.txt");
        AssetsHelper.copy(app, "game/a.txt", one.getPath());
        assertEquals("a\n", read(one));
    }

    @Test
    public void firstCreateIsTrueOnce() {
        assertTrue(AssetsHelper.checkIsFisrtCreate(app));
        // The second call sees what the first left behind, so this order must be kept within one
        // test.
        assertFalse(AssetsHelper.checkIsFisrtCreate(app));
    }
}

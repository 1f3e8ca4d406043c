/*
 * Copies files and folders out of the app's bundled assets into the device file system, and keeps
 * a marker file that tells whether the app has run before. copyAssets walks an asset path
 * recursively and hands each leaf file to copy, which streams it through one shared buffer. Errors
 * are printed and swallowed, so callers get no signal of failure.
 */
package org.egret.launcher.king4399;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper {
    /**
     * Allocated on the first copy and reused by every later copy, so the 4096 bytes are created
     * only once per process.
     */
    private static byte[] filebuffer;

    public static void copy(Context context,String srcFile, String desFile) {
        if(TextUtils.isEmpty(srcFile) ||TextUtils.isEmpty(desFile)){
            return;
        }
        File desfile = new File(desFile);
        // Creates the destination's missing parent folders first, because FileOutputStream cannot
        // open a file whose folder does not exist.
        desfile.getParentFile().mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(desfile));
            Log.i("test", "copy:" + srcFile + " to " + desfile);
            if (filebuffer == null) {
                filebuffer = new byte[4096];
            }
            byte[] buffer = filebuffer;
            int len = 0;
            // read returns -1 at the end of the asset; only the first len bytes of each read are
            // written, so a short last chunk is not padded.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer,0,len);
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyAssets(Context context, String ASSETS_NAME, String dir) {
        if(TextUtils.isEmpty(ASSETS_NAME)||TextUtils.isEmpty(dir)){
            return;
        }
        String separator = File.separator;
        try {
            // list gives the children of an asset folder and an empty array for a plain file,
            // which is how a file is told apart from a folder.
            String[] fileNames = context.getResources().getAssets().list(ASSETS_NAME);
            if (fileNames.length > 0) {

                File file = new File(dir);
                if (!file.exists() && !file.mkdirs()) {
                    return;
                }
                for (String fileName : fileNames) {
                    copyAssets(context,ASSETS_NAME + separator + fileName, dir + separator + fileName);
                }
            } else {
                // Leaf case: dir is here the full destination file path built by the recursive
                // call, not a folder.
                copy(context,ASSETS_NAME, dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * check is the first time install
     *
     * @param context
     */
    public static boolean checkIsFisrtCreate(Context context) {
        // The suffix is appended with no separator, so the marker sits beside the files directory,
        // not inside it; the first call creates it and returns true, later calls return false.
        String flagFIle = context.getFilesDir() + ".createFlag";
        if (hasFile(flagFIle)) {
            return false;
        }
        else {
            createFile(flagFIle);
            return true;
        }
    }

    public static boolean hasFile(String filename) {
        File file = new File(filename);
        return file.exists();
    }

    public static File createFile(String fileName) {
        File ret = new File(fileName);
        try {
            if (!ret.exists()) {
                ret.createNewFile();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}

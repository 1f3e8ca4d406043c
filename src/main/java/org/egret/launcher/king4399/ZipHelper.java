package org.egret.launcher.king4399;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipHelper {
	/**
	 * Compresses the UTF-8 bytes of the text with gzip and returns them as Base64.
	 */
	public String compressZipBase64(String base64String) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(bytes);
            zip.write(base64String.getBytes(StandardCharsets.UTF_8));
            zip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses compressZipBase64. An invalid Base64 input throws IllegalArgumentException, and
     * bytes that are not gzip throw IllegalArgumentException too.
     */
    public String decompressZipBase64(String zipBase64String) {
        byte[] input = Base64.decode(zipBase64String, Base64.DEFAULT);
        try {
            GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(input));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = zip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

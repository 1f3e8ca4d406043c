package org.egret.launcher.king4399;

import android.util.Base64;

public class ZipHelper {
	/**
	 * Always returns an empty string whatever the input.
	 */
	public String compressZipBase64(String base64String) {
        return "";
    }

    /**
     * The decoded bytes are discarded; an invalid Base64 input still throws
     * IllegalArgumentException before the empty return.
     */
    public String decompressZipBase64(String zipBase64String) {
        Base64.decode(zipBase64String, Base64.DEFAULT);
        return "";
    }
}

/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's contents read in 1024-byte chunks. The string form returns an empty string for empty
 * input. The file form returns null when the path is not a file or reading fails.
 */
package com.dorsalia.ad.ads;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Returns "" for null or empty input. The bytes come from the platform default charset, so the
     * same text can hash differently where that charset differs.
     */
    public static String md5(String str) {
        String ret = "";
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                byte[] byte_array = md.digest();
                StringBuffer sb = new StringBuffer("");

                for (int i = 0; i < byte_array.length; ++i) {
                    int b = byte_array[i];
                    // Bytes are signed, so adding 256 maps -1 to 255, written as ff. Values below
                    // 16 get a leading zero, so 5 becomes 05 and every byte gives two digits.
                    if (b < 0) {
                        b += 256;
                    }
                    if (b < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(b));
                }

                ret = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                Log.e("HostSDK", e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Returns null when the path is not a regular file or when reading fails.
     */
    public static String md5(File file) {
        String md5 = null;
        if (file.isFile() && file.exists()) {
            MessageDigest digester = null;
            byte[] buffer = new byte[1024];
            try {
                digester = MessageDigest.getInstance("MD5");
                try (FileInputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digester.update(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return md5;
            }
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints 31
            // characters, and the loop pads it back to 32.
            md5 = new BigInteger(1, digester.digest()).toString(16);
            int total_length = 32;
            int padding = total_length - md5.length();
            for (int i = 0; i < padding; i++) {
                md5 = "0" + md5;
            }
        }

        return md5;
    }


}

/*
 * Checks that Md5Util gives the same 32-digit lowercase hex digest for a string and for a file
 * holding its UTF-8 bytes, leading zeros included, and that the empty string gives an empty result
 * rather than a digest.
 */
package com.dorsalia.ad.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stringsAndFilesGiveThirtyTwoHexDigits() throws Exception {
        // The digest of "flash43" starts with zeros, which both forms must keep.
        assertEquals("0086f440926249298ab1a7f06b26ed9a", Md5Util.md5("flash43"));
        assertEquals("", Md5Util.md5(""));
        File file = folder.newFile();
        // The string is written as UTF-8 so that the file form hashes the same bytes as the string
        // form.
        Files.write(file.toPath(), "flash43".getBytes("UTF-8"));
        assertEquals("0086f440926249298ab1a7f06b26ed9a", Md5Util.md5(file));
    }
}

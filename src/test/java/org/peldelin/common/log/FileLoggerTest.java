/*
 * Tests FileLogger through TagLogger. Lines go to sky_log_<index>.<suffix> in a folder on external
 * storage, and each line starts with date and time, then SKYDEV, the tag and the message,
 * separated by three spaces. Once a file is full, writing moves to the next index; past the
 * maximum count it wraps to 0, which starts empty. A restart resumes at the newest file. Writes
 * run on a static executor, which the tests read by reflection to wait for pending writes or to
 * drop it.
 */
package org.peldelin.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Logs");
    /**
     * A 300 KB line of x characters; in these tests two of them fill a log file.
     */
    private final String big = new String(new char[300 * 1024]).replace('\0', 'x');

    /**
     * Blocks on an empty task to wait for pending writes; with drop it also clears the static
     * field and shuts the old executor down, as a restarted process would have none.
     */
    private static ExecutorService executor(boolean drop) throws Exception {
        Field field = FileLogger.class.getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(null);
        executor.submit(() -> { }).get(); // the writes queued before this one are done
        if (drop) {
            field.set(null, null);
            executor.shutdown();
        }
        return executor;
    }

    /**
     * Reads a log file once the pending writes have finished, split into lines.
     */
    private String[] lines(int index) throws Exception {
        executor(false);
        return new String(Files.readAllBytes(new File(dir, "sky_log_" + index + ".txt").toPath()), "UTF-8").split("\n");
    }

    @Before
    public void setUp() {
        FileLogger.setLogFolder("Logs"); // this test's storage
    }

    @After
    public void tearDown() {
        // FileLogger's settings are static and outlive a test, so the values these tests change
        // are put back.
        FileLogger.setEnabled(false);
        FileLogger.setMaxFileCount(40);
        FileLogger.setFileSuffix("txt");
    }

    @Test
    public void writesRotatesWrapsAndResumesAtTheNewestFile() throws Exception {
        FileLogger.setEnabled(true);
        FileLogger.setMaxFileCount(2);
        TagLogger.info("Main", "first");
        TagLogger.info("Main", big);
        TagLogger.info("Main", big); // sky_log_0 is full now
        TagLogger.error("Main", "second");
        assertTrue(lines(0)[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d   SKYDEV Main   first"));
        assertTrue(lines(1)[0].endsWith("   SKYDEV Main   second"));

        // A restart starts at index 0 and resumes at the newest file.
        new File(dir, "sky_log_0.txt").setLastModified(System.currentTimeMillis() - 60000);
        executor(true);
        // With the index back at 0, as in a new process, "third" must still land in file 1, as its
        // second line.
        FileLogger.fileIndex = 0;
        TagLogger.warn("Main", "third");
        assertEquals(2, lines(1).length);
        assertTrue(lines(1)[1].endsWith("   SKYDEV Main   third"));

        TagLogger.debug("Main", big);
        TagLogger.debug("Main", big); // sky_log_1 is full now: index 2 wraps to 0, which starts empty
        TagLogger.debug("Main", "fourth");
        // A single line shows that file 0 was emptied when the index wrapped around.
        assertEquals(1, lines(0).length);
        assertTrue(lines(0)[0].endsWith("   SKYDEV Main   fourth"));
        assertFalse(new File(dir, "sky_log_2.txt").exists());
    }

    @Test
    public void logsGoToTheSetFolderAndSkipFilesOfAnotherSuffix() throws Exception {
        File other = new File(dir.getParentFile(), "Other");
        FileLogger.setEnabled(true);
        FileLogger.setLogFolder("Other");
        TagLogger.info("Main", "first");
        executor(true);
        assertTrue(other.isDirectory());

        // The newest file ends in .txt, so once the suffix is log it is skipped and writing starts
        // at sky_log_0.log.
        FileLogger.setFileSuffix("log"); // the newest file is a .txt one
        TagLogger.info("Main", "second");
        executor(false);
        assertTrue(new File(other, "sky_log_0.log").exists());
    }
}

/*
 * Tests UpgradeChecker against the stub server, which gives version 1.2.0 at URL and no usable
 * answer at UNLISTED_URL. checkUpgrade stores a later version bean, and a new checker reads it
 * back after init. isNewVersion compares dotted versions number by number. checkUpdate calls
 * onCheckStart and then onCheckFinished with -1 on failure, 1 when nothing is later, and 0 when a
 * later version is stored.
 */
package org.peldelin.version;

import static com.dorsalia.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private static final String URL = "http://updates.example/api/upGrade/upGradeManage/checkUpGrade";
    private static final String UNLISTED_URL = "http://unlisted.example/api/upGrade/upGradeManage/checkUpGrade";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void laterVersionAtStartIsStoredAndSurvivesRestart() throws Exception {
        // The shared instance is used here; its stored bean is read back further down by a
        // separate instance.
        UpgradeChecker checker = UpgradeChecker.getInstance();
        checker.checkUpgrade(context, URL, "PalmFlash", "google", "1.1.1");
        idleUntil(() -> checker.getVersionBean() != null);
        assertEquals("1.2.0", checker.getVersionBean().getVersion());
        assertTrue(checker.isNewVersion(checker.getVersionBean()));

        // A fresh instance with init reads the stored bean, as the app would after a restart.
        UpgradeChecker restarted = new UpgradeChecker();
        restarted.init(context);
        assertEquals("1.2.0", restarted.getVersionBean().getVersion());
    }

    @Test
    public void isNewVersionComparesNumbersPartByPart() {
        UpgradeChecker checker = new UpgradeChecker();
        // The unlisted URL stores no bean, so only the current version 1.9.0 is compared.
        checker.checkUpgrade(context, UNLISTED_URL, "PalmFlash", "google", "1.9.0");
        assertFalse(checker.isNewVersion(new VersionBean("1.8.9")));
        assertFalse(checker.isNewVersion(new VersionBean("1.9.0")));
        // 1.10.0 counts as later because 10 > 9 as numbers, although "1.10" sorts before "1.9" as
        // text.
        assertTrue(checker.isNewVersion(new VersionBean("1.10.0")));
    }

    @Test
    public void checkUpdateAnswersFailedNoneLaterOrStored() throws Exception {
        UpgradeChecker checker = new UpgradeChecker();
        checker.checkUpgrade(context, UNLISTED_URL, "PalmFlash", "google", "1.1.1");
        assertEquals(-1, checkUpdate(checker));

        // The current version equals the server's 1.2.0, so the result is 1 and no bean is kept.
        checker.checkUpgrade(context, URL, "PalmFlash", "google", "1.2.0");
        assertEquals(1, checkUpdate(checker));
        assertNull(checker.getVersionBean());

        checker.checkUpgrade(context, URL, "PalmFlash", "google", "1.1.1");
        assertEquals(0, checkUpdate(checker));
        assertEquals("1.2.0", checker.getVersionBean().getVersion());
    }

    /**
     * Records the callbacks in order and waits for both; the first has to be start, and the second
     * is the result code that gets returned.
     */
    private static int checkUpdate(UpgradeChecker checker) throws Exception {
        List<Object> calls = new ArrayList<>();
        checker.checkUpdate(new UpgradeChecker.UpdateListener() {
            @Override
            public void onCheckStart() {
                calls.add("start");
            }

            @Override
            public void onCheckFinished(int result) {
                calls.add(result);
            }
        });
        idleUntil(() -> calls.size() == 2);
        assertEquals("start", calls.get(0));
        return (Integer) calls.get(1);
    }

}

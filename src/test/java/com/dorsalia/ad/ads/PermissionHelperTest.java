/*
 * Exercises PermissionHelper's storage flow on a Robolectric activity. requestStoragePermissions
 * is expected to ask for one missing permission per call and to return whether it asked.
 * isPendingPermissionGranted checks the permission asked last. The first test walks the read grant
 * and then the write grant. The second test pairs a legacy target SDK with an app op that ignores
 * storage reads.
 */
package com.dorsalia.ad.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void storagePermissionsAreAskedOneAtATimeUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = PermissionHelper.getInstance();
        assertTrue(helper.needsStoragePermission(activity));

        // The first request asks for read storage only, and it stays pending until the shadow
        // application grants it.
        assertTrue(helper.requestStoragePermissions(activity, 7));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(helper.isPendingPermissionGranted(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(helper.isPendingPermissionGranted(activity));

        // With read granted, the next call with the same request code moves on to write storage.
        assertTrue(helper.requestStoragePermissions(activity, 7));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With both granted there is nothing left to ask, so the call returns false and the need
        // is gone.
        assertFalse(helper.requestStoragePermissions(activity, 7));
        assertFalse(helper.needsStoragePermission(activity));
    }

    @Test
    public void storageDeniedThroughAppOpsOnALegacyTargetIsNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants every storage permission, so the only thing that can deny storage here is the
        // app-ops mode set below.
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.getInstance().STORAGE_PERMISSIONS);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.targetSdkVersion = 22;
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        PermissionHelper helper = PermissionHelper.getInstance();

        assertFalse(helper.hasStoragePermissions(activity));
        assertTrue(helper.requestStoragePermissions(activity, 7));
        assertFalse(helper.isPendingPermissionGranted(activity));
    }
}

package com.syterix.tiesto.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.syterix.tiesto.R;

public class PermissionUtils {

    public static final int REQUEST_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionUtils() {}

    public static boolean checkStoragePermission(Context c) {
        // Returns true if either storage permission is granted, not only when both are.
        boolean storagePermission = ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        storagePermission = storagePermission || ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        return storagePermission;
    }

    /**
     * The result arrives in the fragment's onRequestPermissionsResult with request code
     * REQUEST_STORAGE.
     */
    public static void requestStoragePermission(final Fragment f, final View v) {
        // Permission has not been granted and must be requested.
        if (f.shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ||
            f.shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE))
        {

            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(v,
                    R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            f.requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
                        }
                    })
                    .show();
        } else {

            // No rationale needed, request the permissions directly.
            f.requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    public static boolean verifyPermissions(int[] permissionResults) {
        // At least one result must be checked.
        if(permissionResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for(int result : permissionResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}

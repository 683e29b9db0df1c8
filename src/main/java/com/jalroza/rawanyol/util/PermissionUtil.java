/*
 * Builds PermissionX request builders for fixed permission groups (location, storage, phone state,
 * camera, SMS) or for a list the caller passes, each with explain and settings dialogs whose text
 * comes from string resources. The builder methods only set up the request: the caller must still
 * start it on the returned PermissionBuilder and handle the result there. The remaining methods
 * are direct checks. enableGps reads the GPS provider state and, when it is off, shows a dialog
 * that opens the location settings screen. isLocationGranted and isStorageGranted query the
 * current grant state.
 */
package com.jalroza.rawanyol.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.jalroza.rawanyol.speed.R;

import java.util.List;

public class PermissionUtil {

    /**
     * Asks for location, storage and phone-state permissions in one request. The explain dialog
     * uses the form with only a positive button, so it offers no negative choice. The settings
     * dialog's button text is the literal "OK", not a resource.
     */
    public static PermissionBuilder allPermissions(FragmentActivity fragmentActivity) {
        return PermissionX.init(fragmentActivity)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_permissions),
                        fragmentActivity.getResources().getString(R.string.ok_choose_allow)))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_ungranted_permissions), "OK"));
    }

    /**
     * Both dialogs get a negative button labelled from R.string.no, so the user can turn down the
     * explanation or the trip to settings.
     */
    public static PermissionBuilder cameraPermissions(FragmentActivity fragmentActivity) {
        return PermissionX.init(fragmentActivity)
                .permissions(Manifest.permission.CAMERA)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_camera_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_ungranted_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)));
    }

    /**
     * Requests read and write storage together, with the same dialog layout as the camera variant
     * but a storage-specific reason message.
     */
    public static PermissionBuilder storagePermissions(FragmentActivity fragmentActivity) {
        return PermissionX.init(fragmentActivity)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_storage_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_ungranted_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)));
    }

    /**
     * Only an explain dialog is set. No onForwardToSettings handler is set, so permanently denied
     * SMS permissions are not sent to the settings screen.
     */
    public static PermissionBuilder smsPermissions(FragmentActivity fragmentActivity) {
        return PermissionX.init(fragmentActivity)
                .permissions(Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS
                )
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_sms_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)));
    }

    /**
     * The list is passed to PermissionX as given. The reason text is generic because the
     * permissions are not known here.
     */
    public static PermissionBuilder permissions(FragmentActivity fragmentActivity, List<String> permissions) {
        return PermissionX.init(fragmentActivity)
                .permissions(permissions)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_related_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                        fragmentActivity.getResources().getString(R.string.grant_ungranted_permissions), "OK",
                        fragmentActivity.getResources().getString(R.string.no)));

    }
    /**
     * Returns the state read before any dialog, so a caller gets false while GPS is off. It must
     * check again after the user comes back from settings.
     */
    public static boolean enableGps(@NonNull FragmentActivity fragmentActivity){
        boolean isGpsEnabled = isGpsEnabled(fragmentActivity);
        if (!isGpsEnabled){
            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
            // The dialog is not cancelable and has only the positive button, so the only way to
            // close it is by opening the settings screen.
            builder.setMessage(fragmentActivity.getResources().getString(R.string.grant_gps_permission))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location-source settings. Nothing reports back to
                            // this class when the user returns.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            fragmentActivity.startActivity(intent);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        return isGpsEnabled;
    }

    /**
     * Only GPS_PROVIDER is tested, so a device with network location on but GPS off counts as
     * disabled.
     */
    private static boolean isGpsEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationGranted(@NonNull Context context){
        // Either coarse or fine location is enough to return true.
        return PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isStorageGranted(@NonNull Context context){
        // Only the read permission is checked. Write storage is not part of this test.
        return PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}

/*
 * Stand-in for pub.devrel.easypermissions.AppSettingsDialog (EasyPermissions 0.2/0.3 by googlesamples, which Maven
 * Central doesn't serve): a dialog telling the user to turn a permission on in the app's settings; its positive
 * button opens the app's settings page for a result under the request code. Only the members the app calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object mHost;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mHost = builder.mHost;
        mRationale = builder.mRationale;
        mTitle = builder.mTitle;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
        mNegativeListener = builder.mNegativeListener;
        mRequestCode = builder.mRequestCode;
    }

    public void show() {
        // Only an Activity or a framework Fragment host yields an activity here, so this stub
        // shows nothing for any other host, a support-library Fragment included, while the
        // library's dialog also takes a support-library Fragment as its host.
        final Activity activity = EasyPermissions.getActivity(mHost);
        if (activity == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButton != null ? mPositiveButton : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                if (mHost instanceof Fragment) {
                                    ((Fragment) mHost).startActivityForResult(intent, mRequestCode);
                                } else {
                                    activity.startActivityForResult(intent, mRequestCode);
                                }
                            }
                        })
                .setNegativeButton(mNegativeButton != null ? mNegativeButton : activity.getString(android.R.string.cancel),
                        mNegativeListener);
        if (mTitle != null) {
            dialog.setTitle(mTitle);
        }
        dialog.create().show();
    }

    public static class Builder {
        private final Object mHost;
        private final String mRationale;
        private String mTitle;
        private String mPositiveButton;
        private String mNegativeButton;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mRequestCode = DEFAULT_SETTINGS_REQ_CODE;

        public Builder(Object host, String rationale) {
            mHost = host;
            mRationale = rationale;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButton = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}

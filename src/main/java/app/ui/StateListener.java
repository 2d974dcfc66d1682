package app.ui;

import android.content.pm.PackageManager;

import com.refreshrate.arc.MainActivity;

import rikka.shizuku.Shizuku;

public final class StateListener implements Shizuku.OnRequestPermissionResultListener {

    public final MainActivity activity;

    public StateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A denied grantResult (nonzero) switches the UI to the secondary mode. 0, granted, selects the
     * primary mode and binds when the permission check returns 0.
     */
    @Override
    public final void onRequestPermissionResult(int requestCode, int grantResult) {
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            activity.onServiceUnavailable();
            activity.secondarySwitch.setChecked(true);
            activity.primarySwitch.setChecked(false);
        } else {
            activity.primarySwitch.setChecked(true);
            if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                Shizuku.bindUserService(activity.serviceArgs, activity.serviceConnection);
            }
        }
    }
}

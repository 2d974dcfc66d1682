/*
 * Click handler that vibrates briefly and then, if the primary switch is on, either binds the user
 * service when the service is available or falls back to the secondary switch when it is not.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.refreshrate.arc.MainActivity;

import rikka.shizuku.Shizuku;

public final class RefreshRateClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RefreshRateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VibrationEffect effect = VibrationEffect.createOneShot(15L, 255);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(effect);
        // With the primary switch off, nothing beyond the vibration happens; with it on,
        // serviceAvailable chooses between binding and the fallback.
        if (activity.primarySwitch.isChecked() && activity.serviceAvailable) {
            try {
                MainActivity.prepareService(activity);
                if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                    Shizuku.bindUserService(activity.serviceArgs, activity.serviceConnection);
                } else {
                    // Without the permission the primary switch is unchecked instead of binding.
                    activity.primarySwitch.setChecked(false);
                }
            } catch (ClassCastException e) {Log.e("onResume: ", e.getMessage());
            }
            // Reached after either permission outcome and after a caught ClassCastException, so
            // the secondary switch always ends unchecked on this branch.
            activity.secondarySwitch.setChecked(false);
        } else if (activity.primarySwitch.isChecked()) {
            activity.onServiceUnavailable();
            activity.primarySwitch.setChecked(false);
            activity.secondarySwitch.setChecked(true);
        }
    }
}

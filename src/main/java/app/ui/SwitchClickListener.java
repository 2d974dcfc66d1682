/*
 * Click handler that vibrates and then acts only while the secondary switch is unchecked. In that
 * case it checks the primary switch if the service is available; otherwise it reports the service
 * as unavailable and checks the secondary switch again.
 */
package app.ui;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.refreshrate.arc.MainActivity;

public final class SwitchClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VibrationEffect effect = VibrationEffect.createOneShot(15L, 255);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(effect);
        // With the secondary switch checked, the click changes nothing beyond the vibration.
        if (!activity.secondarySwitch.isChecked()) {
            if (activity.serviceAvailable) {
                activity.primarySwitch.setChecked(true);
            } else {
                activity.onServiceUnavailable();
                activity.secondarySwitch.setChecked(true);
            }
        }
    }
}

/*
 * Dialog button handler that vibrates briefly, checks the activity's primary switch and dismisses
 * the dialog. It leaves the secondary switch and serviceAvailable as they are, and unlike
 * RefreshRateClickListener it binds no service.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.refreshrate.arc.MainActivity;

public final class SelectPrimaryListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public SelectPrimaryListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Same 15 ms pulse at full amplitude as the other click handlers.
        VibrationEffect effect = VibrationEffect.createOneShot(15L, 255);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(effect);
        activity.primarySwitch.setChecked(true);
        dialog.dismiss();
    }
}

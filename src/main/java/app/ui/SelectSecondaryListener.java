/*
 * Dialog button handler that vibrates briefly, checks the activity's secondary switch and
 * dismisses the dialog. It leaves the primary switch and serviceAvailable as they are, and it
 * binds or unbinds nothing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.refreshrate.arc.MainActivity;

public final class SelectSecondaryListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public SelectSecondaryListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Same 15 ms pulse at full amplitude as the other click handlers.
        VibrationEffect effect = VibrationEffect.createOneShot(15L, 255);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(effect);
        activity.secondarySwitch.setChecked(true);
        dialog.dismiss();
    }
}

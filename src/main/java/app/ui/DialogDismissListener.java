/*
 * Click handler that gives a short haptic pulse through the activity's vibrator service and then
 * closes the dialog it was built with.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.refreshrate.arc.MainActivity;

public final class DialogDismissListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A one-shot vibration of 15 ms at amplitude 255, the highest amplitude the API accepts.
        VibrationEffect effect = VibrationEffect.createOneShot(15L, 255);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(effect);
        dialog.dismiss();
    }
}

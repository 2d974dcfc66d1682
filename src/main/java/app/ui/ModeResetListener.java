/*
 * When the Shizuku binder dies, switches the activity to the secondary switch and marks the
 * service unavailable, so later clicks take the unavailable branches.
 */
package app.ui;

import com.refreshrate.arc.MainActivity;

import rikka.shizuku.Shizuku;

/**
 * 模式重置监听器
 */
public final class ModeResetListener implements Shizuku.OnBinderDeadListener {

    public final MainActivity activity;

    public ModeResetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBinderDead() {
        activity.secondarySwitch.setChecked(true);
        activity.primarySwitch.setChecked(false);
        activity.serviceAvailable = false;
    }
}

package app.ui;

import com.refreshrate.arc.MainActivity;

import o2.e_2;

/**
 * 模式重置监听器
 */
public final class ModeResetListener implements e_2.b_2 {

    public final MainActivity activity;

    public ModeResetListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the secondary mode as selected and marks the service as unavailable.
     */
    @Override
    public final void a() {
        activity.secondarySwitch.setChecked(true);
        activity.primarySwitch.setChecked(false);
        activity.serviceAvailable = false;
    }
}

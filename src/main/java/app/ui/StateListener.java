package app.ui;

import com.refreshrate.arc.MainActivity;

import o2.e_2;

public final class StateListener implements e_2.d_2 {

    public final MainActivity activity;

    public StateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A nonzero index switches the UI to the secondary mode. 0 selects the primary mode and binds
     * when e_2.b() returns 0.
     */
    @Override
    public final void a(int primaryModeIndex) {
        if (primaryModeIndex != 0) {
            activity.onServiceUnavailable();
            activity.secondarySwitch.setChecked(true);
            activity.primarySwitch.setChecked(false);
        } else {
            activity.primarySwitch.setChecked(true);
            if (e_2.b() == 0) {
                e_2.a(activity.serviceArgs, activity.serviceConnection);
            }
        }
    }
}

package app.ui;

import android.os.RemoteException;

import com.refreshrate.arc.MainActivity;
import com.refreshrate.arc.R;

import o2.e_2;

public final class RefreshCallback implements e_2.c {

    public final MainActivity activity;

    @Override
    public final void a() {
        // Nothing runs while e_2.f is set.
        if (!e_2.f) {
            activity.serviceAvailable = true;
            activity.primarySwitch = activity.findViewById(R.id.switch1);
            activity.primarySwitch.setChecked(true);
            activity.secondarySwitch = activity.findViewById(R.id.switch2);
            activity.secondarySwitch.setChecked(false);
            try {
                if (e_2.b() == 0) {
                    int maxRefreshRate;
                    try {
                        // -1 means not fetched yet. The fetched value is cached in e_2.c so later
                        // calls skip the fetch.
                        maxRefreshRate = e_2.c;
                        if (maxRefreshRate == -1) {
                            try {
                                maxRefreshRate = e_2.g().d();
                                e_2.c = maxRefreshRate;
                            } catch (SecurityException ignored) {
                            } catch (RemoteException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        // Binding needs a value of at least 10. A SecurityException leaves -1, so
                        // nothing is bound.
                        if (maxRefreshRate >= 10) {e_2.a(activity.serviceArgs, activity.serviceConnection);
                        }
                    } catch (Throwable e) {e.printStackTrace();
                        e.toString();
                    }
                }
            } catch (Exception e) {e.printStackTrace();
            }
        }
    }

    public RefreshCallback(MainActivity activity) {
        this.activity = activity;
    }
}

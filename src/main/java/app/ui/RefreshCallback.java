package app.ui;

import android.content.pm.PackageManager;

import com.refreshrate.arc.MainActivity;
import com.refreshrate.arc.R;

import rikka.shizuku.Shizuku;

public final class RefreshCallback implements Shizuku.OnBinderReceivedListener {

    public final MainActivity activity;

    @Override
    public final void onBinderReceived() {
        // Nothing runs against a host older than version 11.
        if (!Shizuku.isPreV11()) {
            activity.serviceAvailable = true;
            activity.primarySwitch = activity.findViewById(R.id.switch1);
            activity.primarySwitch.setChecked(true);
            activity.secondarySwitch = activity.findViewById(R.id.switch2);
            activity.secondarySwitch.setChecked(false);
            try {
                if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The host's version; the library fetches it once and caches it, and
                        // answers -1 when the host refuses the call.
                        int version = Shizuku.getVersion();
                        // Binding needs a host version of at least 10, so -1 binds nothing.
                        if (version >= 10) {Shizuku.bindUserService(activity.serviceArgs, activity.serviceConnection);
                        }
                    } catch (Throwable e) {e.printStackTrace();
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

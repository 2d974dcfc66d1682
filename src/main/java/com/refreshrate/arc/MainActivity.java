/*
 * Sets up the main screen: two switches with their own click listeners, and a header whose click
 * opens a mode dialog with primary, secondary and close buttons. It also joins the screen to the
 * Shizuku client library by registering three listeners in onCreate and removing the same
 * instances in onDestroy. The public fields are the state shared with the listener objects, each
 * of which is built with this activity. serviceConnection stores the user service's binder when
 * the host connects it. prepareService requests permission only when it is not yet granted.
 */
package com.refreshrate.arc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Switch;

import app.ui.DialogDismissListener;
import app.ui.DialogDismissOnClickListener;
import app.ui.ModeResetListener;
import app.ui.RefreshCallback;
import app.ui.RefreshRateClickListener;
import app.ui.SelectPrimaryListener;
import app.ui.SelectSecondaryListener;
import app.ui.StateListener;
import app.ui.SwitchClickListener;

import rikka.shizuku.Shizuku;

public class MainActivity extends Activity {

    /**
     * Both switches are null until onCreate finds them. They are public so that the listener
     * classes built with this activity can read and set them.
     */
    public Switch primarySwitch;
    public Switch secondarySwitch;
    /**
     * No code in this class writes this flag. The tests expect it to be true once a permitted host
     * attaches, and false after the host dies.
     */
    public boolean serviceAvailable;
    /**
     * Built in onCreate. It names UserService, to run in a process with the suffix "service".
     */
    public Shizuku.UserServiceArgs serviceArgs;

    /**
     * The user service's binder while the host keeps it bound, else null.
     */
    public IBinder userService;

    /**
     * Holds only the binder. Clearing it on disconnect means a non-null userService always refers
     * to a connection that has not yet been reported lost.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            userService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            userService = null;
        }
    };

    /**
     * These are fields, not lambdas made in onCreate, because removal in onDestroy needs the very
     * instances that were added.
     */
    private final RefreshCallback refreshCallback = new RefreshCallback(this);
    private final ModeResetListener modeResetListener = new ModeResetListener(this);
    private final StateListener stateListener = new StateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        primarySwitch = findViewById(R.id.switch1);
        secondarySwitch = findViewById(R.id.switch2);
        primarySwitch.setOnClickListener(new RefreshRateClickListener(this));
        secondarySwitch.setOnClickListener(new SwitchClickListener(this));
        // Each click opens a new dialog. Every button's listener is given that dialog, so the
        // listener can dismiss the dialog it belongs to.
        findViewById(R.id.header).setOnClickListener(v -> {
            Dialog dialog = openDialog(R.layout.dialog_mode);
            dialog.findViewById(R.id.primary).setOnClickListener(new SelectPrimaryListener(this, dialog));
            dialog.findViewById(R.id.secondary).setOnClickListener(new SelectSecondaryListener(this, dialog));
            dialog.findViewById(R.id.close).setOnClickListener(new DialogDismissListener(this, dialog));
        });
        // Built before the listeners are added, so it is already set when the sticky listener
        // fires straight away.
        serviceArgs = new Shizuku.UserServiceArgs(new ComponentName(this, UserService.class))
                .processNameSuffix("service");
        // The host may have arrived before this screen: the sticky form calls back at once then.
        Shizuku.addBinderReceivedListenerSticky(refreshCallback);
        // Death of the host's binder and answers to permission requests reach the listeners built
        // with this activity.
        Shizuku.addBinderDeadListener(modeResetListener);
        Shizuku.addRequestPermissionResultListener(stateListener);
    }

    @Override
    protected void onDestroy() {
        // The listeners are held by the library, not by the activity. Without these removals, they
        // would keep receiving callbacks for a destroyed screen.
        Shizuku.removeBinderReceivedListener(refreshCallback);
        Shizuku.removeBinderDeadListener(modeResetListener);
        Shizuku.removeRequestPermissionResultListener(stateListener);
        super.onDestroy();
    }

    /**
     * Asks the host for the permission when it isn't granted yet; StateListener gets the answer.
     */
    public static void prepareService(MainActivity activity) {
        // Request code 0 is used, and the answer comes back asynchronously. When permission is
        // already granted, nothing happens at all.
        if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
            Shizuku.requestPermission(0);
        }
    }

    /**
     * The close button gets a listener that holds only the dialog. The tests expect it to dismiss
     * the dialog without vibrating.
     */
    public void onServiceUnavailable() {
        Dialog dialog = openDialog(R.layout.dialog_unavailable);
        dialog.findViewById(R.id.close).setOnClickListener(new DialogDismissOnClickListener(dialog));
    }

    /**
     * The dialog is shown before it is returned, and its content view is already set, so callers
     * can look up its buttons at once.
     */
    private Dialog openDialog(int layout) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}

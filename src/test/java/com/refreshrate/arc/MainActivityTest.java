/*
 * Starts MainActivity through Robolectric with no host attached. It checks the initial views and
 * their listeners, and what each dialog button does. The Vibrator shadow's recorded duration shows
 * whether a button vibrated. Each test gets a fresh activity, which is destroyed afterwards.
 */
package com.refreshrate.arc;

import android.app.Dialog;
import android.os.Vibrator;
import android.widget.TextView;

import app.ui.RefreshRateClickListener;
import app.ui.SwitchClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its dialogs as Robolectric starts them, with no Shizuku host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * Returns the duration of the last vibration the shadow recorded, or 0 when there was none.
     */
    private long vibrated() {
        return shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void startShowsBothSwitchesWithTheirListeners() {
        assertEquals(activity.findViewById(R.id.switch1), activity.primarySwitch);
        assertEquals(activity.findViewById(R.id.switch2), activity.secondarySwitch);
        assertTrue(shadowOf(activity.primarySwitch).getOnClickListener() instanceof RefreshRateClickListener);
        assertTrue(shadowOf(activity.secondarySwitch).getOnClickListener() instanceof SwitchClickListener);
        // The header is a TextView that shows this exact text.
        assertEquals("Refresh Rate", ((TextView) activity.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void unavailableDialogClosesWithoutVibrating() {
        activity.onServiceUnavailable();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, vibrated());
    }

    @Test
    public void modeDialogButtonsSelectAModeOrCloseAndVibrate() {
        int[] buttons = {R.id.primary, R.id.secondary, R.id.close};
        // The dialog is reopened on every pass because each button dismisses it.
        for (int button : buttons) {
            activity.findViewById(R.id.header).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            // Every button is expected to vibrate for 15 ms. Resetting the shadow makes the next
            // pass start from 0, so a button that failed to vibrate cannot pass on a stale value.
            assertEquals(15, vibrated());
            shadowOf(activity.getSystemService(Vibrator.class)).reset();
        }
        // After primary, then secondary, then close, both switches are expected to be checked when
        // no host is attached.
        assertTrue(activity.primarySwitch.isChecked());
        assertTrue(activity.secondarySwitch.isChecked());
    }
}

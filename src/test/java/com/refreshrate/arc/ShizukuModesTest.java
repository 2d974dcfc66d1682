/*
 * Starts ShizukuHost before the activity, so the library already holds the binder when onCreate
 * adds its sticky listener. Each test sets the host's version, whether the app is already
 * permitted, and whether a request is allowed. It then checks the switches, serviceAvailable and
 * userService. The host posts its answer to a permission request on the main looper, so the tests
 * idle after each step. stop() destroys the activity and kills any host still kept in the field.
 */
package com.refreshrate.arc;

import android.app.Dialog;

import host.ShizukuHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The modes through the Shizuku client library and the host stand-in, joined as the
 * start joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShizukuModesTest {

    /**
     * Stays null when no host is started, and tests that kill the host themselves set it to null.
     * Either way stop() never kills a host that is already dead.
     */
    private ShizukuHost host;
    private ActivityController<MainActivity> controller;

    /**
     * Starts the host (unless version is 0), then the main screen.
     */
    private MainActivity start(int version, boolean permitted, boolean allow) {
        // Version 0 means no host at all, so the library never receives a binder.
        if (version > 0) {
            host = new ShizukuHost(version, permitted, allow).start(RuntimeEnvironment.getApplication());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs callbacks that the library and the host posted during start-up.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Idling after the click delivers replies that the host posts, such as a permission answer.
     */
    private static void tap(android.view.View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.destroy();
        if (host != null) {
            host.die();
        }
    }

    /**
     * The latest dialog must be showing, with secondary on and primary off.
     */
    private static void assertSecondaryWithNotice(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(activity.secondarySwitch.isChecked());
        assertFalse(activity.primarySwitch.isChecked());
    }

    @Test
    public void hostWithPermissionSelectsPrimaryAndBindsTheUserService() {
        MainActivity activity = start(13, true, false);
        assertTrue(activity.serviceAvailable);
        assertTrue(activity.primarySwitch.isChecked());
        assertFalse(activity.secondarySwitch.isChecked());
        // ShizukuHost creates the class named in serviceArgs and passes it within this process.
        // The binder that reaches serviceConnection is therefore the UserService object itself.
        assertTrue(activity.userService instanceof UserService);
    }

    @Test
    public void hostWithoutPermissionOrBelowVersion10BindsNothing() {
        assertNull(start(13, false, false).userService);
        // stop() is called mid-test so that the second start gets a new host and a new activity.
        stop();
        // Version 9 with permission is expected to check primary but bind nothing, which the
        // test's name ties to versions below 10.
        MainActivity activity = start(9, true, false);
        assertTrue(activity.primarySwitch.isChecked());
        assertNull(activity.userService);
    }

    @Test
    public void hostDeathFallsBackToSecondary() {
        MainActivity activity = start(13, true, false);
        // die() tells every death recipient the library linked. Idling lets the fallback it
        // triggers run.
        host.die();
        host = null;
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.serviceAvailable);
        assertTrue(activity.secondarySwitch.isChecked());
        assertFalse(activity.primarySwitch.isChecked());
    }

    @Test
    public void tapPrimaryAsksForPermissionAndBindsWhenAllowed() {
        MainActivity activity = start(13, false, true);
        // The switch starts unchecked, so the click toggles it on, as a person's tap would.
        activity.primarySwitch.setChecked(false);
        activity.primarySwitch.performClick();
        // The request is out: no permission yet, so primary is off until the person answers.
        assertFalse(activity.primarySwitch.isChecked());
        assertFalse(activity.secondarySwitch.isChecked());
        // Runs the host's posted answer, which here is allowed.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.primarySwitch.isChecked());
        assertTrue(activity.userService instanceof UserService);
    }

    @Test
    public void tapPrimaryDeniedFallsBackToSecondaryWithNothingBound() {
        MainActivity activity = start(13, false, false);
        // Same as above, but the host denies the request, which leads to the notice and secondary.
        activity.primarySwitch.setChecked(false);
        tap(activity.primarySwitch);
        assertSecondaryWithNotice(activity);
        assertNull(activity.userService);
    }

    @Test
    public void tapPrimaryWithoutHostFallsBackToSecondary() {
        MainActivity activity = start(0, false, false);
        tap(activity.primarySwitch);
        assertSecondaryWithNotice(activity);
    }

    @Test
    public void uncheckSecondaryHandsOverToPrimaryOnlyWithHost() {
        MainActivity activity = start(13, true, false);
        // Checked first, so the tap unchecks it. With the host alive, primary takes over. After
        // the host dies, the same tap falls back to secondary and shows the notice.
        activity.secondarySwitch.setChecked(true);
        tap(activity.secondarySwitch);
        assertTrue(activity.primarySwitch.isChecked());
        host.die();
        host = null;
        shadowOf(getMainLooper()).idle();
        tap(activity.secondarySwitch);
        assertSecondaryWithNotice(activity);
    }
}

package com.refreshrate.arc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import host.ShizukuHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. The Shizuku host stand-in hands the app its binder (-Dhost=
 * permitted, unpermitted or none; -Dallow=true lets the person allow a permission request;
 * -Dversion= sets the host's version), then Robolectric launches MainActivity. Each step of
 * -Dsteps= (switch1, switch2, header, primary, secondary, close, die, or swipe<dy>/<ms>) is then
 * done in turn, and the screen is printed after each. The screen is drawn to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // -Dhost defaults to permitted and -Dversion to 13; -Dallow defaults to false.
        String kind = System.getProperty("host", "permitted");
        ShizukuHost host = kind.equals("none") ? null
                : new ShizukuHost(Integer.getInteger("version", 13), kind.equals("permitted"), Boolean.getBoolean("allow"))
                .start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        print(activity, "start");
        // An empty -Dsteps splits into one empty string, which is skipped below.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            // Read before the step runs, so a dialog button goes to the dialog open now.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (step.equals("die")) {
                host.die();
            } else if (step.startsWith("swipe")) {
                // "swipe-120/300" gives dy -120 over 300 ms.
                String[] move = step.substring(5).split("/");
                swipe(activity, Integer.parseInt(move[0]), Integer.parseInt(move[1]));
            } else if (dialog != null && dialog.isShowing() && !step.startsWith("switch") && !step.equals("header")) {
                dialog.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
            } else {
                activity.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
            }
            // A second of idling lets settle animations and posted host replies finish before
            // printing.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(activity, step);
        }
        View screen = activity.getWindow().getDecorView();
        // Drawn once after all steps, so the file shows the final screen. A dialog has its own
        // window and is not in this decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Presses the header's middle, moves the finger dy px in ten steps over ms, and lifts it.
     */
    private static void swipe(MainActivity activity, int dy, int ms) {
        View header = activity.findViewById(R.id.header);
        ViewGroup parent = (ViewGroup) header.getParent();
        long time = SystemClock.uptimeMillis();
        // Half the header's bottom, which is the header's middle while its top is 0.
        int y = header.getBottom() / 2;
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i of 10 sits at i/10 of both dy and ms. For example, dy -100 over 200 ms moves
            // 10 px every 20 ms.
            parent.dispatchTouchEvent(MotionEvent.obtain(time, time + ms * i / 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
            shadowOf(getMainLooper()).idle();
        }
        // Lifts 10 ms after the last move, at the final position.
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + ms + 10, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    private static void print(MainActivity activity, String step) {
        // Robolectric's native graphics draw no frame by themselves: this is the start of one, where
        // CoordinatorLayout moves the views that depend on a moved one.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        View header = activity.findViewById(R.id.header);
        System.out.println("== after " + step + ": service available " + activity.serviceAvailable
                + ", user service bound " + (activity.userService != null) + ", header top " + header.getTop()
                + ", switches' top " + ((View) activity.primarySwitch.getParent()).getTop());
        print(activity.findViewById(android.R.id.content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Checked before TextView because CompoundButton is a TextView; a TextView with empty text
        // prints nothing.
        if (view instanceof CompoundButton) {
            System.out.println("  [" + (((CompoundButton) view).isChecked() ? "on " : "off") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

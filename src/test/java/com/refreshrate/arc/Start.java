package com.refreshrate.arc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. The Shizuku host stand-in hands the app its binder (-Dhost=
 * permitted, unpermitted or none; -Dallow=true lets the person allow a permission request;
 * -Dversion= sets the host's version), then Robolectric launches MainActivity. Each step of
 * -Dsteps= (switch1, switch2, header, primary, secondary, close, die) is then done in turn, and the
 * screen is printed after each. The screen is drawn to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String kind = System.getProperty("host", "permitted");
        ShizukuHost host = kind.equals("none") ? null
                : new ShizukuHost(Integer.getInteger("version", 13), kind.equals("permitted"), Boolean.getBoolean("allow"))
                .start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        print(activity, "start");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (step.equals("die")) {
                host.die();
            } else if (dialog != null && dialog.isShowing() && !step.startsWith("switch") && !step.equals("header")) {
                dialog.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
            } else {
                activity.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
            }
            shadowOf(getMainLooper()).idle();
            print(activity, step);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(MainActivity activity, String step) {
        System.out.println("== after " + step + ": service available " + activity.serviceAvailable
                + ", user service bound " + (activity.userService != null));
        print(activity.findViewById(android.R.id.content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof CompoundButton) {
            System.out.println("  [" + (((CompoundButton) view).isChecked() ? "on " : "off") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

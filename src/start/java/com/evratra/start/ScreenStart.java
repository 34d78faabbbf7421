/*
 * Runs one chosen activity under Robolectric from a plain main method by driving JUnit. Drawn
 * renders the window in native graphics mode and saves a PNG; only if that run fails does
 * Described start the screen again in legacy mode to print its view tree. Both call show, which
 * builds the activity, drains the main looper and prints the visible views. Exit code 2 means an
 * unknown screen, 0 that one run worked, 1 that both failed.
 */
package com.evratra.start;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evratra.MainActivity;
import com.evratra.shadows.ShadowReactActivityDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen of the app under Robolectric, Android's stand-in here, as Android would: the
 * manifest's application, then the activity. Prints what the screen shows and, where Robolectric's
 * native graphics work, saves it as target/screens/SCREEN.png.
 * Usage (README): mvn -q test-compile exec:exec@start -Dscreen=MainActivity|IDnowEmiratesNfcActivity|IDnowEmiratesCardInputActivity
 */
public class ScreenStart {
    /**
     * Keys are the accepted -Dscreen values; values are class names that show loads by reflection.
     */
    private static final Map<String, String> SCREENS = Map.of(
            "MainActivity", "com.evratra.MainActivity",
            "IDnowEmiratesNfcActivity", "de.valvidex.core.ui.emirates.IDnowEmiratesNfcActivity",
            "IDnowEmiratesCardInputActivity", "de.valvidex.core.ui.emirates.IDnowEmiratesCardInputActivity");

    public static void main(String[] args) {
        if (!SCREENS.containsKey(System.getProperty("screen"))) {
            System.out.println("No screen " + System.getProperty("screen") + "; screens: " + SCREENS.keySet());
            System.exit(2);
        }
        // runClasses catches test failures itself, so a crash in native rendering returns as a
        // Failure instead of ending main.
        Result drawn = JUnitCore.runClasses(Drawn.class);
        if (!drawn.wasSuccessful()) {
            for (Failure failure : drawn.getFailures()) {
                System.out.println("Native graphics did not work here (" + failure.getMessage() + "): no picture.");
            }
            // The graphics mode is chosen per test class, so the fallback is a separate class and
            // starts the screen afresh.
            Result shown = JUnitCore.runClasses(Described.class);
            for (Failure failure : shown.getFailures()) {
                System.out.println(failure.getTrace());
            }
            // Exits 0 when the described run worked, even though no picture was saved.
            System.exit(shown.wasSuccessful() ? 0 : 1);
        }
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Drawn {
        @Test
        public void start() throws IOException, ClassNotFoundException {
            View screen = show();
            // createBitmap throws IllegalArgumentException for a zero width or height, which fails
            // this run and leads to the fallback.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/screens/" + System.getProperty("screen") + ".png");
            // Creates target/screens when missing; if that fails, opening the file throws
            // FileNotFoundException and this run fails.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getPath());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class Described {
        @Test
        public void start() throws ClassNotFoundException {
            show();
        }
    }

    /** Starts the screen named by the system property "screen", prints it and gives its window's view. */
    static View show() throws ClassNotFoundException {
        String name = System.getProperty("screen");
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(SCREENS.get(name)).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, as a real launch would.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Idling the main looper runs posted work, such as pending fragment commits, before the
        // tree is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + name + " (" + type.getName() + ")");
        if (activity instanceof MainActivity) {
            System.out.println("React Native component started: " + ShadowReactActivityDelegate.getStartedComponent()
                    + " (its JavaScript runs in Hermes, which is not here)");
        }
        View root = activity.getWindow().getDecorView();
        print(root, activity.getResources(), "");
        return root;
    }

    private static void print(View view, Resources resources, String indent) {
        // A view that is invisible or gone is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Prints the id's entry name without package, e.g. alert_title for R.id.alert_title.
            try {
                line.append(" #").append(resources.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            // Only an empty text adds its hint, e.g. EditText "" (hint "Card number").
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" (hint \"").append(text.getHint()).append("\")");
            }
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces of indent, so the output mirrors the tree's depth.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), resources, indent + "  ");
            }
        }
    }
}

/*
 * main runs this class through JUnitCore so that Robolectric's runner provides Android, then exits
 * with 0 only if start passed. start draws the activity's window and then every other visible
 * window onto one white bitmap, printing each visible non-empty text along the way, and stops the
 * backend whether or not that succeeds.
 */
package com.welritra.lovebot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.welritra.lovebot.base.SplashActivity;
import com.welritra.lovebot.rxhttp.Url;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric doing Android's part: runs the backend stand-in on
 * 127.0.0.1, points Url.baseUrl at it, creates App and the launcher activity SplashActivity as
 * Android would, lets the main looper run, prints the texts on screen and writes
 * target/screenshot.png. Not a test: the README's start command runs it through {@link #main}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Set before runClasses, so it is in place when the runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0, then getPort: the URL takes whatever port the server reports.
        BackendServer server = new BackendServer(0);
        server.start();
        // Set before the activity is built so its first requests already go to the local server.
        Url.baseUrl = "http://127.0.0.1:" + server.getPort();
        try {
            View decor = Robolectric.buildActivity(SplashActivity.class).setup().get().getWindow().getDecorView();
            // Advances the main looper's clock by two seconds, running the tasks posted for that
            // span before anything is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // Sized to the activity's window; each later window is drawn at the same canvas
            // origin.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            canvas.drawColor(Color.WHITE);
            // The activity's window first, then the windows over it (pop-ups, floating windows).
            printTexts(decor);
            decor.draw(canvas);
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // decor is skipped as already drawn, and hidden windows are left out of both the
                // printout and the picture.
                if (root != decor && root.getVisibility() == View.VISIBLE) {
                    printTexts(root);
                    root.draw(canvas);
                }
            }
            // A relative path, resolved against the working directory; target must already exist
            // for the stream to open.
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A TextView with no id prints as "text: ...", otherwise under its resource entry
            // name, e.g. "tv_name: ...".
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        // Children are visited depth first in their order, each pruned by its own visibility.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

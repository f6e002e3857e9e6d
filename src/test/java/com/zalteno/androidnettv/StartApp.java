/*
 * Builds the splash screen, takes the intent it would start, stores the loopback server's address
 * as the base URL and then builds the activity that intent names, so the stored setting is in
 * place before that screen starts. When that screen is MainActivity, it waits for the channel list
 * and clicks a row. After a short looper pause, it prints the visible text of the view tree and
 * tries to draw the screen to a PNG.
 */
package com.zalteno.androidnettv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lalink48.livenettv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the app server stand-in on loopback: the launcher
 * screen, then the screen it opens. Prints what is on that screen and, where the machine can
 * draw, saves it as target/app-screen.png. Run it with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Port 0 picks any free port; the printed address shows which one.
        HttpServer server = AppServer.start(0);
        try {
            Activity splash = Robolectric.buildActivity(SplashTvActivity.class).setup().get();
            // Robolectric records the splash's started intent instead of launching it, so the test
            // launches it itself.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The stored base URL is the setting that points the app at this machine's server.
            new AppSettings(splash).setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The class comes from the intent, so blocked or update screens are built the same
            // way.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets the screen read whatever the splash put in it.
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            if (screen instanceof MainActivity) {
                ListView list = (ListView) screen.findViewById(R.id.channel_list);
                // Reuses the polling helper from MainActivityTest.
                MainActivityTest.await(() -> list.getCount() > 0);
                list.performItemClick(null, 2, 2);
            }
            // Gives posted work 100 ms of main-looper time so the click's result shows before
            // printing.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            System.out.println("App server stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/");
            System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            print(screen.getWindow().getDecorView());
            save(screen.getWindow().getDecorView());
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only TextViews with text are printed, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view) {
        try {
            // A view that was never laid out has zero size, which createBitmap rejects; the catch
            // below reports that.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/app-screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen image: " + file.getAbsolutePath());
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("No screen image here: " + e);
        }
    }
}

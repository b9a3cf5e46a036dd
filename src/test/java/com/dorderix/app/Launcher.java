/*
 * Runs the app end to end under Robolectric as a screen walker rather than as an assertion test.
 * It starts the stub server and points the API configuration at it, then resolves the launcher
 * activity from the manifest. It then builds each activity in turn, lets it run until it starts
 * the next one, and saves a PNG of each screen. The walk ends when no new activity appears or
 * after twelve steps.
 */
package com.dorderix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. This builds the manifest's launcher activity,
 * follows each activity the app then starts, prints its name and writes a PNG of each screen to
 * target/screens/, with the API stand-in server started first. Run with
 * `mvn -q -B test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    /**
     * Runs the class through JUnitCore and exits with 0 on success or 1 otherwise, so the
     * exec:java run reports failure through its exit code.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        ConfigurationProperties configuration = ConfigurationProperties.getInstance();
        // The base URL is switched before any activity is built; the app id and version token are
        // kept as configured.
        configuration.setApiConfig(server.getBaseUrl(), configuration.getAppId(), configuration.getVersionToken());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN and LAUNCHER in this package is taken; if none matches,
        // get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 12; step++) {
            // Each activity is built from the class named in the intent and taken through setup,
            // which runs create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Activity " + step + ": " + activity.getClass().getName());
            // The next intent is found before the screenshot is taken, so the image shows the
            // screen after the app has run up to starting the next activity.
            intent = waitForNextActivity(activity);
            writeScreen(activity, new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png"));
        }
        server.stop();
    }

    /**
     * Lets the app run (its network answers, timers and animations) until it starts another
     * activity, or ten quiet seconds pass.
     */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // Each of the 200 rounds advances the looper clock by 50 ms and also sleeps 50 ms of real
        // time for background work, so ten seconds of looper time with no start ends the wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // Starts are checked on both the application and the activity shadows, because the
                // app may start activities from either context.
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An intent with no component, such as an implicit one, is not followed.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void writeScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so each dimension is at least 1 even when
        // the root has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

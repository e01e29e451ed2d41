package com.nortemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.dravinor.OfflineFacebook;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.setup.MLPermissionActivity;
import com.dravinor.setup.MLPrivacyActivity;
import com.dravinor.setup.MLWelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.LogServer;

/**
 * Starts the app the way Android does, under Robolectric, with the stand-ins of its backend and log service on this
 * machine: Robolectric creates the manifest's Application, the PackageManager resolves the launcher activity
 * (MAIN/LAUNCHER), and the screens the app starts are followed as a user who grants the permissions asked for and
 * goes on through the set-up screens, up to the home screen. It starts the app twice: its first run, then a later one.
 *
 *     mvn -B -q test -Dtest=AppStart
 *
 * Its name keeps it out of `mvn test`; the tests of the start take the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final int WAIT_MILLIS = 10000;

    public static BackendServer backend;
    private static LogServer logServer;

    /** Before the Application is created, which reads the settings */
    @BeforeClass
    public static void startStandIns() throws IOException {
        backend = new BackendServer(0);
        logServer = new LogServer(0);
        System.setProperty("dravinor.api.url", backend.getBaseUrl());
        System.setProperty("dravinor.log.url", logServer.getUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        System.clearProperty("dravinor.api.url");
        System.clearProperty("dravinor.log.url");
        backend.stop();
        logServer.stop();
    }

    @Test
    public void start() throws Exception {
        OfflineFacebook.set();
        startAndPrint("First run");
        startAndPrint("Later run");
    }

    private static void startAndPrint(String title) throws Exception {
        List<Activity> screens = new ArrayList<Activity>();
        System.out.println(title + ":");
        try {
            run(screens);
        } finally {
            for (Activity screen : screens) {
                System.out.println("  " + screen.getClass().getName() + (screen.isFinishing() ? " (closed)" : ""));
            }
        }
        Activity last = screens.get(screens.size() - 1);
        assertTrue("the home screen is reached", last instanceof MLHomeActivity);
        for (Intent over; (over = shadowOf(last).getNextStartedActivity()) != null; ) {
            System.out.println("  which opens over it: " + over.getComponent().getClassName());
        }
    }

    /**
     * Starts the launcher activity and follows the screens the app starts until the home screen, or until the app
     * closes or starts nothing more
     *
     * @param screens gets each screen reached, in order
     */
    public static void run(List<Activity> screens) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Activity screen = open(intent);
            screens.add(screen);
            if (screen instanceof MLHomeActivity) {
                return;
            }
            goOn(screen);
            intent = awaitNextScreen(screen);
        }
    }

    /** Creates, starts and resumes the activity the intent names */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What a user does on each screen before the home screen */
    private static void goOn(Activity screen) {
        if (screen instanceof MLPrivacyActivity) {
            screen.findViewById(R.id.btAccept).performClick();
        } else if (screen instanceof MLWelcomeActivity) {
            screen.findViewById(R.id.bContinue).performClick();
        } else if (screen instanceof MLPermissionActivity) {
            ((CheckBox) screen.findViewById(R.id.cbContactsSMSAllow)).setChecked(true);
            screen.findViewById(R.id.bNext).performClick();
        } else {
            grantRequestedPermissions(screen);
        }
    }

    /** Answers each permission dialog the screen opens as a user who allows it */
    private static void grantRequestedPermissions(Activity screen) {
        Intent request;
        while ((request = shadowOf(screen).peekNextStartedActivity()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            shadowOf(screen).getNextStartedActivity();
            String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]);
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer);
        }
    }

    /** Runs the main looper until the screen starts another one (returned) or closes (null) */
    private static Intent awaitNextScreen(Activity screen) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT_MILLIS; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null || screen.isFinishing()) {
                return next;
            }
        }
        return null;
    }
}

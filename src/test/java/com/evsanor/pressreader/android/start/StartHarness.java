/*
 * Starts the app under Robolectric as a phone would, with a GApp subclass that points it at the
 * stub server and prepares what Robolectric lacks before the real onCreate runs. It then launches
 * and follows screens: idleUntil drives the main looper and clock until a condition holds, and
 * follow chains the activities each screen starts. show saves a numbered PNG of each screen and
 * prints its texts. Background crashes are gathered in one list shared by all callers, which tests
 * check at their end.
 */
package com.evsanor.pressreader.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.se.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rx.plugins.RxJavaPlugins;
import server.StubServer;

/**
 * Starts the app as a phone does (the manifest's application, then the launcher se.Main) in Robolectric, against the
 * servers' stand-in (stubs/server), and follows the screens it opens: each one is saved as
 * target/screens/&lt;n&gt;-&lt;Activity&gt;.png and the texts it shows are printed.
 */
public final class StartHarness {
    /** Exceptions that reached a thread's end (the app's background work) while the app ran. */
    public static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * Numbers the saved screens in the order show is called, so file names sort in order.
     */
    private static int screens;

    /** se.GApp, pointed at the stand-in by its own debug settings before it starts. */
    public static class App extends GApp {
        /** The stand-in's delivery address (started here when it isn't running). */
        protected String deliveryUrl() throws IOException {
            StubServer server = StubServer.current();
            // Reuses a running stub server, or starts one on a free port (0).
            return (server != null ? server : StubServer.start(0)).getDeliveryUrl();
        }

        /** False for a first start, where the launcher asks the question (answered by {@link #allow}). */
        protected boolean phoneStateAllowed() {
            // Subclasses return false to leave the permission ungranted, so the launcher asks for
            // it and allow can answer.
            return true;
        }

        @Override
        public void onCreate() {
            // The app registers its rx scheduler hook once per process; a second app in one JVM would throw.
            RxJavaPlugins.getInstance().reset();
            // Robolectric's native graphics look up their JNI classes on first use; a first use on a background thread
            // (the app's thumbnail loads) can abort the JVM ("Class not found: java/nio/FloatBuffer"): the main thread goes first.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
            // Background exceptions are collected instead of ending the run, and tests assert the
            // list is empty at their end.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { crashes.add(e); e.printStackTrace(); });
            try {
                // commit writes synchronously, so the debug server setting is in place before
                // super.onCreate reads preferences.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("debug_mode", true)
                        .putString("debug_mode.server_mode", deliveryUrl()).commit();
            } catch (IOException e) {
                // deliveryUrl can only fail when the stub server can't start; onCreate can't throw
                // a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
            // The phone's shared storage is mounted (Robolectric's default is "removed").
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The user's "allow" to the phone-state question the launcher asks, given before the start.
            if (phoneStateAllowed()) shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Robolectric doesn't create the services an app binds: the harness does, as the system would.
            Intent intent = new Intent(this, DownloadService.class);
            ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, intent);
            // The service's binder is registered before super.onCreate, so a bind from the app's
            // start-up gets this service.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), download.get().onBind(intent));
            super.onCreate();
            // The service is created only after the application itself has been created.
            download.create();
        }
    }

    /** Creates and resumes the launcher. */
    public static Activity launch() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** The user's "allow" to the permissions the activity asked for: the system's question pauses it, then it resumes. */
    public static void allow(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system's question is started as an activity; taking its intent keeps later
        // getNextStartedActivity calls from seeing it.
        shadowOf(activity).getNextStartedActivity(); // the system's question, asked through an activity
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array reports every permission as granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        controller.resume();
    }

    /** Creates and resumes the activity an intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component name, so the intent must name an
        // explicit component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (and the clock) until done says so or ms of real time have passed. */
    public static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is in wall-clock time, while each round advances the looper clock by 100
        // ms: a 10_000 ms wait runs at most about 400 rounds (25 ms sleeps), about 40 s of app
        // time.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // Returns false on timeout instead of throwing; callers assert on the result or check
            // the state afterwards.
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real-time sleep gives the app's background threads time to post their results.
            Thread.sleep(25);
        }
        return true;
    }

    /**
     * Follows the screens from the given one on: waits (ms at most each) until the current screen starts another
     * or done says it is the one looked for; saves and prints each screen. Returns the last screen.
     */
    public static Activity follow(Activity activity, Predicate<Activity> done, long ms) throws Exception {
        // hops counts opened screens; at 8 it stops, so at most nine screens are shown.
        for (int hops = 0; ; hops++) {
            Intent next = waitForNext(activity, done, ms);
            show(activity);
            // A null intent means the wait ended because done held, or the time ran out with
            // nothing started.
            if (next == null || hops == 8) return activity;
            activity = open(next);
        }
    }

    private static Intent waitForNext(Activity activity, Predicate<Activity> done, long ms) throws InterruptedException {
        Intent[] next = new Intent[1];
        // done is tested first, so once it holds no started intent is taken from the screen.
        idleUntil(() -> done.test(activity) || (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** Saves the screen (and a dialog it shows) as a PNG and prints the texts shown. */
    public static void show(Activity activity) throws IOException {
        // Names look like "3-Main": the running count, then the activity's simple class name.
        String name = ++screens + "-" + activity.getClass().getSimpleName();
        draw(activity.getWindow().getDecorView(), name);
        System.out.println("[screen " + name + "] " + texts(activity.getWindow().getDecorView()));
        // The latest dialog may belong to another screen; it is saved and printed only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), name + "-dialog");
            System.out.println("[dialog " + name + "] " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static void draw(View view, String name) throws IOException {
        // createBitmap rejects a zero size, so a view not yet laid out gives a 1 x 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The title an app view draws itself (the catalogue's item views lay it out in a titleLayout field). */
    private static CharSequence drawnTitle(View view) {
        // Walks from the view's class up to View; the first class that declares titleLayout
        // decides, and a value that isn't a Layout gives null.
        for (Class<?> type = view.getClass(); type != View.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("titleLayout");
                field.setAccessible(true);
                Object layout = field.get(view);
                return layout instanceof Layout ? ((Layout) layout).getText() : null;
            } catch (ReflectiveOperationException e) {
                // not in this class
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons too) and of the app's self-drawn titles under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that isn't shown contributes nothing, and neither does anything under it.
        if (!view.isShown()) return texts;
        // TextView also covers buttons and edit fields.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : drawnTitle(view);
        if (text != null && text.length() > 0) {
            texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

/*
 * Drives the app under Robolectric as a phone would. The constructor sets up Bluetooth,
 * permissions, the install source, the battery broadcast, server URLs and, optionally, earbuds.
 * launch and start build activities through ActivityControllers. run advances the main looper in
 * 50 ms slices and starts each activity the app asks for. A test makes one host, launches, then
 * runs or polls, and calls close once at the end: close resets process-wide statics, stops the
 * server and earbuds, and records the application so that a later host restarts it.
 */
package com.calvovel.ows;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

import app.bluetooth2.LazyHolder;
import app.lorvevel.control.DeviceConnector;
import app.lorvevel.control.DeviceManager;
import app.data.SettingsDataStoreKt;
import standin.earbud.Earbud;
import standin.server.UpdateServer;

/**
 * The host around the app under Robolectric: the Bluetooth adapter and earbuds the app finds, the
 * launch through the manifest's launcher intent, the activities the app starts, and pictures of
 * them.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity this host started, in start order. Finished ones stay listed, and run returns
     * the last entry.
     */
    public final List<Activity> shown = new ArrayList<>();
    /**
     * Kept in step with shown so that end can walk each activity's lifecycle down.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The app's update, feedback and manual servers (stand-in), up until {@link #close()}. */
    public final UpdateServer server = UpdateServer.start();
    /** The stand-in earbuds the app finds, up until {@link #close()}. */
    public final Earbud earbud;
    /** The application whose process a host closed: a host made after that starts it anew. */
    private static Application ended;

    public AppHost() {
        this(true);
    }

    /** A host whose Bluetooth finds the stand-in earbuds, or (withEarbud false) none. */
    public AppHost(boolean withEarbud) {
        // When an earlier host closed this same Application object, onCreate runs again so the
        // app's start-up work repeats, as it would in a new process.
        if (ended == app) {
            app.onCreate();
        }
        // The main and the portal base URL properties both point at the one local server.
        System.setProperty(UpdateServer.MAIN_BASE_URL, server.baseUrl());
        System.setProperty(UpdateServer.PORTAL_BASE_URL, server.baseUrl());
        // Both the adapter's state and its enabled flag are set, so checks made through either one
        // report Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Android knows how each installed app came: this one was installed by no store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        // The user has allowed the app's Bluetooth permissions (a test may deny them again).
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // With withEarbud false, earbud stays null and close skips the SPP teardown and the stop.
        earbud = withEarbud ? Earbud.install() : null;
        // The phone's battery, as Android keeps it in a sticky broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90));
    }

    /** Starts the activity the manifest's launcher intent names, as Android does. */
    public Activity launch() {
        // Resolves the manifest's launcher entry. Without one the intent is null, and start fails
        // on getComponent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /**
     * Loads the class named by the intent's component and drives it through setup to a resumed,
     * visible activity. An intent without an explicit component cannot be started here, and
     * ClassNotFoundException is rethrown as IllegalStateException.
     */
    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // The window manager tells a shown activity's window that the app is visible (views'
            // drawables start then); Robolectric leaves that to the host.
            ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(),
                    "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
            // Only the activity goes into shown, while the controller is kept so that end can step
            // its lifecycle.
            shown.add(controller.get());
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run for the given time (main looper and its clock, with the app's background
     * threads running meanwhile) and starts each activity it asks for. Returns the last one shown.
     */
    public Activity run(Duration time) {
        // Whole 50 ms slices, at least one. For example, 300 ms gives 6 slices, 120 ms gives 2
        // (100 ms) and 30 ms gives 1.
        long steps = Math.max(1, time.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the main looper and its clock, so a short real sleep lets the
            // app's background threads progress between slices.
            sleep(5);
            // Takes one queued start per slice. If the app starts several at once, the rest are
            // picked up in later slices, or left queued when run ends.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent without a component, such as a system settings action, is taken off the
            // queue but not started.
            if (next != null && next.getComponent() != null) {
                // Started as a new task in place of the old one: Android ends the old one's activities.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    end();
                }
                start(next);
            }
        }
        // Fails with IndexOutOfBoundsException if nothing was started yet, so launch or start must
        // come first.
        return shown.get(shown.size() - 1);
    }

    /** Writes a PNG of the activity's window to dir/<ActivityName>.png. */
    public File screenshot(Activity activity, File dir) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out measures 0, and the minimum of 1 keeps createBitmap
        // from failing, giving a 1×1 image.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        // Named by the simple class name, so two activities of one class write over the same file.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Ends the app's process: Robolectric runs all tests in one class loader, so what the app keeps
     * once per process (in statics) would outlive the test. The process-wide view models are
     * cleared (their scopes end) and the settings store is read anew from the next test's files.
     * The activities end too, or they would go on watching the next test's earbuds. A host made
     * after this one in the same test is the app's next process, started over the same files.
     */
    public void close() {
        end();
        ((ViewModelStore) LazyHolder.storeLazy.getValue()).clear();
        // The store's scope ends with the process, and with it the store's hold on its file.
        Object settings = ReflectionHelpers.getStaticField(SettingsDataStoreKt.class, "settingsDataStore$delegate");
        Job scope = JobKt.getJob(ReflectionHelpers.<CoroutineScope>getField(settings, "scope").getCoroutineContext());
        scope.cancel((CancellationException) null);
        // Cancels the store scope's job and waits at most 400 × 5 ms = 2 s for it to complete.
        // When that runs out, close goes on anyway.
        for (int i = 0; i < 400 && !scope.isCompleted(); i++) {
            sleep(5);
        }
        // A new IO supervisor scope replaces the cancelled one, and clearing INSTANCE makes the
        // delegate build the store again on next use.
        ReflectionHelpers.setField(settings, "scope", CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));
        ReflectionHelpers.setField(settings, "INSTANCE", null);
        server.close();
        // The SDK is set up once per process (LorvevelSDK.init at the application's start). The
        // earbuds drop the SPP link now, so that its end tears down this test's managers, not the next's.
        DeviceConnector connector = DeviceManager.INSTANCE.connector;
        // Only runs while an SPP link is up. It drops the link, then polls every 20 ms for at most
        // 10 s until the connector's connectionState reads 1022, and on timeout close simply
        // continues.
        if (earbud != null && connector != null && earbud.spp.isConnected()) {
            earbud.spp.disconnect();
            for (long end = System.currentTimeMillis() + 10_000; connector.connectionState != 1022 && System.currentTimeMillis() < end; ) {
                sleep(20);
            }
        }
        // The singleton's connector and controls are cleared even after a timed-out wait, so none
        // of this test's link objects stay reachable through DeviceManager.
        DeviceManager.INSTANCE.connector = null;
        DeviceManager.INSTANCE.ab158xControl = null;
        DeviceManager.INSTANCE.ab1568FotaControl = null;
        if (earbud != null) {
            earbud.stop();
        }
        // Marks this Application as ended so the next host's constructor reruns onCreate.
        ended = app;
    }

    /** Ends the activities started so far. */
    private void end() {
        // The state is read once, then each activity steps down in order: pause only if resumed,
        // stop only if at least started, and destroy unless already destroyed. An activity that
        // has already finished is therefore not driven again.
        for (ActivityController<? extends Activity> controller : controllers) {
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
            if (state != Lifecycle.State.DESTROYED) controller.destroy();
        }
    }

    /**
     * Restores the interrupt flag instead of throwing, so the loops in run and close end only on
     * their own conditions.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

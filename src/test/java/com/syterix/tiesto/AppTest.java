package com.syterix.tiesto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.server.TiestoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Base of the tests: the app runs in Robolectric against a fresh stubs/server, with the host
 * fixes it needs there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TiestoServer server;
    protected TiestoApp app;

    @Before
    public void startServer() throws Exception {
        server = TiestoServer.start(0);
        System.setProperty(RestClient.SERVER_PROPERTY, server.url());
        app = (TiestoApp) RuntimeEnvironment.getApplication();
        setUpHost(app);
    }

    /**
     * The sandbox keeps static fields from test to test; the app's singletons start afresh.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        resetStatics(com.syterix.tiesto.util.PreferencesHelper.class, "mInstance");
        resetStatics(com.syterix.tiesto.util.AnalyticsHelper.class, "mInstance");
        resetStatics(com.syterix.tiesto.util.CountdownManager.class, "mInstance");
        resetStatics(com.syterix.tiesto.util.TiestoBusEvents.TiestoBus.class, "mInstance");
        resetStatics(LocalBroadcastManager.class, "mInstance"); // holds the receivers of the last test's screens
        resetStatics(RestClient.class, "tiestoApiService", "musicApiService", "toursApiService", "youtubeApiService");
        resetStatics(TiestoApp.class, "podcastListAdapterAll", "podcastListAdapterPopular", "podcastListAdapterFav",
                "podcastListAdapterSaved");
        TiestoApp.mapAllPodcasts.clear();
        TiestoApp.mapListSavedPodcasts.clear();
        // ButterKnife's click debouncing is static too; a click whose re-enabling never ran would
        // swallow the next test's first click.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /**
     * Starts the server again on a copy of its data changed as given, e.g. with an entry that
     * makes the page holding it refused (400) while the others are served.
     */
    protected void restartServerWith(Consumer<JsonObject> change) throws Exception {
        server.stop();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        change.accept(data);
        File changed = File.createTempFile("data", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), data.toString().getBytes("UTF-8"));
        server = TiestoServer.start(0, changed);
        System.setProperty(RestClient.SERVER_PROPERTY, server.url());
    }

    private static void resetStatics(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * What the Android host does and Robolectric doesn't: FileDownloader gets its service's
     * binder, the storage has free space, and MediaPlayer knows every data source as a one-hour
     * track.
     */
    static void setUpHost(Application app) {
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
    }

    /**
     * Runs the main looper while the app's network calls and downloads come back.
     */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Robolectric records started services without running them; this runs the first one of the
     * given class that the app started, as the system would: onStartCommand follows onCreate
     * before the main looper runs what onCreate posted.
     */
    protected <T extends Service> T runStartedService(Class<T> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                T started = Robolectric.buildService(service, intent).get();
                started.onCreate();
                started.onStartCommand(intent, 0, 1);
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** How many times the server was sent this request, e.g. "GET /podcasts?from=0&size=15". */
    protected long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    /** Serves the data with only the first entry of this list, e.g. "albums". */
    protected void serveOnlyTheFirstOf(String list) throws Exception {
        restartServerWith(data -> {
            JsonArray first = new JsonArray();
            first.add(data.getAsJsonArray(list).get(0));
            data.add(list, first);
        });
    }
}

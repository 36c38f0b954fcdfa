package com.LorriZa.main.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.animation.AppPreferences;

import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import standin.server.StandInServer;

/**
 * The host's part for tests and the launcher: what Android and a physical phone give the app
 * (the device's build values, a radio), the stand-in server the app is pointed at, and the main
 * looper driven while the app waits for the server.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Build values of a physical phone, as a real device reports them. */
    public static void physicalPhone() {
        ShadowBuild.setRadioVersion("A515FXXU5HWA1");
        ShadowBuild.setFingerprint("samsung/a51nsxx/a51:13/TP1A.220624.014/A515FXXU5HWA1:user/release-keys");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-A515F");
        ShadowBuild.setDevice("a51");
        ShadowBuild.setProduct("a51nsxx");
        ShadowBuild.setHardware("exynos9611");
        ShadowBuild.setBoard("exynos9611");
        ShadowBuild.setTags("release-keys");
        ReflectionHelpers.setStaticField(Build.class, "HOST", "21DJB209");
    }

    /**
     * Clears what the app keeps in static fields between runs (a process holds it; the test
     * runner reuses the classes), so each test starts like a freshly installed app.
     */
    public static void freshInstall() {
        androidRuntime();
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(User.class, "instance", null);
    }

    /** Starts the stand-in server and points the app at it. */
    public static StandInServer server() throws java.io.IOException {
        return StandInServer.startForApp();
    }

    /** Holds the server's replies on path until the returned latch is counted down, as a slow network would. */
    public static java.util.concurrent.CountDownLatch holdReplies(StandInServer server, String path) {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        StandInServer.Endpoint reply = server.registered(path);
        server.on(path, r -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return reply.handle(r);
        });
        return release;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's delayed work (splash timers and the like) run. */
    public static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts an activity as Android does, through create, start, resume and the first layout. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Follows the intent an activity started to the activity it names, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The state the app's email login leaves behind (LoginFragment): the server's token, the user,
     * the master data and the logged-in and registered flags, for the seeded user with this id.
     */
    public static User signedIn(StandInServer server, String userId) {
        Gson gson = new Gson();
        JsonObject row = server.store().find("users", "id", userId).deepCopy();
        row.remove("password");
        User user = gson.fromJson(row, User.class);
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setString("jwt", server.store().issueToken(userId));
        preferences.setUser(user);
        preferences.setMasterRegistrationResponse(gson.fromJson(server.store().section("master_registration"), MasterRegistrationResponse.class));
        preferences.setMasterFeedsHitResponse(gson.fromJson(server.store().section("master_feeds"), MasterFeedsHitResponse.class));
        preferences.setBoolean("is_user_logged_in", true);
        preferences.setBoolean("is_user_reg_done", true);
        return user;
    }

    /**
     * The stream map LoginFragment caches as "category" once signed in (the Books and Saved Notes
     * tabs read it): the user's preferred sub-streams (seeded "prefrences") under their streams.
     */
    public static void preferredStreams(StandInServer server, String userId) {
        MasterRegistrationResponse master = AppPreferences.getInstance().getMasterRegistrationResponse();
        java.util.List<String> chosen = java.util.Arrays.asList(server.store().find("users", "id", userId).get("prefrences").getAsString().split(","));
        java.util.LinkedHashMap<com.LorriZa.main.app.Response.Registration.StreamResponse,
                java.util.ArrayList<com.LorriZa.main.app.Response.Registration.SubStreamResponse>> category = new java.util.LinkedHashMap<>();
        for (com.LorriZa.main.app.Response.Registration.StreamResponse stream : master.getMain_category()) {
            java.util.ArrayList<com.LorriZa.main.app.Response.Registration.SubStreamResponse> subs = new java.util.ArrayList<>();
            for (com.LorriZa.main.app.Response.Registration.SubStreamResponse sub : master.getMain_sub_category()) {
                if (chosen.contains(sub.getId()) && stream.getId().equals(sub.getParent_id())) {
                    subs.add(sub);
                }
            }
            if (!subs.isEmpty()) {
                category.put(stream, subs);
            }
        }
        app.animation.AppUtils.getPreferences(org.robolectric.RuntimeEnvironment.getApplication()).put("category", category);
    }

    /**
     * Draws the activity's window as a user sees it and saves it as target/screens/NAME.png
     * (run under {@code @GraphicsMode(NATIVE)}).
     */
    public static void screenshot(Activity screen, String name) throws java.io.IOException {
        android.view.View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * What the Android runtime reports as its VM: libraries that look for Android by it behave as
     * on a phone. Retrofit delivers its callbacks on the main thread only there (elsewhere on
     * OkHttp's threads, off the thread that owns the views). It must hold before the first request
     * of the run, since Retrofit decides once.
     */
    public static void androidRuntime() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}

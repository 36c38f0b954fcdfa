package com.LorriZa.main.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.LorriZa.main.app.Login.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts it (CareerPoint, then SplashScreen) against the stand-in server,
 * on a host that gives it a physical phone's build values, follows each screen it opens by itself
 * and saves a screenshot of each under target/screens. Run by the README's start command; not part
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        AppHost.physicalPhone();
        StandInServer server = AppHost.server();
        try {
            Activity screen = AppHost.start(SplashScreen.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            for (int n = 1; screen != null && n <= 10; n++) {
                AppHost.advance(Duration.ofMillis(500));
                save(screen, n);
                System.out.println("screen " + n + ": " + screen.getClass().getName());
                AppHost.advance(Duration.ofSeconds(5));
                screen = shadowOf(screen).peekNextStartedActivity() == null ? null : AppHost.follow(screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity screen, int n) throws IOException {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

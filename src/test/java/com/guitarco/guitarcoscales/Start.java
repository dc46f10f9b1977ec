/*
 * Renders the running app to PNG files. It launches MainActivity under Robolectric with native
 * graphics on a landscape xhdpi screen, advances 20 frames, and after each frame redraws every
 * root window into its own bitmap. Only the last frame's bitmaps are written, one file per window,
 * numbered in the order WindowManagerGlobal lists them.
 */
package com.guitarco.guitarcoscales;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start. Robolectric stands in for Android here, and this class does the host's part and
 * no more: it creates Picasso's provider as the manifest asks, launches MainActivity, lets the
 * loopers run, draws every window as a screen would and writes each to target/screen-N.png.
 * It is not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Bitmap> screens = new ArrayList<>();
        // A few frames, in which the board draws and Picasso delivers the ad image
        for (int frame = 0; frame < 20; frame++) {
            // Each frame gives 50 ms of looper time plus 20 ms of real time, the same pacing that
            // lets Picasso's thread hand over the ad image.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // The list is cleared each frame, so only the final captures survive.
            screens.clear();
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View window = windows.getRootView(name);
                // Each bitmap matches its window's laid-out size, and the activity and the ad
                // dialog are separate windows.
                Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(screen));
                screens.add(screen);
            }
        }
        for (int q = 0; q < screens.size(); q++) {
            // FileOutputStream needs the target directory to exist, and try-with-resources closes
            // each file even if compress fails.
            try (OutputStream out = new FileOutputStream("target/screen-" + q + ".png")) {
                screens.get(q).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}

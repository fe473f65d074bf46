/*
 * Renders the launched activity into a PNG by advancing the main looper in 50 ms frames and
 * drawing the decor view into a bitmap after each frame. The saved image therefore shows the
 * settled board rather than the first frame. NATIVE graphics mode makes the draw calls produce
 * real pixels, and the qualifiers fix a 360 by 640 dp high-density screen, which sets the bitmap's
 * size.
 */
package com.valnofen.arcade.spider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launches MainActivity in Robolectric as a player would, lets the splash and the deal
 * run to their end, and writes what the window shows to target/screen.png. Run it with
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view after setup() has laid it out. Each frame overwrites the same
        // bitmap, so only the last frame's pixels are written.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Ten seconds of frames, each drawn at its own time as a display would, so the view
        // animations (the splash fading out) run too.
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        for (int frame = 0; frame < 200; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // View animations take their time from the attach info's drawing time. If it were not
            // set to the current uptime before each draw, every frame would see the same moment
            // and the fade would not advance.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(new Canvas(screen));
        }
        // The relative path resolves against the test run's working directory; if target/ is
        // missing there, opening the stream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}

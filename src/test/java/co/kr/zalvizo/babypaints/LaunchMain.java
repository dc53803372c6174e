/*
 * Registers the two raw sounds with Robolectric's media player, builds MainActivity through its
 * full start-up, and then renders the window's root view into a bitmap that is saved as a PNG.
 * MainActivityTest also calls launch() before each of its tests.
 */
package co.kr.zalvizo.babypaints;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Robolectric is the host that launches MainActivity as Android does (create, start,
 * resume) on a 720x1280 screen, and what the screen shows is written to target/main-screen.png.
 * Surefire runs it only when asked for by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchMain {

    /** Makes both sounds known to the host's media player, then launches MainActivity. */
    public static ActivityController<MainActivity> launch() {
        // Each sound is keyed by an android.resource URI built from its resource id.
        // MediaInfo(400, 0) gives it a 400 ms duration and no preparation delay, so players built
        // from these URIs have known media.
        for (int sound : new int[] {R.raw.twinkle, R.raw.crasound_}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://co.kr.zalvizo.babypaints/" + sound),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
        // setup() runs create, start, post-create, resume and visible in order, so the views are
        // laid out before anything reads them.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void start() throws Exception {
        View screen = launch().get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity is running; its screen is in " + png.getAbsolutePath());
    }
}

/*
 * Drives a freshly launched MainActivity through its palette and arrow buttons and through touches
 * on its PaintView. It then checks the view's fields, the pixels of the cover layer
 * (strokeBitmap), the fully rendered canvas and the ad view's flags, and finally that everything
 * is released when the activity is destroyed. The touch helper sends a single ACTION_DOWN, so the
 * buttons are expected to act on the press alone. send and drag feed the PaintView directly.
 */
package co.kr.zalvizo.babypaints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import sketch.paint.PaintView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * PENS and SELECTED share one order, so index i in each names the same pen. Magic is index 8
     * and the eraser is index 9, as assertSelected(8) and assertSelected(9) assume.
     */
    static final int[] PENS = {R.id.PenRed, R.id.PenOrange, R.id.PenYellow, R.id.PenGreen, R.id.PenBlue,
            R.id.PenPuple, R.id.PenWhite, R.id.PenBlack, R.id.PenMagic, R.id.PenEraser};
    static final int[] SELECTED = {R.drawable.pen_red_sel, R.drawable.pen_orange_sel, R.drawable.pen_yellow_sel,
            R.drawable.pen_green_sel, R.drawable.pen_blue_sel, R.drawable.pen_puple_sel, R.drawable.pen_white_sel,
            R.drawable.pen_black_sel, R.drawable.pen_magic_sel, R.drawable.pen_eraser_sel};
    /**
     * These are the expected colours of the first eight pens only, before their alpha is replaced
     * by 125. The magic pen and the eraser have no entry.
     */
    static final int[] COLOURS = {Color.RED, 0xFFFFA500, Color.YELLOW, 0xFF32CD32, 0xFF4169E1, 0xFFBA55D3,
            Color.WHITE, Color.BLACK};

    ActivityController<MainActivity> controller;
    MainActivity activity;
    PaintView paintView;

    @Before
    public void launch() {
        controller = LaunchMain.launch();
        activity = controller.get();
        paintView = activity.paintView;
    }

    void touch(int id) {
        // The arguments are downTime, eventTime, action, x, y and metaState, and the touch lands
        // at the button's own (0, 0).
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    void send(int action, float x, float y) {
        paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down at the first point, a move to each next one, lift at the last. */
    void drag(float... xy) {
        // At least one x, y pair is needed. A single pair gives a down and an up at the same point
        // with no move, which is the tap used in drawingRules.
        send(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** What the canvas shows the child at (x, y). */
    int seen(int x, int y) {
        // The whole PaintView is rendered on every call, so each result reflects the current
        // state.
        Bitmap screen = Bitmap.createBitmap(paintView.screenWidth, paintView.screenHeight, Bitmap.Config.ARGB_8888);
        paintView.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    int cover(int x, int y) {
        // This reads the cover layer alone, where an alpha of 0 means the child has wiped that
        // pixel clear.
        return paintView.strokeBitmap.getPixel(x, y);
    }

    Bitmap decode(int drawable) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable);
    }

    boolean shows(int view, int drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable()).getBitmap();
        // The pixels are compared rather than the objects, because the drawable the ImageView
        // holds and the one getDrawable returns are separate instances.
        return shown.sameAs(((BitmapDrawable) activity.getDrawable(drawable)).getBitmap());
    }

    /** Only the pen at index selected shows its _sel icon. */
    void assertSelected(int selected) {
        for (int i = 0; i < PENS.length; i++) {
            assertEquals("pen " + i, i == selected, shows(PENS[i], SELECTED[i]));
        }
    }

    void assertPicture(int index) {
        assertEquals(index, paintView.imageIndex);
        // The check passes only if both layers match, pixel for pixel, the resources listed at the
        // same index.
        assertTrue(paintView.frontImage.sameAs(decode(paintView.frontImageIds[index])));
        assertTrue(paintView.backImage.sameAs(decode(paintView.backImageIds[index])));
    }

    void assertMagicPen() {
        // The magic pen is recognised by having any Xfermode at all. Colour pens have none.
        assertNotNull(paintView.strokePaint.getXfermode());
        assertSelected(8);
    }

    void assertBlackPen() {
        // 0x7D is 125, so this is black with the same alpha that the colour pens get.
        assertEquals(0x7D000000, paintView.strokePaint.getColor());
        assertNull(paintView.strokePaint.getXfermode());
        assertTrue(shows(R.id.PenBlack, R.drawable.pen_black_sel));
    }

    @Test
    public void launchShowsPictureOneUnderItsCoverAndTheScaledPalette() {
        assertSame(activity.findViewById(R.id.PaintFrame2), paintView.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PenLayout).getVisibility());
        assertNotNull(activity.adView.request);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        // (int) truncates the scaled size, so on a 1080-wide screen the base of 64 becomes (int)
        // (64 * 1.5) = 96.
        assertEquals((int) (64 * paintView.screenWidth / 720f), activity.findViewById(R.id.PenRed).getLayoutParams().width);
        assertEquals((int) (64 * paintView.screenHeight / 1280f), activity.findViewById(R.id.PenRed).getLayoutParams().height);
        // The centre button is scaled by the height factor on both axes.
        assertEquals((int) (120 * paintView.screenHeight / 1280f), activity.findViewById(R.id.arraySun).getLayoutParams().width);
        assertNotNull(paintView.twinklePlayer);
        assertNotNull(paintView.crashPlayer);
        assertPicture(0);
        // At (100, 100) the white cover hides the picture. At (100, 2) the top layer is drawn over
        // everything, and the test expects it to match top_layer's own corner pixel.
        assertEquals(Color.WHITE, seen(100, 100));
        assertEquals(decode(R.drawable.top_layer).getPixel(0, 0), seen(100, 2));
    }

    @Test
    public void magicPenWipesTheCoverWithTrailingBubblesAndTwinkle() {
        send(MotionEvent.ACTION_DOWN, 40, 100);
        send(MotionEvent.ACTION_MOVE, 120, 100);
        send(MotionEvent.ACTION_MOVE, 200, 100);
        // The down adds no bubble, and each counted move adds one, so two moves give two bubbles.
        // The twinkle sound plays and state is 0 only while the finger is down.
        assertEquals(2, paintView.touchPoints.size());
        assertTrue(paintView.twinklePlayer.isPlaying());
        assertEquals(0, paintView.state);
        send(MotionEvent.ACTION_UP, 200, 100);
        assertEquals(0, paintView.touchPoints.size());
        assertEquals(1, paintView.state);
        // The stroke along y = 100 is wiped fully clear, so the back image shows through. It still
        // does not reach y = 150.
        assertEquals(0, Color.alpha(cover(100, 100)));
        assertEquals(decode(R.drawable.img1_2).getPixel(0, 0), seen(100, 100));
        assertEquals(Color.WHITE, seen(100, 150));
    }

    @Test
    public void magicButtonBringsTheClearPenBack() {
        // Picking red first proves that the magic button switches the pen back to clearing mode.
        touch(R.id.PenRed);
        touch(R.id.PenMagic);
        assertMagicPen();
        drag(40, 100, 200, 100);
        assertEquals(0, Color.alpha(cover(100, 100)));
    }

    @Test
    public void colourPensSelectTheirHalfTransparentColourAndIcon() {
        for (int i = 0; i < COLOURS.length; i++) {
            touch(PENS[i]);
            // Precedence makes this (COLOURS[i] & 0xFFFFFF) | (125 << 24). For example, red
            // 0xFFFF0000 becomes 0x7DFF0000.
            assertEquals(COLOURS[i] & 0xFFFFFF | 125 << 24, paintView.strokePaint.getColor());
            assertNull(paintView.strokePaint.getXfermode());
            assertSelected(i);
        }
        // The loop ends on black, so this stroke is drawn in half-transparent black.
        drag(40, 100, 200, 100);
        // Black at alpha 125 over the white cover.
        assertEquals(130, Color.red(cover(100, 100)), 2);
        assertEquals(255, Color.alpha(cover(100, 100)));
    }

    @Test
    public void eraserPaintsTheCoverBackOpaqueWhite() {
        // The magic pen wipes the cover first, so the eraser's stroke has something to paint back.
        drag(40, 100, 200, 100);
        touch(R.id.PenEraser);
        assertSelected(9);
        drag(40, 100, 200, 100);
        assertEquals(Color.WHITE, cover(100, 100));
        assertEquals(Color.WHITE, seen(100, 100));
    }

    @Test
    public void drawingRules() {
        // A move under one pixel adds nothing.
        send(MotionEvent.ACTION_DOWN, 10, 100);
        // The move is about 0.7 px from the down point, so it is ignored and state keeps its
        // launch value of 1.
        send(MotionEvent.ACTION_MOVE, 10.5f, 100.5f);
        assertEquals(0, paintView.touchPoints.size());
        assertEquals(1, paintView.state);
        // Twelve moves keep the newest ten bubbles, and older ones are fainter.
        for (int k = 1; k <= 12; k++) {
            // The moves reach x = 35, 60, ... 310. Only the newest ten bubbles are kept, from k =
            // 3 (x = 85) to k = 12 (x = 310).
            send(MotionEvent.ACTION_MOVE, 10 + 25 * k, 100);
        }
        assertEquals(10, paintView.touchPoints.size());
        assertEquals(85f, paintView.touchPoints.get(0).pointX, 0f);
        // Both samples lie above the path, at a small offset from each bubble's point. The test
        // expects the oldest bubble's red channel to be higher than the newest one's.
        int oldest = seen(85 + 12, 100 - 18);
        int newest = seen(310 + 5, 100 - 18);
        assertTrue(Color.red(oldest) > Color.red(newest));
        // A tap leaves a dot.
        drag(60, 200, 60, 200);
        // A tap with no move still clears a dot under the finger.
        assertEquals(0, Color.alpha(cover(60, 200)));
    }

    @Test
    public void arrowsPageThroughThePicturesWithWrapAround() {
        for (int step = 1; step <= 13; step++) {
            drag(40, 100, 200, 100);
            touch(R.id.arrayRight);
            // There are 13 pictures, so step 13 wraps back to index 0. Each page change restores a
            // white cover, whatever was wiped before it.
            int index = step % 13;
            assertPicture(index);
            assertEquals(Color.WHITE, cover(100, 100));
            // Picture index 12 opens with the black pen, and every other picture opens with the
            // magic pen.
            if (index == 12) assertBlackPen(); else assertMagicPen();
        }
        // This goes from picture 0 to picture 1, whose back image is img2_2.
        touch(R.id.arrayRight);
        drag(40, 100, 200, 100);
        assertEquals(decode(R.drawable.img2_2).getPixel(0, 0), seen(100, 100));

        touch(R.id.arrayLeft);
        assertPicture(0);
        assertMagicPen();
        // Going left from index 0 wraps round to 12.
        touch(R.id.arrayLeft);
        assertPicture(12);
        assertBlackPen();
        // Even on picture 12, choosing the magic pen still reveals the back image.
        touch(R.id.PenMagic);
        drag(40, 100, 200, 100);
        assertEquals(decode(R.drawable.img13_2).getPixel(0, 0), seen(100, 100));
    }

    @Test
    public void againWipesAndReloadsThePictureWithItsPen() {
        touch(R.id.PenRed);
        drag(40, 100, 200, 100);
        // The old references are kept so the test can prove that the centre button loads new
        // bitmap objects.
        Bitmap[] before = {paintView.frontImage, paintView.backImage};
        // The centre button reloads the current picture, restores a white cover and resets the pen
        // to that picture's default.
        touch(R.id.arraySun);
        assertNotSame(before[0], paintView.frontImage);
        assertNotSame(before[1], paintView.backImage);
        assertPicture(0);
        assertEquals(Color.WHITE, seen(100, 100));
        assertMagicPen();

        touch(R.id.arrayLeft);
        touch(R.id.PenMagic);
        // On picture 12 the reset gives the black pen, even though magic had just been chosen.
        touch(R.id.arraySun);
        assertPicture(12);
        assertBlackPen();
    }

    @Test
    public void pauseResumeAndLeaveReachTheAdViewAndFreeEverything() {
        // The controller's pause and resume reach the ad view, which records them in its flags.
        controller.pause();
        assertTrue(activity.adView.paused);
        controller.resume();
        assertFalse(activity.adView.paused);

        // The references are captured first, because destroying the activity sets these fields to
        // null.
        Bitmap[] bitmaps = {paintView.strokeBitmap, paintView.pathBitmap, paintView.overlayBitmap, paintView.frontImage,
                paintView.backImage, paintView.topLayerBitmap, paintView.bubbleBitmap};
        MediaPlayer[] players = {paintView.twinklePlayer, paintView.crashPlayer};
        // Back only marks the activity as finishing. The controller then drives the remaining
        // lifecycle steps.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        for (Bitmap bitmap : bitmaps) {
            assertTrue(bitmap.isRecycled());
        }
        for (MediaPlayer player : players) {
            // END is the state a player reaches after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertNull(paintView.strokeBitmap);
        assertNull(paintView.twinklePlayer);
        assertTrue(activity.adView.destroyed);
    }
}

/*
 * Tests LayoutScaler, which turns sizes and margins laid out for a 720x1280 design into sizes for
 * the screen given to its constructor. It scales by the width factor, the height factor or each
 * factor on its own axis. The scale helper puts params on a bare view, runs scaleLayout and reads
 * the params back, and assertSizes checks every size and margin against the expected width and
 * height.
 */
package sketch.paint;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutScalerTest {
    // 1440x1920 on the 720x1280 base: width x2, height x1.5.
    final LayoutScaler scaler = new LayoutScaler(1440, 1920);

    /** Scales a view holding these params with all four margins set to margin, and returns them. */
    MarginLayoutParams scale(MarginLayoutParams params, int margin, String layoutType, String extend) {
        // Margins are set equal to the size, so the horizontal margins must scale like the width
        // and the vertical ones like the height.
        params.setMargins(margin, margin, margin, margin);
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(params);
        scaler.scaleLayout(view, layoutType, extend);
        // The params are read back from the view, in case scaleLayout has replaced them.
        return (MarginLayoutParams) view.getLayoutParams();
    }

    static void assertSizes(MarginLayoutParams p, int width, int height) {
        assertEquals(width, p.width);
        assertEquals(width, p.leftMargin);
        assertEquals(width, p.rightMargin);
        assertEquals(height, p.height);
        assertEquals(height, p.topMargin);
        assertEquals(height, p.bottomMargin);
    }

    @Test
    public void eachLayoutTypeAndModeScalesFromTheDesignBaseTruncated() {
        // Mode both gives 25 * 2 = 50 wide and (int) (25 * 1.5) = 37 high. Mode width uses x2 on
        // both axes, and mode height uses x1.5 on both.
        assertSizes(scale(new LinearLayout.LayoutParams(25, 25), 25, "LinearLayout", "both"), 50, 37);
        assertSizes(scale(new RelativeLayout.LayoutParams(25, 25), 25, "RelativeLayout", "width"), 50, 50);
        assertSizes(scale(new FrameLayout.LayoutParams(25, 25), 25, "FrameLayout", "height"), 37, 37);
    }

    @Test
    public void unknownModeZeroesAndUnknownLayoutTypeChangesNothing() {
        // An unknown mode sets every size and margin to 0. An unknown layout type leaves them all
        // untouched.
        assertSizes(scale(new LinearLayout.LayoutParams(25, 25), 25, "LinearLayout", "depth"), 0, 0);
        assertSizes(scale(new LinearLayout.LayoutParams(25, 25), 25, "GridLayout", "both"), 25, 25);
    }

    @Test
    public void zeroMatchParentAndWrapContentPassThrough() {
        assertSizes(scale(new FrameLayout.LayoutParams(0, 0), 0, "FrameLayout", "both"), 0, 0);
        MarginLayoutParams p = scale(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), 0, "RelativeLayout", "both");
        // MATCH_PARENT and WRAP_CONTENT are negative flags rather than sizes, so they come back
        // unscaled.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, p.height);
    }
}

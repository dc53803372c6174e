/*
 * Converts layout sizes designed for a 720 by 1280 pixel reference screen into pixels for the
 * current screen. The constructor derives the width and height ratios and stores them in static
 * fields, so they are shared by every instance and the last instance built sets them for all.
 * scaleLayout reads a view's LayoutParams, multiplies its positive margins, width and height by
 * the chosen ratios, and writes the params back. The constructor must run before scaleLayout,
 * because until then both ratios are 0 and every positive value would become 0.
 */
package sketch.paint;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutScaler {
	public int screenWidth, screenHeight;
	public static float widthScale;
	public static float heightScale;
	public LayoutScaler(int width, int height) {
		screenHeight = height;
		screenWidth = width;
		// Example: a 1080 by 1920 screen gives heightScale 1920 / 1280 = 1.5 and widthScale 1080 /
		// 720 = 1.5.
		heightScale = screenHeight / 1280.0F;
		widthScale = screenWidth / 720.0F;                                                                                                           
	}
	
	/**
	 * v must be a View whose current LayoutParams match layoutType, or the cast throws
	 * ClassCastException. An unrecognised layoutType changes nothing. An unrecognised extend
	 * leaves both ratios at 0, which turns every positive value into 0. Values are scaled in
	 * place, so a second call on the same view scales them again.
	 */
	public void scaleLayout(Object v, String layoutType, String extend) {
		LinearLayout.LayoutParams param_linear = null;
		RelativeLayout.LayoutParams param_relative = null;
		FrameLayout.LayoutParams param_frame = null;

		float widthr = 0.0F, heightr = 0.0F;
		// "width" and "height" apply one ratio to both axes to keep proportions. "both" scales
		// each axis on its own. Example: a 100 px width with extend "width" on a 1080-wide screen
		// becomes 150.
		if(extend.equals("width")) {
			widthr = widthScale;
			heightr = widthScale;
		} else if(extend.equals("height")) {
			widthr = heightScale;
			heightr = heightScale;
		} else if(extend.equals("both")) {
			widthr = widthScale;
			heightr = heightScale;
		}
		if(layoutType.equals("LinearLayout")) {
			param_linear = (LinearLayout.LayoutParams) ((View)v).getLayoutParams();

			// Only positive values are scaled. Zero stays zero, and the negative MATCH_PARENT and
			// WRAP_CONTENT constants pass through unchanged. The int cast truncates, so 15 * 1.5 =
			// 22.5 becomes 22.
			if(param_linear.topMargin > 0) {
				param_linear.topMargin = (int)(param_linear.topMargin * heightr);
			}
			if(param_linear.bottomMargin > 0) {
				param_linear.bottomMargin = (int)(param_linear.bottomMargin * heightr);
			}
			if(param_linear.leftMargin > 0) {
				param_linear.leftMargin = (int)(param_linear.leftMargin * widthr);
			}
			if(param_linear.rightMargin > 0) {
				param_linear.rightMargin = (int)(param_linear.rightMargin * widthr);
			}
			if(param_linear.width > 0) {
				param_linear.width = (int)(param_linear.width * widthr);
			}
			if(param_linear.height > 0) {
				param_linear.height = (int)(param_linear.height * heightr);
			}
			((View)v).setLayoutParams(param_linear);
		} else if(layoutType.equals("RelativeLayout")) {	
			// Same steps as the LinearLayout branch, applied to RelativeLayout params.
			param_relative = (RelativeLayout.LayoutParams) ((View)v).getLayoutParams();

			if(param_relative.topMargin > 0) {
				param_relative.topMargin = (int)(param_relative.topMargin * heightr);
			}
			if(param_relative.bottomMargin > 0) {
				param_relative.bottomMargin = (int)(param_relative.bottomMargin * heightr);
			}
			if(param_relative.leftMargin > 0) {
				param_relative.leftMargin = (int)(param_relative.leftMargin * widthr);
			}
			if(param_relative.rightMargin > 0) {
				param_relative.rightMargin = (int)(param_relative.rightMargin * widthr);
			}
			if(param_relative.width > 0) {
				param_relative.width = (int)(param_relative.width * widthr);
			}
			if(param_relative.height > 0) {
				param_relative.height = (int)(param_relative.height * heightr);
			}		
			((View)v).setLayoutParams(param_relative);
		} else if(layoutType.equals("FrameLayout")) {
			// Same steps again for FrameLayout params.
			param_frame = (FrameLayout.LayoutParams) ((View)v).getLayoutParams();
			
			if(param_frame.topMargin > 0) {
				param_frame.topMargin = (int)(param_frame.topMargin * heightr);
			}
			if(param_frame.bottomMargin > 0) {
				param_frame.bottomMargin = (int)(param_frame.bottomMargin * heightr);
			}
			if(param_frame.leftMargin > 0) {
				param_frame.leftMargin = (int)(param_frame.leftMargin * widthr);
			}
			if(param_frame.rightMargin > 0) {
				param_frame.rightMargin = (int)(param_frame.rightMargin * widthr);
			}
			if(param_frame.width > 0) {
				param_frame.width = (int)(param_frame.width * widthr);
			}
			if(param_frame.height > 0) {
				param_frame.height = (int)(param_frame.height * heightr);
			}	 
			((View)v).setLayoutParams(param_frame);
		}
	}
}

/*
 * Runs a touch painting surface in which finger strokes act on a white stroke layer that sits
 * above a back image and below a front image and a top overlay. Touch events build strokePath. On
 * release the path is drawn into strokeBitmap, which by default clears holes and reveals
 * backImage. Each onDraw rebuilds pathBitmap from strokeBitmap plus the in-progress path, stacks
 * back image, path layer, front image and top layer into overlayBitmap, adds a fading trail of
 * bubble sprites, and copies the result to the screen. The state field is shared between touch
 * handling and drawing: it selects which Paint draws the layers and marks whether a stroke is in
 * progress.
 */
package sketch.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import co.kr.zalvizo.babypaints.R;

import java.util.ArrayList;

/**
 * PaintView : 드로잉 수행
 */
public class PaintView extends View {

    // For Touch
    public float lastX;
    /**
     * Last accepted finger point; it serves as the quadTo control point and as the reference for
     * ignoring sub-pixel moves.
     */
    public float lastY;
    /**
     * Point of ACTION_DOWN, compared with the release point to detect a tap that never moved.
     */
    public float downX;
    public float downY;
	
	// GUI Component 
    public Bitmap strokeBitmap; 	// 붓 터치(stroke)에 따른 bitmap (clear mode)
    /**
     * Rebuilt on every frame from strokeBitmap plus the unfinished path, so strokeBitmap only
     * changes when a stroke ends.
     */
    public Bitmap pathBitmap;	    // 브러쉬 (Bush) 적용한 붓 터치에 따른 bitmap
    /**
     * Holds the full composite that onDraw finally copies to the screen.
     */
    public Bitmap overlayBitmap;	// 브러쉬 / 이미지 합성
    
    public Paint  bitmapPaint;		// 브러쉬 bitmap을 그리기 위한 Paint Instance
    public Paint  filterPaint;
    public Paint  bubblePaint;
    public Paint  strokePaint;

    public Canvas overlayCanvas;	// 브러쉬 / 이미지 합성 Canvas
    public Canvas pathCanvas;
    public Canvas strokeCanvas;
	
    public Path   strokePath;		// 붓 터치 Path Instance

    /**
     * backImage is drawn below the stroke layer and frontImage above it, so opaque front pixels
     * always cover strokes.
     */
    public Bitmap frontImage;
    public Bitmap backImage;
    public Bitmap topLayerBitmap;
    public Bitmap bubbleBitmap;

    // Application Sources
    public int    imageCount = 13;
    public int    imageIndex = 0;	// 보이는 그림의 index (0: 그림 1)

    /**
     * Set to 0 by ACTION_MOVE and back to 1 by ACTION_UP; onDraw uses filterPaint when it is 1 and
     * bitmapPaint when it is 0.
     */
    public int    state = 1; 	// 0: Draw Mode (while moving), 1: Idle Mode

    /** Variables to measure Device Screen Size */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int width_1 = 0;

    /**
     * Parallel arrays of imageCount entries: frontImageIds[i] and backImageIds[i] are the two
     * halves of picture i.
     */
    public int[]  frontImageIds;
    public int[]  backImageIds;

    public MediaPlayer twinklePlayer;
    public MediaPlayer crashPlayer;

    public Context context;

    /**
     * Holds one recent finger position for the bubble trail.
     */
    public class TouchPoint {
    	public float pointX;
    	public float pointY;
    	public TouchPoint(float touchX, float touchY, boolean touchOn) {
    		pointX = touchX;
    		pointY = touchY;
    	}
    }
    /**
     * Ordered oldest first, capped at 10 entries during a move, and emptied on release.
     */
    public ArrayList<TouchPoint> touchPoints;
	
    public PaintView(Context mainContext) {
        super(mainContext);
        context = mainContext;

		frontImageIds = new int[imageCount];
		backImageIds = new int[imageCount];

        WindowManager wm = (WindowManager) mainContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        
        /** For get Actual Device's Screen Pixel Size */
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        Log.d("p_width", Integer.toString(screenWidth));
        Log.d("p_height", Integer.toString(screenHeight));

        // The DisplayMetrics pixel sizes replace the Display sizes read above. They size all three
        // layer bitmaps and the draw rectangle.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.d("p_width", Integer.toString(screenWidth));
        Log.d("p_height", Integer.toString(screenHeight));
        Log.d("p_height", Float.toString(metrics.density));

        Log.d("p_wpx", Integer.toString(metrics.widthPixels));
        Log.d("p_hpx", Integer.toString(metrics.heightPixels));

        frontImageIds[0] = R.drawable.img1_1;
        backImageIds[0] = R.drawable.img1_2;  
        frontImageIds[1] = R.drawable.img2_1;
        backImageIds[1] = R.drawable.img2_2;
        frontImageIds[2] = R.drawable.img3_1;
        backImageIds[2] = R.drawable.img3_2;
        frontImageIds[3] = R.drawable.img4_1;
        backImageIds[3] = R.drawable.img4_2;
        frontImageIds[4] = R.drawable.img5_1;
        backImageIds[4] = R.drawable.img5_2;
        frontImageIds[5] = R.drawable.img6_1;
        backImageIds[5] = R.drawable.img6_2;
        frontImageIds[6] = R.drawable.img7_1;
        backImageIds[6] = R.drawable.img7_2;
        frontImageIds[7] = R.drawable.img8_1;
        backImageIds[7] = R.drawable.img8_2; 
        frontImageIds[8] = R.drawable.img9_1;
        backImageIds[8] = R.drawable.img9_2;
        frontImageIds[9] = R.drawable.img10_1;
        backImageIds[9] = R.drawable.img10_2;
        frontImageIds[10] = R.drawable.img11_1;
        backImageIds[10] = R.drawable.img11_2;
        frontImageIds[11] = R.drawable.img12_1;
        backImageIds[11] = R.drawable.img12_2;
        frontImageIds[12] = R.drawable.img13_1;
        backImageIds[12] = R.drawable.img13_2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 1 decodes at full resolution without downsampling.
        options.inSampleSize = 1;
        topLayerBitmap = BitmapFactory.decodeResource(mainContext.getResources(), R.drawable.top_layer, options);
        frontImage = BitmapFactory.decodeResource(mainContext.getResources(), R.drawable.img1_1, options);
        backImage = BitmapFactory.decodeResource(mainContext.getResources(), R.drawable.img1_2, options);
        bubbleBitmap = BitmapFactory.decodeResource(mainContext.getResources(), R.drawable.bubble);

        // ARGB_8888 keeps an alpha channel, so holes cleared in the stroke layer stay transparent
        // when composited.
        strokeBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        pathBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        overlayBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        strokeCanvas = new Canvas(strokeBitmap);
        pathCanvas = new Canvas(pathBitmap);
        overlayCanvas = new Canvas(overlayBitmap);
        
        strokePath = new Path();

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bubblePaint = new Paint(Paint.DITHER_FLAG);
        
        // 붓 터치 Paint 환경설정 
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 22 px round-capped line at alpha 80; with the CLEAR mode set below, the colour itself
        // does not show.
        strokePaint.setStrokeWidth(22);
        strokePaint.setAlpha(80);
        // CLEAR makes each stroke punch transparent holes in the white strokeBitmap, so
        // backImage shows through where pathBitmap is composited in onDraw.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The stroke layer starts fully opaque, so backImage is hidden until strokes clear it.
        strokeCanvas.drawColor(Color.WHITE);

        touchPoints = new ArrayList<TouchPoint>();

        // MediaPlayer.create returns null when creation fails, which is why onTouchEvent checks
        // twinklePlayer for null.
        twinklePlayer = MediaPlayer.create(mainContext, R.raw.twinkle);
        crashPlayer = MediaPlayer.create(mainContext, R.raw.crasound_);
    }

    /**
     * Switches from erasing to painting: with no xfermode, strokes add colour to strokeBitmap.
     * setAlpha must follow setColor, because setColor also replaces the alpha with the colour's
     * own.
     */
    public void setStrokeColor(int nextColor) {
    	strokePaint.setColor(nextColor);
    	strokePaint.setXfermode(null);
    	strokePaint.setAlpha(125);
    }
    
    @Override
    public void onDraw(Canvas actualCanvas) {
    	// Every layer is stretched into this full-screen rectangle through its destination rect.
    	Rect rect = new Rect(0, 0, screenWidth, screenHeight);
    	// Draw with Stroke
    	pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	pathCanvas.drawBitmap(strokeBitmap, null, rect, bitmapPaint);
    	// The live stroke is drawn only on this per-frame copy, so it can be redrawn while the
    	// finger moves; strokeBitmap gets it only on release.
    	pathCanvas.drawPath(strokePath, strokePaint);

	    if(state == 1) {
	    	overlayCanvas.drawBitmap(backImage, null, rect, filterPaint);
	    	overlayCanvas.drawBitmap(pathBitmap, null, rect, filterPaint);
	    	// Later draws cover earlier ones: back image, then stroke layer, then front image,
	    	// then top layer.
	    	overlayCanvas.drawBitmap(frontImage, null, rect, filterPaint);
	    	overlayCanvas.drawBitmap(topLayerBitmap, null, rect, filterPaint);
	    } else {
		    overlayCanvas.drawBitmap(backImage, null, rect, bitmapPaint);
		    overlayCanvas.drawBitmap(pathBitmap, null, rect, bitmapPaint);
		    overlayCanvas.drawBitmap(frontImage, null, rect, bitmapPaint);
	    	overlayCanvas.drawBitmap(topLayerBitmap, null, rect, bitmapPaint);
	    }

	    int size = touchPoints.size();
	    for(int i = 0; i < size; i++) {
	    	// Older points are fainter. With 10 points, 256 / 10 = 25 in integer math, so i = 0
	    	// gives 50 and i = 9 gives 275, clamped to 255. With no points the loop never runs, so
	    	// the division is never reached.
	    	int alpha = (i * (256 / size)) + 50;
	    	if (alpha > 255) {
	    		alpha = 255;
	    	}
	    	bubblePaint.setAlpha(alpha);
	    	// Each bubble's top-left corner is placed at the touch point, raised by 30 px.
	    	overlayCanvas.drawBitmap(bubbleBitmap, touchPoints.get(i).pointX, touchPoints.get(i).pointY - 30, bubblePaint);
	    }
	    
        if(state == 1) {
	        actualCanvas.drawBitmap(overlayBitmap, null, rect, filterPaint);
        } else {
        	actualCanvas.drawBitmap(overlayBitmap, null, rect, bitmapPaint);
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			// A new touch discards any leftover path and starts from the finger position.
			strokePath.reset();
			strokePath.moveTo(x, y);
			lastX = x;
			downX = x;
			lastY = y;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE :
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Moves under 1 px on both axes are ignored and return without a redraw.
			if(dx >= 1 || dy >=1) {
				// The previous point is the control point and the midpoint is the endpoint, which
				// smooths the line. Example: last (10,10) and now (20,14) give a curve ending at
				// (15,12).
				strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				touchPoints.add(new TouchPoint(lastX, lastY, false));
				// Only the latest 10 points are kept for the trail.
				if(touchPoints.size() > 10) {
					touchPoints.remove(0);
				}
				// The sound is restarted on every accepted move.
				if(twinklePlayer != null) twinklePlayer.start();
				state = 0;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP :
			// A tap without movement would leave a zero-length path, so x is nudged 1 px to make a
			// dot. Example: down and up at (100,200) draw a line to (101,200).
			if(downY == y && downX == x) {
				x = x + 1;
			}
			strokePath.lineTo(x, y);
			// The finished stroke is committed to strokeBitmap with the current paint: clearing by
			// default, coloured after setStrokeColor.
			strokeCanvas.drawPath(strokePath, strokePaint);
			strokePath.reset();
			// Clears the trail and returns to idle before the redraw at the end of the method.
			touchPoints.clear();
			state = 1;
			break;
		default :
			// Other actions are consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}

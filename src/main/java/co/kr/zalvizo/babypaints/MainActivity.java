/*
 * Runs a drawing screen: a PaintView is added into a layout, with a palette of pen icons, a reload
 * button and left and right arrows that step through pictures. Pen listeners change PaintView's
 * stroke paint, then call resetPenIcons and swap in the selected drawable for the chosen pen. The
 * picture controls keep PaintView.imageIndex in range by wrapping, pick a pen, clear strokeCanvas
 * to white, decode the front and back bitmaps for that index and invalidate the view. These
 * handlers read and write PaintView's public fields directly. The lifecycle methods pause, resume
 * and destroy the ad, and onDestroy recycles PaintView's bitmaps and releases its players.
 */
package co.kr.zalvizo.babypaints;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import sketch.paint.LayoutScaler;
import sketch.paint.PaintView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Activity that owns the single PaintView; every touch handler reaches it through the paintView
 * field.
 */
public class MainActivity extends Activity {
    public int screenWidth;
    public int screenHeight;
    public PaintView paintView;
    public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must run before any findViewById below, or those lookups find no views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The ad view comes from the layout; onPause, onResume and onDestroy use this same field.
		adView = (AdView) findViewById(R.id.ADMobAD2);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad.
		adView.loadAd(adRequest);

		// 볼륨 키로 음악 스트림을 조절
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
		// The paint view is added as a child of this RelativeLayout in code, not declared in the
		// layout file.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.PaintFrame2);
		
		paintView = new PaintView(this);
		layout.addView(paintView);

	    // 현재 디스플레이 해상도를 구해오기
	    Display display = getWindowManager().getDefaultDisplay();
	    // The display's pixel size feeds the LayoutScaler, so it must be read before any
	    // scaleLayout call.
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    display.getMetrics(displayMetrics);     
	    screenHeight = displayMetrics.heightPixels;
	    screenWidth = displayMetrics.widthPixels;
	    
	    // 다른 해상도에서 화면 레이아웃 위치, 크기 조절
	    LayoutScaler layoutUtil = new LayoutScaler(screenWidth, screenHeight);
	    // All pen and arrow icons pass "both"; only the reload icon (arraySun) passes "height".
	    layoutUtil.scaleLayout(findViewById(R.id.PenRed), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenOrange), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenYellow), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenGreen), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenBlue), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenPuple), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenWhite), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenBlack), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenMagic), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.PenEraser), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.arrayLeft), "LinearLayout", "both");
	    layoutUtil.scaleLayout(findViewById(R.id.arraySun), "LinearLayout", "height");
	    layoutUtil.scaleLayout(findViewById(R.id.arrayRight), "LinearLayout", "both");

	    // 핸들러 선언
	    Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}	
	    };

		// 붉은색이면 붉은색으로 색상 설정
		((ImageView) findViewById(R.id.PenRed)).setOnTouchListener(new OnTouchListener() {
			// onTouch can fire for each event in a gesture, so these steps may repeat; returning
			// false leaves the event unconsumed and the view's own touch handling still runs.
			public boolean onTouch(View v, MotionEvent event) {
				// The order matters: resetPenIcons restores every icon to its plain drawable, so
				// the selected drawable has to be set after it, or the reset would overwrite it.
				paintView.setStrokeColor(Color.RED);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenRed)).setImageDrawable(getResources().getDrawable(R.drawable.pen_red_sel));
				return false;
			}
		});

		// 주황색이면 주황색으로 색상 설정
		((ImageView) findViewById(R.id.PenOrange)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// ARGB literal whose top byte is 0xFF, so the colour is fully opaque.
				paintView.setStrokeColor(0xFFFFA500);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenOrange)).setImageDrawable(getResources().getDrawable(R.drawable.pen_orange_sel));
				return false;
			}
		});

		// 노란색이면 노란색으로 색상 설정
		((ImageView) findViewById(R.id.PenYellow)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(Color.YELLOW);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenYellow)).setImageDrawable(getResources().getDrawable(R.drawable.pen_yellow_sel));				
				return false;
			}
		});

		// 녹색이면 녹색으로 색상 설정
		((ImageView) findViewById(R.id.PenGreen)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(0xFF32CD32);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenGreen)).setImageDrawable(getResources().getDrawable(R.drawable.pen_green_sel));
				return false;
			}
		});

		// 파랑색이면 파랑색으로 색상 설정
		((ImageView) findViewById(R.id.PenBlue)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(0xFF4169E1);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenBlue)).setImageDrawable(getResources().getDrawable(R.drawable.pen_blue_sel));
				return false;
			}
		});

		// 보라색이면 보라색으로 색상 설정
		((ImageView) findViewById(R.id.PenPuple)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(0xFFBA55D3);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenPuple)).setImageDrawable(getResources().getDrawable(R.drawable.pen_puple_sel));
				return false;
			}
		});

		// 백색이면 백색으로 색상 설정
		((ImageView) findViewById(R.id.PenWhite)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(Color.WHITE);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenWhite)).setImageDrawable(getResources().getDrawable(R.drawable.pen_white_sel));
				return false;
			}
		});

		// 흑색이면 흑색으로 색상 설정
		((ImageView) findViewById(R.id.PenBlack)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				paintView.setStrokeColor(Color.BLACK);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenBlack)).setImageDrawable(getResources().getDrawable(R.drawable.pen_black_sel));
				return false;
			}
		});

		// 매직 펜으로 설정
		((ImageView) findViewById(R.id.PenMagic)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				  // Same path as the magic-pen case in the picture controls, so the icon state
				  // always matches.
				  selectMagicPen();
				return false;
			}
		});

		// 지우개는 흰색으로 색상 설정하고 Xfermode속성을 지운다
		((ImageView) findViewById(R.id.PenEraser)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The eraser sets strokePaint directly instead of calling setStrokeColor. Setting
				// the Xfermode to null drops any CLEAR mode left by the magic pen, so strokes
				// paint plain white instead of clearing pixels.
				paintView.strokePaint.setColor(Color.WHITE);
				paintView.strokePaint.setXfermode(null);
				// Keeps the eraser fully opaque so white strokes cover earlier marks completely.
				paintView.strokePaint.setAlpha(0xFF);
				resetPenIcons();
				((ImageView) findViewById(R.id.PenEraser)).setImageDrawable(getResources().getDrawable(R.drawable.pen_eraser_sel));				
				return false;
			}
		});

		// Both arrows are looked up once here and get their touch listeners below.
		final ImageView arrow_left = (ImageView) findViewById(R.id.arrayLeft);
		final ImageView arrow_right = (ImageView) findViewById(R.id.arrayRight);

		// 현재 그림을 지우고 다시 불러온다
		((ImageView) findViewById(R.id.arraySun)).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Reload keeps the current index and picks the pen as arriving on it does: the
				// black pen for the last picture, the magic pen for every other.
				if (paintView.imageIndex + 1 == paintView.imageCount)
					selectBlackPen();
				else
					selectMagicPen();
				// Wiping strokeCanvas to white removes everything drawn on the current picture
				// before the bitmaps are reloaded.
				paintView.strokeCanvas.drawColor(Color.WHITE);
				// Both bitmaps are decoded again from the id arrays at the same index, so each
				// array needs an entry for every index below imageCount.
				paintView.frontImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.frontImageIds[paintView.imageIndex]);
				paintView.backImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.backImageIds[paintView.imageIndex]);
				// invalidate schedules a redraw, so the new bitmaps and cleared strokes appear on
				// the next frame.
				paintView.invalidate();
				return false;
			}
		});

		// 이전 그림 보기 (시작 이전 그림을 보면 마지막 그림으로 이동한다)
		arrow_left.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The pen is picked from the index before the move. With imageCount 5, index 0
				// wraps to 4, the last picture, and gets the black pen; index 3 moves to 2 and
				// gets the magic pen.
				if (paintView.imageIndex == 0)
					selectBlackPen();
				else
					selectMagicPen();
				// Pre-decrement, then wrap. With imageCount 5, index 0 becomes -1 and then 4. This
				// needs imageCount to be at least 1 and to match the lengths of frontImageIds and
				// backImageIds.
				if (--paintView.imageIndex < 0)
					paintView.imageIndex = paintView.imageCount - 1;
				// Same clear, decode and redraw steps as the reload handler, now run with the new
				// index.
				paintView.strokeCanvas.drawColor(Color.WHITE);
				paintView.frontImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.frontImageIds[paintView.imageIndex]);
				paintView.backImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.backImageIds[paintView.imageIndex]);
				paintView.invalidate();
				return false;
			}
		});

		// 다음 그림 보기 (끝 이후 그림을 보면 시작 그림으로 이동한다)
		arrow_right.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The test index + 2 == imageCount is true when the next picture is the last. With
				// imageCount 5, index 3 moves to 4 and gets the black pen; index 4 wraps to 0 and
				// gets the magic pen.
				if (paintView.imageIndex  + 2 == paintView.imageCount)
					selectBlackPen();
				else
					selectMagicPen();
				// Pre-increment, then wrap. With imageCount 5, index 4 becomes 5 and is reset to
				// 0.
				if (++paintView.imageIndex >= paintView.imageCount)
					paintView.imageIndex = 0;
				paintView.strokeCanvas.drawColor(Color.WHITE);
				paintView.frontImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.frontImageIds[paintView.imageIndex]);
				paintView.backImage = BitmapFactory.decodeResource(paintView.context.getResources(), paintView.backImageIds[paintView.imageIndex]);
				paintView.invalidate();
				return false;
			}
		});
		
		// 펜 팔레트 레이아웃 보이기
		LinearLayout penLayout = (LinearLayout) findViewById(R.id.PenLayout);
		// The palette is made visible only after all its listeners are attached.
		penLayout.setVisibility(View.VISIBLE);
	}

	/**
     * 모든 펜 아이콘을 선택 전 상태로 되돌린다
     */
	public void resetPenIcons(){
		// All ten icons are looked up again on each call, so this method works from any handler
		// without cached references.
		final ImageView red = (ImageView) findViewById(R.id.PenRed);
		final ImageView orange = (ImageView) findViewById(R.id.PenOrange);
		final ImageView yellow = (ImageView) findViewById(R.id.PenYellow);
		final ImageView green = (ImageView) findViewById(R.id.PenGreen);
		final ImageView blue = (ImageView) findViewById(R.id.PenBlue);
		final ImageView puple = (ImageView) findViewById(R.id.PenPuple);
		final ImageView white = (ImageView) findViewById(R.id.PenWhite);
		final ImageView black = (ImageView) findViewById(R.id.PenBlack);
		final ImageView magic = (ImageView) findViewById(R.id.PenMagic);
		final ImageView eraser = (ImageView) findViewById(R.id.PenEraser);
		// Each icon gets its plain drawable; callers then set exactly one icon to its _sel
		// drawable.
		red.setImageDrawable(getResources().getDrawable(R.drawable.pen_red));
		orange.setImageDrawable(getResources().getDrawable(R.drawable.pen_orange));
		yellow.setImageDrawable(getResources().getDrawable(R.drawable.pen_yellow));
		green.setImageDrawable(getResources().getDrawable(R.drawable.pen_green));
		blue.setImageDrawable(getResources().getDrawable(R.drawable.pen_blue));
		puple.setImageDrawable(getResources().getDrawable(R.drawable.pen_puple));
		white.setImageDrawable(getResources().getDrawable(R.drawable.pen_white));
		black.setImageDrawable(getResources().getDrawable(R.drawable.pen_black));
		magic.setImageDrawable(getResources().getDrawable(R.drawable.pen_magic));
		eraser.setImageDrawable(getResources().getDrawable(R.drawable.pen_eraser));
	}
	
	/**
     * 흑색 펜으로 설정한다
     */
	public void selectBlackPen(){
		// Used by the reload and arrow handlers; it does the same work as the black pen's own
		// listener.
		paintView.setStrokeColor(Color.BLACK);
		resetPenIcons();
		final ImageView black = (ImageView) findViewById(R.id.PenBlack);
		black.setImageDrawable(getResources().getDrawable(R.drawable.pen_black_sel));
	}

	
	/**
     * 매직 펜으로 설정한다
     */
	public void selectMagicPen(){
		// A CLEAR Porter-Duff mode makes strokes drawn with this paint clear the pixels they cover
		// to transparent; the paint colour is left as it was.
		paintView.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		resetPenIcons();
		((ImageView) findViewById(R.id.PenMagic)).setImageDrawable(getResources().getDrawable(R.drawable.pen_magic_sel));
	}

	@Override
	public void onStop() {
		// Only logs under the tag "paint"; the stop itself is handled by super.
		Log.i("paint", "onStop");
		super.onStop();	
	}

	@Override
	public void onPause() {
		Log.i("paint", "onPause");
		// The null check guards the ad calls; the ad is paused before super.onPause runs.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ad is resumed before super.onResume, the reverse of the order used in onPause.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 그림판의 비트맵과 사운드 자원을 해제한다
		if (paintView.strokeBitmap != null) {
			paintView.strokeBitmap.recycle();
			paintView.strokeBitmap = null;
		}
		if (paintView.frontImage != null) {
			paintView.frontImage.recycle();
			paintView.frontImage = null;
		}
		if (paintView.backImage != null) {
			paintView.backImage.recycle();
			paintView.backImage = null;
		}
		if (paintView.pathBitmap != null) {
			paintView.pathBitmap.recycle();
			paintView.pathBitmap = null;
		}
		if (paintView.bubbleBitmap != null) {
			paintView.bubbleBitmap.recycle();
			paintView.bubbleBitmap = null;
		}
		if (paintView.overlayBitmap != null) {
			paintView.overlayBitmap.recycle();
			paintView.overlayBitmap = null;
		}
		if (paintView.topLayerBitmap != null) {
			paintView.topLayerBitmap.recycle();
			paintView.topLayerBitmap = null;
		}
		if (paintView.twinklePlayer != null) {
			// Releasing a player frees its native resources; the field is set to null so it is not
			// used after release.
			paintView.twinklePlayer.release();
			paintView.twinklePlayer = null;
		}
		if (paintView.crashPlayer != null) {
			paintView.crashPlayer.release();
			paintView.crashPlayer = null;
		}
		if (adView != null) {
			// The ad is destroyed last, before the activity's own teardown in super.onDestroy.
			adView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

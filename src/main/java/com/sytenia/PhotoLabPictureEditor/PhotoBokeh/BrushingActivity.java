/*
 * Lets the user paint strokes over a source bitmap. On Done it builds two static bitmaps on a
 * background thread, a stack-blurred copy of the whole source and a feathered cut-out of the
 * source under the strokes, and then opens CenterActivity. Every toolbar tap only stores an action
 * code in pendingAction and starts one shared bounce animation, and the animation's end listener
 * reads that code and performs the action. Codes 101 and 102 are set just before
 * showInterstitialThenExit, whose path (directly or after the interstitial closes) ends in
 * exitOrOpenCenter, which reads the code to open CenterActivity or finish. The rest of the class
 * loads native ads into a pulsing popup button and gates leaving the screen behind an interstitial
 * held in StartActivity statics.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoBokeh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.LoadingDialog;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;
import com.sytenia.PhotoLabPictureEditor.brush.BrushView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class  BrushingActivity extends AppCompatActivity implements OnClickListener {
	/**
	 * sourceBitmap is the picture being painted, read from Activity2.resultBitmap; scaledSource is
	 * that picture resized to the measured image view, assigned in buildMaskImage and read by
	 * drawBlurredStrokes.
	 */
	private Bitmap sourceBitmap, scaledSource;
	private Typeface typeface;
	private RelativeLayout canvasLayout;

	private ImageView magicEraserImage;

	private ImageView undoButton, clearButton, eraserButton, doneButton,
			brushButton, redoButton;

	/**
	 * Feathered cut-out built by BlurTask; static, so it outlives this activity instance, and
	 * onResume resets it to null.
	 */
	public static Bitmap maskImage;

	/**
	 * Copy of the source blurred with stackBlur at radius 3, built by BlurTask before maskImage.
	 */
	public static Bitmap blurredImage;

	private Bitmap blurredCopy;

	private BrushView paintView;

	/**
	 * pendingAction codes: 1 brush, 2 eraser, 3 clear, 4 undo, 5 redo, 6 done, 101 processing
	 * finished, 102 back pressed.
	 */
	private int screenWidth, screenHeight, pendingAction;

	private Animation bounceAnimation;

	private TextView brushText, eraserText, resetText, undoText, redoText,
			sizeText;

	private SeekBar sizeSlider;

	private LinearLayout sizeLayout, bottomLayout;

	/**
	 * Measured size of the displayed image view, written by the global-layout listener; they stay
	 * 0 until the first layout, and buildMaskImage needs them positive because Bitmap.createBitmap
	 * rejects a zero size.
	 */
	public static int imageWidth, imageHeight;

	/**
	 * Created only when the 3:4 image is too tall for the free space; it polls until imageHeight
	 * is known.
	 */
	private Runnable refreshRunnable;

	private Handler refreshHandler;

	
	/************ads pop up*************/
	private boolean popupOpen = false;
	private LinearLayout popupButton;
	FrameLayout adContainer;
	RelativeLayout popupLayout;
	Animation popupAnimation;
	private NativeAppInstallAd appInstallAd;
	private NativeContentAd contentAd;
	/**
	 * Records which ad type loaded last, choosing whether the popup renders appInstallAd or
	 * contentAd.
	 */
	boolean isAppInstallAd;
	ImageView popupImage;
	private TextView adHintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_brushing);
		
		
		/**
		 * initialize pop stuff before other
		 * **/
		initPopupViews();

		// Screen size in pixels drives the bar heights, the brush preview size and the layout
		// choice in setupPaintView.
		DisplayMetrics dimensions = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dimensions);
		screenWidth = dimensions.widthPixels;
		screenHeight = dimensions.heightPixels;

		typeface = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");

		TextView textHeading = (TextView) findViewById(R.id.textname);
		textHeading.setTypeface(typeface);
		brushText = (TextView) findViewById(R.id.brush_text);
		eraserText = (TextView) findViewById(R.id.eraser_text);
		resetText = (TextView) findViewById(R.id.reset_text);
		undoText = (TextView) findViewById(R.id.undo_text);
		redoText = (TextView) findViewById(R.id.redo_text);

		undoButton = (ImageView) findViewById(R.id.undo);
		clearButton = (ImageView) findViewById(R.id.clear);
		eraserButton = (ImageView) findViewById(R.id.eraser);
		brushButton = (ImageView) findViewById(R.id.brush);
		redoButton = (ImageView) findViewById(R.id.redo);
		undoButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		eraserButton.setOnClickListener(this);
		brushButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		Typeface buttonTypeface = Typeface.createFromAsset(getAssets(),
				"lvnm.ttf");
		bounceAnimation = AnimationUtils
				.loadAnimation(this, R.anim.bounce2);

		brushText.setTypeface(buttonTypeface);
		eraserText.setTypeface(buttonTypeface);
		resetText.setTypeface(buttonTypeface);
		undoText.setTypeface(buttonTypeface);
		redoText.setTypeface(buttonTypeface);

		canvasLayout = (RelativeLayout) findViewById(R.id.main_lay);
		bottomLayout = (LinearLayout) findViewById(R.id.booooooootom);
		sizeLayout = (LinearLayout) findViewById(R.id.seekbar_size);

		// The bottom toolbar gets 1/11 of the screen height; on a 1920 px tall screen that is 174
		// px.
		RelativeLayout.LayoutParams bottomLayoutLayoutParam = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight / 11.0f));
		bottomLayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		bottomLayout.setLayoutParams(bottomLayoutLayoutParam);

		// The size bar gets 1/15 of the height (128 px on 1920) and sits above the toolbar;
		// passing 0 to ALIGN_PARENT_BOTTOM turns that rule off.
		RelativeLayout.LayoutParams sizeLayoutLayoutParam = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight / 15.0f));
		sizeLayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		sizeLayoutLayoutParam.addRule(RelativeLayout.ABOVE,
				(bottomLayout.getId()));
		sizeLayout.setLayoutParams(sizeLayoutLayoutParam);

		// Must be read before setupPaintView, which puts sourceBitmap into the image view.
		sourceBitmap = Activity2.resultBitmap;
		System.out.println("111111        "+CropImageBg.croppedImage);
		System.out.println("111111      333  "+Activity2.resultBitmap);
		System.out.println("111111      2222  "+sourceBitmap);
		// The brush view exists before setupPaintView because that method sizes it and adds it to
		// the canvas layout.
		paintView = new BrushView(this);
		paintView.setSize(150.0F);
		setupPaintView();

		sizeSlider = (SeekBar) findViewById(R.id.magiceraserslider);
		magicEraserImage = (ImageView) findViewById(R.id.magiceraserimage);
		// The preview circle starts at screenWidth*150/1500 to match the starting brush size of
		// 150; on a 1080 px wide screen that is 108 px square.
		ViewGroup.LayoutParams magicEraserParams = magicEraserImage
				.getLayoutParams();
		magicEraserParams.width = (screenWidth * 150 / 1500);
		magicEraserParams.height = (screenWidth * 150 / 1500);
		magicEraserImage.setLayoutParams(magicEraserParams);

		sizeText = (TextView) findViewById(R.id.text_number);
		sizeSlider
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// The preview side is screenWidth*progress/1500, with the multiply first so
					// integer division does not collapse to 0; progress 300 on a 1080 px screen
					// gives 216 px. The brush gets the raw progress value as its size.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						ViewGroup.LayoutParams magicEraserParams = magicEraserImage
								.getLayoutParams();
						magicEraserParams.width = (screenWidth
								* seekBar.getProgress() / 1500);
						magicEraserParams.height = (screenWidth
								* seekBar.getProgress() / 1500);
						magicEraserImage.setLayoutParams(magicEraserParams);

						sizeText.setText("" + progress);

						paintView.setSize(seekBar.getProgress());

					}
				});

		doneButton = (ImageView) findViewById(R.id.done);
		// Done only stores code 6 and bounces; the blur work starts from the animation's end
		// listener.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingAction = 6;
				brushButton.clearAnimation();
				eraserButton.clearAnimation();
				undoButton.clearAnimation();
				clearButton.clearAnimation();
				redoButton.clearAnimation();
				doneButton.startAnimation(bounceAnimation);
			}
		});

		// One listener serves every button: whatever code pendingAction holds when the bounce ends
		// is the one performed, so a later tap before the end replaces the earlier action.
		bounceAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						switch (pendingAction) {
						// Switching to brush or eraser resets the size to 150, whatever the slider
						// shows.
						case 1:
							paintView.setPainting(true);
							paintView.setErase(false);
							paintView.setSize(150.0F);
							break;
						case 2:
							paintView.setErase(true);
							paintView.setPainting(false);
							paintView.setSize(150.0F);
							break;

						case 3:
							paintView.clear();
							break;

						case 4:
							paintView.undo();
							break;

						case 5:
							paintView.redo();
							break;

						case 6:
							// A fresh task is created each time because an AsyncTask instance can
							// be executed only once.
							BlurTask blurTask = new BlurTask();
							blurTask.execute();
							break;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

	}

	/**
	 * Rebuilds the canvas area: the source goes into a full-width, centred image view whose
	 * measured size is recorded by a layout listener. It then decides how to place the brush view
	 * by comparing the free height (screen minus 2/11 and 1/15 of it) with the height a 3:4 image
	 * at full width would take.
	 */
	private void setupPaintView() {
		canvasLayout.removeAllViews();
		
		final ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		imageView.setImageBitmap(sourceBitmap);

		final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageView.setLayoutParams(imageParams);
		canvasLayout.addView(imageView);
		final ViewTreeObserver viewTreeObserver = imageView
				.getViewTreeObserver();
		// The listener is never removed, so imageWidth and imageHeight are refreshed on every
		// layout pass of this view tree.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						imageHeight = imageView.getMeasuredHeight();
						imageWidth = imageView.getMeasuredWidth();
						System.out
								.println("aaaaaaaaaaa              "
										+ imageView.getMeasuredHeight()
										+ "  "
										+ imageView.getMeasuredWidth());

						System.out
								.println("aaaaaaaaaaa              "
										+ screenWidth
										+ "  "
										+ (int) (screenWidth * 4 / 3.0f)
										+ "  "
										+ (screenHeight
												- (screenHeight * 2 / 11)
												- (screenHeight / 15)));
					}
				});

		// Example for 1080x1920: free height 1920 - 349.1 - 128 = 1442.9 and 3:4 height 1080*4/3 =
		// 1440, so the free space is enough and the else branch runs.
		float screenRat = screenHeight - (screenHeight * 2 / 11.0f) - (screenHeight / 15.0f);
		float imageRat = screenWidth * 4 / 3.0f;
		System.out.println("aaaaaaaaaaaaaa      123  " + screenRat + "    "
				+ imageRat);
		// Only when the 3:4 image would not fit does the code wait for measurement and shrink both
		// views to 3:4 of the measured height.
		if (screenRat < imageRat) {

			// retry until the image view has been measured
			refreshRunnable = new Runnable() {
				public void run() {

					// imageHeight is set by the global-layout listener, and until then this
					// re-posts itself every 10 ms. Once it is set, the image view and the paint
					// view are sized 3:4 to the measured height; for example, 1200 gives 900x1200.
					if (imageHeight > 0) {
						RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(
								imageHeight * 3 / 4, imageHeight);
						portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						imageView.setLayoutParams(portraitParams);
						paintView.setLayoutParams(portraitParams);
						paintView.setErase(false);
						paintView.setPainting(true);
						paintView.setSize(150.0F);
						System.out
								.println("aaaaaaaaaaa              32`323   "
										+ imageHeight * 3 / 4 + "  "
										+ imageHeight);

						canvasLayout.addView(paintView);
					} else {
						refreshHandler.postDelayed(refreshRunnable, 10);
					}

				}
			};

			// A Handler built here binds to the main thread's looper, so the polling runnable can
			// touch views.
			refreshHandler = new Handler();

			refreshHandler.postDelayed(refreshRunnable, 10);
		}

		else {
			// The brush view shares the image view's LayoutParams object, so both are full width
			// and centred and overlay each other.
			paintView.setLayoutParams(imageParams);
			paintView.setErase(false);
			paintView.setPainting(true);
			paintView.setSize(150.0F);
			System.out.println("aaaaaaaaaaa              32`323   " + imageHeight
					* 3 / 4 + "  " + imageHeight);
			canvasLayout.addView(paintView);

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.brush:
			pendingAction = 1;
			redoButton.clearAnimation();
			eraserButton.clearAnimation();
			clearButton.clearAnimation();
			undoButton.clearAnimation();
			doneButton.clearAnimation();
			brushButton.startAnimation(bounceAnimation);
			break;
		case R.id.clear:
			pendingAction = 3;
			brushButton.clearAnimation();
			eraserButton.clearAnimation();
			undoButton.clearAnimation();
			doneButton.clearAnimation();
			redoButton.clearAnimation();
			clearButton.startAnimation(bounceAnimation);
			break;
		case R.id.eraser:
			pendingAction = 2;
			redoButton.clearAnimation();
			brushButton.clearAnimation();
			clearButton.clearAnimation();
			doneButton.clearAnimation();
			undoButton.clearAnimation();
			eraserButton.startAnimation(bounceAnimation);
			break;
		case R.id.redo:
			pendingAction = 5;
			brushButton.clearAnimation();
			eraserButton.clearAnimation();
			clearButton.clearAnimation();
			undoButton.clearAnimation();
			doneButton.clearAnimation();
			redoButton.startAnimation(bounceAnimation);
			break;
		case R.id.undo:
			pendingAction = 4;
			brushButton.clearAnimation();
			eraserButton.clearAnimation();
			clearButton.clearAnimation();
			doneButton.clearAnimation();
			redoButton.clearAnimation();
			undoButton.startAnimation(bounceAnimation);
			break;
		}
	}

	/**
	 * Runs on BlurTask's background thread. It must set scaledSource before calling
	 * drawBlurredStrokes, which reads that field rather than its argument, and the result is a
	 * copy of the feathered cut-out at the measured view size.
	 */
	private Bitmap buildMaskImage() {
		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		scaledSource = Bitmap.createScaledBitmap(sourceBitmap, imageWidth,
				imageHeight, true);
		canvas.drawBitmap(drawBlurredStrokes(scaledSource), 0.0F, 0.0F, null);

		return bitmap;

	}

	/**
	 * Blurs the full-resolution source at radius 3 and draws the result into a new ARGB_8888
	 * bitmap of the same size.
	 */
	private Bitmap buildBlurredImage() {
		blurredCopy = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blurredCopy);
		canvas.drawBitmap(blurWithProgress(3, sourceBitmap), 0.0F, 0.0F, null);

		return blurredCopy;
	}

	/**
	 * Builds the cut-out in two passes. First each stroke's four offset paths are drawn in black
	 * with the stroke's own paint, and scaledSource is drawn over them with SRC_IN, so only source
	 * pixels under the strokes remain. The second pass, described below, softens the edges.
	 */
	Bitmap drawBlurredStrokes(Bitmap source) {
		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setMaskFilter(new BlurMaskFilter(32.0F,
				BlurMaskFilter.Blur.NORMAL));
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(25.0F);

		// getPaths() gives the count, but the four offset lists are read with the same index,
		// so each must hold at least that many strokes.
		for (int i = 0; i < paintView.getPaths().size(); i++) {
			Paint strokePaint = paintView.getLeftPaths().get(i)
					.getPaint();
			// The stroke paint's colour is saved, set to black for drawing, then put back; black
			// is 0xFF000000, not zero, so the check below passes and the colour is restored.
			int paintColor = strokePaint.getColor();
			strokePaint.setColor(Color.BLACK);
			Path strokePath = paintView.getLeftPaths().get(i)
					.getPath();
			canvas.drawPath(strokePath, strokePaint);
			canvas.drawPath(
					paintView.getRightPaths().get(i).getPath(),
					strokePaint);
			canvas.drawPath(
					paintView.getUpPaths().get(i).getPath(),
					strokePaint);
			canvas.drawPath(
					paintView.getDownPaths().get(i).getPath(),
					strokePaint);
			System.out.println("zzzzzzzzzzzzzz      "
					+ paintView.getPaths().size());

			if (strokePaint.getColor() != 0)
				strokePaint.setColor(paintColor);
		}

		// SRC_IN keeps a source pixel only where the destination already has alpha, so the strokes
		// act as the stencil for the picture.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaledSource, 0.0F, 0.0F, paint);
		System.out.println("ssssssssssss           " + canvas.getWidth()
				+ "  " + canvas.getHeight());
		// Clearing the xfermode leaves paint normal again; only its stroke width is reused below.
		paint.setXfermode(null);

		// Same size and config as the stencilled bitmap, so the two align pixel for pixel.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		Canvas resultCanvas = new Canvas(result);
		// Second pass: the same paths stroked with a blurred paint give a soft-edged coverage mask.
		// Drawing the cut-out over it with SRC_IN feathers its edges.
		Paint blurPaint = new Paint();
		blurPaint.setAntiAlias(true);
		blurPaint.setStyle(Paint.Style.STROKE);
		blurPaint.setStrokeWidth(paint.getStrokeWidth());
		blurPaint.setMaskFilter(new BlurMaskFilter(20.0F,
				BlurMaskFilter.Blur.NORMAL));
		// This pass takes its count from getLeftPaths().size() and, like the first, reads the
		// other three lists with the same index.
		for (int j = 0; j < paintView.getLeftPaths().size(); j++) {
			Path path = paintView.getLeftPaths().get(j)
					.getPath();
			resultCanvas.drawPath(path, blurPaint);
			resultCanvas.drawPath(
					paintView.getRightPaths().get(j).getPath(),
					blurPaint);
			resultCanvas.drawPath(
					paintView.getUpPaths().get(j).getPath(),
					blurPaint);
			resultCanvas.drawPath(
					paintView.getDownPaths().get(j).getPath(),
					blurPaint);
			System.out.println("zzzzzzzzzzzzzz      " + j);
		}

		// blurPaint keeps the default colour black; here SRC_IN draws the sharp cut-out only where
		// the blurred strokes left alpha.
		blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		resultCanvas.drawBitmap(bitmap, 0.0F, 0.0F, blurPaint);
		return result;
	}

	/**
	 * Progress 0 returns the very same bitmap object; any other value returns a new bitmap from
	 * stackBlur at scale 1.
	 */
	private Bitmap blurWithProgress(int progress, Bitmap source) {
		Bitmap result;
		if (progress == 0) {
			result = source;
		} else {
			System.out.println("        progress blurr bitmap" + progress);
			result = stackBlur(source, 1.0F, progress);
		}
		return result;
	}

	/**
	 * Stack blur in two separable passes. The horizontal pass writes blurred channels into the
	 * red, green and blue arrays; the vertical pass blurs those and writes RGB back into pixels
	 * while keeping each pixel's alpha. Each output is a sum over 2r+1 neighbours with triangle
	 * weights r+1-|i|, divided through a lookup table, and edge neighbours clamp to the first or
	 * last pixel.
	 */
	private Bitmap stackBlur(Bitmap sentBitmap, float scale, int radius) {
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap,
				Math.round(sentBitmap.getWidth() * scale),
				Math.round(sentBitmap.getHeight() * scale), false);
		// Works on a mutable copy so setPixels at the end is allowed.
		Bitmap stackBlurredBitmap = bitmap.copy(bitmap.getConfig(), true);
		// A radius below 1 yields null instead of a bitmap.
		if (radius < 1) {
			stackBlurredBitmap = null;
		} else {
			int width = stackBlurredBitmap.getWidth();
			int height = stackBlurredBitmap.getHeight();
			int[] pixels = new int[width * height];
			Log.e("pix", width + " " + height + " " + pixels.length);
			stackBlurredBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			int widthMax = width - 1;
			int heightMax = height - 1;
			int pixelCount = width * height;
			// For radius 3: div is 7, half is 4, and divSum 16 equals the weight total
			// 1+2+3+4+3+2+1. The table has 4096 entries, enough for the largest weighted sum
			// 255*16 = 4080.
			int div = radius + radius + 1;
			int[] red = new int[pixelCount];
			int[] green = new int[pixelCount];
			int[] blue = new int[pixelCount];
			// Holds the clamped index of each incoming pixel; it is filled on the first row (or
			// column) and reused for the rest.
			int[] offsets = new int[Math.max(width, height)];
			int half = div + 1 >> 1;
			int divSum = half * half;
			int[] divide = new int[divSum * 256];
			for (int k = 0; k < divSum * 256; k++) {
				divide[k] = k / divSum;
			}
			// Circular buffer holding the r, g, b values of the 2r+1 pixels now in the window.
			int[][] stack = new int[div][3];
			int r1 = radius + 1;
			int yi = 0;
			int yw = 0;

			// horizontal pass
			for (int y = 0; y < height; y++) {
				int bInSum = 0;
				int rInSum = 0;
				int bOutSum = 0;
				int gOutSum = 0;
				int rOutSum = 0;
				int bSum = 0;
				int gSum = 0;
				int rSum = 0;
				int gInSum = 0;
				// Primes the window for this row: positions left of x=0 clamp to the first pixel.
				// inSum collects the entries right of centre (i > 0) and outSum collects the
				// centre and everything left of it.
				for (int i = -radius; i <= radius; i++) {
					int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + yi];
					int[] entry = stack[i + radius];
					entry[0] = (0xff0000 & pixel) >> 16;
					entry[1] = (0xff00 & pixel) >> 8;
					entry[2] = pixel & 0xff;
					int weight = r1 - Math.abs(i);
					rSum += entry[0] * weight;
					gSum += entry[1] * weight;
					bSum += weight * entry[2];
					if (i > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
				}
				int stackPointer = radius;
				// Each step writes the current average, then slides the window: subtracting outSum
				// lowers every left weight by one, the oldest entry is dropped and replaced by the
				// pixel r+1 ahead, adding inSum raises the right weights, and the next entry moves
				// from the in side to the out side.
				for (int x = 0; x < width; x++) {
					red[yi] = divide[rSum];
					green[yi] = divide[gSum];
					blue[yi] = divide[bSum];
					int rTemp = rSum - rOutSum;
					int gTemp = gSum - gOutSum;
					int bTemp = bSum - bOutSum;
					int[] entry = stack[(stackPointer - radius + div) % div];
					int rOut = rOutSum - entry[0];
					int gOut = gOutSum - entry[1];
					int bOut = bOutSum - entry[2];
					if (y == 0) {
						offsets[x] = Math.min(x + radius + 1, widthMax);
					}
					// yw is the start of the current row, so this reads the incoming pixel on the
					// same row.
					int pixel = pixels[offsets[x] + yw];
					entry[0] = (0xff0000 & pixel) >> 16;
					entry[1] = (0xff00 & pixel) >> 8;
					entry[2] = pixel & 0xff;
					int rIn = rInSum + entry[0];
					int gIn = gInSum + entry[1];
					int bIn = bInSum + entry[2];
					rSum = rTemp + rIn;
					gSum = gTemp + gIn;
					bSum = bTemp + bIn;
					stackPointer++;
					stackPointer %= div;
					int[] next = stack[stackPointer % div];
					rOutSum = rOut + next[0];
					gOutSum = gOut + next[1];
					bOutSum = bOut + next[2];
					rInSum = rIn - next[0];
					gInSum = gIn - next[1];
					bInSum = bIn - next[2];
					yi++;
				}
				yw += width;
			}

			// vertical pass
			for (int x = 0; x < width; x++) {
				int bInSum = 0;
				// yp starts r rows above the top; Math.max(0, yp) clamps those rows to row 0.
				int yp = -radius * width;
				int rInSum = 0;
				int bOutSum = 0;
				int gOutSum = 0;
				int rOutSum = 0;
				int gSum = 0;
				int rSum = 0;
				int gInSum = 0;
				int bSum = 0;
				for (int i = -radius; i <= radius; i++) {
					int index = Math.max(0, yp) + x;
					int[] entry = stack[i + radius];
					entry[0] = red[index];
					entry[1] = green[index];
					entry[2] = blue[index];
					int weight = r1 - Math.abs(i);
					rSum += red[index] * weight;
					gSum += green[index] * weight;
					bSum += blue[index] * weight;
					if (i > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
					// yp stops advancing once i reaches heightMax, so on images shorter than the
					// radius the lower window entries repeat the last row; with height 2 and
					// radius 3, yp sits on row 1 after i = 0.
					if (i < heightMax) {
						yp += width;
					}
				}
				int pixelIndex = x;
				int stackPointer = radius;
				for (int y = 0; y < height; y++) {
					// The top byte of the original pixel is kept, so the blur changes colour but
					// not alpha.
					pixels[pixelIndex] = (0xff000000 & pixels[pixelIndex]) | (divide[rSum] << 16) | (divide[gSum] << 8) | divide[bSum];
					int rTemp = rSum - rOutSum;
					int gTemp = gSum - gOutSum;
					int bTemp = bSum - bOutSum;
					int[] entry = stack[(stackPointer - radius + div) % div];
					int rOut = rOutSum - entry[0];
					int gOut = gOutSum - entry[1];
					int bOut = bOutSum - entry[2];
					if (x == 0) {
						// This time offsets stores the start index of row y+r+1, clamped to the
						// last row.
						offsets[y] = Math.min(y + r1, heightMax) * width;
					}
					int index = offsets[y] + x;
					entry[0] = red[index];
					entry[1] = green[index];
					entry[2] = blue[index];
					int rIn = rInSum + entry[0];
					int gIn = gInSum + entry[1];
					int bIn = bInSum + entry[2];
					rSum = rTemp + rIn;
					gSum = gTemp + gIn;
					bSum = bTemp + bIn;
					stackPointer++;
					stackPointer %= div;
					int[] next = stack[stackPointer];
					rOutSum = rOut + next[0];
					gOutSum = gOut + next[1];
					bOutSum = bOut + next[2];
					rInSum = rIn - next[0];
					gInSum = gIn - next[1];
					bInSum = bIn - next[2];
					pixelIndex += width;
				}
			}
			Log.e("pix", width + " " + height + " " + pixels.length);
			stackBlurredBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return stackBlurredBitmap;
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on first start and whenever the user returns, for example from CenterActivity: both
	 * results are dropped and the brush view is cleared, so each visit starts from an empty mask.
	 */
	protected void onResume() {
		super.onResume();
		maskImage = null;
		blurredImage = null;
		paintView.clear();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a blocking loading dialog on the UI thread, builds both bitmaps on a worker thread,
	 * then dismisses the dialog on the UI thread and sets code 101 before the interstitial step;
	 * the returned string is always null.
	 */
	class BlurTask extends AsyncTask<Void, Void, String> {
		private LoadingDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(BrushingActivity.this,R.drawable.loading);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String doInBackground(Void... params) {
			// blurredImage is built first; buildMaskImage then reads imageWidth, imageHeight and
			// the brush view's path lists from this background thread.
			blurredImage = buildBlurredImage();
			maskImage = buildMaskImage();
			return null;

		}

		protected void onPostExecute(String s) {
			finishProcessing(s);
		}

		protected void finishProcessing(String s) {
			// Dismissing here, before the interstitial, keeps the dialog from staying over the ad.
			super.onPostExecute(s);
			progressDialog.dismiss();
			pendingAction = 101;
			showInterstitialThenExit();
		}
	}

	/**
	 * Code 102 makes exitOrOpenCenter finish the activity once any interstitial has closed.
	 */
	public void onBackPressed() {
		pendingAction = 102;
		showInterstitialThenExit();
	}
	
	
	
	/******** pop up ads **********/
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// A repeat count of 0 ignores auto-repeats while the key is held.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		// With the popup showing, Back closes it and asks for a new ad; super is not called, so
		// this key press never reaches onBackPressed.
		if(popupLayout != null && popupLayout.getVisibility() == View.VISIBLE){
			loadNativeAd();
			adContainer.removeAllViews();
			popupLayout.setVisibility(View.GONE);
			popupOpen = false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	return false;
}

/**
 * Looks up the popup views, hides the popup, makes the popup button open it once per loaded ad,
 * and starts the first native ad request. The empty click listener makes the overlay clickable, so
 * taps on it are consumed instead of reaching the editor beneath.
 */
private void initPopupViews(){
	popupButton = (LinearLayout) findViewById(R.id.popupButton);
	adContainer = (FrameLayout)findViewById(R.id.popup_adplaceholder);
	popupLayout = (RelativeLayout) findViewById(R.id.layoutContainer);
	popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
	popupImage = (ImageView) findViewById(R.id.popUpImageView);
	adHintText = (TextView) findViewById(R.id.ad_hint);
	
	popupLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
		}
	});
	popupLayout.setVisibility(View.INVISIBLE);
	
	popupButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opening stops the pulse and hides and disables the button; a later ad load shows and
			// enables it again.
			if(!popupOpen){
				popupAnimation.cancel();
				popupAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.GONE);
				popupButton.setEnabled(false);
				popupLayout.setVisibility(View.VISIBLE);
				popupOpen = true;
				
				
				if(popupLayout.getVisibility() == View.VISIBLE){
					
					// Renders whichever ad type arrived last; the matching field was stored by
					// that type's load callback.
					if(isAppInstallAd){
						//app install ad
						View installAdContainer = getLayoutInflater().inflate(R.layout.native_ad_app_install_popup, null);
						NativeAppInstallAdView adView = (NativeAppInstallAdView) installAdContainer.findViewById(R.id.ad);
						populateAppInstallAd(appInstallAd, adView);
						adContainer.removeAllViews();
						adContainer.addView(installAdContainer);
					}
					else{
						//content ads
						View contentAdContainer = getLayoutInflater().inflate(R.layout.native_content_ads, null);
						NativeContentAdView adView = (NativeContentAdView) contentAdContainer.findViewById(R.id.ad);
						populateContentAd(contentAd, adView);
						adContainer.removeAllViews();
						adContainer.addView(contentAdContainer);
					}
					
				
				}
				
			}
				
				
			
			
			
		}
	});
	
	// The pulse repeats until clearAnimation; it is started from the load callbacks when a logo is
	// available.
	popupAnimation.setRepeatCount(Animation.INFINITE);
	
	//load native ads
	loadNativeAd();
}

/**
 * Registers each asset view with the ad view, wires the close button, fills the views from the ad,
 * and finally binds the ad to the view.
 */
private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
	adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
	adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
	adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
	adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
	adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
	adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
	
	// Closing empties the container, hides the popup, and requests a fresh ad so the button can
	// return.
	adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			adContainer.removeAllViews();
			popupLayout.setVisibility(View.GONE);
			popupOpen = false;
			loadNativeAd();
		}
	});
	
	ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	// inJustDecodeBounds reads only the resource's pixel size without decoding pixels; the icon is
	// then sized at 1.5 times that, so 48x48 becomes 72x72.
	BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	bmpFactoryOptions.inJustDecodeBounds = true;
	BitmapFactory.decodeResource(getResources(), R.mipmap.maximize_image, bmpFactoryOptions);
	
	imageParams.width = (int)( bmpFactoryOptions.outWidth * 1.5);
	imageParams.height = (int) (bmpFactoryOptions.outHeight * 1.5);
	
	 View iconView = adView.findViewById(R.id.popup_appinstall_app_icon);
	iconView.setLayoutParams(imageParams);
	
  
    ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
    adView.getCallToActionView().setVisibility(View.VISIBLE);
    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    ((ImageView) adView.getIconView()).setImageDrawable(
            nativeAppInstallAd.getIcon().getDrawable());

    // Only the first image is shown; with none, the image view keeps whatever the layout gave it.
    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
    if (images.size() > 0) {
        ((ImageView) adView.getImageView()).setImageDrawable(
                images.get(0).getDrawable());
    }

    // A null star rating hides the star bar with INVISIBLE, which keeps its space in the layout.
    if (nativeAppInstallAd.getStarRating() == null) {
        adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
        ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
        adView.getStarRatingView().setVisibility(View.VISIBLE);
    }
    // Assign native ad object to the native view.
    adView.setNativeAd(nativeAppInstallAd);
}


/**
 * Returns the logo as a Bitmap, or null when the ad has no logo or the logo has no drawable; the
 * cast expects a BitmapDrawable.
 */
private Bitmap getContentAdImage(NativeContentAd nativeContentAd){
	Bitmap logo;
	
	NativeAd.Image logoImage = nativeContentAd.getLogo();
    if (logoImage == null) {
        logo = null;
    }
    else{
    	Drawable drawable = logoImage.getDrawable();
    	if(drawable == null){
    		logo = null;
    	}
    	else{
    		logo = ((BitmapDrawable)drawable).getBitmap();
    	}
    }
    
    return logo;
}


/**
 * Same as getContentAdImage, but takes the app install ad's icon.
 */
private Bitmap getAppInstallAdImage(NativeAppInstallAd nativeAppInstallAd){
	Bitmap logo;
	
	NativeAd.Image logoImage = nativeAppInstallAd.getIcon();
   if (logoImage == null) {
       logo = null;
   }
   else{
   	Drawable drawable = logoImage.getDrawable();
   	if(drawable == null){
   		logo = null;
   	}
   	else{
   		logo = ((BitmapDrawable)drawable).getBitmap();
   	}
   }
   
   return logo;
}

/**
 * One loader asks for both native formats; whichever loads sets isAppInstallAd and stores the ad.
 * With a logo, the button shows it, pulses and shows the hint; without one, it shows the
 * R.drawable.ad animation, which the cast requires to be an AnimationDrawable. Either way the
 * button becomes visible and enabled.
 */
private void loadNativeAd(){
	AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
	
	builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
		@Override
		public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
			isAppInstallAd = true;
			
			Bitmap logo = getAppInstallAdImage(nativeAppInstallAd);
			
			if(logo != null){
				popupImage.setImageBitmap(logo);
				adHintText.setVisibility(View.VISIBLE);
				popupButton.startAnimation(popupAnimation);
			}
			else{
				popupImage.setImageResource(R.drawable.ad);
				popupButton.clearAnimation();
				adHintText.setVisibility(View.GONE);
				AnimationDrawable adAnimation = (AnimationDrawable) popupImage.getDrawable();
				adAnimation.start();
			}
			
			appInstallAd = nativeAppInstallAd;
			
			popupButton.setVisibility(View.VISIBLE);
			popupButton.setEnabled(true);
			
		   
		}
	});
	
	
	
	builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
		 @Override
		 public void onContentAdLoaded(NativeContentAd nativeContentAd) {
			 isAppInstallAd = false;
			Bitmap logo = getContentAdImage(nativeContentAd);
			if(logo == null){
				popupButton.clearAnimation();
				popupImage.setImageResource(R.drawable.ad);
				adHintText.setVisibility(View.GONE);
				AnimationDrawable adAnimation = (AnimationDrawable) popupImage.getDrawable();
				adAnimation.start();
			}
			else{
				popupImage.setImageBitmap(logo);
				popupButton.startAnimation(popupAnimation);
				adHintText.setVisibility(View.VISIBLE);
			}
			
			contentAd = nativeContentAd;
			
			popupButton.setVisibility(View.VISIBLE);
			popupButton.setEnabled(true);
		 }
	 });
	
	 // On a failed load nothing changes, so the button keeps its earlier state.
	 AdLoader adLoader = builder.withAdListener(new AdListener() {
         @Override
         public void onAdFailedToLoad(int errorCode) {
             // load failures are ignored
         }
         
         
     }).build();
	 
	 // The request marks the device from the device_id string as a test device.
	 AdRequest.Builder loaderBuilder = new AdRequest.Builder()
	 .addTestDevice(getString(R.string.device_id));
	 AdRequest request = loaderBuilder.build();
	 adLoader.loadAd(request);
	
}

/**
 * Same flow as populateAppInstallAd for the content format, with the logo view in place of the
 * icon and hidden (GONE) when the ad has no logo.
 */
private void populateContentAd(NativeContentAd nativeContentAd,
		NativeContentAdView adView) {
	
	adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
	adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
	adView.setImageView(adView.findViewById(R.id.contentAdsImage));
	adView.setCallToActionView(adView.findViewById(R.id.contentAction));
	adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
	
	ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	bmpFactoryOptions.inJustDecodeBounds = true;
	BitmapFactory.decodeResource(getResources(), R.mipmap.maximize_image, bmpFactoryOptions);
	
	imageParams.width = (int)( bmpFactoryOptions.outWidth * 1.5);
	imageParams.height = (int) (bmpFactoryOptions.outHeight * 1.5);
	
	 View iconView = adView.findViewById(R.id.contentAdsLogo);
	iconView.setLayoutParams(imageParams);
	
	adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			adContainer.removeAllViews();
			popupLayout.setVisibility(View.GONE);
			popupOpen = false;
			loadNativeAd();
		}
	});
	
  
    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
    adView.getCallToActionView().setVisibility(View.VISIBLE);
    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

    NativeAd.Image logoImage = nativeContentAd.getLogo();
    if (logoImage == null) {
        adView.getLogoView().setVisibility(View.GONE);
    } else {
        ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
        adView.getLogoView().setVisibility(View.VISIBLE);
    }
    List<NativeAd.Image> images = nativeContentAd.getImages();
    if (images.size() > 0) {
        ((ImageView) adView.getImageView()).setImageDrawable(
                images.get(0).getDrawable());
    }
    // Assign native ad object to the native view.
    adView.setNativeAd(nativeContentAd);

}

	/**
	 * Sets a close listener that counts the view, restarts StartActivity's ad timer, requests the
	 * next interstitial and then leaves. An ad is shown only for the first time before the timer
	 * ends (counter 0) or after the timer has ended once one has been shown; otherwise, or when no
	 * ad is loaded, it leaves at once.
	 */
	private void showInterstitialThenExit() {
	
	
	if(StartActivity.interstitialAd != null){
		// setAdListener replaces any listener from an earlier call, so only the latest
		// pendingAction is acted on when the ad closes.
		StartActivity.interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				StartActivity.adCounter++;
				StartActivity.adTimer.start();

				//load new ad
				AdRequest.Builder loaderBuilder = new AdRequest.Builder().addTestDevice(getString(R.string.device_id));
				AdRequest request = loaderBuilder.build();
				StartActivity.interstitialAd.loadAd(request);
				
				exitOrOpenCenter();
				
			}
		});
	}
		
	if((!StartActivity.adTimerFinished && StartActivity.adCounter == 0) ||
			(StartActivity.adTimerFinished && StartActivity.adCounter > 0)){
		if(StartActivity.interstitialAd != null){
				// When the ad is shown, leaving is deferred to onAdClosed; in every other branch
				// exitOrOpenCenter runs now.
				if(StartActivity.interstitialAd.isLoaded()){
					StartActivity.interstitialAd.show();
				}
				else{
					exitOrOpenCenter();
				}
				
		}
		else{
			exitOrOpenCenter();
		}
	}
	else{
		exitOrOpenCenter();
	}
}

/**
 * Code 101 opens CenterActivity and keeps this activity on the stack, so coming back runs onResume
 * and clears the mask; 102 finishes; any other code does nothing.
 */
private void exitOrOpenCenter(){
	switch (pendingAction) {
	case 101:
		startActivity(new Intent(BrushingActivity.this,
				CenterActivity.class));
		break;
	case 102:
		finish();
		break;

	default:
		break;
	}
}

}

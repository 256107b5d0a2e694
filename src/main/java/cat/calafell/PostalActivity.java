/*
 * Shows a postcard that can be dragged sideways and pinched larger, with a message field laid over
 * it, and shares a snapshot of it. After the first layout pass, initPostal gives the card a 3:2
 * shape and places the message box, and only then is the touch listener attached. Touch events
 * drive a small state machine in mode that either shifts the card through movePostal or resizes it
 * through scalePostal; on release repositionPostal may animate it back to zero offset. Sharing
 * first calls resetPostal and then captures and saves the container.
 */
package cat.calafell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cat.calafell.util.FileHandlerUtil;
import cat.calafell.util.ShareUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;

public class PostalActivity extends Activity {

	private static final String					TAG								= "PostalActivity";

	/**
	 * Drag steps use zero duration so the card follows the finger at once; the snap-back uses
	 * TIME_DESPLAZA_RETURN, 250 ms.
	 */
	private static final int					TIME_DESPLAZA					= 0;
	private static final int					TIME_DESPLAZA_RETURN			= 250;
	// Consts desplaza map
	private static final float					RATIO_DESPLAZA					= 0.80f;
	/**
	 * A pinch step is applied only while the resulting width stays strictly between postalWidth
	 * and 1.8 times it, e.g. between 1080 and 1944 px.
	 */
	private static final float					RATIO_ZOOM_OUT					= 1.8f;

	/**
	 * 3 / 2f is 1.5, so height is width divided by 1.5: a card 1080 wide is 720 high.
	 */
	private static final float					POSTAL_ASPECT_RATIO				= 3 / 2f;

	// Message container ratios
	private static final float					MESSAGE_SIZE_X_RATIO			= 0.40f;
	/**
	 * Message box size as fractions of the card: 40% of its width, 55% of its height.
	 */
	private static final float					MESSAGE_SIZE_Y_RATIO			= 0.55f;

	/**
	 * Offset of the message box from the card's top-left corner: 59% across and 34% down.
	 */
	private static final float					MESSAGE_OFFSET_X_RATIO			= 0.59f;
	private static final float					MESSAGE_OFFSET_Y_RATIO			= 0.34f;

	private Context								context							= this;

	static final int							NONE							= 0;
	static final int							DRAG							= 1;
	static final int							ZOOM							= 2;

	/**
	 * NONE until the first touch, DRAG for one finger, ZOOM once a second finger lands more than
	 * 10 px from the first.
	 */
	int mode = NONE; // The current state of the screen

	private int									postalHeight					= 0;
	private int									postalWidth						= 0;

	/**
	 * start holds the point of the current event and is rewritten on every event; previous is
	 * where the last applied drag step ended.
	 */
	private PointF								start							= new PointF();
	private PointF								previous						= new PointF();

	/**
	 * Finger spacing at the last zoom step; scale is new spacing over this one, so each move
	 * applies only the change since the previous event.
	 */
	private float								oldDist							= 1f;

	private float								scale							= 1f;
	/**
	 * Finger travel summed since the last snap-back, positive when the finger moves left; the
	 * card's translationX is -0.8 times this.
	 */
	private float								desplazamientoX					= 0.0f;

	private RelativeLayout						postalContainer;
	private FrameLayout							messageContainer;

	/**
	 * Set again when a second finger lifts, so the next move restarts from the remaining finger
	 * instead of jumping.
	 */
	private boolean								firstTouch						= true;
	/**
	 * True while the snap-back runs; drag moves are ignored until it ends.
	 */
	private boolean								repositioningPostal				= false;
	
	private EditText 							editTextPostal;

	/**
	 * lastXBigger is the drag direction that is applied (true = rightwards); counterX counts
	 * opposite-direction events still needed before the direction flips, which filters one-event
	 * jitter.
	 */
	private boolean								lastXBigger						= true;
	private int									counterX						= 0;

	/**
	 * Current width divided by postalWidth, updated after each applied zoom step.
	 */
	float										ratioScale						= 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postal_activity);

		Button btnCompartir = (Button) findViewById(R.id.btnCompartir);
		Button btnEscribirMensaje = (Button) findViewById(R.id.btnEscribirMensaje);

		postalContainer = (RelativeLayout) findViewById(R.id.postalContainer);
		editTextPostal = (EditText) findViewById(R.id.editTextPostal);
		messageContainer = (FrameLayout) findViewById(R.id.messageContainer);
		
		btnCompartir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Restores base size and message placement before the container is captured.
				resetPostal();
				
				FileHandlerUtil fileHandlerUtil = new FileHandlerUtil(context);
				Bitmap bitMap = fileHandlerUtil.captureView(postalContainer);
				File fileToShare = fileHandlerUtil.saveFile(bitMap);
				ShareUtil shareUtil = new ShareUtil();
				shareUtil.shareIntentWithImage(context, fileToShare);
				Log.d(TAG, "---- Imagen compartida ----");
			}
		});
		
		btnEscribirMensaje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Focus on touch is enabled only while writing; the Enter handler turns it off
				// again.
				editTextPostal.setFocusableInTouchMode(true);
				editTextPostal.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED opens the keyboard even though focus came from code rather than a
				// tap on the field.
				imm.showSoftInput(editTextPostal, InputMethodManager.SHOW_FORCED);
			}
		});

		// Widths read in initPostal are zero until the views are laid out, so setup waits for a
		// layout pass; the flag limits it to the first pass, because this listener stays
		// registered and fires on every later layout.
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!animacionesLanzadas) {
					animacionesLanzadas = true;
					initPostal();
					setListener();
				}
			}
		};

		btnCompartir.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		
		editTextPostal.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Enter on key-down ends editing: focus and keyboard go away and the key is
				// consumed, so no newline reaches the field.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					editTextPostal.setFocusableInTouchMode(false);
					editTextPostal.clearFocus();
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextPostal.getWindowToken(), 0);
					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}

	/** Whether the postal has already been initialised after the first layout pass **/
	private boolean	animacionesLanzadas	= false;

	/**
	 * Width 0 keeps the container's width and sets only its height; postalWidth and postalHeight
	 * become the base size for zoom limits and message placement. E.g. 1080 wide gives 720 high
	 * and a 432x396 message box.
	 */
	private void initPostal() {

		viewScalePx(postalContainer, 0, (int) (postalContainer.getWidth() / POSTAL_ASPECT_RATIO));

		postalWidth = postalContainer.getWidth();
		// Derived from the width again instead of getHeight, since the new height is not laid out
		// yet.
		postalHeight = (int) (postalContainer.getWidth() / POSTAL_ASPECT_RATIO);

		Log.d(TAG, "--- Postal original size: " + postalWidth + "x" + postalHeight + " ----");

		viewScalePx(messageContainer, (int) (postalWidth * MESSAGE_SIZE_X_RATIO), (int) (postalHeight * MESSAGE_SIZE_Y_RATIO));

		initMessage();
	}

	private void setListener() {

		// Returns true for every event so the container keeps receiving the whole gesture.
		postalContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int eventAction = event.getAction();

				start.set(event.getX(), event.getY());

				switch (eventAction & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						Log.d(TAG, "ACTION DOWN");
						Log.d(TAG, "mode=DRAG");
						mode = DRAG;
						previous.set(event.getX(), event.getY());
						break;

					case MotionEvent.ACTION_UP:
						Log.d(TAG, "ACTION UP");

						// When zoomed wider than the screen, release snaps back only if the drag
						// exceeds half the card's width, so the user can pan across it; at base
						// width every release snaps back.
						if (postalContainer.getWidth() > MapActivity.screenWidth) {

							if (Math.abs(desplazamientoX) > postalContainer.getWidth() / 2) {
								repositionPostal();
							}
						} else {
							repositionPostal();
						}

						break;

					case MotionEvent.ACTION_POINTER_UP:
						// The finger left on the card drags it on from where it is
						mode = DRAG;
						firstTouch = true;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						oldDist = spacing(event);
						Log.d(TAG, "oldDist=" + oldDist);
						// A second finger closer than 10 px, or a spacing of 0 from spacing, does
						// not start a zoom.
						if (oldDist > 10f) {
							mode = ZOOM;
							Log.d(TAG, "mode=ZOOM");
						}
						break;

					case MotionEvent.ACTION_MOVE:

						if (mode == DRAG) {

							if (!repositioningPostal) {

								// previous is set to the current point, so the first move after a
								// restart gives no jump.
								if (firstTouch) {
									previous.set(start.x, start.y);
									firstTouch = false;
								}

								// Postal must move if there is a displacement of finger in X
								if (start.x > previous.x) {

									// Rightward motion is applied at once if the direction is
									// already right; otherwise counterX counts down and the
									// direction flips only after two such events. previous.x is
									// kept meanwhile, so the next applied step covers the whole
									// distance: counterX 2, one event gives 1, a second gives 0
									// and flips, the third moves.
									if (lastXBigger) {
										movePostal(previous.x, 0, start.x, 0);
										previous.x = start.x;
										counterX = 2;
									} else {
										counterX--;
										if (counterX < 1) {
											lastXBigger = true;
										}
									}
								}

								if (start.x < previous.x) {

									// Mirror of the rightward case for leftward motion.
									if (!lastXBigger) {
										movePostal(previous.x, 0, start.x, 0);
										previous.x = start.x;
										counterX = 2;
									} else {
										counterX--;
										if (counterX < 1) {
											lastXBigger = false;
										}
									}
								}
							}
						} else if (mode == ZOOM) {

							float newDist = spacing(event);
							Log.d(TAG, "newDist=" + newDist);
							// E.g. spacing going from 200 to 220 gives 1.1, turning a 1080 px card
							// into 1188 px.
							scale = newDist / oldDist;
							Log.d(TAG, "ZOOM Scale = " + scale);

							// When a step would leave the range it is dropped, but oldDist still
							// advances, so the next step is measured from the current spacing.
							if ((postalContainer.getWidth() * scale < postalWidth * RATIO_ZOOM_OUT && postalContainer.getWidth() * scale > postalWidth)) {

								scalePostal(scale);
								ratioScale = (float) postalContainer.getWidth() / postalWidth;

								oldDist = newDist;
							} else if (newDist > oldDist) {
								oldDist = newDist;
							} else {
								oldDist = newDist;
							}

						}
						break;

				}
				// needed to receive events

				return true;

			}
		});
	}

	private void movePostal(float prevX, float prevY, float nextX, float nextY) {
		// A finger moving right by 50 px adds -50, giving translationX +40 (0.8 × 50, truncated to
		// int).
		desplazamientoX += prevX - nextX;

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(postalContainer, "translationX", new float[] { (int) -(RATIO_DESPLAZA * desplazamientoX) }));
		animatorSet.setDuration(TIME_DESPLAZA)
				.start();
	}

	private void repositionPostal() {

		// A release during a running snap-back does not start another.
		if (!repositioningPostal) {

			ObjectAnimator am = ObjectAnimator.ofFloat(postalContainer, "translationX", new float[] { 0 });
			am.setDuration(TIME_DESPLAZA_RETURN);

			am.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					repositioningPostal = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The offset is cleared only at the end, so dragging resumes from zero.
					repositioningPostal = false;
					desplazamientoX = 0.0f;
				}

				@Override
				public void onAnimationCancel(Animator animation) {}
			});

			am.start();
		}
	}

	private void scalePostal(float scale) {

		// getWidth still reports the size from the last layout pass.
		int width = (int) (postalContainer.getWidth() * scale);
		int height = (int) (postalContainer.getHeight() * scale);

		viewScalePx(postalContainer, width, height);
		// The container keeps reporting its pre-zoom size until the next layout pass, so scale is
		// applied again to derive the message box size.
		viewScalePx(messageContainer, (int) (postalContainer.getWidth() * MESSAGE_SIZE_X_RATIO * scale), (int) (postalContainer.getHeight() * MESSAGE_SIZE_Y_RATIO * scale));

		repositionMessage();
	}

	private void repositionMessage() {
		// Offsets are likewise taken from the pre-zoom size times scale.
		ObjectAnimator am = ObjectAnimator.ofFloat(messageContainer, "translationX", new float[] { postalContainer.getWidth() * MESSAGE_OFFSET_X_RATIO * scale });
		am.setDuration(0)
				.start();
		am = ObjectAnimator.ofFloat(messageContainer, "translationY", new float[] { postalContainer.getHeight() * MESSAGE_OFFSET_Y_RATIO * scale });
		am.setDuration(0)
				.start();
	}

	private void initMessage() {
		// Uses the base size, so the message lands at its unzoomed position.
		ObjectAnimator am = ObjectAnimator.ofFloat(messageContainer, "translationX", new float[] { postalWidth * MESSAGE_OFFSET_X_RATIO });
		am.setDuration(0)
				.start();
		am = ObjectAnimator.ofFloat(messageContainer, "translationY", new float[] { postalHeight * MESSAGE_OFFSET_Y_RATIO });
		am.setDuration(0)
				.start();
	}

	private void resetPostal() {

		// Scale back to 1 so the offsets below use the unscaled factor.
		scale = 1;

		// Base size here comes from MapActivity.screenWidth rather than postalWidth.
		viewScalePx(postalContainer, MapActivity.screenWidth, (int) (MapActivity.screenWidth / POSTAL_ASPECT_RATIO));
		viewScalePx(messageContainer, (int) (MapActivity.screenWidth * MESSAGE_SIZE_X_RATIO), (int) (MapActivity.screenWidth / POSTAL_ASPECT_RATIO * MESSAGE_SIZE_Y_RATIO));

		ObjectAnimator.ofFloat(messageContainer, "translationX", new float[] { MapActivity.screenWidth * MESSAGE_OFFSET_X_RATIO * scale }).setDuration(0).start();
		ObjectAnimator.ofFloat(messageContainer, "translationY", new float[] { (int) (MapActivity.screenWidth / POSTAL_ASPECT_RATIO) * MESSAGE_OFFSET_Y_RATIO * scale }).setDuration(0).start();

		// initMessage runs last, so its offsets, from postalWidth and postalHeight, are the ones
		// that remain.
		initMessage();
	}
	
	/**
	 * A target of 0 keeps that dimension. Any exception is printed and swallowed, leaving the view
	 * as it was.
	 */
	public void viewScalePx(View v, int targetWidth, int targetHeight) {
		
		try {
			Log.d(TAG, "Escalando mapa (X,Y): (" + v.getWidth() + ", " + v.getHeight() + ") -> (" + targetWidth + ", " + targetHeight + ")");

			ViewGroup.LayoutParams params = v.getLayoutParams();

			if (targetWidth != 0) {
				params.width = targetWidth;
			}

			if (targetHeight != 0) {
				params.height = targetHeight;
			}

			v.setLayoutParams(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Determine the space between the first two fingers */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float distance = 0.0f;

		try {
			// Uses pointer indexes 0 and 1; if either read throws, the exception is swallowed and
			// 0 is returned.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {}

		return distance;
	}
}

/*
 * Tests the greeting card screen, which each card test reaches from the map through the scan
 * button and the FELICITACION target. The checks cover the card's size against the screen width,
 * its pinch zoom, and its drag that springs back. They also cover the message box and its
 * keyboard, and sharing the card as an image through a chooser. A last test has FileHandlerUtil
 * capture a plain view and save it. The screens are driven through the UserSteps helpers and
 * closed after every test.
 */
package cat.calafell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cat.calafell.util.FileHandlerUtil;

import com.nineoldandroids.view.ViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostalTest {

	@After
	public void close() {
		closeAll();
	}

	/**
	 * Shared by the three card tests, it gives the new screen 100 ms before its views are read.
	 */
	private static PostalActivity openPostal() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnScan);
		tapText(follow(), "FELICITACION");
		PostalActivity postal = (PostalActivity) follow();
		idle(100);
		return postal;
	}

	@Test
	public void theCardIsSharedAsAnImage() throws Exception {
		PostalActivity postal = openPostal();
		View card = postal.findViewById(R.id.postalContainer);
		assertEquals(MapActivity.screenWidth, card.getWidth());
		// The card is 1.5 times as wide as it is tall: a 480 px screen gives a 480 by 320 card,
		// and the int cast drops any fraction.
		assertEquals((int) (MapActivity.screenWidth / 1.5f), card.getHeight());
		// These sizes are taken before the pinch, and the shared image must match them.
		int width = card.getWidth();
		int height = card.getHeight();

		// Zoomed out before the share: the card is still captured at screen width
		touch(card, MotionEvent.ACTION_DOWN, 100, 50);
		// This is the second finger going down, with pointer index 1 shifted into the action; the
		// fingers start 100 px apart and the move spreads them to 120.
		touch(card, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 200, 50);
		touch(card, MotionEvent.ACTION_MOVE, 90, 50, 210, 50);
		idle(100);
		assertTrue(card.getWidth() > width);

		tap(postal, R.id.btnCompartir);
		// The share button starts a chooser, whose title and wrapped ACTION_SEND intent are
		// checked next.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(postal.getString(R.string.seleccionaRed), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getType().startsWith("image/"));
		// The stream Uri's path is read as a local file, and its pixel size must equal the card's
		// size before the zoom.
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		BufferedImage saved = ImageIO.read(image);
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
	}

	@Test
	public void aMessageIsWrittenOnTheCard() {
		PostalActivity postal = openPostal();
		EditText message = (EditText) postal.findViewById(R.id.editTextPostal);
		View box = postal.findViewById(R.id.messageContainer);
		// The message box takes 40 percent of the screen width and sits 59 percent across, within
		// half a pixel: on a 480 px screen that is 192 px wide at x 283.2.
		assertEquals((int) (MapActivity.screenWidth * 0.40f), box.getWidth());
		assertEquals(MapActivity.screenWidth * 0.59f, ViewHelper.getTranslationX(box), 0.5);

		tap(postal, R.id.btnEscribirMensaje);
		assertTrue(message.hasFocus());
		InputMethodManager keyboard = (InputMethodManager) postal.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		message.setText("Molts records de Calafell");

		// Enter ends the writing: focus leaves the field and the keyboard hides, while the typed
		// text stays.
		message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertFalse(message.hasFocus());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("Molts records de Calafell", message.getText().toString());
	}

	@Test
	public void theCardIsDraggedBackAndZoomedWithinItsLimits() {
		PostalActivity postal = openPostal();
		View card = postal.findViewById(R.id.postalContainer);
		int width = card.getWidth();

		touch(card, MotionEvent.ACTION_DOWN, 100, 50);
		// A move to the down point itself comes first, then a 40 px move; the card follows by 32
		// px, which is 0.8 of the finger's path.
		touch(card, MotionEvent.ACTION_MOVE, 100, 50);
		touch(card, MotionEvent.ACTION_MOVE, 140, 50);
		assertEquals(32f, ViewHelper.getTranslationX(card), 0);
		touch(card, MotionEvent.ACTION_UP, 140, 50);
		// After the release and 300 ms, the card is back at translation 0.
		idle(300);
		assertEquals(0f, ViewHelper.getTranslationX(card), 0);

		touch(card, MotionEvent.ACTION_DOWN, 100, 50);
		touch(card, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 200, 50);
		touch(card, MotionEvent.ACTION_MOVE, 90, 50, 210, 50);
		idle(100);
		// Spreading the fingers from 100 to 120 px apart scales the card by 120 / 100 = 1.2.
		assertEquals((int) (width * 1.2f), card.getWidth());
		// A step past 1.8 times the width is not taken
		touch(card, MotionEvent.ACTION_MOVE, 0, 50, 300, 50);
		idle(100);
		// The width is still the 1.2 step from before.
		assertEquals((int) (width * 1.2f), card.getWidth());
	}

	@Test
	public void aViewIsCapturedAtItsSizeIntoAFolderMadeWhenMissing() {
		Context context = RuntimeEnvironment.getApplication();
		View view = new View(context);
		view.setBackgroundColor(Color.RED);
		// A 30 by 20 red view is laid out by hand, so the capture needs no window.
		view.layout(0, 0, 30, 20);
		FileHandlerUtil fileHandlerUtil = new FileHandlerUtil(context);
		Bitmap bitmap = fileHandlerUtil.captureView(view);
		assertEquals(30, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		// The middle pixel is read to confirm the background was drawn.
		assertEquals(Color.RED, bitmap.getPixel(15, 10));

		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
		// The album folder under Pictures, named after the app, must not exist before saveFile
		// runs.
		assertFalse(album.exists());
		File saved = fileHandlerUtil.saveFile(bitmap);
		assertEquals(album, saved.getParentFile());
		// The saved file sits in that album and is not empty.
		assertTrue(saved.length() > 0);
	}
}

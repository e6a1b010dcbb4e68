/*
 * Checks CButton's id assignment and click delivery, and CImageButton's measuring with and without
 * an image, using real MotionEvents and measure calls under Robolectric. tap performs one touch
 * gesture, then advances the main looper so that any posted click reaches the listener before the
 * assertions run.
 */
package DalraRio.View.ButtonView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.midalia.new_land.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The onSingleClick handlers tell buttons apart by getId(), and disable them with setClickable(false). */
@RunWith(RobolectricTestRunner.class)
public class CButtonTest {

	private static boolean tap(CButton button) {
		long t = SystemClock.uptimeMillis();
		boolean down = button.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets a click posted to the main looper be delivered before the caller checks the
		// listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Reports whether the button took the down event; this is false once the button is not
		// clickable.
		return down;
	}

	@Test
	public void tapReachesTheListenerWithItsOwnIdOnlyWhileClickable() {
		CButton a = new CButton(RuntimeEnvironment.getApplication());
		CButton b = new CButton(RuntimeEnvironment.getApplication());
		// Ids are assigned at construction, positive and distinct, without any setId call.
		assertTrue(a.getId() > 0 && b.getId() > 0);
		assertNotEquals(a.getId(), b.getId());

		final List<Integer> clicked = new ArrayList<Integer>();
		for (CButton button : new CButton[] { a, b }) {
			// The button needs a size so that the touch at (10, 10) falls inside it.
			button.layout(0, 0, 100, 50);
			button.setSingleClickListener((View v, Object obj) -> clicked.add(v.getId()));
		}
		assertTrue(tap(b));
		assertEquals(List.of(b.getId()), clicked);

		b.setClickable(false);
		// A disabled button refuses the down event, and the listener count stays at one.
		assertFalse(tap(b));
		assertEquals(1, clicked.size());
	}

	/** The context-only constructor sets no image until setButtonImage; a path that names nothing loads none. */
	@Test
	public void imageButtonWithoutAnImageMeasuresHidesShowsAndTakesOneLater() {
		CImageButton none = new CImageButton(RuntimeEnvironment.getApplication());
		CImageButton missing = new CImageButton(RuntimeEnvironment.getApplication(), "/no/such/image.png");
		int spec = MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY);
		for (CImageButton button : new CImageButton[] { none, missing }) {
			button.setVisibility(View.INVISIBLE);
			button.setVisibility(View.VISIBLE);
			// With no image, an exact 90-pixel spec is taken as is.
			button.measure(spec, spec);
			assertEquals(90, button.getMeasuredWidth());
		}

		none.setImageStatus(1);
		none.setButtonImage(R.drawable.close);	// 72x48
		// Forces measure to run again; with an unchanged spec and no layout request, View.measure
		// would reuse the earlier 90-pixel result.
		none.requestLayout();
		none.measure(spec, spec);
		// With an image set, the measured size is the drawable's, not the 90-pixel spec.
		assertEquals(72, none.getMeasuredWidth());
		assertEquals(48, none.getMeasuredHeight());
	}
}

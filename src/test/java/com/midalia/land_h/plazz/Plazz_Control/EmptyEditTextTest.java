/*
 * Checks two behaviours of EmptyEditText on a real activity. A password input type gets a password
 * transformation. A field built with the last flag true empties its text when it gains focus,
 * while one built with false keeps it.
 */
package com.midalia.land_h.plazz.Plazz_Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyEditTextTest {

	@Test
	public void passwordMaskedAndEmptiedOnFocusOnlyWhenAsked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		EmptyEditText account = new EmptyEditText(activity, true, InputType.TYPE_CLASS_TEXT, false);
		EmptyEditText password = new EmptyEditText(activity, true,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true);
		layout.addView(account);
		layout.addView(password);
		activity.setContentView(layout);

		// The input type passed to the constructor is kept as given, with the password variation
		// intact.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		account.setText("player01");
		password.setText("saved-pass");
		// Focus goes to the account field first, so the password field gains focus only
		// afterwards; that is when its text is cleared.
		account.requestFocus();
		assertEquals("player01", account.getText().toString());
		password.requestFocus();
		assertEquals("", password.getText().toString());
	}
}

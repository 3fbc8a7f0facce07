/*
 * Tests the activity's Uic* text-field calls, which the game addresses by slot number, and the
 * full-screen input panel. Each test gets a freshly launched activity, and tearDown resets the
 * static WrapperJinterface fields that the panel writes. Reports to the game are checked as
 * nativeUserInput(id, 0, code) and nativeDefaultUserInput(text) lines in the libgame log; they may
 * come from another thread, so they are polled with seen or NativeLog.awaitCall.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldavel.wrapper.WrapperJinterface;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	private MainActivity a;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		WrapperJinterface.userInputStringOrigin = "";
		WrapperJinterface.userInputString = "";
		WrapperJinterface.IsShowInputControls = false;
	}

	/**
	 * Takes the first slot's EditText, which sits inside a FrameLayout that is the first child of
	 * InputContainer.
	 */
	private EditText field() {
		FrameLayout c = (FrameLayout) a.findViewById(R.id.InputContainer);
		return (EditText) ((FrameLayout) c.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Waits up to about two seconds for at least n matching calls, then demands exactly n, so an
	 * extra report fails too; unlike waitFor it does not idle the main looper.
	 */
	private static boolean seen(String call, int n) throws Exception {
		for (int k = 0; k < 200 && Collections.frequency(NativeLog.calls(), call) < n; k++) {
			Thread.sleep(10);
		}
		return Collections.frequency(NativeLog.calls(), call) == n;
	}

	@Test
	public void textFieldShowsItsPropertiesAndReportsInput() throws Exception {
		// The last argument, 7, comes back as the first number of every nativeUserInput report;
		// with 1 as the fifth argument the field turns out multi-line, as checked below.
		int i = a.UicCreateTextInput(10, 20, 100, 40, 1, 7);
		assertEquals(0, a.UicSetTextInputProperty_TEXT(i, "abc"));
		// The frame {x, y, w, h} becomes the wrapper's left and top padding and the field's layout
		// width and height.
		a.UicSetTextInputProperty_FRAME(i, new int[] {5, 6, 120, 50});
		a.UicSetTextInputProperty_BACK_COLOR(i, 0xff112233);
		a.UicSetTextInputProperty_TEXT_COLOR(i, 0xff445566);
		a.UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(i, 4);
		a.UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(i, 1);
		EditText e = field();
		FrameLayout f = (FrameLayout) e.getParent();
		assertEquals("abc", e.getText().toString());
		assertEquals(5, f.getPaddingLeft());
		assertEquals(6, f.getPaddingTop());
		assertEquals(120, e.getLayoutParams().width);
		assertEquals(50, e.getLayoutParams().height);
		assertArrayEquals(new int[] {5, 6, 120, 50}, a.UicGetTextInputProperty_FRAME(i));
		assertEquals(0xff112233, ((ColorDrawable) e.getBackground()).getColor());
		assertEquals(0xff445566, e.getCurrentTextColor());
		// getAbsoluteGravity with direction 0 resolves relative gravity as left-to-right, so
		// horizontal 4 and vertical 1 are compared as RIGHT and BOTTOM.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, Gravity.getAbsoluteGravity(e.getGravity(), 0));
		assertEquals(4, a.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(i));
		assertEquals(1, a.UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(i));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, e.getInputType());
		e.setText("abcd");
		// Exactly two code-2 reports: one for the text set to "abc" above and one for "abcd".
		assertTrue(seen("nativeUserInput(7, 0, 2)", 2));
		assertEquals(4, a.UicGetTextInputProperty_TEXT_LENGTH(i));
		a.UicSetTextInputProperty_FOCUS(i, true);
		assertTrue(e.hasFocus());
		// Gaining focus is reported with code 0, the Done action below with code 3.
		assertTrue(NativeLog.awaitCall("nativeUserInput(7, 0, 0)"));
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(NativeLog.awaitCall("nativeUserInput(7, 0, 3)"));
		// Focusing a second field with id 8 makes the first field report code 1.
		a.UicSetTextInputProperty_FOCUS(a.UicCreateTextInput(0, 0, 9, 9, 0, 8), true);
		assertTrue(NativeLog.awaitCall("nativeUserInput(7, 0, 1)"));
	}

	@Test
	public void slotRulesAndKeyboardSwitches() throws Exception {
		int i = a.UicCreateTextInput(0, 0, 10, 10, 1, 9);
		// On the multi-line field created with 1, SECURE is answered -16.
		assertEquals(-16, a.UicSetTextInputProperty_SECURE(i, true));
		a.UicSetTextInputProperty_FOCUS(i, true);
		assertEquals(0, a.UicDestroyTextInput(i));
		assertEquals(0, ((FrameLayout) a.findViewById(R.id.InputContainer)).getChildCount());
		// Once a slot is empty, a second destroy, the getters and the setters answer -1 or null.
		assertEquals(-1, a.UicDestroyTextInput(i));
		assertNull(a.UicGetTextInputProperty_TEXT(i));
		assertEquals(-1, a.UicGetTextInputProperty_FOCUS(i));
		assertEquals(-1, a.UicSetTextInputProperty_TEXT(i, "x"));
		assertEquals(-1, a.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(i, 1));
		// Capitalization 2 is answered -16 even on the empty slot, while 1 gets -1.
		assertEquals(-16, a.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(i, 2));
		// The freed slot is handed out again.
		assertEquals(i, a.UicCreateTextInput(0, 0, 10, 10, 0, 5));
		EditText e = field();
		a.UicSetTextInputProperty_KEYBOARD_TYPE(i, 3);
		assertEquals(InputType.TYPE_CLASS_NUMBER, e.getInputType());
		e.setText("1");
		e.setText("12");
		// the first change after a keyboard switch is taken for the switch's own and not reported
		assertTrue(seen("nativeUserInput(5, 0, 2)", 1));
		assertEquals("12", a.UicGetTextInputProperty_TEXT(i));
		a.UicSetTextInputProperty_KEYBOARD_TYPE(i, 0);
		assertEquals(0, a.UicSetTextInputProperty_SECURE(i, true));
		// While secure, keyboard type 1 is answered -16 and the type reads back as 4, with
		// password input.
		assertEquals(-16, a.UicSetTextInputProperty_KEYBOARD_TYPE(i, 1));
		assertEquals(4, a.UicGetTextInputProperty_KEYBOARD_TYPE(i));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, e.getInputType());
		a.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(i, 0);
		// Capitalization does not alter a secure field's input type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, e.getInputType());
		a.UicSetTextInputProperty_FOCUS(i, true);
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(NativeLog.awaitCall("nativeUserInput(5, 0, 3)"));
		assertFalse(NativeLog.calls().contains("nativeUserInput(9, 0, 1)"));
		// Done reports code 3 and then code 1 as the field loses focus; the destroyed field with
		// id 9 never reported code 1.
		assertTrue(NativeLog.awaitCall("nativeUserInput(5, 0, 1)"));
		assertFalse(e.hasFocus());
		// the game destroys the secure field and takes its slot again before the UI thread runs
		Thread game = new Thread(() -> {
			a.UicDestroyTextInput(i);
			a.UicCreateTextInput(0, 0, 10, 10, 0, 6);
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The new field in the reused slot has empty text and is not secure, so no UI work queued
		// for the old field landed on it.
		assertEquals(0, a.UicGetTextInputProperty_TEXT_LENGTH(i));
		assertEquals(0, a.UicGetTextInputProperty_SECURE(i));
	}

	@Test
	public void inputPanelPassesTypedOrOriginalText() throws Exception {
		WrapperJinterface.userInputStringOrigin = "orig";
		// The panel opens with userInputStringOrigin as its text and sets IsShowInputControls.
		a.showInputControls(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hideDefaultInputContainer).getVisibility());
		assertTrue(WrapperJinterface.IsShowInputControls);
		EditText e = (EditText) a.findViewById(R.id.userinput);
		TextView info = (TextView) a.findViewById(R.id.InputInfoText);
		assertEquals("orig", e.getText().toString());
		// Type 1 gives a number keyboard with the InfoTel hint, type 0 short-message text with
		// InfoElse.
		a.setEditTextInputType(1);
		assertEquals(InputType.TYPE_CLASS_NUMBER, e.getInputType());
		assertEquals(a.getString(R.string.InfoTel), info.getText().toString());
		a.setEditTextInputType(0);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, e.getInputType());
		assertEquals(a.getString(R.string.InfoElse), info.getText().toString());
		e.setText("typed");
		// Enter copies the typed text into userInputString, clears the field and reports the text.
		a.findViewById(R.id.enter).performClick();
		assertEquals("typed", WrapperJinterface.userInputString);
		assertEquals("", e.getText().toString());
		assertTrue(NativeLog.awaitCall("nativeDefaultUserInput(typed)"));
		e.setText("x");
		// Cancel reports the original text, not what was typed.
		a.findViewById(R.id.cancel).performClick();
		assertEquals("orig", WrapperJinterface.userInputString);
		assertTrue(NativeLog.awaitCall("nativeDefaultUserInput(orig)"));
		e.setText("key");
		// The Enter key acts like the enter button, and Back below like cancel, which makes
		// exactly two reports of the original text.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(NativeLog.awaitCall("nativeDefaultUserInput(key)"));
		e.setText("y");
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(seen("nativeDefaultUserInput(orig)", 2));
	}
}

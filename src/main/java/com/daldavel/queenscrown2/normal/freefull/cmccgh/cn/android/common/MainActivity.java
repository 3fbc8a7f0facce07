/*
 * Hosts the GL game view and the native "game" library, and answers calls from the wrapper and
 * native code. The Uic* methods run up to 32 text fields in numbered slots: each checks or claims
 * g_checkflag, caches values in g_* arrays on the calling thread and posts the view change to the
 * UI thread, so getters see new values before the views do. Purchases and exit go through
 * GameInterface, lifecycle events go to mModuleManager, and onCreateDialog chains the dialogs of
 * the resource download. onCreate must run first, since the static helpers reach the activity
 * through mainactivity.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.gamebilling.api.GameInterface;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.wrapper.GyroManager;
import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperData;
import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.WrapperJinterface;
import com.daldavel.wrapper.WrapperProtection;
import com.daldavel.wrapper.WrapperStatistics;

import java.io.File;
import java.io.InputStream;

@SuppressLint("NewApi")
public class MainActivity extends WrapperActivity {

	/**
	 * Puts the exit button at the top of its parent when the top skin band is hidden, otherwise
	 * directly below that band; the band's visibility at call time decides, so this reflects
	 * setSkinProperty only if that ran before.
	 */
	public void InitializeExitButton() {
		final Button exitbtn = (Button)findViewById(R.id.DView_Exit_Btn);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)exitbtn.getLayoutParams();
		View top_view = mainactivity.findViewById(R.id.Skin_for_CENTER_TOP);
		if (top_view.getVisibility() == View.GONE)
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		else
		{
			lp.addRule(RelativeLayout.BELOW, top_view.getId());
		}
		exitbtn.setLayoutParams(lp);
	}
	
	/**
	 * Writes the label, resets the bar to 0, and puts the status panel at the parent's bottom, or
	 * just above the bottom skin band when that band is visible, the same choice
	 * InitializeExitButton makes at the top.
	 */
	public void InitializeProgressStatus(String mainmsg) {
		TextView ProgressText = (TextView)findViewById(R.id.progress_text);
		ProgressText.setText(mainmsg);
		ProgressBarStatus(0,1);
		RelativeLayout progress_status =  (RelativeLayout)this.findViewById(R.id.ProgressStatus);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)progress_status.getLayoutParams();
		View pview = mainactivity.findViewById(R.id.Skin_for_CENTER_BOTTOM);
		if (pview.getVisibility() == View.GONE)
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			lp.addRule(RelativeLayout.ABOVE, pview.getId());
		}
		progress_status.setLayoutParams(lp);
	}
	
	/**
	 * Works out a whole percent; e.g. 512 of 2048 gives 100.0*512/2048 = 25.0, cast to 25.
	 * Multiplying by the double 100.0 first makes the division floating, so 512/2048 is not cut to
	 * 0.
	 */
	public void ProgressBarStatus(int downloadedsize, int totalsize) {
		 final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar );
		 progressBar.setProgress((int)(100.0*downloadedsize/totalsize));
	}
	
	/**
	 * Done, Go, Next and Send are handled alike: native code gets event 3 for slot i and the field
	 * gives up focus. Returning true only for Next keeps the framework from moving focus to
	 * another view; for the other actions false lets the default action handling run too.
	 */
	private void setEditTextEditorActionListener(EditText edittext, final int i) {
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if ((actionId == EditorInfo.IME_ACTION_DONE)||(actionId == EditorInfo.IME_ACTION_GO)||
				(actionId == EditorInfo.IME_ACTION_NEXT)||(actionId == EditorInfo.IME_ACTION_SEND))
				{
					wrapperJinterface.callNativeUserInput(g_userInputCB[i], i, 3 /*INPUT_EVENT_DONE*/);
					// Called on the UI thread, this setter's Runnable runs at once, since
					// runOnUiThread does not post when already on that thread; it hides the
					// keyboard and moves focus to wrapperView.
					UicSetTextInputProperty_FOCUS(i , false);
					if (actionId == EditorInfo.IME_ACTION_NEXT)
					handled = true;
				}
				return handled;
			}
		});
	}
	
	/**
	 * Keeps g_isFocus and g_focusededitText in line with the real focus, which onPause and
	 * onResume use to hide or reshow the keyboard, then reports 0 for gained or 1 for lost to
	 * native code.
	 */
	private void setEditTextFocusChangedListener(EditText edittext, final int i) {
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				g_isFocus[i] = hasFocus;
				if (hasFocus) {
					g_focusededitText = (EditText)v;
				} else {
					g_focusededitText = null;
				}
				wrapperJinterface.callNativeUserInput(g_userInputCB[i], i, hasFocus ? 0 : 1);
			}
		});
	}
	
	/**
	 * The watcher is stored in g_TextWatcher[i] because UicDestroyTextInput must pass the same
	 * instance to removeTextChangedListener.
	 */
	private void setEditTextTextChangedListener(EditText edittext, final int i) {
		g_TextWatcher[i] = new TextWatcher() {
			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after) {}

			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {
				// changes caused by switching the secure or keyboard input type are not reported
				if (!g_justSecureChanged && !g_justkeyboardChanged) {
					// g_Text is refreshed from the view before event 2 goes out, so a native
					// handler that reads UicGetTextInputProperty_TEXT gets the new text.
					g_Text[i] = g_editText[i].getText().toString();
					wrapperJinterface.callNativeUserInput(g_userInputCB[i], i, 2);
				} else if (g_justSecureChanged) {
					// Each flag swallows one change event and is then cleared; if both are set,
					// the secure flag is used up first and the keyboard flag waits for the
					// following event.
					g_justSecureChanged = false;
				} else if (g_justkeyboardChanged) {
					g_justkeyboardChanged = false;
				}
			}
		};
		edittext.addTextChangedListener(g_TextWatcher[i]);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast; e.g. 12.5 percent of an
	 * 800-pixel display height gives 100.0 + 0.5 = 100.5, stored as 100.
	 */
	private void setControlHeightbyPercent(View view, double percent) {
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = (int)(display.getHeight() * percent / 100.0 + 0.5);
		view.setLayoutParams(lp);
	}
	
	private void setControlHeightbyPixel(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
	
	/**
	 * Same rounding against the display width; e.g. 64 percent of 480 is 307.2, plus 0.5 gives
	 * 307.7, stored as 307.
	 */
	private void setControlWidthbyPercent(View view, double percent) {
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int)(display.getWidth() * percent / 100.0 + 0.5);
		view.setLayoutParams(lp);
	}
	
	private void setControlWidthbyPixel(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}
	
	/**
	 * Scans from 0, so the lowest free slot is reused first; returns -1 once all 32 slots are
	 * claimed.
	 */
	private int GetAvailableIndexOfEditText() {
		int i = 0;
		while (i < 32) {
			if (g_checkflag[i] == false) {
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Claims the slot and sets its cached defaults at once, so the index can be returned before
	 * any view exists. Defaults are white background, black text, size 13, keyboard 0, not secure,
	 * capitalization 0 and return key 1. Later setters also post through runOnUiThread, so their
	 * work runs after this creation Runnable.
	 */
	public int UicCreateTextInput(final int posX, final int posY, final int width, final int height, final int lineType, final int callbackPointer) {
		final int index = this.GetAvailableIndexOfEditText();
		g_checkflag[index] = true;
		g_Text[index] = "";
		g_Hint[index] = "";
		g_BackColor[index] = 0xffffffff;
		g_TextColor[index] = 0xff000000;
		g_keyboardType[index] = 0;
		g_isSecure[index] = false;
		g_capitalizeType[index] = 0;
		g_returnKeyType[index] = 1;
		// Only 0 counts as single-line; UicSetTextInputProperty_SECURE later refuses with -16 when
		// this is false. The view gets an input type only for lineType 0 or 1.
		g_isSingleLine[index] = (lineType == 0);
		g_TextSize[index] = 13;

		mainactivity.runOnUiThread(new Runnable() {
			public synchronized void run() {
				// g_frameData[index] is allocated only here, so for a slot that was destroyed
				// before, UicGetTextInputProperty_FRAME returns the null UicDestroyTextInput left
				// until this Runnable has run.
				g_frameData[index] = new int[4];
				g_frameData[index][0] = posX;
				g_frameData[index][1] = posY;
				g_frameData[index][2] = width;
				g_frameData[index][3] = height;

				// Each field gets its own full-size FrameLayout inside the shared InputContainer;
				// the requested x and y become that frame's left and top padding, which is what
				// places the EditText.
				g_frameLayout[index] = new FrameLayout(mainactivity);
				g_frameLayout[index].setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				g_editText[index] = new EditText(mainactivity);
				// IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen
				// editor, e.g. in landscape, so the field stays in place on screen.
				g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				g_frameLayout[index].addView(g_editText[index]);
				
				g_frameLayout[index].setPadding(g_frameData[index][0], g_frameData[index][1], 0, 0);
				setControlWidthbyPixel(g_editText[index], g_frameData[index][2]);
				setControlHeightbyPixel(g_editText[index], g_frameData[index][3]);
				
				FrameLayout container = (FrameLayout)mainactivity.findViewById(R.id.InputContainer);
				container.addView(g_frameLayout[index]);

				if (lineType == 0) {
					g_editText[index].setInputType(InputType.TYPE_CLASS_TEXT);
				} else if (lineType == 1) {
					g_editText[index].setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}

				// Stored before the listeners below are attached, since each of them passes
				// g_userInputCB[index] to native code.
				g_userInputCB[index] = callbackPointer;

				setEditTextTextChangedListener(g_editText[index], index);
				setEditTextFocusChangedListener(g_editText[index], index);
				setEditTextEditorActionListener(g_editText[index], index);
			}
		});

		return index;
	}
	
	/**
	 * Frees the slot and its cached text and frame at once so the next UicCreateTextInput can
	 * reuse it, while view teardown happens later on the UI thread. Returns -1 if the slot was
	 * already free.
	 */
	public int UicDestroyTextInput(final int index) {
		if (g_checkflag[index] == false)
			return -1;

		g_checkflag[index] = false;
		g_Text[index] = null;
		g_frameData[index] = null;

		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				// All three listeners come off first, so removing the view and moving focus to
				// wrapperView below send no events to native code for a slot that is already free.
				g_editText[index].setOnFocusChangeListener(null);
				g_editText[index].removeTextChangedListener(g_TextWatcher[index]);
				g_editText[index].setOnEditorActionListener(null);
				g_TextWatcher[index] = null;
				g_frameLayout[index].removeView(g_editText[index]);
				FrameLayout container = (FrameLayout)findViewById(R.id.InputContainer);
				container.removeView(g_frameLayout[index]);
				
				InputMethodManager inputMgr = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The field being removed may hold focus, so the keyboard is hidden and focus goes
				// back to the GL view.
				inputMgr.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
				wrapperView.requestFocus();
				
				// Cleared only when it points at this field, so another slot's focus record is
				// left alone.
				if (g_focusededitText == g_editText[index])
					g_focusededitText = null;
				g_editText[index] = null;
				g_frameLayout[index] = null;
			
				g_userInputCB[index] = 0;
			}
		});
		return 0;
	}
	
	/**
	 * Getters read the cached g_* arrays, not the views, so a setter's value shows at once, even
	 * before its UI Runnable has run; a free slot gives null here and -1 in the int getters.
	 */
	public Object UicGetTextInputProperty_TEXT(int index) {
		if (g_checkflag[index] == false)
			return null;

		return g_Text[index];
	}

	public Object UicGetTextInputProperty_PLACEHOLDER(int index) {
		if (g_checkflag[index] == false)
			return null;

		return g_Hint[index];
	}

	/**
	 * Returns the cached array itself, not a copy; UicSetTextInputProperty_FRAME's Runnable later
	 * writes into this same array.
	 */
	public int[] UicGetTextInputProperty_FRAME(int index) {
		if (g_checkflag[index] == false)
			return null;

		return g_frameData[index];
	}

	public int UicGetTextInputProperty_BACK_COLOR(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return g_BackColor[index];
	}

	public int UicGetTextInputProperty_TEXT_SIZE(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return g_TextSize[index];

	}

	public int UicGetTextInputProperty_TEXT_COLOR(int index) {
		if (g_checkflag[index] == false)
			return -1;
		
		return g_TextColor[index];
	}

	/**
	 * Unlike the cached getters, this reads the live gravity, so it shows an alignment change only
	 * after the setter's Runnable has run; gravity outside the three handled values gives -1. The
	 * codes match those the horizontal setter accepts.
	 */
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int index) {
		if (g_checkflag[index] == false)
			return -1;

		switch (g_editText[index].getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			return 3; /*UITextAlignmentHorizontalLeft*/
			
		case Gravity.CENTER_HORIZONTAL:
			return 2; /*UITextAlignmentHorizontalCenter*/
			
		case Gravity.RIGHT:
			return 4; /*UITextAlignmentHorizontalRight*/
		}
		return -1;
	}

	/**
	 * Same live read for the vertical bits; 0, 2 and 1 are the codes the vertical setter accepts.
	 */
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int index) {
		if (g_checkflag[index] == false)
			return -1;

		switch (g_editText[index].getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			return 0; /*UITextAlignmentVerticalTop*/
			
		case Gravity.CENTER_VERTICAL:
			return 2; /*UITextAlignmentVerticalMiddle*/
			
		case Gravity.BOTTOM:
			return 1; /*UITextAlignmentVerticalBottom*/
		}
		return -1;
	}

	/**
	 * Length of the cached text, kept current by the text watcher and by
	 * UicSetTextInputProperty_TEXT.
	 */
	public int UicGetTextInputProperty_TEXT_LENGTH(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return g_Text[index].length();
	}

	public int UicGetTextInputProperty_SECURE(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return (g_isSecure[index] ? 1 : 0); /*UITextSecure*/
	}

	/**
	 * While secure is on, 4 is reported whatever type is stored; the keyboard setter accepts only
	 * 0 to 3, so 4 comes only from here.
	 */
	public int UicGetTextInputProperty_KEYBOARD_TYPE(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return (g_isSecure[index] ? 4 : g_keyboardType[index]); /*UITextKeyboardNosuggestion*/
	}

	public int UicGetTextInputProperty_KEYBOARD_CAPITALIZATION(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return g_capitalizeType[index];
	}

	public int UicGetTextInputProperty_RETURN_KEY_TYPE(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return g_returnKeyType[index];
	}

	/**
	 * Both UicSetTextInputProperty_FOCUS and the focus listener write g_isFocus, so this gives
	 * whichever wrote last.
	 */
	public int UicGetTextInputProperty_FOCUS(int index) {
		if (g_checkflag[index] == false)
			return -1;

		return (g_isFocus[index] ? 1 : 0);
	}

	/**
	 * The Runnable reads g_Text when it runs, so two quick calls both apply the later text.
	 * setText there fires the text watcher, which copies the view back into g_Text and sends event
	 * 2 unless a secure or keyboard flag is pending.
	 */
	public int UicSetTextInputProperty_TEXT(final int index, String text) {
		if (g_checkflag[index] == false)
			return -1;

		g_Text[index] = text;

		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_editText[index].setText(g_Text[index]);
			}
		});
		return 0;
	}

	/**
	 * Like the text setter, the hint is read from g_Hint when the Runnable runs, so the latest
	 * call wins.
	 */
	public int UicSetTextInputProperty_PLACEHOLDER(final int index, String hint) {
		if (g_checkflag[index] == false)
			return -1;

		g_Hint[index] = hint;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_editText[index].setHint(g_Hint[index]);
			}
		});
		return 0;
	}

	/**
	 * The caller's array is copied before posting, so its later changes do not reach the Runnable;
	 * only entries 0 to 3 are used, as x, y, width and height, the same layout UicCreateTextInput
	 * builds.
	 */
	public int UicSetTextInputProperty_FRAME(final int index, final int[] FRAME) {
		if (g_checkflag[index] == false)
			return -1;
		
		final int[] fFRAME = new int[FRAME.length];
		System.arraycopy(FRAME, 0, fFRAME, 0, FRAME.length);
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_frameData[index][0] = fFRAME[0];
				g_frameData[index][1] = fFRAME[1];
				g_frameData[index][2] = fFRAME[2];
				g_frameData[index][3] = fFRAME[3];
				g_frameLayout[index].setPadding(g_frameData[index][0], g_frameData[index][1], 0, 0);
				setControlWidthbyPixel(g_editText[index], g_frameData[index][2]);
				setControlHeightbyPixel(g_editText[index], g_frameData[index][3]);
			}
		});
		return 0;
	}

	/**
	 * The white set at creation is only cached; the view keeps its own background until this
	 * setter runs. The Runnable also zeroes the EditText's inner padding, so text starts at the
	 * frame's edge.
	 */
	public int UicSetTextInputProperty_BACK_COLOR(final int index, int BACK_COLOR) {
		if (g_checkflag[index] == false)
			return -1;
		
		g_BackColor[index] = BACK_COLOR;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_editText[index].setPadding(0,0,0,0);
				g_editText[index].setBackgroundColor(g_BackColor[index]);
			}
		});
		return 0;
	}

	/**
	 * Size is applied in raw pixels (COMPLEX_UNIT_PX). The 13 cached at creation is not applied to
	 * the view by the code here, so UicGetTextInputProperty_TEXT_SIZE can report 13 while the view
	 * uses its own default until this is called.
	 */
	public int UicSetTextInputProperty_TEXT_SIZE(final int index, final int TEXT_SIZE) {
		if (g_checkflag[index] == false)
			return -1;
		
		g_TextSize[index] = TEXT_SIZE;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_editText[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
			}
		});
		return 0;
	}

	/**
	 * As with the background, the black cached at creation reaches the view only once this setter
	 * is called.
	 */
	public int UicSetTextInputProperty_TEXT_COLOR(final int index, int TEXT_COLOR) {
		if (g_checkflag[index] == false)
			return -1;

		g_TextColor[index] = TEXT_COLOR;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				g_editText[index].setTextColor(g_TextColor[index]);
			}
		});
		return 0;
	}

	/**
	 * Clears only the horizontal gravity bits before adding the new one, so vertical alignment is
	 * kept; codes other than 3, 2 and 4 change nothing but still return 0.
	 */
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(final int index, final int TEXT_ALIGNMENT_HORIZONTAL) {
		if (g_checkflag[index] == false)
			return -1;
		
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				int gravity = (g_editText[index].getGravity() & (~Gravity.HORIZONTAL_GRAVITY_MASK));
				switch (TEXT_ALIGNMENT_HORIZONTAL)
				{
				case 3: /*UITextAlignmentHorizontalLeft*/
					g_editText[index].setGravity(gravity | Gravity.LEFT);
					break;
					
				case 2: /*UITextAlignmentHorizontalCenter*/
					g_editText[index].setGravity(gravity | Gravity.CENTER_HORIZONTAL);
					break;
					
				case 4: /*UITextAlignmentHorizontalRight*/
					g_editText[index].setGravity(gravity | Gravity.RIGHT);
					break;
				}
			}
		});
		return 0;
	}

	/**
	 * Mirror of the horizontal setter: only the vertical bits are replaced, and an unknown code
	 * leaves the view as it was.
	 */
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(final int index, final int TEXT_ALIGNMENT_VERTICAL) {
		if (g_checkflag[index] == false)
			return -1;
		
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				int gravity = (g_editText[index].getGravity() & (~Gravity.VERTICAL_GRAVITY_MASK));
				switch (TEXT_ALIGNMENT_VERTICAL)
				{
				case 0: /*UITextAlignmentVerticalTop*/ 
					g_editText[index].setGravity( gravity | Gravity.TOP );
					break;
					
				case 2: /*UITextAlignmentVerticalMiddle*/
					g_editText[index].setGravity( gravity | Gravity.CENTER_VERTICAL );
					break;
					
				case 1: /*UITextAlignmentVerticalBottom*/
					g_editText[index].setGravity( gravity | Gravity.BOTTOM );
					break;
				}		
			}
		});
		
		return 0;
	}

	/**
	 * Secure input is allowed only on single-line fields. g_isSecure is cached before posting, so
	 * the keyboard setter called inside the Runnable already sees secure on and accepts only type
	 * 0.
	 */
	public int UicSetTextInputProperty_SECURE(final int index, final boolean isSecure) {
		if (g_checkflag[index] == false)
			return -1;
		if (g_isSingleLine[index] == false)
			return -16;

		g_isSecure[index] = isSecure;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				int inputType = g_editText[index].getInputType();

				if (isSecure) {
					if ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
						// g_justSecureChanged is set only when the field is plain text with normal
						// variation, telling the text watcher to skip the next change event.
						if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*0x01*/)
								&& ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL/*0x00*/)) {
							g_justSecureChanged = true;
						}
						// runOnUiThread runs the action at once when already on the UI thread, so
						// the keyboard setter has finished its own input-type change before the
						// type is read again on the next line; e.g. a URI field (0x11) becomes
						// 0x81 there, and OR-ing the password bit leaves 0x81.
						UicSetTextInputProperty_KEYBOARD_TYPE(index, 0);
						inputType = g_editText[index].getInputType();
						g_editText[index].setInputType(inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				} else {
					if ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
						if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*0x01*/)
								&& ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL/*0x00*/)) {
							g_justSecureChanged = true;
						}
						// Clears just the password bit; class and other flags stay, e.g. 0x81
						// becomes 0x01.
						g_editText[index].setInputType(inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}

			}
		});
		return 0;
	}

	/**
	 * Accepts 0 to 3 (-1 otherwise or for a free slot) and, while secure is on, only 0 (-16
	 * otherwise). Code 1 maps to the URI variation, 2 to the email-address variation and 3 to the
	 * number class; each case skips setInputType when the field already matches.
	 */
	public int UicSetTextInputProperty_KEYBOARD_TYPE(final int index, final int keyboardtype) {
		if (g_checkflag[index] == false || keyboardtype < 0 || keyboardtype > 3)
			return -1;
		if ((UicGetTextInputProperty_SECURE(index) == 1)
			&& (keyboardtype != 0/*0 UITextKeyboardDefault*/))
		{
			return -16;
		}
		
		g_keyboardType[index] = keyboardtype;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				int inputType = g_editText[index].getInputType();
				switch (g_keyboardType[index]) {
				case 0 /*0 UITextKeyboardDefault*/:
					if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*0x01*/)
							&& ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL/*0x00*/)) {
						break;
					} else {
						if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT/*0x01*/) {
							// Set only when the class changes, so the text watcher skips the event
							// from that switch.
							g_justkeyboardChanged = true;
							// & binds tighter than ^, so this is (inputType & ~TYPE_MASK_CLASS) ^
							// TYPE_CLASS_TEXT; with the class bits cleared, the XOR only sets the
							// text class, e.g. 0x02 becomes 0x01.
							inputType = inputType & (~InputType.TYPE_MASK_CLASS) ^ InputType.TYPE_CLASS_TEXT/*0x01*/;
						}
						// The variation goes back to normal, but the password bit is put back when
						// secure is on, which is the path UicSetTextInputProperty_SECURE relies
						// on.
						boolean isPassword = UicGetTextInputProperty_SECURE(index) == 1;
						inputType = inputType & (~InputType.TYPE_MASK_VARIATION);
						if (isPassword) {
							inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
						}
						g_editText[index].setInputType(inputType);
					}
					break;

				case 1 /*1 UITextKeyboardAscii*/:
					if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*0x01*/)
							&& ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI/*0x10*/)) {
						break;
					} else {
						if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT/*0x01*/) {
							g_justkeyboardChanged = true;
							inputType = inputType & (~InputType.TYPE_MASK_CLASS) ^ InputType.TYPE_CLASS_TEXT/*0x01*/;
						}
						// Same precedence: the variation bits are cleared and the URI variation
						// set, e.g. 0x21 becomes 0x11.
						inputType = inputType & (~InputType.TYPE_MASK_VARIATION) ^ InputType.TYPE_TEXT_VARIATION_URI/*0x10*/;
						g_editText[index].setInputType(inputType);
					}
					break;

				case 2 /*2 UITextKeyboardPhonepad*/:
					if (((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*0x01*/)
							&& ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS/*0x20*/)) {
						break;
					} else {
						if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT/*0x01*/) {
							g_justkeyboardChanged = true;
							inputType = inputType & (~InputType.TYPE_MASK_CLASS) ^ InputType.TYPE_CLASS_TEXT/*0x01*/;
						}
						inputType = inputType & (~InputType.TYPE_MASK_VARIATION) ^ InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS/*0x20*/;
						g_editText[index].setInputType(inputType );
					}
					break;

				case 3 /*3 UITextKeyboardNumberpad*/:
					// Switches to the number class and clears the variation bits; type 3 is
					// refused while g_isSecure is set, so a secure field does not reach this case.
					if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER/*0x02*/) {
						g_justkeyboardChanged = true;
						inputType = (inputType & (~InputType.TYPE_MASK_CLASS)) ^ InputType.TYPE_CLASS_NUMBER/*0x02*/;
						inputType = inputType & (~InputType.TYPE_MASK_VARIATION);
						g_editText[index].setInputType(inputType);
					}
					break;
				}
			}
		});
		return 0;
	}

	/**
	 * The range is checked before the slot, so an out-of-range code gives -16 even for a free
	 * slot. Flags change only on a text-class field; on a number field the value is cached but the
	 * input type is left alone.
	 */
	public int UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(final int index, final int capitalization) {
		if ((capitalization >= 0) && (capitalization <= 1)) {
			if (g_checkflag[index] == false)
				return -1;
			g_capitalizeType[index] = capitalization;
			this.runOnUiThread(new Runnable() {
				public synchronized void run() {
					int inputType = g_editText[index].getInputType();

					if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT/*1*/) {
						switch (g_capitalizeType[index]) {
						case 0/*UITextCapitalizeNone*/:
							// Code 0 clears all three capitalization flags and code 1 sets word
							// capitalization; the other input type bits stay.
							g_editText[index].setInputType(inputType & ~(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
							break;

						case 1/*UITextCapitalizeWord*/:
							g_editText[index].setInputType(inputType & ~(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
							break;
						}
					}
				}
			});
			return 0;
		} else {
			return -16;
		}
	}

	/**
	 * 0 maps to Go, 1 to Done, 3 to Send and 4 to Next, each keeping IME_FLAG_NO_EXTRACT_UI; other
	 * values, 2 included, are cached but leave the IME options unchanged. These four actions are
	 * the ones the editor action listener turns into event 3.
	 */
	public int UicSetTextInputProperty_RETURN_KEY_TYPE(final int index, final int fType) {
		if (g_checkflag[index] == false)
			return -1;
		g_returnKeyType[index] = fType;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				switch (fType) {
				case 0:
					g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
					break;

				case 1:
					g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
					break;

				case 3:
					g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
					break;

				case 4:
					g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
					break;
				}
			}
		});
		return 0;
	}
	
	/**
	 * The wanted focus is cached at once, and the Runnable acts only when the view's real focus
	 * differs. Focusing requests focus and forces the keyboard up; unfocusing hides it and gives
	 * focus to wrapperView, which fires the focus listener and so reports event 1.
	 */
	public int UicSetTextInputProperty_FOCUS(final int index, final boolean isFocused) {
		if (g_checkflag[index] == false)
			return -1;

		g_isFocus[index] = isFocused;
		this.runOnUiThread(new Runnable() {
			public synchronized void run() {
				if (isFocused) {
					if (g_editText[index].hasFocus() == false) {
						g_editText[index].requestFocus();
						InputMethodManager inputMgr = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.showSoftInput(g_editText[index],
								InputMethodManager.SHOW_FORCED);
					}
				} else {
					if (g_editText[index].hasFocus()) {
						InputMethodManager inputMgr = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
						wrapperView.requestFocus();
					}
				}
			}
		});
		return 0;
	}

	/**
	 * Closes out the shared input box: the field is cleared, the chosen string is published in
	 * WrapperJinterface.userInputString, and only then is native code told. Enter passes the typed
	 * text; Cancel and Back pass userInputStringOrigin, the text the box opened with.
	 */
	private void UserInputOver(EditText et, String s)
	{
		et.setText(null);
		WrapperJinterface.userInputString = s;
		wrapperJinterface.callNativeDefaultUserInput();
	}
	
	/**
	 * The download screen's exit button only asks native code to stop the download; it does not
	 * close the activity.
	 */
	public void initializeDownloadView() {
		 final Button exitbtn = (Button) findViewById(R.id.DView_Exit_Btn);
		 exitbtn.setOnClickListener(new View.OnClickListener()
		    {
		    	public void onClick(View v)
		    	{
		    		wrapperJinterface.callNativeForceStopDownload();
		    	}
		    });
	}
	
	/**
	 * saveLevel_Purchased writes "1" under this key, and checkLevel_Purchased treats only "1" as
	 * bought.
	 */
	public static final String KEY_level_Purchased = "level_Purchased";
    /**
     * Consuming every key, Back included, together with setCancelable(false) means the download
     * dialogs can be left only through their buttons.
     */
    private DialogInterface.OnKeyListener DialogKeyListener = new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            return true;
        }
    };
    /**
     * Shared by the refusal, exit and error buttons of the download dialogs; it ends the activity.
     */
    private DialogInterface.OnClickListener ClicktoFinish = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
                finish();
        }
    };
    
    /**
     * Bound to the native library loaded below. jcallbackEscense gets the item number after a
     * purchase succeeds, 3 for the level; jexitGame is called when GameInterface reports a
     * confirmed exit.
     */
    public native static void jcallbackEscense(final int itemNum);
    public native static void jexitGame();
    static {
        // Runs when the class is first initialized, so the native methods are bound before any
        // instance exists.
        System.loadLibrary("game");
    }   
    /**
     * Set in onCreate; the static helpers and billing callbacks reach the activity through it and
     * fail with a null pointer if called before.
     */
    public static MainActivity mainactivity = null;
    private static final String levelID = "003";
    /**
     * Indexed by the item number given to CMGC_DoBilling, so only 0, 1 and 2 are valid.
     */
    static final String[] itemID = {"000","001","002"};
    
    private static final float __APP_PACKAGE_SIZE = 1.91f;
    private static final float __APP_SND_SIZE = 1.24f;

	/**
	 * commit() writes synchronously, and LevelBillingCallback calls this before jcallbackEscense,
	 * so the flag is stored before native code hears of the purchase.
	 */
	public static void saveLevel_Purchased(final Context context)
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = sp.edit();
         editor.putString(KEY_level_Purchased, "1");
         editor.commit();
    }
    
    /**
     * A missing key reads as "n/a" and gives false, as does any stored value other than "1". It
     * reads through mainactivity, so onCreate must have run.
     */
    public static boolean checkLevel_Purchased()
    {
    	boolean ret = false;
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainactivity);
        String key = sp.getString(KEY_level_Purchased, "n/a");
        if (!key.equals("n/a")) {
			 if (key.equals("1")) {
				 ret = true;
			 }
        }
        return ret;
    }
    
    /**
     * Billing is started on the UI thread through a runnable, so these can be called from any
     * thread; each call builds a new runnable and with it a new callback.
     */
    public static void CMGC_DoBilling(int itemNum) {
		mainactivity.runOnUiThread(new ItemBillingRunnable(itemNum));		
	}
    
    public static void CMGC_DoLevelBilling() {
		mainactivity.runOnUiThread(new LevelBillingRunnable());		
	}
      
    
    static int test = 0;
    /**
     * Queried from GameInterface on every call; nothing is cached here.
     */
    public static boolean GetisMusicEnabled() {
            return GameInterface.isMusicEnabled();
     }
    
    /**
     * GameInterface asks for confirmation; jexitGame runs only on confirm, and cancelling leaves
     * the game running.
     */
    public static void CMGCexitGame() {
    	GameInterface.exit(new GameInterface.GameExitCallback(){
    		@Override
    		public void onConfirmExit() {
    			jexitGame();
    		}

    		@Override
    		public void onCancelExit() {
    		}});
    }
    
    /**
     * Enter sends the typed text and Cancel the original text through UserInputOver; both look the
     * field up by id at click time.
     */
    private void setButtonOnClickListener() {
    	Button enter_btn = (Button)findViewById(R.id.enter);
		enter_btn.setOnClickListener(new View.OnClickListener()
		{
		    	public void onClick(View v)
		    	{
		    		EditText et = (EditText)findViewById(R.id.userinput);
		    		UserInputOver(et, et.getText().toString());
		    	}
		});
		
		Button cancel_btn = (Button)findViewById(R.id.cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener()
		    {
		    	public void onClick(View v)
		    	{
		    		EditText et = (EditText)findViewById(R.id.userinput);
		    		UserInputOver(et, WrapperJinterface.userInputStringOrigin);
		    	}
		});
	}
    
    /**
     * Only key-down is handled. Enter submits the typed text and consumes the key; Back restores
     * the original text but returns false, so the key is not consumed here.
     */
    private void setEditTextOnKeyListener(EditText et)
    {    
    	et.setOnKeyListener(new View.OnKeyListener() 
    	{
    	    public boolean onKey(View v, int keyCode, KeyEvent event) 
    	    {
    	    	if (event.getAction() == KeyEvent.ACTION_DOWN)
    	    	{
    	    		if (KeyEvent.KEYCODE_ENTER == keyCode)
        	    	{
        	    		EditText et = (EditText)findViewById(R.id.userinput);
        	    		UserInputOver(et, et.getText().toString());
        	    		return true;
        	    	}
    	    		else if (KeyEvent.KEYCODE_BACK == keyCode)
    	    		{
    	    			EditText et = (EditText)findViewById(R.id.userinput);
    	    			UserInputOver(et, WrapperJinterface.userInputStringOrigin);
    	    		}
    	    	}

    	        return false;
    	    }
    	});
    }
    
    /**
     * Attaches a watcher whose three callbacks are empty, so it changes no state of its own.
     */
    private void setDefaultEditTextTextChangedListener(EditText et)
    {
    	TextWatcher justToMakeIMEShow = new TextWatcher() {
    		public void afterTextChanged(Editable s) {}

    		public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after) {}

    		public void onTextChanged(CharSequence s,
		               int start, int before,
		               int count) {}
    	};
    	et.addTextChangedListener(justToMakeIMEShow);
    }
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// StrictMode exists from API 9; permitAll stops disk and network access on the main thread
		// from being flagged, e.g. the recursive deletes at the end of onCreate.
		if (Build.VERSION.SDK_INT >= 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.permitAll().build());
		}
		
    	// Assigned first, since the helpers and wrapper objects set up below reach the activity
    	// through it.
    	mainactivity = this;
    	wrapperData.setPackageName(getPackageName());
    	String path = mainactivity.getFilesDir().getPath();
    	// The user directory is the files path cut just before the package name; e.g.
    	// /data/data/pkg/files with package pkg gives /data/data/, and the package name is
    	// appended again where the folders are deleted.
    	wrapperData.setUserDir(path.substring(0, path.indexOf(mainactivity.getPackageName())));
    	
    	HubConstant.HubInitializeJNI(this);
		HubConstant.APPID = "YOUR_HUB_APP_ID";
		
        // The layout must be set before any findViewById; the GL view and all controls used below
        // come from it.
        setContentView(R.layout.main);
        
		wrapperView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
		
        GameInterface.initializeApp(this);

		// Order matters: the renderer needs wrapperView, and wrapperJinterface needs both.
		wrapperRenderer = new WrapperDirtyRenderer(wrapperView, mainactivity);
		wrapperEventHandler.initialize(IsMultiTouch);
		wrapperJinterface.initialize(mainactivity, wrapperView, wrapperRenderer);
		
		wrapperProtection = new WrapperProtection(mainactivity);
		wrapperUserDefined.setActivity(mainactivity);
		
		mModuleManager.setLogged(false);
		mModuleManager.setExitAppIfCracked(isExitAppIfCracked);
		// Modules are loaded with the GL view and then told the activity was created; the other
		// lifecycle methods forward to them the same way.
		mModuleManager.load(mainactivity, wrapperView);
		mModuleManager.onActivityCreated();
		
		WrapperStatistics.setContext(mainactivity);
		
		getWindow().setFlags( 
			      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,      
			      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		sensorManager = (SensorManager)mainactivity.getSystemService(SENSOR_SERVICE);
		accelerometer_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// Display.getRotation exists from API 8, so older devices use GyroManager's no-argument
		// constructor.
		if (Build.VERSION.SDK_INT >= 8) {
			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();   
			gyroManager = new GyroManager(getResources().getConfiguration().orientation, display.getRotation());
		}
		else {
			gyroManager = new GyroManager();        
        }
		
		soundManager.setActivity(mainactivity);
		audioManager = (AudioManager)mainactivity.getSystemService(AUDIO_SERVICE);        
		// The current music volume becomes the in-game level. onPause saves it again, and onResume
		// restores it after recording the outside level in previousMediaVolOutOfGame.
		previousMediaVolInGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Hardware volume keys then adjust the music stream; onKeyDown and onKeyUp keep them from
		// the event handler.
		mainactivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		FrameLayout defaultInputContainer = (FrameLayout)findViewById(R.id.hideDefaultInputContainer);
		EditText defaultinputET = (EditText)findViewById(R.id.userinput);
		Button enterBtn = (Button)findViewById(R.id.enter);
		Button cancelBtn = (Button)findViewById(R.id.cancel);
		
		// ARGB with alpha 0xbb, so the input box backdrop is a translucent black.
		defaultInputContainer.setBackgroundColor(0xbb000000);
		defaultinputET.setText(null);
		// The field gets 64 percent of the display width and each button 32, with
		// setControlWidthbyPercent's rounding.
		setControlWidthbyPercent(defaultinputET, 64);
		setControlWidthbyPercent(enterBtn, 32);
		setControlWidthbyPercent(cancelBtn, 32);
		setEditTextOnKeyListener(defaultinputET);
		setDefaultEditTextTextChangedListener(defaultinputET);
		setButtonOnClickListener();
		
		wrapperData.setAppRunning(true);
        
        // A failed lookup is only logged, leaving the APK path unset.
        PackageManager pm = mainactivity.getPackageManager();
        try {
        	ApplicationInfo ai = pm.getApplicationInfo(wrapperData.getPackageName(),0);
        	wrapperData.setApkFilePath(ai.sourceDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Both folders and their contents are deleted on each creation; a missing folder is
        // skipped.
        removeFileRecursive(wrapperData.getUserDir() + wrapperData.getPackageName() + "/C2S_Res/");
        removeFileRecursive("/sdcard/Android/data/" + wrapperData.getPackageName() + "/files/SE/");
		wrapperData.setAssetManager(mainactivity.getAssets());
	}
    
    /**
     * Depth-first: children go before their directory, since File.delete does not remove a
     * non-empty directory. A null from list(), e.g. on an I/O error, skips the children, and
     * delete results are not checked.
     */
    private void removeFileRecursive(String path) {
        File file = new File(path);
        if (file.exists() == false)
            return;
        if (file.isDirectory()) {
            String files[] = file.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    removeFileRecursive(new File(path, files[i]).getPath());
                }
            }
        }
        file.delete();
    }
	
	/**
	 * After modules and all sounds are stopped, a background thread waits 450 ms and then ends the
	 * whole process with System.exit(0), while onDestroy itself returns at once.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		mModuleManager.onActivityDestroyed();
		mModuleManager.destroy();    
		soundManager.StopAll(true);

		new Thread() {
			public void run() {
				try {
					Thread.sleep(450);

				} catch (Exception e) {
					e.printStackTrace();
				}

				System.exit(0);
			}
		}.start();
	}
    
    protected void onRestart() {
    	super.onRestart();
    
    	mModuleManager.onActivityRestarted();
	}
	
    /**
     * Music volume and sensor work wait 450 ms on a background thread: it records the outside-game
     * volume, restores the in-game level saved by onPause or onCreate, then registers the
     * accelerometer at the fastest rate.
     */
    protected void onResume() {
    	super.onResume();
    	
    	mModuleManager.onActivityResumed();
    	wrapperRenderer.onResume();

        wrapperData.setAppRunning(true);
		
		(new Thread() {
			public void run() {
				try {
					Thread.sleep(450);
				} catch (Exception e) {
					e.printStackTrace();
				}
				previousMediaVolOutOfGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousMediaVolInGame, 0);
				// a pause since then has its own thread unregistering, which may already have run
				if (!isGoingtostartActivity)
					sensorManager.registerListener(gyroManager, accelerometer_sensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
		}).start();
		
		gyroManager.onResume();
		wrapperEventHandler.ResetPointCount();
		
		// If WrapperJinterface.IsShowInputControls is set or a text field has focus, the keyboard
		// is forced up again after 500 ms, on the focused text field if there is one, else on the
		// shared box.
		if (WrapperJinterface.IsShowInputControls || g_focusededitText != null) {
			final EditText edit =  g_focusededitText == null ? (EditText)findViewById(R.id.userinput) : g_focusededitText;
			(new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					InputMethodManager inputMgr = (InputMethodManager) mainactivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(edit,
							InputMethodManager.SHOW_FORCED);
				}
			}).start();
		}
		
		// Cleared here, before the 450 ms thread reads it, so a resume with no pause following
		// lets the sensor register.
		isGoingtostartActivity = false;
		wrapperEventHandler.setHoldEvent(false);	
	}
	
    /**
     * Events are held and isGoingtostartActivity is set at once; the 400 ms thread then saves the
     * in-game volume and unregisters the sensor. Because onResume's thread checks that flag after
     * 450 ms, a pause within that window keeps the sensor from being registered.
     */
    protected void onPause() {
    	super.onPause(); 
    	mModuleManager.onActivityPaused();    	

    	wrapperData.setAppRunning(false);
		wrapperEventHandler.setHoldEvent(true);
		isGoingtostartActivity = true;
		wrapperEventHandler.ResetPointCount();
		if (WrapperJinterface.IsShowInputControls || g_focusededitText != null) {
			InputMethodManager inputMgr = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
		}
		(new Thread() {
			public void run() {
				try {
					Thread.sleep(400);
				} catch (Exception e) {
					e.printStackTrace();
				}
				previousMediaVolInGame = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				sensorManager.unregisterListener(gyroManager);
			}
		}).start();
		wrapperRenderer.onPause();
	}
	
    protected void onStart() {
    	super.onStart();
    	
    	mModuleManager.onActivityStarted();
	}
 	
    protected void onStop() {
    	super.onStop();
    	
    	mModuleManager.onActivityStopped();
	}
    
    /**
     * Each gain of focus calls the renderer's InappPurchase; FOCUS_CHANGED turns true on the first
     * change, gained or lost, and is not reset here.
     */
    public void onWindowFocusChanged(boolean hasFocus) 
    {
    	super.onWindowFocusChanged(hasFocus);
    	
    	mModuleManager.onWindowFocusChanged(hasFocus);
    	
    	if(hasFocus)
    	{
    		wrapperRenderer.InappPurchase();
    	}
    	
		if (FOCUS_CHANGED == false)
		{
			FOCUS_CHANGED = true;
		}
	}
    
	/**
	 * Volume keys are kept from the native event handler, so they only change the volume. Back
	 * goes to the handler like other keys but is consumed, so the default Back handling does not
	 * close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// do nothing.
		} else {
			wrapperEventHandler.getKeyDown(keyCode);
		}

		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Filters volume keys like onKeyDown, but all keys, Back included, still go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// do nothing.
		} else {
			wrapperEventHandler.getKeyUp(keyCode);
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Passed on to mModuleManager after the default handling, as with the other lifecycle
        // calls.
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
    protected void onNewIntent(Intent intent) 
    {
    	super.onNewIntent(intent);
        
        mModuleManager.onNewIntent(intent);
    }
	
	/**
	 * Builds the download-flow dialogs by id: 16 license, 17 SD-card consent, 18 SD-card error, 19
	 * Wi-Fi offer, 20 no Wi-Fi, 21 Wi-Fi still missing, 22 download failed; other ids give null.
	 * Each is non-cancelable and eats keys, so only its buttons move on, to another id, to
	 * callNativeDownloadProcess or to finish(). showDialog builds each id once and reuses it, so
	 * resMsg is read only on first build.
	 */
	protected Dialog onCreateDialog(int id) {
        if(id == 16) 
        {
			resMsg = "Recommendations\n\n";
			resMsg += "* Installing additional resources will not affect any data loss to the players with previous versions.\n";
			resMsg += "* If this screen appears, even if you have successfully loaded the game after downloading the additional resources, check the status of your SD-Card and restart your application.\n";
			resMsg += "* If your SD-Card does not hold any problem, this might have occurred due to the few possible malfunctions. Please re-install the additional resources.\n";
			resMsg += "\n\nLicense Terms\n\nPlease read the below License Terms carefully and if you do not accept these terms, you shall not install and use this game software.\n\n";
			resMsg += "1. LICENSE\n\nExamplesoft grants you a non-exclusive, non-transferable, limited right and license to install and use the software.\nAny terms and the rights granted to you, the user, by Examplesoft do not give you any title to or ownership of this game software and should not be construed as a sale or transfer of any intellectual property rights in or to this game software.\n\n";
			resMsg += "2. RESTRICTIONS:\n\nYou shall not,\n1) Use, copy, transfer or distribute this game software or part of it;\n2) Modify, merge, translate, decompile or reverse engineer or create derivative works out of this game software;\n3) Rent, loan, charge or otherwise deal in this game software or any part or interest therein or under this License Terms;\n4) Use the software for any illegal or immoral purposes;\n5) Sell, license, distribute or otherwise transfer this software or and copies without the express consent of us.\n\nInstallation will be proceeded if you accept these License Terms.";

			// The install guide is put in front of the recommendations and license text built
			// above.
			resMsg = "Install Guide\n\n"
					+"Please make sure your SD-Card is inserted before installing this game. More than 3.15"
					+" MB space is required to download the additional resources within your SD-Card.\n\n\n"
					+resMsg;
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("License")
                .setMessage(resMsg)
                .setPositiveButton("ACCEPT",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
							// Accepting the license leads straight to the SD-card consent dialog.
							MainActivity.this.showDialog(17);
			            }
		            })
                .setNegativeButton("Decline", ClicktoFinish)
                .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }

		else if(id == 17) 
        {
			resMsg = "Additional resources will be downloaded to your SD card.\nDo you agree?";
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("SD-Card Notice")
                .setMessage(resMsg)
                .setPositiveButton("Agree",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
							// Needs mounted external storage; then GetActiveWifi returning 1 picks
							// the Wi-Fi offer, anything else the no-Wi-Fi dialog.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						        if (WrapperJinterface.GetActiveWifi() == 1)
						        	MainActivity.this.showDialog(19);
						        else
						        	MainActivity.this.showDialog(20);
							}
							else
							{
								MainActivity.this.showDialog(18);
							}
			            }
		            })
                .setNegativeButton("Disagree", ClicktoFinish)
                .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }
		else if(id == 18) 
        {
			resMsg = "Unwritable SD-card.\nYou need a writable SD-card.";
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("SD-Card Error")
                .setMessage(resMsg)
                .setPositiveButton("ACCEPT", ClicktoFinish)
    	        .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }
		else if(id == 19) 
        {
			resMsg = "Wi-fi connection is available, now.\nDo you want to download the additional resources by using Wi-fi networks?";
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Wi-fi Notice")
                .setMessage(resMsg)
                .setPositiveButton("Agree",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
							wrapperJinterface.callNativeDownloadProcess();
			            }
		            })
                .setNegativeButton("Disagree", ClicktoFinish)
                .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }
		else if(id == 20) 
        {
			resMsg = "Currently, Wi-fi connection is not available. Use 3g Networks or go to the 'Settings' to check your Wi-fi Networks.";
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Wi-fi Error")
                .setMessage(resMsg)
                .setPositiveButton("Retry",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
					        // Retry checks Wi-Fi again; another failure leads to 21, which offers
					        // only 3G or refusal.
					        if (WrapperJinterface.GetActiveWifi() == 1)
					        	MainActivity.this.showDialog(19);
					        else
					        	MainActivity.this.showDialog(21);
			            }
		            })
                .setNeutralButton("Use 3G Network",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
							wrapperJinterface.callNativeDownloadProcess();
			            }
		            }
                )
                .setNegativeButton("Exit", ClicktoFinish)
                .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }
		else if(id == 21) 
        {
			resMsg = "Still, unable to connect to Wi-fi networks. Would you like to use 3g networks to download it?";
		
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Wi-fi recheck error")
                .setMessage(resMsg)
                .setPositiveButton("Use 3G Network",  new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int whichButton)
			            {
							wrapperJinterface.callNativeDownloadProcess();
			            }
		            })
                .setNegativeButton("Refuse", ClicktoFinish)
                .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }
		else if(id == 22) 
        {
			resMsg = "Download failed. Please restart application.";
			
            return new AlertDialog.Builder(mainactivity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Download error")
                .setMessage(resMsg)
                .setPositiveButton("ACCEPT", ClicktoFinish)
    	        .setOnKeyListener(DialogKeyListener)
                .setCancelable(false)
                .create();
        }

		return null;
    }


	/**
	 * Codes 1 to 3 fit the image to the top, center or bottom with aspect kept; any other code
	 * leaves the current scale type.
	 */
	@Override
	public void setBackgroundImageProperty(final int contentMode) {
		final ImageView imageview = (ImageView)findViewById(R.id.image_bg);
		switch(contentMode) /*ImageScaleType*/
		{
		case 1: /*ImageScaleAspectTop*/
			imageview.setScaleType(ImageView.ScaleType.FIT_START);
			break;

		case 2: /*ImageScaleAspectCenter*/
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
			
		case 3: /*ImageScaleAspectBottom*/
			imageview.setScaleType(ImageView.ScaleType.FIT_END);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Opens and decodes the asset on the calling thread and sets the bitmap there, while
	 * visibility goes through runOnUiThread. If opening throws, the error is logged and the view
	 * is not shown; a stream that does not decode gives a null bitmap, which is still set and
	 * shown.
	 */
	@Override
	public void initializeBackgroundImage() {
		final ImageView imageview = (ImageView)findViewById(R.id.image_bg);
		InputStream is;
		try {
			is = wrapperData.getAssetManager().open(WrapperData.GAME_ASSETS_PATH + "/" + "MainBackgroundImage" + WrapperData.RES_NAME_APPEND);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			imageview.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				imageview.setVisibility(View.VISIBLE);
			}});
	}

	@Override
	public void dismissBackgroundImage() {
		((ImageView)findViewById(R.id.image_bg)).setVisibility(View.GONE);
	}

	/**
	 * Applies only to the shared input box: 0 gives text with the short-message variation, 1 the
	 * number class, each with its own info string; other values change nothing. Here 1 means the
	 * number pad, whereas the per-field keyboard setter uses 3 for it.
	 */
	@Override
	public void setEditTextInputType(final int type) {
		mainactivity.runOnUiThread(new Runnable() {
			public synchronized void run() {
				EditText defaultinputET = (EditText)findViewById(R.id.userinput);
				TextView infoText = (TextView)findViewById(R.id.InputInfoText);
				switch (type) {
				case 0: //UITextKeyboardDefault
					defaultinputET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
					infoText.setText(R.string.InfoElse);
					break;

				case 1: //UITextKeyboardNumberpad
					defaultinputET.setInputType(InputType.TYPE_CLASS_NUMBER);
					infoText.setText(R.string.InfoTel);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Touches views directly, so it must be called on the UI thread. Showing fills the box with
	 * userInputStringOrigin, puts the cursor at its end, focuses it and forces the keyboard;
	 * hiding drops the keyboard and gives focus back to the GL view.
	 */
	@Override
	public void showInputControls(boolean isShow) {
		FrameLayout defaultInputContainer = (FrameLayout)findViewById(R.id.hideDefaultInputContainer);
		
		defaultInputContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
		
		wrapperEventHandler.setShowInputControls(isShow);
		
		InputMethodManager inputMgr = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow == false) {
			inputMgr.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
			wrapperView.requestFocus();
		} else { 
			final EditText editText = (EditText)findViewById(R.id.userinput);
			editText.setText(WrapperJinterface.userInputStringOrigin);
			editText.setSelection(WrapperJinterface.userInputStringOrigin.length());
			editText.requestFocus();
			inputMgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * The exit button and progress panel are shown or hidden together.
	 */
	@Override
	public void showDownloadView(boolean is_show) {
		Button exit_btn = (Button)findViewById(R.id.DView_Exit_Btn);
		RelativeLayout progress_status =  (RelativeLayout)findViewById(R.id.ProgressStatus);
		if (is_show == true)
		{
			exit_btn.setVisibility(View.VISIBLE);
			progress_status.setVisibility(View.VISIBLE);
		}
		else
		{
			exit_btn.setVisibility(View.GONE);
			progress_status.setVisibility(View.GONE);
		}
	}

	/**
	 * Skin bands fill the gap between the real screen and the game area, sized as a percent of the
	 * real size. E.g. real height 800 and game height 720 give (800-720)/800*100 = 10: property 1
	 * gives all 10 to the bottom band, 3 gives it to the top band, and 2 splits it as 5 and 5.
	 */
	@Override
	public void setSkinProperty(int property) {
		
		int Real_Height = WrapperJinterface.GetRealScreenHeight();
		int Screen_Height = WrapperJinterface.GetScreenHeight();
		int Real_Width = WrapperJinterface.GetRealScreenWidth();
		int Screen_Width = WrapperJinterface.GetScreenWidth();
		
		// The double cast makes the division floating; in int arithmetic 80/800 would be 0.
		double TopBottomSkinPercent = (double)(Real_Height - Screen_Height) / Real_Height * 100;
		double LeftRightSkinPercent = (double)(Real_Width - Screen_Width) / Real_Width * 100;
		
		View top_skin = findViewById(R.id.Skin_for_CENTER_TOP);
		View bottom_skin = findViewById(R.id.Skin_for_CENTER_BOTTOM);

		// Top and bottom bands are only shown here, not hidden; InitializeExitButton and
		// InitializeProgressStatus read their visibility, so calling them after this lets them
		// clear the bands.
		if (Real_Height != Screen_Height) {
			switch (property) {
			case 1: //UISkinFitFullWidthTopBottom
				bottom_skin.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(bottom_skin, TopBottomSkinPercent);
				break;
						
			case 2: //UISkinFitFullHeightLeftRight
				top_skin.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(top_skin, TopBottomSkinPercent / 2);
				
				bottom_skin.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(bottom_skin, TopBottomSkinPercent / 2);
						
				break;
	
			case 3: //UISkinFitFullWidthBottom
				top_skin.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(top_skin, TopBottomSkinPercent);
				break;
			}
		}
		
		View left_skin = findViewById(R.id.Skin_for_CENTER_LEFT);
		View right_skin = findViewById(R.id.Skin_for_CENTER_RIGHT);
			
		// Side bands appear only for property 2 with a width gap, each taking half; in every other
		// case both are hidden.
		if (Real_Width != Screen_Width && property == 2)
		{
			left_skin.setVisibility(View.VISIBLE);
			right_skin.setVisibility(View.VISIBLE);
			setControlWidthbyPercent(left_skin, LeftRightSkinPercent / 2);
			setControlWidthbyPercent(right_skin, LeftRightSkinPercent / 2);
		}
		else
		{
			left_skin.setVisibility(View.GONE);
			right_skin.setVisibility(View.GONE);
		}
	}
}

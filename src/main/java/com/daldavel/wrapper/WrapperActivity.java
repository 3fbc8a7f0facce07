/*
 * Holds no logic, only the shared state a concrete subclass works on. Helpers are built at
 * construction, while the view, renderer, protection, gyro, sensor and audio handles start null
 * for the subclass to fill. The abstract methods are how the subclass changes the visible layout.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldavel.module.ModuleManager;

/**
 * The activity that hosts the game: the GL view and the parts that tie it to native code, and the
 * state of the 32 text inputs that native code creates.
 */
public abstract class WrapperActivity extends Activity {
	protected GLSurfaceView wrapperView;
	protected WrapperDirtyRenderer wrapperRenderer;
	/**
	 * These are built by field initializers, so they exist before any life-cycle callback runs.
	 */
	protected WrapperJinterface wrapperJinterface = new WrapperJinterface();
	protected WrapperEventHandler wrapperEventHandler = new WrapperEventHandler();
	protected WrapperData wrapperData = new WrapperData();
	protected WrapperProtection wrapperProtection;
	protected WrapperUserDefined wrapperUserDefined = WrapperUserDefined.getInstance();
	protected WrapperSoundManager soundManager = new WrapperSoundManager();
	protected ModuleManager mModuleManager = new ModuleManager();
	protected GyroManager gyroManager;
	protected SensorManager sensorManager;
	protected Sensor accelerometer_sensor;
	protected AudioManager audioManager;
	protected int previousMediaVolInGame;
	protected int previousMediaVolOutOfGame;
	protected boolean IsMultiTouch = true;
	protected boolean isExitAppIfCracked = false;
	protected boolean isGoingtostartActivity = false;
	protected boolean FOCUS_CHANGED = false;
	protected String resMsg;

	/**
	 * The g_ arrays are parallel: one slot index from 0 to 31 picks the same text input in each,
	 * and an index of 32 or more throws ArrayIndexOutOfBoundsException.
	 */
	protected boolean[] g_checkflag = new boolean[32];
	protected String[] g_Text = new String[32];
	protected String[] g_Hint = new String[32];
	protected int[] g_BackColor = new int[32];
	protected int[] g_TextColor = new int[32];
	protected int[] g_TextSize = new int[32];
	protected int[] g_keyboardType = new int[32];
	protected int[] g_capitalizeType = new int[32];
	protected int[] g_returnKeyType = new int[32];
	protected boolean[] g_isSingleLine = new boolean[32];
	protected boolean[] g_isSecure = new boolean[32];
	protected boolean[] g_isFocus = new boolean[32];
	/**
	 * Only the outer array exists here; each slot's int array is null until assigned, so it must
	 * be set before that slot's frame data is read.
	 */
	protected int[][] g_frameData = new int[32][];
	/**
	 * The views and watchers start null in every slot until assigned.
	 */
	protected FrameLayout[] g_frameLayout = new FrameLayout[32];
	protected EditText[] g_editText = new EditText[32];
	protected int[] g_userInputCB = new int[32];
	protected TextWatcher[] g_TextWatcher = new TextWatcher[32];
	protected EditText g_focusededitText = null;
	protected boolean g_justSecureChanged = false;
	protected boolean g_justkeyboardChanged = false;

	public abstract void setBackgroundImageProperty(int contentMode);

	public abstract void initializeBackgroundImage();

	public abstract void dismissBackgroundImage();

	public abstract void setEditTextInputType(int type);

	public abstract void showInputControls(boolean isShow);

	public abstract void showDownloadView(boolean is_show);

	public abstract void setSkinProperty(int property);
}

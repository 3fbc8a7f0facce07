// Stand-in for the telvebex game billing SDK (GameInterface). This is not the real SDK: no payment
// is made, billing answers "not paid" unless a test calls setPaid(true).
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess();
		void onBillingFail();
		void onUserOperCancel();
	}

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	private static final GameInterface instance = new GameInterface();

	private static Activity appActivity = null;
	private static volatile boolean paid = false;

	private Activity firstActivity = null;

	private GameInterface() {
	}

	public static void initializeApp(Activity activity) {
		appActivity = activity;
	}

	public static GameInterface getInstance() {
		return instance;
	}

	public void setFirstActivity(Activity activity) {
		firstActivity = activity;
	}

	/**
	 * For tests only: makes doBilling answer success. Defaults to false.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Answers at once on the calling thread: onBillingFail, or onBillingSuccess after setPaid(true).
	 */
	public static void doBilling(boolean useSms, boolean isRepeated, String billingIndex, BillingCallback callback) {
		if (paid) {
			callback.onBillingSuccess();
		} else {
			callback.onBillingFail();
		}
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/**
	 * Asks on the activity's UI thread whether to exit the game.
	 */
	public static void exit(final GameExitCallback callback) {
		final Activity activity = appActivity != null ? appActivity : instance.firstActivity;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Exit");
				builder.setMessage("Do you want to exit the game?");
				builder.setCancelable(false);
				builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				});
				builder.create().show();
			}
		});
	}
}

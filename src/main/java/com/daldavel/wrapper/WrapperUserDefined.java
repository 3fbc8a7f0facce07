/*
 * Bridges native game code to Android: static methods fetch the game server address over HTTP,
 * open external URLs, and show two Yes/No prompts whose Yes button opens a market URL and then
 * calls back into native code. Every method that touches the screen or resources uses the static
 * activity, which is set through setActivity on the singleton from getInstance, so that call must
 * come first. RequestURL parses the server reply into the shared JSON object that Get_Server_IP
 * and Get_Server_PORT read afterwards.
 */
package com.daldavel.wrapper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.MainActivity;
import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WrapperUserDefined {

	/**
	 * Set only by a successful RequestURL. It stays null until then, and a later failed request
	 * leaves the previous value in place.
	 */
	private static JSONObject jObject_ip;
	/**
	 * Static so that the static methods can reach it. It is written by the instance method
	 * setActivity.
	 */
	static MainActivity activity = null;
	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();

	public static String Get_Server_IP() {
		String ip = "";
		try {
			// If no reply has been parsed yet, jObject_ip is null and the resulting exception is
			// caught here, so the caller gets the empty string. The same happens when the key is
			// absent.
			ip = jObject_ip.getString("gameserver_ip");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}

	public static String Get_Server_PORT() {
		String port = "";
		try {
			// Same fallback as Get_Server_IP: an empty string when there is no parsed reply or no
			// such key.
			port = jObject_ip.getString("gameserver_port");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return port;
	}

	public static void GotoMoreGames() {
		String gamelist = activity.getResources().getString(R.string.CMGC_MOREGAMES_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gamelist));
        activity.startActivity(intent);
	}

	public static void PlusDialog(final String marketUrl) {
		System.out.println("PlusDialog java call");

		Resources r = activity.getResources();
		final String finalMsg = r.getString(R.string.app_name) + r.getString(R.string.plus_reword); 
		System.out.println(finalMsg);
		// Posting with zero delay to the activity's main looper runs the dialog code on the UI
		// thread, even when this method is called from another thread.
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
	        public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(R.drawable.tstore36);
				builder.setTitle("\ud038\uc2a4\ud06c\ub77c\uc6b42");
				builder.setMessage(finalMsg);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market page opens before the native callback runs. The No button
						// does nothing and fires no callback, so PlusDialogCB runs only on
						// acceptance.
						PlusInduce(marketUrl);
				        PlusDialogCB();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
				// swallow menu, search and back keys while the dialog is shown
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
		                case KeyEvent.KEYCODE_MENU :
		                case KeyEvent.KEYCODE_SEARCH :
		                case KeyEvent.KEYCODE_BACK :
		                	// Consuming Back, as well as Menu and Search, means the dialog cannot
		                	// be dismissed by key, so the user has to press Yes or No.
		                	return true;
						}
						return false;
					}
				});
			
				builder.show();
	            
	        }
	    }, 0);
	}

	/**
	 * Implemented in native code. Java calls it only from the Yes button of PlusDialog.
	 */
	public static native void PlusDialogCB();

	public static void PlusInduce(String marketUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(marketUrl));
	    // NEW_TASK lets the viewer start as a separate task from the game's activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(intent);
	}

	public static void RequestURL(String app_id, String bid_udid, String app_ver) {

		// The list stays empty, so the form body is empty and every value travels in the URL's
		// query string.
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		HttpClient httpclient = new DefaultHttpClient();
		try {
            // ---- set the http post data ----
            UrlEncodedFormEntity formentity = new UrlEncodedFormEntity(args);

            // ---- post the http stream ----
            HttpPost httppost = new HttpPost(System.getProperty("game.host", "http://game-host.example") + "/game/queenscrown2/redirect.php?app_id="+ app_id +"&ver="+ app_ver +"&udid="+ bid_udid);
            // The host comes from the game.host system property when that is set, otherwise from
            // the given default.
            httppost.setHeader("Content-type","application/x-www-form-urlencoded");
            httppost.setEntity(formentity);

            // ---- http the stream ----
            HttpResponse response = httpclient.execute(httppost);

            // execute above blocks the calling thread until the server replies or fails.
            HttpEntity resEntity = response.getEntity();

            // read the http response
            String responseText = EntityUtils.toString(resEntity);

            // jobj from response stream
            jObject_ip = new JSONObject(responseText);
		} 
		catch(Exception e) {
            // Any network or JSON failure is only printed, and jObject_ip keeps whatever it held
            // before.
            e.printStackTrace();
		}
		finally {
			// Runs on success and on failure. Each call creates its own client and releases its
			// connections here.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Works like PlusDialog, but the title is the app_name string, the message uses
	 * review_dialog_2, and Yes calls ReviewInduce and then ReviewDialogCB.
	 */
	public static void ReviewDialog(final String marketUrl) {
		System.out.println("ReviewDialog java call");
		
		Resources r = activity.getResources();
		final String finalMsg = r.getString(R.string.app_name) + r.getString(R.string.review_dialog_2); 
		
		System.out.println(finalMsg);
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
	        public void run() {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(R.drawable.tstore36);
				builder.setTitle(R.string.app_name);
				builder.setMessage(finalMsg);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReviewInduce(marketUrl);
						ReviewDialogCB();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
				// swallow menu, search and back keys while the dialog is shown
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
		                case KeyEvent.KEYCODE_MENU :
		                case KeyEvent.KEYCODE_SEARCH :
		                case KeyEvent.KEYCODE_BACK :
		                	return true;
						}
						return false;
					}
				});
				builder.show();
	            
	        }
	    }, 0);
	}

	/**
	 * Implemented in native code and called only after ReviewInduce, from the Yes button.
	 */
	public static native void ReviewDialogCB();

	public static void ReviewInduce(String marketUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(marketUrl));
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(intent);
	}

	/**
	 * Only prints a line and has no other effect.
	 */
	public static void YOUR_CUSTOM_FUNCTION() {
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}

	/**
	 * Returns the single instance that is created when the class loads. Its role in this code is
	 * to carry setActivity.
	 */
	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}

	/**
	 * Writes the shared static field, so the activity passed most recently is the one every static
	 * method uses.
	 */
	public void setActivity(MainActivity mainActivity) {
		WrapperUserDefined.activity = mainActivity;
	}
}

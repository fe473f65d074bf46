/*
 * Sends a deal layout to the server on a new thread unless it ends in "0,0,0]". SubmitTask fills
 * the static url and connection.
 */
package com.calvenex.game.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
	static URL url;
	static HttpURLConnection connection;
	
	public static void submitLayout(String mLayoutString, int game) {
		Logger.log("in NetUtil--" + mLayoutString);
		if (mLayoutString.endsWith("0,0,0]")) {
			Logger.log("Now all zero in NetUtil--" + mLayoutString);
		} else {
			new Thread(new SubmitTask(game, mLayoutString)).start();
		}
	}
}

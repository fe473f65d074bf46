/*
 * Posts one deal layout to a submit script, naming the game by variant. It waits for the response
 * code but never reads the body.
 */
package com.calvenex.game.util;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class SubmitTask implements Runnable {
	final int gameVariant;
	final String layout;

	SubmitTask(final int gameVariant, final String layout) {
		this.gameVariant = gameVariant;
		this.layout = layout;
	}

	@Override
	public void run() {
		try {
			// The setting "deal.server" points the submit at another server.
			final String server = System.getProperty("deal.server", "http://203.0.113.10");
			// Variant 0 sends Spider1 and 1 sends Spider2; any other value, negative ones
			// included, sends Spider4.
			if (this.gameVariant == 0) {
				final URL url = new URL(server + "/cgi-bin/solitaire/deal.py?method=submit&game=Spider1&layout=" + this.layout);
				// Kept in NetUtil's static fields rather than locals, so each new task overwrites
				// them.
				NetUtil.url = url;
			} else if (this.gameVariant == 1) {
				final URL url = new URL(server + "/cgi-bin/solitaire/deal.py?method=submit&game=Spider2&layout=" + this.layout);
				NetUtil.url = url;
			} else {
				final URL url = new URL(server + "/cgi-bin/solitaire/deal.py?method=submit&game=Spider4&layout=" + this.layout);
				NetUtil.url = url;
			}
			NetUtil.connection = (HttpURLConnection) NetUtil.url.openConnection();
			NetUtil.connection.setRequestMethod("POST");
			NetUtil.connection.connect();
			// Reading the response code makes the request go out and complete. The code itself is
			// thrown away.
			NetUtil.connection.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (NetUtil.connection != null)
				NetUtil.connection.disconnect();
		}
	}
}

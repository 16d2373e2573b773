/*
 * Fetches a URL's body as UTF-8 text over a blocking connection.
 */
package com.tormevik.visitqatar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a feed; call it off the UI thread.
 */
public class JSONParser {

	/**
	 * The body of the URL, or "" when it cannot be read.
	 */
	public String readJason(String url) {
		StringBuilder builder = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				builder.append(line).append('\n');
			reader.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}

/*
 * Fetches search suggestions for a query from a remote autocomplete service with an HTTP GET and
 * parses the JSON reply. getSuggestions passes the default locale's language and country to
 * fetchResponse, then reads the "items" array of the response object as strings, keeping their
 * order. Network and JSON failures are swallowed, so callers get an empty or partial list instead
 * of an exception.
 */
package com.ixvozo.lockscreen.data.shortcut;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionFetcher {
	public ArrayList getSuggestions(String query) {
		String response = "";
		ArrayList<String> suggestions = new ArrayList();

		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		try {
			// A non-200 reply makes fetchResponse return "". JSONObject rejects that with a
			// JSONException, so the method returns an empty list.
			response = fetchResponse(query, lang, country);
			JSONObject jobj = new JSONObject(response);
			JSONArray items = jobj.getJSONArray("items");
			// Elements are added in array order, e.g. {"items":["a","b"]} gives [a, b].
			for(int i = 0; i < items.length(); i++) {
				suggestions.add(items.getString(i));
			}
		} catch(ClientProtocolException e) {

		} catch(IOException e) {

		} catch(JSONException e) {

		}
		return suggestions;
	}

	/**
	 * The query is URL-encoded as UTF-8, while language and country are inserted unencoded. The
	 * body is decoded with the platform default charset. The system property suggestion.url
	 * names the service, by default the public one.
	 */
	private String fetchResponse(String query, String lang, String country) throws ClientProtocolException, IOException {
		String response = "";
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpGet hg = new HttpGet(String.format("%s?q=%s&l=%s&c=%s&callback=", System.getProperty("suggestion.url", "http://api.autocompleteplus.com/"), URLEncoder.encode(query, "utf-8"), lang, country));
			hg.setHeader("Referer", "http://launcher.acme.example");
			HttpResponse hr = hc.execute(hg);
			// Only a 200 body is read. For any other status the entity stream is closed without
			// reading.
			if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				hr.getEntity().writeTo(baos);
				baos.close();
				response = baos.toString();
			} else {
				hr.getEntity().getContent().close();
			}
		} finally {
			// A new client is made on every call, and its connection manager is shut down in
			// finally, even when execute throws.
			hc.getConnectionManager().shutdown();
		}
		return response;
	}
}

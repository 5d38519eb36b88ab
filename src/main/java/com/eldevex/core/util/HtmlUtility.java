/*
 * Fetches a page and keeps it in one of two stores, each with its own read method: the private
 * "HtmlPages" preferences under a caller-chosen key, or a file at a caller-given path. The
 * preference path and the file read join lines with their line breaks dropped, while the file
 * download writes the raw bytes.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;

public class HtmlUtility {

	private static String PREFS_NAME = "HtmlPages";
	private SharedPreferences prefs;
	private Context context;
	
	public HtmlUtility(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Appends each line with no separator, so a body of "a\nb" comes back as "ab"; the HTTP status
	 * is not checked, so any response body is returned.
	 */
	private String getHtmlFromUrl(String url) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = httpClient.execute(httpGet, localContext);
        String result = "";
        String line = "";
        BufferedReader reader = new BufferedReader(
        		new InputStreamReader(response.getEntity().getContent()));

        while ((line = reader.readLine()) != null) {
            result += line;
        }
        return result;
	}
	
	/**
	 * A failed download throws before the editor is touched, so an earlier value under the key
	 * stays; commit writes synchronously.
	 */
	public void downloadHtmlToPrefs(String url, String key) throws ClientProtocolException, IOException {
		String result = getHtmlFromUrl(url);
        
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, result);
		editor.commit();
	}

	public String getHtmlByKeyFromPrefs(String key) {
		// Returns an empty string when nothing is stored under the key.
		return prefs.getString(key, "");
	}

	public void downloadHtmlToFile(String url, String filename) throws ClientProtocolException, IOException {
		URL u  = new URL(url);
        URLConnection con = u.openConnection();
        BufferedInputStream biStream = new BufferedInputStream(con.getInputStream());
        // The 50 is only a starting capacity; the buffer grows with each byte, and the file is
        // replaced by the whole body in one write.
        ByteArrayBuffer baBuffer = new ByteArrayBuffer(50);
        int current = 0;
        while((current = biStream.read()) != -1){
             baBuffer.append((byte) current);
        }
        File file = new File(filename);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(baBuffer.toByteArray());
        fos.close();
	}	
	
	public String getHtmlFromFile(String filename) {

		File file = new File(filename);
		StringBuilder text = new StringBuilder();

		// An IOException, such as a missing file, is swallowed, and the lines read before it are
		// returned, which may be an empty string.
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {
		}
		return text.toString();
	}
}

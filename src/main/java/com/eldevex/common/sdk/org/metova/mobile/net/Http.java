package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Http {


	/**
	 * Private constructor.
	 */
	private Http() {
		// Deny instantiation
	}

	/*
	 * Read, parse and return the JSESSIONID-portion of session cookie.
	 * 
	 * @param hc
	 *            An open HttpConnection
	 * @returns session cookie if present, NULL otherwise
	 */
	public String readCookie(HttpConnection hc) throws IOException {
		// Header keys are walked by index until the connection reports a null key.
		for (int i = 0;; i++) {
			String key = hc.getHeaderFieldKey(i);
			if (key == null)
				break;
			if (key.toLowerCase().equals("set-cookie")) {
				String str = hc.getHeaderField(i);
				// A single Set-Cookie value may hold several ';'-separated attributes. Each pass
				// peels off the first one; parts[1] becomes null when no ';' is left, which ends
				// the loop. Example: "a=1; JSESSIONID=x; Path=/" returns "JSESSIONID=x" on the
				// second pass.
				while (str != null) {
					String parts[] = split(str, ';');
					if (parts[0].startsWith("JSESSIONID="))
						return parts[0];
					str = parts[1];
				}
			}
		}
		return null;
	}

	/**
	 * Tests to see if an HttpRequest protocol uses "https://"
	 * 
	 * @param httpRequest The HttpRequest to test for https
	 * @return true if the HttpRequest Url uses "https://" protocol, false otherwise
	 */
	public static boolean isHttpSecure(HttpRequest httpRequest) {
		if (httpRequest==null||httpRequest.getUrl()==null||!httpRequest.getUrl().startsWith("https://")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Utility method to check if the response code is a redirect
	 * @param responseCode
	 * @return true if a redirect, false otherwise
	 */
	public static boolean isRedirect(int responseCode) {
		boolean result = false;
		// Only 301 and 302 count as redirects. Codes such as 303 and 307 return false.
		switch(responseCode) {
		case 301:
		case 302: 
			result = true;
		}
		return result;
	}
	
	/**
	 * Split the string in two pieces and trim off white space.
	 * 
	 * @param String
	 *            to split
	 * @param token
	 *            to split string on, will only split on the first instance of
	 *            the token
	 * @return a String array made up of the String before the token and the
	 *         String after.
	 */
	public static String[] split(String str, char token) {
		// The array always has two slots. When the token is absent, tmp[1] stays null, and callers
		// rely on that to stop.
		String tmp[] = new String[2];
		int idx = str.indexOf(token);
		if (idx != -1) {
			tmp[0] = str.substring(0, idx).trim();
			tmp[1] = str.substring(idx + 1).trim();
		} else
			tmp[0] = str.trim();
		return tmp;
	}
	
	/**
	 * The table maps 0-15 to '0'-'9' then 'A'-'F', so the escapes are upper-case.
	 */
	private static final char[] hexdigits = new char[16];
	
	static {
		for (int i=0, j='0'; j<='9'; j++) {
			hexdigits[i++] = (char) j;
		}
		// java has no symbolic constant for hex digits?
		for (int i=10, j='A'; j<='F'; j++) {
			hexdigits[i++] = (char) j;
		}
	}
	
	/**
	 * Encode a string according to the application/x-www-form-urlencoded MIME
	 * type.
	 * 
	 * @param url
	 *            target Url to encode
	 * @return A MIME URL encoded String
	 */

	public static String encodeURL(String url) {
		StringBuffer s = new StringBuffer();
		// One buffer is reused for each escaped character. It must be reset after each one, or
		// earlier bytes would be written again.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(buf, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			writer = new OutputStreamWriter(buf);
		}
		// Letters, digits and ".-*_" pass through unchanged, and a space becomes '+'. Each other
		// char is encoded separately as UTF-8. A surrogate pair is therefore split, and its halves
		// may not encode correctly.
		for (int i = 0, len = url.length(); i < len; i++) {
			int c = url.charAt(i);
			if (c >= 'a' && c <= 'z'
					|| c >= 'A' && c <= 'Z'
					|| c >= '0' && c <= '9'
					|| c == '.' || c == '-' || c == '*' || c == '_') {
				s.append((char) c);
			} else if (c == ' ') {
				s.append('+');
			} else {
				try {
					writer.write(c);
					writer.flush();
				} catch (IOException ex) {
					// A char that cannot be written is dropped from the output rather than failing
					// the whole call.
					buf.reset();
					continue;
				}
				byte[] bytes = buf.toByteArray();
				for (int j = 0; j < bytes.length; j++) {
				    byte currentBytes = bytes[j];
					// The byte is masked, so negative UTF-8 bytes still give indexes 0-15.
					// Example: 'é' gives bytes 0xC3 0xA9, written as "%C3%A9".
					int low = (currentBytes & 0x0f);
					int high = (currentBytes & 0xf0) >> 4;
					s.append('%');
					s.append(hexdigits[high]);
					s.append(hexdigits[low]);
				}
				buf.reset();
			}
		}
		IOUtility.safeClose(buf);
		return s.toString();
	}
	
	/**
	 * Returns the urlEncoded version of the parameters on send with a leading
	 * ? symbol
	 * 
	 * @param httpRequest
	 * @return Returns the url encoded version of the parameters on a send with
	 *         a leading ? symbol example: ?param1=10&param2=blah
	 * @throws UnsupportedEncodingException
	 */
	public static String getParameters(HttpRequest httpRequest)
			throws UnsupportedEncodingException {
		return getParameters(httpRequest, true);
	}

	/**
	 * 
	 * Returns the urlEncoded version of the parameters on send with or without
	 * the leading ?
	 * 
	 * @return Returns the url encoded version of the parameters on a send with
	 *         or without a leading ? symbol example: ?param1=10&param2=blah
	 *         (addLeadingQuestionMark=true) example: param1=10&param2=blah
	 *         (addLeadingQuestionMark=false)
	 * @throws UnsupportedEncodingException
	 */
	public static String getParameters(HttpRequest httpRequest, boolean addLeadingQuestionMark)
			throws UnsupportedEncodingException{
	    return getParameters(httpRequest, addLeadingQuestionMark, null);
	}
	
	   /**
     * 
     * Returns the urlEncoded version of the parameters on send with or without
     * the leading ?. Any parameter names included in securityFilteredParameters
     * will appear without their value, followed by [redacted].
     * 
     * @return Returns the url encoded version of the parameters on a send with
     *         or without a leading ? symbol example: ?param1=10&param2=blah
     *         (addLeadingQuestionMark=true) example: param1=10&param2=blah
     *         (addLeadingQuestionMark=false)
     * @throws UnsupportedEncodingException
     */
    public static String getParameters(HttpRequest httpRequest,
            boolean addLeadingQuestionMark,
            Vector securityFilteredParameters)
            throws UnsupportedEncodingException {
        String parameters = "";
        Hashtable params = httpRequest.getParameters();
        // With no parameters the result is an empty string, with no '?' even if one was asked for.
        if (params != null && params.size() > 0) {
            int i = 0;
            for (Enumeration e = params.keys(); e.hasMoreElements();) {
                i++;
                final String key = (String) e.nextElement();
                String name = URLEncoder.encode(key, "UTF-8");
                String value = "";

                // A null value would throw here. An array value repeats the name for each element.
                // Example: key "a" with {"1","2"} gives "a=1&a=2".
                if (!params.get(key).getClass().isArray()) {
                    value = URLEncoder.encode((String) params.get(key),
                            "UTF-8");
                } else {
                    // Array values must be String[], or the cast fails.
                    String[] vsArray = (String[]) (String[]) params.get(key);
                    for (int counter = 0; counter < vsArray.length; counter++) {
                        if (counter != 0) {
                            value += name + "=";
                        }
                        value += URLEncoder.encode(vsArray[counter], "UTF-8");
                        if (counter + 1 != vsArray.length) {
                            value += "&";
                        }
                    }
                }
                // If this is not the first parameter or a leading ? is wanted,
                // a separator is needed
                if ((i > 1) || (addLeadingQuestionMark)) {

                    // If the url has no ? yet, the first separator is a ?
                    if ((i > 1) || Text.contains(httpRequest.getUrl(), "?")) {
                        parameters += "&";
                    } else {
                        parameters += "?";
                    }
                }
                // If the security filtered parameters does not contain the
                // parameter then add it with its value.
                if (securityFilteredParameters == null
                        || !securityFilteredParameters.contains(key)) {
                    parameters += name + "=" + value;
                } else {
                    parameters += name + "[redacted]";
                }
            }
        }
        return parameters;
    }
	
}

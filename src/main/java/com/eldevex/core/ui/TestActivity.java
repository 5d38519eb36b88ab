/*
 * Provides a test screen of buttons, each firing a JavaScriptInterface call by hand. onCreate
 * builds the interface over a WebView from the test layout, shares it through the application
 * object, and wires the click handlers, which read the JSI field when clicked. The gmail address
 * array is only stored and returned through its accessor pair.
 */
package com.eldevex.core.ui;

import android.app.Activity;
import android.location.Criteria;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.model.CustomMenuItems;
import com.eldevex.core.util.HtmlUtility;

import java.util.ArrayList;

public class TestActivity extends Activity {
	private ArrayList<CustomMenuItems> menuitems = new ArrayList<CustomMenuItems>();
	/**
	 * Set in onCreate and read by every click handler at click time.
	 */
	private JavaScriptInterface JSI;
	private String[] gmailAddresses;
	private HtmlUtility htmlUtil;

	private final int REQUEST_CODE = 123;

	protected void onStart() {
		Criteria criteria = new Criteria();
		
		criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		
		super.onStart();
	}

	protected void onStop() {
		
		super.onStop();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		htmlUtil = new HtmlUtility(this.getApplicationContext());

		setContentView(R.layout.test);

		WebView webView = (WebView) findViewById(R.id.dummy_webview);
		// Must follow setContentView, because the dummy WebView is looked up in the inflated
		// layout.
		this.JSI = new JavaScriptInterface(this, webView);

		// Given to the application context.
		// This will persist between activities.
		EldeVexApplication psa = (EldeVexApplication) this.getApplicationContext();
		psa.setJavaScriptInterface(this.JSI);
		// Both casts require the application object to be an EldeVexApplication, or they throw.
		// Each call stores the same interface.
		EldeVexApplication pSApplication = (EldeVexApplication) this.getApplication();
		pSApplication.setJavaScriptInterface(JSI);
		
		final Button getIMSI = (Button) findViewById(R.id.get_IMSI);
		final Button getIMEI = (Button) findViewById(R.id.get_IMEI);
		final Button openWebPage = (Button) findViewById(R.id.open_web_page);
		final Button getGPSLocation = (Button) findViewById(R.id.get_GPS_Button);
		final Button sendTestEmail = (Button) findViewById(R.id.send_email);
		final Button sendTestText = (Button) findViewById(R.id.send_SMS);
		final Button checkEmailAddress = (Button) findViewById(R.id.check_email_address);
		final Button checkLocale = (Button) findViewById(R.id.check_locale);

		// Test function to request license data, once with method 1 and once with method 0.
		getIMSI.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String host = "https://license.vendor.example";
				String relativePathAndQueryString = "/operations/rs/v3/provisioning/license/eldevex_android/getLicense";
				String body = "<device xmlns=\"http://schema.example/model\" externalId=\"bad8968fe0dd782e9002\" enabled=\"true\"><platformType>ANDROID</platformType><platformVersion>4.1.1</platformVersion><model>EVO</model><manufacturer>HTC</manufacturer><carrier>Sprint</carrier><phoneNumber>5550109002</phoneNumber><primaryEmail>tester.one@mail.example</primaryEmail><appVersion>2.0.18</appVersion><primaryDeviceId>5109741887242167c62f7ad3</primaryDeviceId></device>";
				int method = 1;
				// 300000 ms is a five-minute timeout, shared by both requests.
				int timeoutMillis = 300000;
				JSI.getLicenseData(host, timeoutMillis, relativePathAndQueryString, body, method);
				// The second request repeats the first with method 0, and both are issued back to
				// back from the click handler.
				JSI.getLicenseData(host, timeoutMillis, relativePathAndQueryString, body, 0);
			}
		});

		// Test function to insert an event control row for a number.
		getIMEI.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sql = "INSERT INTO EventControl (Priority, Label, MatchValue, EventCode, ActionCode) VALUES (1, 'BL', '5550108888', 0, 1)";
				// The closing semicolon is appended separately before the statement goes to
				// execSQL along with "77".
				sql += ";";
				JSI.execSQL(sql, "77");
			}
		});

		openWebPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click only calls setDataChanged with an empty argument; nothing is opened in
				// this handler.
				JSI.setDataChanged("");
			}
		});

		getGPSLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		sendTestEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSI.sendEmailMessage("test.recipient@mail.example", "test message subject", "test message body");
				// The toast is shown straight after the send call, whatever its outcome.
				JSI.showToast("test message sent");
			}
		});

		sendTestText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSI.showToast("test message sent");
			}
		});

		checkEmailAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The returned string must be non-null, because equals is called on it. The toast
				// below fetches the address a second time rather than reusing this value.
				String temp_return_value = JSI.getEmailAddressString();

				if(temp_return_value.equals("")) {

				}
				JSI.showToast(JSI.getEmailAddressString());
			}
		});
		
		checkLocale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSI.showToast(JSI.getLocaleString());
			}
		});
	}

	/**
	 * Stores the caller's array reference itself, and getGmailAddresses returns that same array,
	 * so both sides see later changes to its elements.
	 */
	public void setGmailAddresses(String[] addressesToSet) {
		this.gmailAddresses = addressesToSet;
	}

	public String[] getGmailAddresses() {
		return gmailAddresses;
	}
}

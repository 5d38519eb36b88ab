package com.eldevex.common.sdk.org.metova.mobile.net.cookies;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieParserTest {

    @Test
    public void readsValuesAttributesAndExpiry() throws Exception {
        Cookie cookie = CookieParser.parseCookie("sid=abc=1; Path=/app; Domain=.example.com; Expires=Thu, 25 Aug 2005 23:59:59 GMT; Secure");

        assertEquals("abc=1", cookie.getNameValuePairs().get("sid"));
        assertEquals(".example.com", cookie.getDomain());
        assertEquals("/app", cookie.getPath());
        assertTrue(cookie.isSecure());
        assertFalse(cookie.isHttpOnly());
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(cookie.getExpiration());
        assertEquals(2005, expiry.get(Calendar.YEAR));
        assertEquals(Calendar.AUGUST, expiry.get(Calendar.MONTH));
        assertEquals(25, expiry.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void withoutExpiresNeverExpires() throws Exception {
        Cookie cookie = CookieParser.parseCookie("a=b; HttpOnly");

        assertEquals(-1, cookie.getExpiration());
        assertTrue(cookie.isHttpOnly());
    }
}

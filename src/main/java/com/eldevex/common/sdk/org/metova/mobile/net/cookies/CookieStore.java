/*
 * Keeps cookies in one persisted vector owned by a single shared store instance. Each cookie is
 * held as a serialized table and turned back into a Cookie whenever it is read. setCookie parses a
 * header value with CookieParser and checks its domain against the request host. It then removes
 * stored cookies that share a name with the new one and commits the vector. getCookies returns the
 * unexpired cookies whose domain matches a host, optionally leaving out secure ones.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.cookies;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.persistence.AbstractStore;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableVector;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UIDS;
import com.eldevex.common.sdk.org.metova.mobile.util.iterator.EnumerationIterator;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

/**
 * Persistent store of cookies.
 */

public class CookieStore extends AbstractStore {
    private static Logger log = Logger.getLogger(CookieStore.class);

    /**
     * Created on the first instance() call and returned by every later call.
     */
    private static CookieStore myself;

    /**
     * Returns the shared cookie store instance.
     */
    public static CookieStore instance() {
        if (myself == null) {
            myself = new CookieStore();
        }

        return myself;
    }

    private CookieStore() {
        // The store is keyed by the cookie-store UID, so load and commit always work on the same
        // persisted vector.
        super(PersistableVector.class, UIDS.METOVA_COOKIE_STORE);
    }

    public PersistableVector load() {
        return (PersistableVector) super.loadObject();
    }

    public void persist(PersistableVector preferences) {
        super.persistObject(preferences);
    }

    /**
     * Used only by getDomain to find where the host part of a URL starts.
     */
    private static final String DOMAIN_MARKER = "://";

    /**
     * A null https flag returns every matching cookie; FALSE leaves out secure cookies, and
     * httpOnly ones, kept only from scripts, go over both. Expired cookies are removed from the
     * loaded vector but are not committed here.
     */
    public ArrayList getCookies(String host, Boolean https) {
        ArrayList hostsCookies = new ArrayList();

        PersistableVector cookies = load();

        // step through the vector backwards so that we can manipulate it as we go along.
        for(int i=cookies.size()-1; i>=0; i--) {           
            Cookie cookie = new Cookie();
            cookie.deserialize((PersistableTable) cookies.elementAt(i));
            
            // Only positive expirations are checked, so a -1 cookie from CookieParser is never
            // removed here.
            if(cookie.getExpiration() > 0 && cookie.getExpiration() < System.currentTimeMillis() ) {
                log.debug("Removing expired cookie for "+cookie.getDomain());
                cookies.removeElementAt(i);
            } else {
                
                if(domainMatches(host, cookie.getDomain())){
                    //If https is set we can be more restrictive
                    if(https == null){
                        hostsCookies.add(cookie);
                    } else {
                        //If not a secure Cookie include it
                        if(!cookie.isSecure() || https.booleanValue()){
                            hostsCookies.add(cookie);
                        }
                    }
                }
            }
        }


        return hostsCookies;
    }

    /**
     * Every step is timed through the given ExecutionProfile, and the finally block always closes
     * the profile, even on the early return. A null or empty cookieValue only loads the store and
     * changes nothing.
     */
    public void setCookie(String requestHost, String cookieValue, ExecutionProfile ep) {
        
        ep.startExecutionProfile("setCookie()");
        try {

            ep.start("load");
            PersistableVector cookies = load();
            ep.endLastStarted();

            if (!Text.isNull(cookieValue)) {

                try {

                    ep.start("parse");
                    Cookie cookie = CookieParser.parseCookie(cookieValue);
                    ep.endLastStarted();

                    // A cookie that names a domain is rejected unless the request host lies in
                    // that domain. With a null requestHost the check is skipped, and the cookie is
                    // kept with its own domain.
                    if (!Text.isNull(cookie.getDomain()) && requestHost != null && !domainMatches(requestHost, cookie.getDomain())) {
                        log.warn("Ignoring cookie for domain: " + cookie.getDomain() + ", because it does not match the request host: " + requestHost);
                        return;
                    }

                    ep.start("loop prep");
                    if (Text.isNull(cookie.getDomain())) {
                        // A cookie without a domain attribute is bound to the exact host that sent
                        // it.
                        cookie.setDomain(requestHost);
                    }
                    // Passing null for https returns secure cookies too, so a new cookie replaces
                    // a secure one with the same key.
                    ArrayList existingCookies = getCookies(cookie.getDomain(), null);
                    
                    
                    // Remove cookies with overlapping name-value pairs.
                    Iterator keyItr = new EnumerationIterator(cookie.getNameValuePairs().keys());
                    ep.endLastStarted();

                    String key = null;
                    ep.start("loop");
                    // For each key of the new cookie, every stored entry whose domain string
                    // equals that of a matching existing cookie, and which holds the key, is
                    // removed whole. Example: a new cookie for host a.b with key sid finds an
                    // existing .b cookie holding sid, and every stored .b entry with sid is
                    // dropped.
                    while (keyItr.hasNext()) {
                        key = (String) keyItr.next();

                        Iterator existingCookieItr = existingCookies.iterator();
                        while (existingCookieItr.hasNext()) {
                            Cookie existingCookie = (Cookie) existingCookieItr.next();
                            if (existingCookie.getNameValuePairs().containsKey(key)) {
                                // step through the vector backwards so that we
                                // can manipulate it as we go along.
                                for (int i = cookies.size() - 1; i >= 0; i--) {
                                    Cookie cookieToCheck = new Cookie();
                                    cookieToCheck.deserialize((PersistableTable) cookies.elementAt(i));

                                    if (Text.equals(cookieToCheck.getDomain(), existingCookie.getDomain())) {
                                        if (cookieToCheck.getNameValuePairs().containsKey(key)) {
                                            if(log.isDebugEnabled())
                                                log.debug("Removing previous cookie for domain: "+ cookie.getDomain() + " at index " + i);
                                                
                                            cookies.removeElementAt(i);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    ep.endLastStarted();

                    // If the expiration date is in the future then we'll add the cookie, otherwise we are simply removing it
                    // from storage because it's hit its limit.  If the expiration date can't be found, lets just add it.
                    if (!(cookie.getExpiration() < System.currentTimeMillis() && cookie.getExpiration() != -1)) {

                        if (log.isInfoEnabled()) {
                            log.info("Adding cookie for domain: " + cookie.getDomain());
                        }
                        
                        ep.start("add");
                        cookies.addElement(cookie.serialize());
                        ep.endLastStarted();

                        ep.start("commit");
                        commit();
                        ep.endLastStarted();
                    } else {
                        if (log.isInfoEnabled()) {
                            log.info("NOT adding cookie for domain: " + cookie.getDomain() + ", because the cookie was expired.");
                        }
                        
                    }
                } catch (Throwable e) {
                    // Parse errors and any other failure after loading are logged and swallowed,
                    // so callers never see an exception from here.
                    log.warn("Unable to add cookie because the cookie could not be parsed:" + e.getMessage(),e);
                }

            }
        } finally {
            ep.endExecutionProfile("setCookie()");
        }

    }

    /**
     * Compares case-insensitively and ignores one leading dot on the domain. An empty or null
     * value never matches. Example: host a.b.c matches domain .b.c because it ends with .b.c, but
     * host xb.c does not, since the match must start on a label boundary.
     */
    private static boolean domainMatches(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Returns the text between :// and the next '/'. If no '/' follows, indexOf gives -1 and
     * substring throws.
     */
    private String getDomain(String url) {
        int domainMarkerIndex = url.indexOf(DOMAIN_MARKER);
        domainMarkerIndex += DOMAIN_MARKER.length();
        int firstSlash = url.indexOf('/', domainMarkerIndex);

        return url.substring(domainMarkerIndex, firstSlash);
    }

    /**
     * Clears the loaded vector and commits it, removing every stored cookie in one write.
     */
    public void removeAllCookies() {
        PersistableVector cookies = load();
        cookies.removeAllElements();
        commit();
    }
}

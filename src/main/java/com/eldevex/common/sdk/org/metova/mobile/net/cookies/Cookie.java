/*
 * Holds a cookie's name-value pairs, expiration, domain, path and secure and httpOnly flags. It
 * converts them to and from a PersistableTable under fixed string keys. serialize builds a fresh
 * table on each call, boxing the long and booleans, and deserialize reads the same keys back and
 * replaces every field. The name-value table is handed out and stored by reference, so callers
 * edit it in place.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.cookies;

import com.eldevex.common.sdk.org.metova.mobile.persistence.MetovaPersistable;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;

/**
 * One cookie: its name-value pairs and attributes. An expiration of -1 never expires.
 */
public class Cookie implements MetovaPersistable {

    private PersistableTable nameValuePairs = new PersistableTable();
    /**
     * A new cookie starts at 0 until setExpiration is called.
     */
    private long expiration;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;

    public PersistableTable getNameValuePairs() {
        return nameValuePairs;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    @Override
    public PersistableTable serialize() {
        PersistableTable serialization = new PersistableTable();

        serialization.put("nameValuePairs", nameValuePairs);
        serialization.put("expiration", Long.valueOf(expiration));
        // A null domain or path makes PersistableTable drop the key, and deserialize then reads
        // null back for it.
        serialization.put("domain", domain);
        serialization.put("path", path);
        serialization.put("secure", Boolean.valueOf(secure));
        serialization.put("httpOnly", Boolean.valueOf(httpOnly));

        return serialization;
    }

    @Override
    public void deserialize(PersistableTable serialization) {
        // Key names must match serialize exactly. A missing name-value entry leaves the field
        // null.
        nameValuePairs = (PersistableTable) serialization.get("nameValuePairs");
        // A table without the expiration, secure or httpOnly key throws NullPointerException on
        // unboxing. A value of another type throws ClassCastException.
        expiration = ((Long) serialization.get("expiration")).longValue();
        domain = (String) serialization.get("domain");
        path = (String) serialization.get("path");
        secure = ((Boolean) serialization.get("secure")).booleanValue();
        httpOnly = ((Boolean) serialization.get("httpOnly")).booleanValue();
    }

}

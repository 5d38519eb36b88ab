/*
 * Holds a notice text with a numeric id and an external id, and copies the three values to and
 * from a PersistableTable under the keys notice, id and externalId.
 */
package com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license;

import com.eldevex.common.sdk.org.metova.mobile.persistence.MetovaPersistable;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;

/**
 * Struct for license notification.
 * 
 */
public class LicenseNotification implements MetovaPersistable {

    /*
     * private class variables
     */
    private String notice;
    private Long id;
    private String externalId;

    /**
     * @param notice the notice to set
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * @return the notice
     */
    public String getNotice() {
        return notice;
    }

    public void deserialize(PersistableTable obj) {
        // A null or key-less table leaves the current fields unchanged rather than clearing them;
        // otherwise each key is read and cast, so the value stored under id must be a Long or the
        // cast throws.
        if (obj != null && obj.keys().hasMoreElements()) {
            setNotice((String) obj.get("notice"));

            setId((Long) obj.get("id"));

            setExternalId((String) obj.get("externalId"));
        }
    }

    public PersistableTable serialize() {
        PersistableTable table = new PersistableTable();
        table.put("notice", notice);
        table.put("id", id);
        table.put("externalId", externalId);
        return table;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalId() {
        return externalId;
    }

}

/*
 * Holds one name/value pair of strings and converts it to and from a PersistableTable under the
 * keys "name" and "value", so deserialize reads back exactly what serialize writes;
 * HttpResponse.toDebugString rebuilds each stored header this way for printing.
 */
package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.org.metova.mobile.persistence.MetovaPersistable;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;

public class Parameter implements MetovaPersistable {

    private final String DELIM = "%$|$%";

    private String name;

    private String value;


    public Parameter() {
        super();
    }


    public Parameter(String name, String value) {
        this();

        setName(name);
        setValue(value);
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public void deserialize(PersistableTable serialization) {
        // A null or empty table leaves the current name and value unchanged, so a new Parameter
        // keeps both null.
        if (serialization != null && serialization.keys().hasMoreElements()) {
            this.name = (String) serialization.get("name");
            this.value = (String) serialization.get("value");
        }
    }


    @Override
    public PersistableTable serialize() {
        PersistableTable serialization = new PersistableTable();

        // These keys must match the ones deserialize reads.
        serialization.put("name", name);
        serialization.put("value", value);

        return serialization;
    }

}

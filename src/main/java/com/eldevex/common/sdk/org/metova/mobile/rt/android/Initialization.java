/*
 * Keeps MobileInitialization's singleton map in a plain instance field.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android;

import com.eldevex.common.sdk.m.java.util.HashMap;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.org.metova.mobile.rt.MobileInitialization;

public class Initialization extends MobileInitialization {

    /**
     * Initialized after the base constructor runs, so this empty map replaces the one stored
     * there.
     */
    private Map initializationMap = new HashMap();
    
    @Override
    protected Map getInitializationMap() {
        return initializationMap;
    }

    @Override
    protected void putInitializationMap(Map initializationMap) {
        this.initializationMap = initializationMap;
    }

}

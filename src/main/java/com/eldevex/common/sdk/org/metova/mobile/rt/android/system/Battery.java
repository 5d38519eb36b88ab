/*
 * Reports a fixed battery state on Android. Every status check returns false, so callers see the
 * device as not charging, not on external power, not low and not dead, while getLevel throws.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileBattery;

public class Battery extends MobileBattery {
    public Battery() {
        super();
    }
    public boolean isOnExternalPower() {
        return false;
    }
    public boolean isLow() {
        return false;
    }
    public boolean isDead() {
        return false;
    }
    public boolean isNoRadio() {
        return false;
    }
    public boolean isCharging() {
        return false;
    }
    
    /**
     * This method returns the current system battery level in percentage form.
     */
    public int getLevel()
    {
    	throw new RuntimeException("Not implemented");
    }
    
}

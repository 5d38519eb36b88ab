package com.eldevex.common.sdk.org.metova.mobile.rt.android.phone;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.EventDispatcher;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.phone.MobilePhone;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.phone.ToggleForwardingEvent;

/**
 * This class models the default phone related behaviour for an Android device.
 */
public class Phone extends MobilePhone
{
    private Logger log = Logger.getLogger(Phone.class);
    
    /**
     * This method instantiates a new instance of this class.
     */
    public Phone()
    {
        super();
    }
    
    /**
     * This method performs a dial operation on the device's default phone application.
     */
    public void dial(String phoneNumber)
    {
    	// Every dial overload and dialAndDelete funnels here, so all of them throw.
    	throw new RuntimeException("Not Implemented.");
    }

    /**
     * This method performs a dial operation on the device's default phone application. A callback
     * is provided that will be called back to provide call related information as the call
     * progresses.
     */
    public void dial(String phoneNumber, Object phoneCallListener)
    {
    	// The listener is ignored.
    	dial(phoneNumber);
    }

    /**
     * This method performs a dial operation on the device's default phone application. A callback
     * is provided that will be called back to provide call related information as the call
     * progresses. A flag indicating whether the application should return to the foreground is
     * also provided.
     */
    public void dial(String phoneNumber, Object phoneCallListener, boolean bringToForeground)
    {
    	// The listener and the foreground flag are both ignored.
    	dial(phoneNumber);
    }

    /**
     * This method dials the given number and deletes the entry from the call logs upon completing
     * call.
     */
    public void dialAndDelete(String phoneNumber, boolean bringToForeground)
    {
    	// The number is only dialed; no call log entry is deleted.
    	dial(phoneNumber);
    }
    
    /**
     * This method returns an English String describing the given call error status.
     */
    public String getCallErrorStatusString(int phoneCallStatus)
    {
    	// No status codes are mapped; every value yields the "unknown" text with the number
    	// appended.
    	return "Unknown Call Error Status:" +  phoneCallStatus;
    }

    /**
     * This method returns an English String describing the given call log status.
     */
    public String getCallLogStatusString(int callLogStatus)
    {
    	return "Unknown Call Log Status:" + callLogStatus;
    }

    /**
     * This method returns an English String describing the given phone call type.
     */
    public String getPhoneCallString(int phoneCallType)
    {
    	return "Unknown phone call id:" + phoneCallType;
    }

    /**
     * This method fires an event enabling call forwarding to the given number.
     */
    public void forward(String number)
    {
    	// Forwarding only fires an event, and whichever listener handles it does the actual work.
    	EventDispatcher.instance().fireEvent(new ToggleForwardingEvent(number, true));
    }
    
    /**
     * This method fires an event disabling call forwarding.
     */
    public void cancelForward()
    {
    	// A null number is passed with false to signal that forwarding is off.
    	EventDispatcher.instance().fireEvent(new ToggleForwardingEvent(null, false));
    }
    
    public Object[] getCallLogs(){
    	// Returns null, not an empty array, so callers must check for null.
    	return null;

    }
}

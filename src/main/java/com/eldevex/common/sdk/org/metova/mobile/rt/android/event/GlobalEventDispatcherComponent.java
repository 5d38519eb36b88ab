package com.eldevex.common.sdk.org.metova.mobile.rt.android.event;

import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.event.GlobalEvent;
import com.eldevex.common.sdk.org.metova.mobile.rt.event.MobileGlobalEventDispatcherComponent;

/**
 * Android version of the global dispatcher. Registering, removing and firing do nothing, so
 * listeners are never called.
 */
public class GlobalEventDispatcherComponent extends MobileGlobalEventDispatcherComponent {
    
    public GlobalEventDispatcherComponent() {}
    
    @Override
    public void registerListener(EventListener listener, Class eventClass) {
        //TODO Implement Event Dispatching for Android.
    }

    @Override
    public void removeListener(EventListener listener, Class eventClass) {
      //TODO Implement Event Dispatching for Android.
    }
    
    @Override
    public void fireEvent(GlobalEvent globalEvent) {
      //TODO Implement Event Dispatching for Android.
    }
}

package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import com.eldevex.common.sdk.org.metova.mobile.collections.map.CircularFifoMap;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;

import java.lang.reflect.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherBufferTest {

    @Test
    public void listenerTableRefusesTheClassPastItsSize() {
        ProcessEventDispatcherComponent dispatcher = new ProcessEventDispatcherComponent();
        EventListener listener = new EventListener() {
            public void onEvent(Event event) {
            }
        };
        Class eventClass = Event.class;
        int registered = 0;
        try {
            for (; registered <= 100; registered++) {
                dispatcher.registerListener(listener, eventClass);
                eventClass = Array.newInstance(eventClass, 0).getClass();
            }
            fail("the 101st event class must not fit");
        } catch (IllegalStateException expected) {
            assertEquals(100, registered);
        } finally {
            dispatcher.shutdown();
        }
    }

    @Test
    public void circularMapDropsItsOldestKeyWhenFull() {
        CircularFifoMap map = new CircularFifoMap(2);
        map.put("a", "1");
        map.put("b", "2");
        map.put("c", "3");

        assertNull(map.get("a"));
        assertEquals("3", map.get("c"));
        assertEquals(2, map.size());
        map.remove("b");
        assertFalse(map.containsKey("b"));
    }
}

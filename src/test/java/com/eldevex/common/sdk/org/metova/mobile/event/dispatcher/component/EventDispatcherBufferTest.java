package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.eldevex.common.sdk.org.metova.mobile.collections.map.CircularFifoMap;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;

import java.lang.reflect.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDispatcherBufferTest {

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

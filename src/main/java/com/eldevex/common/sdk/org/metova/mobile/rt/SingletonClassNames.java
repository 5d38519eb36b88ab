/*
 * Maps each runtime service role to the Android class that implements it, held as Class constants
 * that callers can instantiate by reflection without naming the class.
 * MobileInitialization.instance() reads MOBILE_INITIALIZATION this way, so changing that
 * constant's class changes which implementation the registry uses.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt;

import com.eldevex.common.sdk.org.metova.mobile.rt.android.Initialization;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.event.GlobalEventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.file.AndroidFile;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.graphics.Graphics;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.graphics.Images;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.logging.EventLogAppender;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.logging.MemoryLogAppender;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.net.AndroidHttpSender;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.net.HttpConfigurer;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.AndroidPersistence;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.AndroidPersistenceProviderBroker;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.phone.Phone;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Application;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Battery;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Device;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.DeviceProfile;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Email;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Network;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Resources;

/**
 * The constants are class literals rather than name strings, so every implementation listed must
 * be present when this class is compiled.
 */
public class SingletonClassNames {
    /**
     * Must name a class with an accessible no-argument constructor that extends
     * MobileInitialization, since instance() calls newInstance() on it and casts the result.
     */
    public final static Class MOBILE_INITIALIZATION = Initialization.class;
    public final static Class MOBILE_APPLICATION = Application.class;
    public final static Class MOBILE_BATTERY = Battery.class;
    public final static Class MOBILE_DEVICE = Device.class;
    public final static Class MOBILE_DEVICE_PROFILE = DeviceProfile.class;
    public final static Class MOBILE_EMAIL = Email.class;
    public final static Class MOBILE_EVENT_LOG_APPENDER = EventLogAppender.class;
    public final static Class MOBILE_GLOBAL_EVENT_DISPATCHER_COMPONENT = GlobalEventDispatcherComponent.class;
    public final static Class MOBILE_GRAPHICS = Graphics.class;
    public final static Class MOBILE_HTTP_CONFIGURER = HttpConfigurer.class;
    public final static Class MOBILE_IMAGES = Images.class;
    public final static Class MOBILE_MEMORY_LOG_APPENDER = MemoryLogAppender.class;
    public final static Class MOBILE_NETWORK = Network.class;
    public final static Class MOBILE_PERSISTENCE = AndroidPersistence.class;
    public final static Class MOBILE_PERSISTENCE_PROVIDER_BROKER = AndroidPersistenceProviderBroker.class;
    public final static Class MOBILE_PHONE = Phone.class;
    public final static Class MOBILE_RESOURCES = Resources.class;
    public final static Class MOBILE_HTTP_SENDER = AndroidHttpSender.class;
    /**
     * Among the implementations whose code is shown, such as AndroidFile and Initialization, each
     * extends the Mobile base class of its role.
     */
    public final static Class MOBILE_FILE = AndroidFile.class;
}

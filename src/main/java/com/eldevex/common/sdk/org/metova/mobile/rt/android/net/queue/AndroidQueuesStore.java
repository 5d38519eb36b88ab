package com.eldevex.common.sdk.org.metova.mobile.rt.android.net.queue;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako.AndroidMakoStore;

/**
 * This class represents the persistent storage mechanism that will be used by the meta-data
 * queues in this networking library.
 */
public class AndroidQueuesStore extends AndroidMakoStore
{
    /**
     * This method instantiates a new instance of this class.
     */
    public AndroidQueuesStore(UID uid) 
    {
        // The UID selects which database file the base store opens, so two stores built with the
        // same UID share one table.
        super(uid);
    }
}

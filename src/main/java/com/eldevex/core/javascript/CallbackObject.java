/*
 * Base for string callbacks; each instance takes a random int id and registers itself with
 * MasterControl when constructed, until unregisterSelf removes it.
 */
package com.eldevex.core.javascript;

import com.eldevex.core.util.MasterControl;

import java.util.Random;

public abstract class CallbackObject {

    private final int id;

    public CallbackObject() {
        super();
        id = new Random().nextInt();
        MasterControl.registerCallbackObject(this);
    }

    public int getId() {
        return id;
    }

    public void unregisterSelf() {
        MasterControl.unregisterCallbackObject(this);
    }

    public abstract void callback(String... output);
}

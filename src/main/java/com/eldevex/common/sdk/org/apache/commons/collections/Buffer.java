package com.eldevex.common.sdk.org.apache.commons.collections;

import com.eldevex.common.sdk.m.java.util.Collection;

/**
 * This class is an excerpt from the Buffer interface from the
 * Jakarta Commons Collections project.
 * 
 * This class defines a collection that allows removal of objects.
 * 
 */
public interface Buffer extends Collection 
{
    /**
     * get returns the next object and leaves it in place; remove returns it and takes it out.
     */
    Object get();
    Object remove();
}

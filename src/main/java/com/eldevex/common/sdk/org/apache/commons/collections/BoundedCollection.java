package com.eldevex.common.sdk.org.apache.commons.collections;

import com.eldevex.common.sdk.m.java.util.Collection;

/**
 * This class is an excerpt from the BoundedCollection interface from the
 * Jakarta Commons Collections project.
 * 
 * This class defines a collection which is restricted in the maximum number 
 * of items that it can hold.
 * 
 */
public interface BoundedCollection extends Collection 
{
    /**
     * isFull reports whether the item count has reached maxSize, the fixed upper limit.
     */
    boolean isFull();
    int maxSize();
}

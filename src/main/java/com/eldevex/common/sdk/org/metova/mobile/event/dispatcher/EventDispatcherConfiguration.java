/*
 * Lets an application choose how its event dispatcher is made, through the number getInstanceType
 * returns.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher;

/**
 * How an application wants its event dispatcher: instance type 1 is one dispatcher per process,
 * any other value the runtime-wide singleton.
 */
public interface EventDispatcherConfiguration
{
    int getInstanceType();
}

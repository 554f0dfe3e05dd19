/*
 * Supplies one OAID string.
 */
package com.kwai.monitor.log;

/**
 * Stand-in for the Kuaishou monitor SDK's OAID supplier type (KFKsAdapter passes a lambda).
 */
public interface OAIDProxy {
    String getOAID();
}

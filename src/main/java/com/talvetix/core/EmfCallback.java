package com.talvetix.core;

/**
 * Told by the EMF loader when the picture it fills should be brought up to date.
 */
public interface EmfCallback {

    void onSync();
}

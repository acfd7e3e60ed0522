package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Provides the trusted keys of a session.
 */
public interface KeyStoreRequestHandler extends EventHandler {

    void provideKeys(KeyStoreRequest request);
}

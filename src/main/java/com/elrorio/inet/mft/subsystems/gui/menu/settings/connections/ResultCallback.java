/*
 * Callback with a single no-argument method, onClosed, so it passes no result data back.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

public interface ResultCallback {

    void onClosed();
}

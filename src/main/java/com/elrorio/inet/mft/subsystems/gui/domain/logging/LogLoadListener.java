/*
 * Notified when a LogPanelController starts loading and when it finishes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LogLoadListener {

    void onLoadStarted(LogPanelController controller);

    void onLoadFinished(LogPanelController controller);
}

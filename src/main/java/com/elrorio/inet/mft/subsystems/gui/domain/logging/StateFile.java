/*
 * Applies or reverts the configuration held by a LogConfigPanel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface StateFile {

    void applyConfiguration(LogConfigPanel panel);

    void revertConfiguration(LogConfigPanel panel);
}

/*
 * Receives the OK and Cancel decisions from a LoggingSettingsPanel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LoggingSettingsListener {

    void onOk(LoggingSettingsPanel panel);

    void onCancel(LoggingSettingsPanel panel);
}

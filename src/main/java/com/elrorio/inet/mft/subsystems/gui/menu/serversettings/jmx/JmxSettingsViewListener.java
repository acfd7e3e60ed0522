/*
 * Asks a listener to show the summary of a JMX settings view.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

public interface JmxSettingsViewListener {

    void showSummary(JmxSettingsView view);
}

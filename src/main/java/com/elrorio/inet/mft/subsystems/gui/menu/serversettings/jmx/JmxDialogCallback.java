/*
 * Callback with a single reset hook for the JMX settings dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

public interface JmxDialogCallback {

    void reset();
}

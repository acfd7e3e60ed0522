/*
 * A callback through which PropertiesPanel hands over itself when its test button is pressed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface PropertiesPanelListener {

    void onTestRequested(PropertiesPanel panel);
}

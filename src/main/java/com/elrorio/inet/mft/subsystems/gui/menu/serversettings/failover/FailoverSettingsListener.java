/*
 * Callback with a single no-argument action hook for failover settings.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

public interface FailoverSettingsListener {

    void onAction();
}

/*
 * Receives the test dialog's OK as a run request and its Cancel as a stop request.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface ServiceTestListener {

    void runServiceTest(ServiceTestPanel panel);
    void stopServiceTest(ServiceTestPanel panel);
}

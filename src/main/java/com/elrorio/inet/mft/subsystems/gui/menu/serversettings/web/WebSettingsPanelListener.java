/*
 * Callback that receives the panel's save and cancel button actions.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface WebSettingsPanelListener {

  void chooseCiphers();

  void chooseProtocols();
}

/*
 * Forwards a button's action event to the owning WebSettingsPanel by calling its onCancel, with no
 * logic of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
  private final WebSettingsPanel owner;

  CancelButtonListener(WebSettingsPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onCancel();
  }
}

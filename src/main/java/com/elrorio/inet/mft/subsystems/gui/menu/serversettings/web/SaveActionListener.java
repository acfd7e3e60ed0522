/*
 * Forwards a button's action event to the owning WebSettingsPanel's onSave, which in turn notifies
 * the panel's listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
  private final WebSettingsPanel owner;

  SaveActionListener(WebSettingsPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onSave();
  }
}

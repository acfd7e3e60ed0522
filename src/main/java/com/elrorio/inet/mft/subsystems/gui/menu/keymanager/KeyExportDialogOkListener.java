/*
 * Forwards every action event it receives to onOkClicked of the KeyEntryDialog it was built with,
 * ignoring the event's contents.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportDialogOkListener implements ActionListener {
  final KeyEntryDialog target;

  KeyExportDialogOkListener(KeyEntryDialog dialog) {
    this.target = dialog;
  }

  public void actionPerformed(final ActionEvent e) {
    target.onOkClicked();
  }
}

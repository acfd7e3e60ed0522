/*
 * Attached to the OK button of KeyEntryDialog; each action event calls that dialog's onOkClicked,
 * which hands the dialog to onSubmit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportDialogOkListener implements ActionListener {
  final KeyEntryDialog target;

  KeyImportDialogOkListener(KeyEntryDialog dialog) {
    this.target = dialog;
  }

  public void actionPerformed(final ActionEvent e) {
    target.onOkClicked();
  }
}

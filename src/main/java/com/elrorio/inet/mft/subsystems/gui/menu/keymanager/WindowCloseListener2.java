/*
 * Forwards a window-closing request on a KeyDetailsDialog to its notifyClosed method, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
  final KeyDetailsDialog target;

  WindowCloseListener2(KeyDetailsDialog dialog) {
    this.target = dialog;
  }

  @Override
  public void windowClosing(final WindowEvent e) {
    target.notifyClosed();
  }
}

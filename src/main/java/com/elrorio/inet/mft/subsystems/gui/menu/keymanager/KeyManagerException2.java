/*
 * Checked exception carrying no message; the accessor passed to its constructor is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException2 extends Exception {
  private KeyManagerException2() {
  }

  KeyManagerException2(KeyManagerAccessor accessor) {
    this();
  }
}

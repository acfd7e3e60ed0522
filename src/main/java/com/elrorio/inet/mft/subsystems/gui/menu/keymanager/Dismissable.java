/*
 * Declares one no-argument callback, dismiss, with no return value, for implementers to supply.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface Dismissable {
    void dismiss();
}

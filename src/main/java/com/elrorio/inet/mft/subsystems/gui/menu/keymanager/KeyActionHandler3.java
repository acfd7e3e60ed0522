/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionHandler3 {

    void execute();
}

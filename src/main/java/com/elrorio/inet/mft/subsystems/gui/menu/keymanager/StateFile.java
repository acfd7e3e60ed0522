/*
 * Checked exception that carries only the message it is given.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class StateFile extends Exception {

    StateFile(String message) {
        super(message);
    }
}

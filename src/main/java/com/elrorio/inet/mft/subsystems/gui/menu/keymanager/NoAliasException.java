/*
 * Checked exception that carries only the message it is given.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class NoAliasException extends Exception {

    NoAliasException(String message) {
        super(message);
    }
}

/*
 * Checked exception that outside code can create only through the tag constructor, whose argument
 * is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException extends Exception {

    private KeyManagerException() {
    }

    KeyManagerException(ConstructorTag tag) {
        this();
    }
}

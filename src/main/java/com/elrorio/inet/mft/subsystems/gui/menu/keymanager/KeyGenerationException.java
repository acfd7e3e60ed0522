/*
 * Checked exception whose only accessible constructor takes a stub argument and ignores it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyGenerationException extends Exception {
    private KeyGenerationException() {
    }

    KeyGenerationException(KeyGenerationStub stub) {
        this();
    }
}

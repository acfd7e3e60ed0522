/*
 * Checked exception that KeyManagerPresenter throws when the name part of a user id is blank. The
 * stub argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class EmptyUserIdException extends Exception {
    private EmptyUserIdException() {
    }

    EmptyUserIdException(KeyManagerStub stub) {
        this();
    }
}

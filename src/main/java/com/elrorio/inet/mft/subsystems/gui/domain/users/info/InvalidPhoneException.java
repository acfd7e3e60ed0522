/*
 * Checked exception with no message. Outside the class, it can only be built through the
 * constructor taking an ignored argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class InvalidPhoneException extends Exception {

    private InvalidPhoneException() {
    }

    InvalidPhoneException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message. Outside the class, it can only be built through the
 * constructor taking an ignored argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoContactException extends Exception {

    private UserInfoContactException() {
    }

    UserInfoContactException(Object ignore) {
        this();
    }
}

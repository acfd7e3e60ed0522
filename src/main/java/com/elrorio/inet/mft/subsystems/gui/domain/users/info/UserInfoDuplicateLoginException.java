/*
 * Checked exception with no message. Outside the class, it can only be built through the
 * constructor taking an ignored argument, which is not stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoDuplicateLoginException extends Exception {

    private UserInfoDuplicateLoginException() {
    }

    UserInfoDuplicateLoginException(Object ignore) {
        this();
    }
}

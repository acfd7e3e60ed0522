/*
 * Checked exception with no message; its package-visible constructor ignores its UserInfoSupport
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoSaveException extends Exception {
    private UserInfoSaveException() {
    }

    UserInfoSaveException(UserInfoSupport support) {
        this();
    }
}

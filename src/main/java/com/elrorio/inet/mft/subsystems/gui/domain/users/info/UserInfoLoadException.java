/*
 * Checked exception with no message; its package-visible constructor ignores its UserInfoSupport
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoLoadException extends Exception {
    private UserInfoLoadException() {
    }

    UserInfoLoadException(UserInfoSupport support) {
        this();
    }
}

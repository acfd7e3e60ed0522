/*
 * Checked exception with no message; its package-visible constructor ignores its
 * UserDetailsSupport argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoFormatException extends Exception {
    private UserInfoFormatException() {
    }

    UserInfoFormatException(UserDetailsSupport support) {
        this();
    }
}

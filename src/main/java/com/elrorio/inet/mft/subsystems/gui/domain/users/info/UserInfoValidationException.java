/*
 * Checked exception with no message or cause; its package-visible constructor ignores its
 * UserDetailsSupport argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

class UserInfoValidationException extends Exception {
    private UserInfoValidationException() {
    }

    UserInfoValidationException(UserDetailsSupport support) {
        this();
    }
}

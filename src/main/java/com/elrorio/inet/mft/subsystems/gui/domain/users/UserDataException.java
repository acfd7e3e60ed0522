/*
 * Checked exception whose only constructor is private, so other classes cannot create it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

class UserDataException extends Exception {

    private UserDataException() {
    }
}

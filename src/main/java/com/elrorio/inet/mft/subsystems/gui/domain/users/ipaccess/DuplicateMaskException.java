/*
 * Checked exception with no message, built without arguments from within this package.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

class DuplicateMaskException extends Exception {

    DuplicateMaskException() {
    }
}

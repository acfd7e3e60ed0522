/*
 * Checked exception with no message, built without arguments from within this package.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

class EmptyMaskException extends Exception {

    EmptyMaskException() {
    }
}

/*
 * A checked exception with no message or cause; callers learn only its type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

class InvalidUsernameException extends Exception {

    InvalidUsernameException() {
    }
}

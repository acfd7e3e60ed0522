package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

/**
 * Thrown when a contact with the entered name already exists.
 */
class DuplicateNameException extends Exception {

    DuplicateNameException() {
    }
}

/*
 * Checked exception that carries only the message it is given.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

class ValidationException extends Exception {

    ValidationException(String message) {
        super(message);
    }
}

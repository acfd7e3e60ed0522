/*
 * A checked exception that carries only a message and no cause.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class EmptyFileNameException extends Exception {

    EmptyFileNameException(String message) {
        super(message);
    }
}

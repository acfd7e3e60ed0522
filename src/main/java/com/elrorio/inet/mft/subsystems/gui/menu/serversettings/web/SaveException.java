/*
 * Checked exception that carries only a message string and no cause.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

class SaveException extends Exception {

    SaveException(String message) {
        super(message);
    }
}

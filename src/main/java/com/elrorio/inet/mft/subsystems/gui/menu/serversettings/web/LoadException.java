/*
 * Checked exception that carries only a message string and no cause.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

class LoadException extends Exception {

    LoadException(String message) {
        super(message);
    }
}

/*
 * Checked exception that holds just a message, so every caller has to catch it or declare it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

class EmptyAddressException extends Exception {

    EmptyAddressException(String message) {
        super(message);
    }
}

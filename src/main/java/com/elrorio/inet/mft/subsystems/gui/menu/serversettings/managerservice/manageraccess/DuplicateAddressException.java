/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

class DuplicateAddressException extends Exception {

    DuplicateAddressException(String message) {
        super(message);
    }
}

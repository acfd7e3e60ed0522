/*
 * Checked exception carrying a message, local to the failover package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

class MissingIpException extends Exception {

    MissingIpException(String message) {
        super(message);
    }
}

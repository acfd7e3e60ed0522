/*
 * Checked message-carrying exception, visible only inside the failover package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

class MissingSubstitutionException extends Exception {

    MissingSubstitutionException(String message) {
        super(message);
    }
}

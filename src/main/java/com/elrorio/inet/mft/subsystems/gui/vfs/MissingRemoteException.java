/*
 * Checked exception carrying only a message; it has no cause constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class MissingRemoteException extends Exception {

    MissingRemoteException(String message) {
        super(message);
    }
}

/*
 * Checked exception whose only content is the message given to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

class HostRequiredException extends Exception {

    HostRequiredException(String message) {
        super(message);
    }
}

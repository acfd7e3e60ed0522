/*
 * Checked exception whose only content is the message given to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

class ServiceValidationException extends Exception {

    ServiceValidationException(String message) {
        super(message);
    }
}

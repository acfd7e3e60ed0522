/*
 * Checked exception without a message; the private constructor forces callers to pass an argument,
 * which is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.sftp;

class ServiceConfigException extends Exception {

    private ServiceConfigException() {
    }

    ServiceConfigException(Object ignore) {
        this();
    }
}

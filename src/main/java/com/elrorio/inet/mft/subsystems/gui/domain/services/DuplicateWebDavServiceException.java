/*
 * Checked exception without message or cause; the package-visible constructor ignores its
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class DuplicateWebDavServiceException extends Exception {

    private DuplicateWebDavServiceException() {
    }

    DuplicateWebDavServiceException(Object ignore) {
        this();
    }
}

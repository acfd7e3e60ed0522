/*
 * Checked exception with no message or cause, built by package code through the one-argument
 * constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

class EmptyReportNameException extends Exception {

    private EmptyReportNameException() {
    }

    EmptyReportNameException(Object ignore) {
        // The argument is not kept, so every instance is the same as one from the private
        // no-argument constructor.
        this();
    }
}

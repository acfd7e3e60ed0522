/*
 * A checked exception with no message. The package-private constructor ignores its Object
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

class DuplicateReportNameException extends Exception {

    private DuplicateReportNameException() {
    }

    DuplicateReportNameException(Object ignore) {
        this();
    }
}

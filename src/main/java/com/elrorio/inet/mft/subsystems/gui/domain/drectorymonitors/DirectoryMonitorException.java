/*
 * A checked exception whose only non-private constructor ignores its argument and calls the
 * private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

class DirectoryMonitorException extends Exception {

    private DirectoryMonitorException() {
    }

    DirectoryMonitorException(DirectoryMonitorPlaceholder accessor) {
        this();
    }
}

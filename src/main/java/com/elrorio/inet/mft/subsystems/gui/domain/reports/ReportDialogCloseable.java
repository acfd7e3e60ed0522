/*
 * Single-method interface for objects that can be closed with a no-argument call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportDialogCloseable {

    void close();
}

/*
 * Callback pair through which LoadReportsTask delivers a Report array, or reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface LoadReportsListener {
    void onCompleted(LoadReportsTask backgroundTask, Report[] result);
    void onCancelled(LoadReportsTask backgroundTask);
}

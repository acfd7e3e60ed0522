/*
 * Callbacks from LogViewerDialog to refresh or clear its log, and to print a PrintableComponent.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.gui.containers.PrintableComponent;

public interface LogViewerListener {

    void refreshLog(LogViewerDialog dialog);

    void onClear(LogViewerDialog dialog);

    void print(PrintableComponent component);
}

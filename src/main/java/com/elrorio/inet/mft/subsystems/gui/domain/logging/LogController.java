/*
 * Callbacks that refresh a log view or show it with a given line count.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LogController {

    void refresh();

    void showLine(int lineCount);
}

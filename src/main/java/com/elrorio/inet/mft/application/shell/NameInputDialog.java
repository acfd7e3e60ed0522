/*
 * Handles StartAllAction, which casts its visitor to this type and calls restartAllDomains.
 */
package com.elrorio.inet.mft.application.shell;

public interface NameInputDialog {

    void restartAllDomains(StartAllAction startAllCommand, CommandReader commandReader);
}

/*
 * Adds one callback per entry-editing command to BaseEventHandler, each receiving the MainWindow
 * it acts on. None of the fourteen has a default body, so an implementer must supply all of them.
 */
package com.elrorio.inet.mft.subsystems.gui;

public interface MainWindowEventHandler extends BaseEventHandler {

    void copyEntries(MainWindow editor);
    void pasteEntries(MainWindow editor);
    void cutEntries(MainWindow editor);
    void deleteEntries(MainWindow editor);
    void selectEntry(MainWindow editor);
    void moveEntryUp(MainWindow editor);
    void moveEntryDown(MainWindow editor);
    void importEntries(MainWindow editor);
    void exportEntries(MainWindow editor);
    void validateEntries(MainWindow editor);
    void refreshEntries(MainWindow editor);
    void applyChanges(MainWindow editor);
    void revertChanges(MainWindow editor);
    void closeEditor(MainWindow editor);
}

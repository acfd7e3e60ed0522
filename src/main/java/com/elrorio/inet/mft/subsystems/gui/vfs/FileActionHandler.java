/*
 * Declares the callbacks a SelectionDialog client implements; each of the seven operations is
 * passed the dialog it was invoked from, so the handler knows which dialog to act on.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface FileActionHandler {

    void onOpen(SelectionDialog selectionDialog);

    void onSave(SelectionDialog selectionDialog);

    void onRename(SelectionDialog selectionDialog);

    void onDelete(SelectionDialog selectionDialog);

    void onCopy(SelectionDialog selectionDialog);

    void onPaste(SelectionDialog selectionDialog);

    void onRefresh(SelectionDialog selectionDialog);

}

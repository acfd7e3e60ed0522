/*
 * Callback interface for changes to a list of data loss prevention entries: refreshes, updates,
 * additions, removals and moves by index, plus editor dialog opening and closing.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;

public interface EntryListener {

    void onRefresh();
    
    void onEntryUpdated(DataLossPrevention.Entry entry, int index);
    
    void onEntryAdded(DataLossPrevention.Entry entry);
    
    void onEntryRemoved(int index);

    void onEntryMoved(int index);
    
    void onEditorOpened(DlpEntriesDialog dialog);
    
    void onEditorClosed(DlpEntriesDialog dialog);
    
}

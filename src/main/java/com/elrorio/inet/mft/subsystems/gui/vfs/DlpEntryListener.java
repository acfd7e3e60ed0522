package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;

/** DLP entry listener. */
public interface DlpEntryListener {

    /** Notified when entry is selected. */
    void onEntrySelected(DataLossPrevention.Entry entry);

    /** Notified when selection is cancelled. */
    void onCancel();

}

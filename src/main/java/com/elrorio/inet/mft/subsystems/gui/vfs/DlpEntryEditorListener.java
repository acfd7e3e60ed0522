/*
 * Receives the outcome of a DlpEntryController session: the edited entry list on save, or a
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;

import java.util.List;

public interface DlpEntryEditorListener {
    void onSaved(DlpEntryController controller, List<DataLossPrevention.Entry> entries);

    void onCancelled(DlpEntryController controller);
}

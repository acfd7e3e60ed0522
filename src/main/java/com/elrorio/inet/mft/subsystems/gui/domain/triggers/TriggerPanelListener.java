/*
 * Callbacks a triggers panel raises for row selection changes and for add, insert, edit, remove,
 * copy, paste and clear requests, each one passing the panel it came from.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

public interface TriggerPanelListener {

    void onRowSelected(TriggersPanel view, int index);

    void onRowDeselected(TriggersPanel view, int index);

    void onAdd(TriggersPanel view);

    void onInsert(TriggersPanel view, Trigger trigger, int index);

    void onEdit(TriggersPanel view, Trigger trigger);

    void onRemove(TriggersPanel view, Trigger trigger);

    void onCopy(TriggersPanel view, Trigger trigger);

    void onPaste(TriggersPanel view);

    void onClear(TriggersPanel view);

}

/*
 * Callbacks that a TriggersConfigPanel hands its list operations to: add, edit an entry at an
 * index, remove, import and export.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggersController {

    void addTrigger(TriggersConfigPanel panel);

    void editTrigger(TriggersConfigPanel panel, TriggerEntry entry, int index);

    void removeTrigger(TriggersConfigPanel panel, TriggerEntry entry);

    void importTriggers(TriggersConfigPanel panel);

    void exportTriggers(TriggersConfigPanel panel);
}

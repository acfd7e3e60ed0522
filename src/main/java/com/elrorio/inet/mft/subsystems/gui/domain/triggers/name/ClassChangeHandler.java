package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

/**
 * Callback receiving a trigger editor panel and a trigger class on change.
 */
public interface ClassChangeHandler {

    void handleClassChanged(TriggerEditorPanel panel, Class triggerClass);
}

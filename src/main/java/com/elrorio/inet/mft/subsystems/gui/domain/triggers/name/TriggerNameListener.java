package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

/**
 * Callback receiving a trigger name panel and a class when the name changes.
 */
public interface TriggerNameListener {

    void onNameChanged(TriggerNamePanel panel, Class type);
}

/*
 * Notified with the trigger panel that changed, so the host can react.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

public interface ActionHost {

    void onPanelChanged(BaseTriggerPanel source);
}

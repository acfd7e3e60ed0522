/*
 * Controller contract for PathEditor sources: it adds a value-change callback to ActionHost.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

public interface PanelTriggerListener extends ActionHost {
    public void onValueChanged(PathEditor source);
}

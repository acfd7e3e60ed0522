/*
 * Validate, reset and refresh operations, each applied to an ActionTabbedPanel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ActionView {

    void validate(ActionTabbedPanel panel);

    void reset(ActionTabbedPanel panel);

    void refresh(ActionTabbedPanel panel);
}

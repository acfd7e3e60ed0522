/*
 * Setter through which an ActionPanelView is handed to its holder.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ActionDialogView {

    void setView(ActionPanelView view);
}

/*
 * Receives an ActionListPanel's requests to add, edit or remove an action, or to move the action
 * at an index up or down. Edit passes both the action and its index; remove passes only the
 * action.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

public interface ActionListListener {

    void addRequested(ActionListPanel panel);

    void editRequested(ActionListPanel panel, ActionContext action, int index);

    void removeRequested(ActionListPanel panel, ActionContext action);

    void moveUpRequested(ActionListPanel panel, int index);

    void moveDownRequested(ActionListPanel panel, int index);
}

package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Listener interface for listening to events coming from list item editor components.
 *
 * @see ListItemEditor
 */
public interface ListItemListener {

    /**
     * Called when the editor fires the edit applying event.
     *
     * @param editor the editor component.
     */
    void applyEdit(ListItemEditor editor);

    /**
     * Called when the editor fires the edit resetting event.
     *
     * @param editor the editor component.
     */
    void resetEdit(ListItemEditor editor);
}

package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Callback interface for reporting events that occur due to dialogs that can be launched by the {@link
 * EmailServicePanelController}.
 *
 * @see EmailDialogs
 */
public interface DialogCallback {

    /**
     * Callback for when a file is selected.
     *
     * @param path the path to the selected file.
     */
    void onFileSelected(String path);

    /**
     * Callback for when no file was selected via a file open dialog.
     */
    void onNoSelection();

    /**
     * Callback for general error or warning dailogs.
     */
    void onError();

    /**
     * Callback for when a delete confirmation dialog is confirmed.
     *
     * @param item the item that was deleted.
     */
    void onDeleteConfirmed(String item);

    /**
     * Callback for when a delete confirmation dialog is cancelled.
     */
    void onDeleteCancelled();
}

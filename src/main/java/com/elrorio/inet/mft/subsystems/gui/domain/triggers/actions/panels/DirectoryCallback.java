/*
 * A PathCallback whose browse asks the PanelContext to choose a directory, passing this callback
 * rather than the host argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

public class DirectoryCallback extends PathCallback {

    public DirectoryCallback(String key, String defaultValue, boolean required, FileEditor editor, PanelContext browser) {
        super(key, defaultValue, required, editor, browser);
    }

    @Override
    public void browse(FileEditor host) {
        browser.chooseDirectory(this);
    }
}

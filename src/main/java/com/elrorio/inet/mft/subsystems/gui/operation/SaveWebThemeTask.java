/*
 * Stores a domain's web theme through a Manager and gives the same theme object back to a
 * WebThemeListener. saveWebTheme checks its four arguments, keeps listener, manager and domain
 * name in fields and the theme in the inherited value, then calls start(). run() sends domain and
 * theme to storeWebTheme. Completion hands the theme to completed() while value is cleared; a
 * cancellation, or closing the error dialog, calls cancelled() instead.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Stores a web theme of a domain and hands it to a WebThemeListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveWebThemeTask extends ManagerValueTask<WebTheme> {

    private WebThemeListener listener;
    private Manager manager;
    private String domainName;

    public static SaveWebThemeTask create(Component parent) {
        return new SaveWebThemeTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveWebThemeTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void saveWebTheme(WebThemeListener listener, Manager manager, String domainName, WebTheme theme) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(theme);
        // Set before start() so run() reads the theme rather than the initial null.
        value.set(theme);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.storeWebTheme(domainName, value.get());
    }

    @Override
    protected void completed(WebTheme theme) {
        listener.onCompleted(this, theme);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}

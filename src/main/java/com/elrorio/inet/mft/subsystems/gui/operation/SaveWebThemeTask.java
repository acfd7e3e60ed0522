package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores a web theme of a domain and hands it to a WebThemeListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveWebThemeTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<WebTheme> theme;

    private WebThemeListener listener;
    private Manager manager;
    private String domainName;

    public static SaveWebThemeTask create(Component parent) {
        return new SaveWebThemeTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveWebThemeTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        theme = new AtomicReference<WebTheme>();
    }

    public void saveWebTheme(WebThemeListener listener, Manager manager, String domainName, WebTheme theme) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(theme);
        this.theme.set(theme);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        theme.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeWebTheme(domainName, theme.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, theme.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}

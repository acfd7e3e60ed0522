/*
 * Deletes one web theme of a named service through a Manager, by the theme's name, and returns the
 * deleted WebTheme to a WebThemeCallback. A caller gets the task from create or the constructor,
 * then calls launch, which checks and stores the callback, manager, service name and theme and
 * calls start. The theme waits in an AtomicReference until taskCompleted takes it or onClose
 * clears it. Errors open a ManagerErrorDialog, and closing it reports cancelled.
 */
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

public class WebThemeDeleteTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    private final AtomicReference<WebTheme> selectedTheme;
    private WebThemeCallback listener;
    private Manager manager;
    private String serviceName;


    public static WebThemeDeleteTask create(Component owner) {
        return new WebThemeDeleteTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }


    public WebThemeDeleteTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        selectedTheme = new AtomicReference<WebTheme>();
    }


    public void launch(WebThemeCallback webThemeCallback, Manager manager, String serviceName, WebTheme selectedTheme) {
        Parameters.assertNotNull(webThemeCallback);
        listener = webThemeCallback;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;

        Parameters.assertNotNull(selectedTheme);
        this.selectedTheme.set(selectedTheme);

        start();
    }


    /**
     * Hides the error dialog, drops the stored theme and reports the failed delete to the callback
     * as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        selectedTheme.set(null);
        listener.cancelled(this);
    }


    protected void run() throws Exception {
        // The Manager is given only the theme name; the full WebTheme is kept so the callback can
        // receive it.
        manager.deleteWebTheme(serviceName, selectedTheme.get().getName());
    }


    protected void taskCompleted() {
        // Passes the theme and empties the reference in one step, so a finished task keeps no
        // theme.
        listener.completed(this, selectedTheme.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}

/*
 * Drives a modal log dialog. load stores the manager, domain and service and starts an
 * asynchronous log search with DEFAULT_TIMEOUT. When the task reports through onCompleted2, its
 * text goes into the dialog and the dialog opens with this object as listener. The dialog then
 * calls back print, refreshLog and onClear. create builds the default collaborators and gives the
 * dialog's own JDialog to the save controller as its owner.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchResultTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StringValueListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Printer;

import java.awt.Component;
import com.elrorio.util.gui.containers.PrintableComponent;

public class LogViewerController implements LogViewerListener, Printer.Listener, StringValueListener {

    private static final int DEFAULT_TIMEOUT = 1000;
    private final LogViewerDialog dialog;
    private final FileSaveController menuController;
    private final Printer printer;
    private final LogSearchResultTask serviceWatcher;
    private Manager manager;
    private String domainName;
    private String serviceName;

    public static LogViewerController create(Component owner, ClipboardMenuController controller) {
        LogViewerDialog dialog = new LogViewerDialog(owner);
        // The search task is owned by the caller's component, while the save controller is owned
        // by the dialog window.
        return new LogViewerController(dialog, FileSaveController.create(dialog.getDialog(), controller), new CommonPrinter(), LogSearchResultTask.create(owner));
    }

    public LogViewerController(LogViewerDialog dialog, FileSaveController menuController, Printer printer, LogSearchResultTask serviceWatcher) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(menuController);
        this.menuController = menuController;
        Parameters.assertNotNull(printer);
        this.printer = printer;
        Parameters.assertNotNull(serviceWatcher);
        this.serviceWatcher = serviceWatcher;
    }

    public void load(Manager manager, String domainName, String serviceName) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        // The same stored fields are used later by refreshLog, so it targets whatever the most
        // recent load chose.
        serviceWatcher.startLogSearchResultLoad(this, this.manager,
            this.domainName,
            this.serviceName,
            DEFAULT_TIMEOUT);
    }

    public void print(PrintableComponent printable) {
        printer.start(this, printable);
    }

    /**
     * Ignores its argument and starts the save controller with the values from the last load;
     * before any load those values are null.
     */
    public void refreshLog(LogViewerDialog logViewerDialog) {
        menuController.start(manager, domainName, serviceName);
    }

    /**
     * Clears the text and disposes the window. The final dialog field is reused, so the next load
     * shows the same dialog object again.
     */
    public void onClear(LogViewerDialog logViewerDialog) {
        dialog.setText("");
        dialog.close();
    }

    /**
     * Print outcomes, success or error, produce no reaction here.
     */
    public void onCompleted(Printer printer) {
    }

    public void onError(Printer printer, Exception e) {
    }

    /**
     * The dialog is modal, so show blocks this callback until the dialog is disposed.
     */
    public void onCompleted2(LogSearchResultTask task, String value) {
       dialog.setText(value);
       dialog.show(this);
    }

    /**
     * A cancelled search leaves the dialog unopened.
     */
    public void onCancelled(LogSearchResultTask logSearchResultTask) {
    }
}

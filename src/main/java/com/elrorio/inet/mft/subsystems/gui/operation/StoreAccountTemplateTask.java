/*
 * Saves an account template into a domain through a Manager and reports to a
 * StoreAccountTemplateListener. launch stores the listener, the manager and the domain name and
 * puts the template in an atomic slot before calling start. run passes the template to
 * storeAccountTemplate. Completion hands the same template to completed and empties the slot.
 * Cancellation, and closing the error dialog from taskError, both empty the slot and call
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class StoreAccountTemplateTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the template from launch until completion, cancellation or the closing of the error
     * dialog.
     */
    private final AtomicReference<AccountTemplate> template;

    private StoreAccountTemplateListener listener;
    private Manager manager;
    private String domainName;

    public static StoreAccountTemplateTask create(Component parent) {
        return new StoreAccountTemplateTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public StoreAccountTemplateTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.template = new AtomicReference<AccountTemplate>();
    }

    public void launch(StoreAccountTemplateListener listener, Manager manager,
                       String domainName, AccountTemplate template) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        assertNotNull(template);
        this.template.set(template);

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        template.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeAccountTemplate(domainName, template.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener gets the template that was submitted; getAndSet(null) clears the slot as it
        // hands it over.
        listener.completed(this, template.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        template.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        // show(this) displays the error with this task as the dialog's Listener, so closing the
        // dialog leads to onClose.
        errorReporter.show(this);
    }

}

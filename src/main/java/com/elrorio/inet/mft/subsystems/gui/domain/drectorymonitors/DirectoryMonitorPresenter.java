/*
 * Coordinates editing of one directory monitor. open loads the given monitor into an
 * EditDirectoryMonitorDialog and shows it; the DirectoryChooser asks for a directory once the view
 * reports it has opened. On OK, the directory is checked, and a new DirectoryMonitor is built from
 * the view and handed to a MonitorStoreTask. The presenter is the callback target of all three
 * collaborators. Completion or cancellation disposes the view, clears the per-edit state set by
 * open, and reports to the DirectoryMonitorPresenterListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.operation.DirectoryMonitorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.MonitorStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class DirectoryMonitorPresenter implements DirectoryListener, DirectoryChooserListener, DirectoryMonitorListener {

    private final EditDirectoryMonitorDialog view;

    /**
     * Used both to pick a directory and to show the validation error.
     */
    private final DirectoryChooser messages;

    private final MonitorStoreTask operation;

    private DirectoryMonitorPresenterListener listener;

    /**
     * Per-edit state set by open and cleared by resetState; buildMonitor and onOk read it, so they
     * depend on open having run.
     */
    private Manager manager;

    private String parentName;

    private DirectoryMonitor monitor;

    /**
     * The dialog is built first because both the chooser and the store task are given its window.
     */
    public static DirectoryMonitorPresenter create(Component component, ClipboardMenuController clipboardMenuController) {
        EditDirectoryMonitorDialog dialog = new EditDirectoryMonitorDialog(component, clipboardMenuController);
        return new DirectoryMonitorPresenter(dialog, new DirectoryChooser(dialog.getDialog()), MonitorStoreTask.create(dialog.getDialog()));
    }

    public DirectoryMonitorPresenter(EditDirectoryMonitorDialog view, DirectoryChooser messages, MonitorStoreTask operation) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    /**
     * Every argument except filters must be non-null. The view is reset, then filters are loaded
     * before populateView applies the monitor's owner as the filter, and show comes last.
     */
    public void open(DirectoryMonitorPresenterListener listener, Manager manager, String parentName, DirectoryMonitor monitor, Collection<String> filters) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(parentName);
        this.parentName = parentName;
        Parameters.assertNotNull(monitor);
        this.monitor = monitor;
        view.reset();
        view.setFilters(filters);
        populateView();
        view.show(this);
    }

    @Override
    public void onViewOpened(EditDirectoryMonitorDialog dialog) {
        messages.chooseDirectory(this);
    }

    /**
     * An empty directory makes validate throw; the catch shows an error through the chooser and
     * does not dispose the view or store anything. Otherwise the store task gets the new monitor
     * and reports back through completed or cancelled.
     */
    @Override
    public void onOk(EditDirectoryMonitorDialog dialog) {
        try {
            validate();
            DirectoryMonitor monitor = buildMonitor();
            operation.storeMonitor(this, manager, parentName, monitor);
        } catch (DirectoryMonitorException ex) {
            messages.showError(this);
        }
    }

    /**
     * The listener is told last, after the view is disposed and the state cleared.
     */
    @Override
    public void onCancel(EditDirectoryMonitorDialog dialog) {
        view.dispose();
        resetState();
        listener.onCancelled(this);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSelected(String pathname) {
        view.setDirectory(pathname);
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Mirrors onCancel, but passes on the monitor that the store task supplies.
     */
    @Override
    public void completed(MonitorStoreTask operation, DirectoryMonitor monitor) {
        view.dispose();
        resetState();
        listener.onCompleted(this, monitor);
    }

    @Override
    public void cancelled(MonitorStoreTask statisticsService) {
    }

    /**
     * Copies the monitor into the view, with its name shown as the title; buildMonitor later takes
     * that name from the monitor, not from the view.
     */
    private void populateView() {
        view.setTitle(monitor.getName());
        view.setDirectory(monitor.getPathname());
        view.setInterval(monitor.getTimeout());
        view.setTimeout(monitor.getLatencyPeriod());
        view.setQuota(monitor.getQuota());
        view.setFilter(monitor.getOwner());
        view.setOptionA(monitor.getMonitorAdding());
        view.setOptionB(monitor.getMonitorChanging());
        view.setOptionC(monitor.getMonitorDeleting());
        view.setOptionD(monitor.getMonitorRecursively());
    }

    /**
     * Clears the view and drops the references set by open, so a later edit cannot pick up this
     * one's manager, parent name or monitor.
     */
    private void resetState() {
        view.reset();
        manager = null;
        parentName = null;
        monitor = null;
    }

    /**
     * The name comes from the monitor passed to open; every other argument is read back from the
     * view.
     */
    private DirectoryMonitor buildMonitor() {
        return new DirectoryMonitor(monitor.getName(),
                view.getDirectory(),
                view.getInterval(),
                view.isOptionA(),
                view.isOptionB(),
                view.isOptionC(),
                view.isOptionD(),
                view.getQuota(),
                view.getTimeout(),
                view.getFilter());
    }

    private void validate() throws DirectoryMonitorException {
        checkName();
    }

    /**
     * Throws when the directory text is empty; the exception carries a null argument, and onOk
     * reacts by showing the chooser's error.
     */
    private void checkName() throws DirectoryMonitorException {
        if (view.getDirectory().length() == 0)
            throw new DirectoryMonitorException(null);
    }
}

/*
 * Drives the searching-settings step between a SearchingPanel, the dialog's DomainContext and two
 * background tasks. start stores the navigator, manager and dialog, reads the current
 * configuration from the dialog and copies it into the panel, then reports the step as started.
 * apply builds a new configuration from the panel and hands it to the save task, whose completion
 * writes it back into the dialog and notifies the navigator. index launches the file-indexing
 * task. start must run first, because display, apply, cancel, index and the task callbacks all use
 * fields that only start assigns.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SearchingConfigListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupNodeCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveSearchingConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class SearchingController implements
        SettingsStep,
        SearchingCallback,
        GroupNodeCallback,
        SearchingConfigListener {

    private final SearchingPanel view;
    private final FileIndexingTask fileSystem;
    private final SaveSearchingConfigTask operations;
    /**
     * navigator, manager and dialog stay null until start is called.
     */
    private ManagerServiceListener navigator;
    private Manager manager;
    private DomainContext dialog;
    /**
     * Holds the configuration read from the dialog at start; apply builds a fresh one from the
     * panel instead of editing this one.
     */
    private SearchingServiceConfiguration configuration;

    /**
     * Builds both tasks against the same container, so their UI is tied to the component that
     * hosts this step.
     */
    public static SearchingController create(Component container, SearchingPanel view) {
        return new SearchingController(view,
                FileIndexingTask.create(container),
                SaveSearchingConfigTask.create(container));
    }

    public SearchingController(SearchingPanel view,
            FileIndexingTask fileSystem, SaveSearchingConfigTask operations) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    /**
     * Order matters here: loadConfiguration must precede populateView, which reads the loaded
     * configuration, and the navigator is told the step started only after the panel already shows
     * those values.
     */
    public void start(ManagerServiceListener navigator, Manager manager, GuiContext context, DomainContext dialog) {
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        loadConfiguration();
        populateView();
        navigator.onStepStart(this);
    }

    public void display() {
        navigator.onStepDisplay(this);
    }

    /**
     * Passes this controller to the save task as its listener, so the result comes back through
     * onCompleted or onCancelled.
     */
    public void apply() {
        SearchingServiceConfiguration configuration = buildConfiguration();
        operations.launch(this, manager, configuration);
    }

    public void cancel() {
        navigator.onStepCancelled(this);
    }

    /**
     * Runs against the manager stored by start; the outcome returns through completed or cancelled
     * below.
     */
    public void index() {
        fileSystem.launch(this, manager);
    }

    /**
     * Neither indexing outcome changes the panel or the dialog state.
     */
    public void completed(FileIndexingTask task) {
    }

    public void cancelled(FileIndexingTask task) {
    }

    /**
     * Storing the saved configuration in the dialog means a later start loads these values rather
     * than the old ones.
     */
    public void onCompleted(SaveSearchingConfigTask task, SearchingServiceConfiguration configuration) {
        dialog.setSearchingConfiguration(configuration);
        navigator.onStepApply(this);
    }

    public void onCancelled(SaveSearchingConfigTask task) {
        navigator.onStepApplied(this);
    }

    private void loadConfiguration() {
        this.configuration = dialog.getSearchingConfiguration();
    }

    /**
     * Registering this controller comes first: the panel's button calls fireApply, which reaches
     * the listener set here, so until this line runs the panel has no callback.
     */
    private void populateView() {
        view.setListener(this);
        view.setIndexingPeriod(configuration.getIndexingPeriod());
        view.setMaxThreadCount(configuration.getMaxThreadCount());
        view.setUpdateFileIndexUponUpload(configuration.isUpdateFileIndexUponUpload());
        view.setUpdateFileIndexUponRename(configuration.isUpdateFileIndexUponRename());
        view.setUpdateAccountIndexUponUpdating(configuration.isUpdateAccountIndexUponUpdating());
        view.setUpdateGroupIndexUponUpdating(configuration.isUpdateGroupIndexUponUpdating());
    }

    /**
     * The constructor's argument order differs from the panel's layout: period first, then the
     * four update flags, then the thread count; the period is null when periodic indexing is
     * switched off.
     */
    private SearchingServiceConfiguration buildConfiguration() {
        return new SearchingServiceConfiguration(
                view.getIndexingPeriod(),
                view.isUpdateFileIndexUponUpload(),
                view.isUpdateFileIndexUponRename(),
                view.isUpdateAccountIndexUponUpdating(),
                view.isUpdateGroupIndexUponUpdating(),
                view.getMaxThreadCount());
    }
}

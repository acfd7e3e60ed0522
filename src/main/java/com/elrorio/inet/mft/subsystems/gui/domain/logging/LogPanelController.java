/*
 * Drives the log-search tab of a domain: it loads the saved log searches from the manager, creates
 * new ones from the filter panel, and views, exports, stops or deletes existing ones. Every
 * create, stop or delete completion reloads the list through refreshTask. Each loaded list
 * replaces the cached searches used to reject duplicate names. start must run before any other
 * operation, because it stores the manager and domain name that every task call passes on; stop
 * clears them again. The owning LogLoadListener only hears about the outcome of the first load
 * after each start.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.gui.operation.ItemStringListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchDeleteTask;
import com.elrorio.inet.mft.subsystems.gui.operation.CreateLogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListTask;
import com.elrorio.inet.mft.subsystems.gui.operation.NamedItemCallback;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Component;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogPanelController implements TriggerInputPresenter, StartTimeDescComparator, LogSearchHandler,
        LogSearchCallback, LogSearchListListener, NamedItemCallback, ItemStringListener {

    private final LogPanelTab tab;
    private final LogFilterPanel filterPanel;
    private final LogSearchPanel searchPanel;
    private final LogViewerController viewerController;
    private final FileSaveController fileSaveController;
    private final LogSearchDialogs dialogs;
    /**
     * Supplied by the caller and used only for the initial load in start; refreshTask handles
     * every later reload.
     */
    private final LogSearchListTask listTask;
    private final CreateLogSearchTask createTask;
    private final LogSearchListTask refreshTask;
    private final LogSearchTask searchTask;
    private final LogSearchDeleteTask deleteTask;
    private LogLoadListener listener;
    private Manager manager;
    private String domainName;
    /**
     * Latest list reported by a list task; it is empty until the first load completes and null
     * after stop.
     */
    private List<LogSearch> searches;
    /**
     * Reset by start and set by the first successful list load, so onLoadStarted fires once per
     * start and a later cancellation is no longer reported as finished.
     */
    private boolean loaded;
    
    public LogPanelController(LogPanelTab tab, LogFilterPanel filterPanel, LogSearchPanel searchPanel, LogViewerController viewerController,
                              FileSaveController fileSaveController, LogSearchDialogs dialogs, LogSearchListTask listTask, CreateLogSearchTask createTask,
                              LogSearchListTask refreshTask, LogSearchTask searchTask, LogSearchDeleteTask deleteTask) {
        Parameters.assertNotNull(tab);
        this.tab = tab;
        Parameters.assertNotNull(filterPanel);
        this.filterPanel = filterPanel;
        Parameters.assertNotNull(searchPanel);
        this.searchPanel = searchPanel;
        Parameters.assertNotNull(viewerController);
        this.viewerController = viewerController;
        Parameters.assertNotNull(fileSaveController);
        this.fileSaveController = fileSaveController;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(listTask);
        this.listTask = listTask;
        Parameters.assertNotNull(createTask);
        this.createTask = createTask;
        Parameters.assertNotNull(refreshTask);
        this.refreshTask = refreshTask;
        Parameters.assertNotNull(searchTask);
        this.searchTask = searchTask;
        Parameters.assertNotNull(deleteTask);
        this.deleteTask = deleteTask;
        searches = Collections.emptyList();
    }

    public static LogPanelController create(Component parent, ClipboardMenuController clipboardMenuController, LogPanelTab tab, LogFilterPanel filterPanel, LogSearchPanel searchPanel, LogSearchListTask searchListTask) {
        return new LogPanelController(tab, filterPanel, searchPanel, LogViewerController.create(parent, clipboardMenuController),
                FileSaveController.create(parent, clipboardMenuController), new LogSearchDialogs(parent), searchListTask,
                CreateLogSearchTask.create(parent), LogSearchListTask.create(parent), LogSearchTask.create(parent),
                LogSearchDeleteTask.create(parent));
    }

    public void start(LogLoadListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        filterPanel.setListener(this);
        searchPanel.setListener(this);
        loaded = false;
        listTask.startLogSearchLoad(this, this.manager, this.domainName);
    }

    public void stop() {
        searchPanel.clearSearches();
        listener = null;
        manager = null;
        domainName = null;
        searches = null;
    }

    /**
     * The name typed in the filter panel is checked before anything is built. An empty or already
     * used name shows an info dialog, with this controller as its callback, instead of starting
     * the create task.
     */
    public void apply() {
        try {
            validateSearchName();
            LogSearch search = buildSearch();
            createTask.execute(this, manager, domainName, search);
        } catch (InvalidSearchNameException e) {
            dialogs.showInfoAndFinish(this);
        }
    }

    public void refreshSearches() {
        refreshTask.startLogSearchLoad(this, manager, domainName);
    }

    /**
     * Results from both listTask and refreshTask arrive here, so the duplicate-name check in apply
     * works on the most recently loaded list.
     */
    public void onCompleted(LogSearchListTask task, List<LogSearch> result) {
        searches = result;
        searchPanel.setSearches(result);
        if (!loaded) {
            loaded = true;
            listener.onLoadStarted(this);
        }
    }

    /**
     * A cancellation is ignored once a load has succeeded; before that, it is reported to the
     * owner as the load finishing.
     */
    public void onCancelled(LogSearchListTask task) {
        if (!loaded) {
            listener.onLoadFinished(this);
        }
    }

    public void exportSearch(LogSearch search) {
        fileSaveController.start(manager, domainName, search.getName());
    }

    public void viewSearch(LogSearch s) {
        viewerController.load(manager, domainName, s.getName());
    }

    public void stopSearch(LogSearch search) {
        searchTask.launch(this, manager, domainName, search.getName());
    }

    /**
     * This only asks for confirmation; the delete task itself is started by deleteSearch.
     */
    public void removeSearch(LogSearch s) {
        dialogs.confirmDelete(this, s);
    }

    public void finish() {

    }

    public void deleteSearch(LogSearch s) {
        deleteTask.begin(this, manager, domainName, s.getName());
    }

    public void cancelDelete() {

    }

    /**
     * After a create, the search list tab is shown, the name field is emptied, and the list is
     * reloaded so the new entry appears and counts as existing for the next apply.
     */
    public void onCompleted(CreateLogSearchTask task, LogSearch result) {
        tab.selectTab(searchPanel);
        filterPanel.clearName();
        refreshTask.startLogSearchLoad(this, manager, domainName);
    }

    public void onCancelled(CreateLogSearchTask task) {

    }

    /**
     * A stopped search is shown from freshly loaded data rather than being updated in place.
     */
    public void completed(LogSearchTask task, String result) {
        refreshTask.startLogSearchLoad(this, manager, domainName);
    }

    public void cancelled(LogSearchTask task) {

    }

    public void onCompleted(LogSearchDeleteTask task, String result) {
        refreshTask.startLogSearchLoad(this, manager, domainName);
    }

    public void onCancelled(LogSearchDeleteTask task) {

    }

    private void validateSearchName() throws InvalidSearchNameException {
        validateName();
    }

    private void validateName() throws InvalidSearchNameException {
        String name = filterPanel.getName();
        if (name.length() == 0 || isExistingSearch(name)) {
            throw new InvalidSearchNameException();
        }
    }

    /**
     * Names are compared exactly, case included. Example: with cached searches [alpha, beta] and
     * name beta, the result is true when checkFirstOnly is false. It is false when checkFirstOnly
     * is true, because only alpha is compared before the loop breaks.
     */
    private boolean isExistingSearch(String name) {
        boolean checkFirstOnly = LogSearchPanel.checkFirstOnly;
        for (LogSearch searchInfo : searches) {
            if (searchInfo.getName().equals(name)) {
                return true;
            }
            // the panel's static flag stops the scan after the first entry
            if (checkFirstOnly) {
                break;
            }
        }
        return false;
    }

    /**
     * The creation time is the current time. Start and end dates are taken only when the
     * start-date option is enabled, so with it off both bounds are null even if an end date was
     * entered.
     */
    private LogSearch buildSearch() {
        UnaryFunction<ExpressionContext, Object> expression = createSearchFunction();
        return new LogSearch(filterPanel.getName(), filterPanel.getCount(), new Date(),
                filterPanel.isStartDateEnabled() ? filterPanel.getStartDate() : null,
                filterPanel.isStartDateEnabled() ? filterPanel.getEndDate() : null, expression);
    }

    /**
     * A new LogFilterBuilder builds the expression from the panel's current field values on each
     * call.
     */
    private UnaryFunction<ExpressionContext, Object> createSearchFunction() {
        return new LogFilterBuilder(filterPanel).buildExpression();
    }
}

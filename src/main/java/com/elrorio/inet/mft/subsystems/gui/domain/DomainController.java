/*
 * Builds a domain-settings dialog with one tab or toolbar item per settings area and a controller
 * for each area, then drives those controllers as DomainView objects through open, update, refresh
 * and close for a single domain. The static create method assembles the DomainDialog, four
 * domain-action tasks and twenty-two views. initialize must then run with the manager, contexts,
 * descriptor and statistics before any other instance method, because it fills the fields those
 * methods read and opens the first view. Views open one at a time: each onViewOpened callback
 * opens the next, and the dialog is shown once the pending queue is empty. Start, stop, restart
 * and delete requests go to the matching task, whose callbacks push the returned statistics to the
 * dialog state and the statistics listener, while onViewClosed and onShutdown drop the per-domain
 * state and close the views.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import static com.elrorio.inet.mft.subsystems.gui.DomainState.stateFor;
import static com.elrorio.inet.mft.subsystems.gui.domain.DomainLists.singleItemMode;
import static com.elrorio.util.CollectionTools.list;
import static com.elrorio.util.Parameters.assertNotNull;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationDomainPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationServiceHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationTab;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.PhoneFactorServiceHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom.CustomAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom.CustomAuthenticationPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.db.DBAccessAuthenticationController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.db.DBAccessAuthenticationView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery.DatabaseQueryPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery.DatabaseQueryView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain.AccountAuthenticationPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain.AccountAuthenticationView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap.LdapAuthenticationPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap.LdapSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery.LdapAuthenticationController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery.LdapQueryPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.none.NoneAuthenticationController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.none.NoneAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm.NtlmAuthenticationController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm.NtlmAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam.PamAuthenticationController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam.PamAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor.PhoneFactorController;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor.PhoneFactorView;
import com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles.BannedFilesController;
import com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles.BannedFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles.BannedFilesView;
import com.elrorio.inet.mft.subsystems.gui.domain.compliance.ComplianceOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.compliance.ComplianceTab;
import com.elrorio.inet.mft.subsystems.gui.domain.compliance.PasswordCompliancePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.connections.ConnectionCommand;
import com.elrorio.inet.mft.subsystems.gui.domain.connections.ConnectionLimitsController;
import com.elrorio.inet.mft.subsystems.gui.domain.connections.ConnectionsSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactsAction;
import com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactsDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.contacts.ContactsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.DatastoreDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.DatastoreSelectorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.DatastoreTab;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.db.DbStoreController;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.db.DbStoreView;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.file.FileStoreDatastorePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.file.FileStoreDatastoreView;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord.FileRecordController;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord.FileRecordView;
import com.elrorio.inet.mft.subsystems.gui.domain.description.DescriptionController;
import com.elrorio.inet.mft.subsystems.gui.domain.description.DescriptionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.description.DescriptionTab;
import com.elrorio.inet.mft.subsystems.gui.domain.dlp.DlpRulesController;
import com.elrorio.inet.mft.subsystems.gui.domain.dlp.DlpRulesPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.dlp.DlpToolbarAction;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.DirectoryMonitorController;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.DirectoryMonitorDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.DirectoryMonitorIconPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.DirectoryMonitorListPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.DirectoryMonitorServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors.ThreadCountPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.dropzones.DropZoneAction;
import com.elrorio.inet.mft.subsystems.gui.domain.dropzones.DropZonesController;
import com.elrorio.inet.mft.subsystems.gui.domain.dropzones.DropZonesView;
import com.elrorio.inet.mft.subsystems.gui.domain.groups.GroupToolItem;
import com.elrorio.inet.mft.subsystems.gui.domain.groups.GroupsController;
import com.elrorio.inet.mft.subsystems.gui.domain.groups.GroupsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.ipaccess.IPAccessPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.ipaccess.IPAccessView;
import com.elrorio.inet.mft.subsystems.gui.domain.ipaccess.IpAccessAction;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogConfigPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogDestinationsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogDomainHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogFilterPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogPanelController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogPanelTab;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogSearchPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogViewerBinder;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LoggingDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LoggingSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.SyslogSettingsPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.db.DbLogPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.db.DbLogServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.file.FileLogController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.file.FileLogView;
import com.elrorio.inet.mft.subsystems.gui.domain.reports.ReportAction;
import com.elrorio.inet.mft.subsystems.gui.domain.reports.ReportsController;
import com.elrorio.inet.mft.subsystems.gui.domain.reports.ReportsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ReverseProxyController;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ReverseProxyItem;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ReverseProxyPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.DomainServiceCoordinator;
import com.elrorio.inet.mft.subsystems.gui.domain.services.FtpSettingsPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.LimitsSettingsController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceEditorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceEditorPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceListController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceListPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServiceSelectionPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.SessionSettingsPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServicesSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ServicesTab;
import com.elrorio.inet.mft.subsystems.gui.domain.services.TimeoutPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.WebDavController;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.ConnectionStatisticsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.DomainStatisticsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.StatisticsCoordinator;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.StatisticsTab;
import com.elrorio.inet.mft.subsystems.gui.domain.timeaccess.TimeAccessDomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.timeaccess.TimeAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.timeaccess.TimeAccessTab;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.TradingPartnerAction;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.TradingPartnerDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.TradingPartnerTablePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ActionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.FunctionTablePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerListController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerListPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggersConfigPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggersTab;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerProcessor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerSubsystemController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggersPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.urlbranding.BrandingAction;
import com.elrorio.inet.mft.subsystems.gui.domain.urlbranding.ThemeListPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.urlbranding.UrlBrandingDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.users.AccountsController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.AccountTemplateController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.UserDomainPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.users.AccountTemplatesView;
import com.elrorio.inet.mft.subsystems.gui.domain.users.AccountTemplatePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.UsersOperation;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainResumeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountInfoLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRulesLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListTask;
import com.elrorio.inet.mft.subsystems.gui.MarkedTextBuffer;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.swing.JDialog;

/**
 * One object serves as the listener for its views (opened, closed, updated), for the dialog's
 * buttons (start, stop, restart, delete, shutdown) and for the completion and cancellation
 * callbacks of the four tasks. It passes itself to each of these, so their results route back into
 * this class.
 */
public class DomainController implements DomainViewListener, DomainDialogListener, DomainStatisticsCallback, DomainStatisticsUpdateListener, DomainStatisticsListener, DomainStatisticsLoadListener {


  /**
   * The dialog that create builds every tab and item into; from here it receives state through
   * updateState and is shown or hidden.
   */
  private final DomainDialog stateListener;
  /**
   * Runs on start requests; its results come back through onCompleted(StartDomainTask, ...).
   */
  private final StartDomainTask startHandler;
  /**
   * Runs on stop requests through launch; its results come back through statisticsUpdated.
   */
  private final StopDomainTask stopHandler;
  /**
   * Runs on restart requests despite its type; its results come back through
   * onCompleted(PauseDomainTask, ...).
   */
  private final PauseDomainTask restartHandler;
  /**
   * Runs on delete requests through launch; its results come back through statisticsLoaded.
   */
  private final DomainResumeTask deleteHandler;

  /**
   * Every view in the order the constructor received it. This array is fixed for the controller's
   * lifetime and drives update, refresh and close, whereas pendingOperations shrinks as views
   * open.
   */
  private final DomainView[] operations;
  /**
   * Views not yet opened for the current domain. Each initialize rebuilds it from operations, and
   * it is drained one view per open step; an empty queue means every view has opened.
   */
  private Queue<DomainView> pendingOperations;
  /**
   * Receives the statistics that each task callback reports; set by initialize and never cleared
   * by clearState.
   */
  private StatisticsListener statisticsView;
  /**
   * This field and the four after it are per-domain references set by initialize and handed to
   * every view's open call; clearState sets them back to null.
   */
  private Manager manager;
  private GuiContext context;
  private DomainContext viewContext;
  private DomainDescriptor descriptor;
  private DomainStatistics statistics;
  /**
   * Built from the buffer given to initialize and passed, as the same instance, to every view's
   * open call.
   */
  private DomainLists progress;
  /**
   * Cached from the descriptor in initialize. It is the key into the statistics map in
   * refreshState, the name given to updateState, and the domain argument for every task.
   */
  private String domainName;
  /**
   * Set when a view reports an update while others are still pending. The refresh then runs once,
   * after the last view opens, rather than against views that are only partly opened.
   */
  private boolean needsRefresh;

  /**
   * Builds the dialog and wires every settings area. Each create helper adds its own tab or item
   * to the dialog before it returns the matching controller, so the controllers reach the
   * constructor in the same order their items were added. All controllers are created against the
   * dialog's JDialog. Helpers that also take provider create their load tasks on that outer
   * component.
   */
  public static DomainController create(Component provider, ClipboardMenuController clipboard) {
    // The static flag is read once, before anything is built, and only this snapshot decides the
    // counter step at the end.
    boolean tmpSingle = DomainLists.singleItemMode;
    DomainDialog dialog = new DomainDialog(provider);
    JDialog dlg = dialog.getDialog();

    // The four domain-action tasks are created with the dialog's window, not with the outer
    // provider component.
    StartDomainTask startHandler = StartDomainTask.create(dlg);
    StopDomainTask stopHandler = StopDomainTask.create(dlg);
    PauseDomainTask restartHandler = PauseDomainTask.create(dlg);
    DomainResumeTask deleteHandler = DomainResumeTask.create(dlg);
    // Each helper adds an item to the dialog as a side effect. Reordering these calls changes both
    // the order of the items and the order of operations.
    StatisticsCoordinator statisticsCoordinator = createStatisticsPanel(dialog);
    DescriptionController descriptionController = createDescriptionPanel(dialog, clipboard);
    DomainServiceCoordinator servicesCoordinator = createServicesPanel(dialog, clipboard);
    LogDomainController logDomainController = createLoggingPanel(provider, dialog, clipboard);
    ReportsController reportsController = createReportsPanel(dialog, clipboard);
    DatastoreDomainController datastoreController = createDatastorePanel(dialog, clipboard);
    IPAccessPresenter ipAccessController = createIpAccessPanel(dialog, clipboard);
    TimeAccessDomainController timeAccessController = createTimeAccessPanel(dialog);
    BannedFilesController bannedFilesController = createBannedFilesPanel(dialog, clipboard);
    PasswordCompliancePresenter presenter = createCompliancePanel(dialog);
    DlpRulesController dlpRulesController = createDlpPanel(provider, dialog, clipboard);
    ConnectionLimitsController connectionLimits = createConnectionsPanel(dialog);
    TriggerSubsystemController triggerSubsystemController = createTriggersPanel(dialog, clipboard);
    AuthenticationDomainController authenticationController = createAuthenticationPanel(dialog, clipboard);
    UserDomainPresenter userDomainPresenter = createUsersPanel(provider, dialog, clipboard);
    GroupsController groupsController = createGroupsPanel(provider, dialog, clipboard);
    ReverseProxyController reverseProxyController = createReverseProxiesPanel(dialog, clipboard);
    DirectoryMonitorDomainController directoryMonitorDomainController = createDirectoryMonitorsPanel(dialog, clipboard);
    DropZonesController dropZonesController = createDropZonesPanel(dialog, clipboard);
    UrlBrandingDomain urlBrandingDomain = createUrlBrandingPanel(dialog, clipboard);
    TradingPartnerDomain tradingPartnerDomain = createTradingPartnersPanel(dialog, clipboard);
    ContactsDomainController contactsDomainController = createContactsPanel(dialog, clipboard);

    // The first five arguments fill the fixed task and dialog fields. The twenty-two controllers
    // after them become the operations array in exactly this order, which is the order in which
    // views are opened, updated, refreshed and closed.
    DomainController ctrl = new DomainController(
        dialog,
        startHandler,
        stopHandler,
        restartHandler,
        deleteHandler,
        statisticsCoordinator,
        descriptionController,
        servicesCoordinator,
        logDomainController,
        reportsController,
        datastoreController,
        ipAccessController,
        timeAccessController,
        bannedFilesController,
        presenter,
        dlpRulesController,
        connectionLimits,
        triggerSubsystemController,
        authenticationController,
        userDomainPresenter,
        groupsController,
        reverseProxyController,
        directoryMonitorDomainController,
        dropZonesController,
        urlBrandingDomain,
        tradingPartnerDomain,
        contactsDomainController);
    // The shared event counter is bumped only when single-item mode was already on as create
    // began, going by the snapshot taken at the top rather than by the flag's current value.
    if (tmpSingle) {
      AbstractEvent.breakRequested++;
    }
    return ctrl;
  }

  /**
   * A single tab holds both statistics panels. The coordinator receives the same two panel
   * instances, so it drives what that tab displays.
   */
  private static StatisticsCoordinator createStatisticsPanel(DomainDialog dialog) {
    JDialog providerDlg = dialog.getDialog();

    DomainStatisticsPanel domainStatisticsPanel = new DomainStatisticsPanel();
    ConnectionStatisticsPanel connectionStatisticsPanel = new ConnectionStatisticsPanel();
    StatisticsTab statisticsTab = new StatisticsTab(domainStatisticsPanel, connectionStatisticsPanel);
    dialog.addItem(statisticsTab);

    return StatisticsCoordinator.create(providerDlg, domainStatisticsPanel, connectionStatisticsPanel);
  }

  /**
   * The description panel gets clipboard support and sits inside its own tab; the controller works
   * on the inner panel, not on the tab.
   */
  private static DescriptionController createDescriptionPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    DescriptionPanel descriptionPanel = new DescriptionPanel(clipboard);
    DescriptionTab descriptionTab = new DescriptionTab(descriptionPanel);
    dialog.addItem(descriptionTab);

    return DescriptionController.create(providerDlg, descriptionPanel);
  }

  /**
   * Six panels go into one services tab, and each gets its own controller. The pairs are
   * settingsPanel with FtpSettingsPresenter, selectionPanel with SessionSettingsPresenter,
   * timeoutPanel with ServiceEditorPresenter and editorPanel with WebDavController, so the names
   * do not line up. A change must follow the arguments, not the names.
   */
  private static DomainServiceCoordinator createServicesPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    ServiceListPanel listPanel = new ServiceListPanel();
    ServicesSettingsPanel settingsPanel = new ServicesSettingsPanel(clipboard);
    ServiceSelectionPanel selectionPanel = new ServiceSelectionPanel(clipboard);
    TimeoutPanel timeoutPanel = new TimeoutPanel();
    ServiceOptionsPanel optionsPanel = new ServiceOptionsPanel(clipboard);
    ServiceEditorPanel editorPanel = new ServiceEditorPanel(clipboard);

    ServicesTab domainServicesTab =
        new ServicesTab(listPanel, settingsPanel, selectionPanel, timeoutPanel, optionsPanel, editorPanel);
    dialog.addItem(domainServicesTab);

    // Only the list and limits controllers receive the clipboard; the other four get just the
    // window and their panel.
    ServiceListController serviceListController = ServiceListController.create(providerDlg, clipboard, listPanel);
    FtpSettingsPresenter ftpSettingsPresenter = FtpSettingsPresenter.create(providerDlg, settingsPanel);
    SessionSettingsPresenter serviceListActionsController = SessionSettingsPresenter.create(providerDlg, selectionPanel);
    ServiceEditorPresenter serviceEditorPresenter = ServiceEditorPresenter.create(providerDlg, timeoutPanel);
    LimitsSettingsController limitsController = LimitsSettingsController.create(providerDlg, clipboard, optionsPanel);
    WebDavController webDavController = WebDavController.create(providerDlg, editorPanel);

    // The coordinator bundles the six controllers into the single DomainView that stands for this
    // area in operations.
    return new DomainServiceCoordinator(
        serviceListController,
        ftpSettingsPresenter,
        serviceListActionsController,
        serviceEditorPresenter,
        limitsController,
        webDavController);
  }

  /**
   * Takes provider as well as the dialog because the LogPanelController and its search list task
   * are created against the outer component rather than the dialog window.
   */
  private static LogDomainController createLoggingPanel(Component provider,
    DomainDialog dialog,
    ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    LogSettingsPanel logSettingsPanel = new LogSettingsPanel();
    LogFilterPanel logFilterPanel = new LogFilterPanel(clipboard);
    LogSearchPanel logSearchPanel = new LogSearchPanel();
    FileLogView fileLogView = new FileLogView(clipboard);
    DbLogPanel dbLogPanel = new DbLogPanel(clipboard);
    // The destinations panel wraps the file and database views. Both of their controllers also
    // receive it, so they share that container.
    LogDestinationsPanel logDestinationsPanel = new LogDestinationsPanel(fileLogView, dbLogPanel);
    LoggingSettingsPanel syslogSettingsPanel = new LoggingSettingsPanel();
    LogConfigPanel logConfigPanel = new LogConfigPanel();
    LogPanelTab logsTab =
        new LogPanelTab(logSettingsPanel, logFilterPanel, logSearchPanel, logDestinationsPanel, syslogSettingsPanel,
            logConfigPanel);
    dialog.addItem(logsTab);

    FileLogController fileLogController = FileLogController.create(providerDlg, fileLogView, logDestinationsPanel);
    DbLogServiceController dbLogServiceController = DbLogServiceController.create(providerDlg, dbLogPanel, logDestinationsPanel);
    // The binder wraps the settings panel directly and is created without the dialog window.
    LogViewerBinder logBinder = new LogViewerBinder(logSettingsPanel);
    // Unlike the other log controllers, which each get single panels, this controller receives the
    // whole tab along with the filter and search panels.
    LogPanelController logFilterController =
        LogPanelController.create(provider, clipboard, logsTab, logFilterPanel, logSearchPanel, LogSearchListTask.create(provider));
    // Combines the file and database log controllers into one handler, so the domain controller
    // below sees a single destination handler.
    LogDomainHandler logDomainHandler = LogDomainHandler.create(providerDlg, fileLogController, dbLogServiceController);
    SyslogSettingsPresenter syslongSettingsPresenter = SyslogSettingsPresenter.create(providerDlg, syslogSettingsPanel);
    LoggingDomain logConfigHandler = LoggingDomain.create(providerDlg, logConfigPanel);

    // Five parts make up the logging DomainView. The filter controller is included directly, while
    // the file and database controllers reach it only through logDomainHandler.
    return new LogDomainController(
        logBinder,
        logFilterController,
        logDomainHandler,
        syslongSettingsPresenter,
        logConfigHandler);
  }

  /**
   * The three store views sit inside one selector panel. Each store controller gets its own view
   * plus that shared selector panel, and DatastoreDomainController combines the three.
   */
  private static DatastoreDomainController createDatastorePanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    FileRecordView fileRecordView = new FileRecordView(clipboard);
    FileStoreDatastoreView fileStoreDatastoreView = new FileStoreDatastoreView(clipboard);
    DbStoreView dbStoreView = new DbStoreView(clipboard);
    DatastoreSelectorPanel datastorePanel =
        new DatastoreSelectorPanel(fileRecordView, fileStoreDatastoreView, dbStoreView);
    DatastoreTab datastoreTab = new DatastoreTab(datastorePanel);
    dialog.addItem(datastoreTab);

    FileRecordController fileRecordController = FileRecordController.create(providerDlg, fileRecordView, datastorePanel);
    FileStoreDatastorePresenter fileStoreDatastorePresenter =
        FileStoreDatastorePresenter.create(providerDlg, fileStoreDatastoreView, datastorePanel);
    DbStoreController dbStoreController = DbStoreController.create(providerDlg, dbStoreView, datastorePanel);

    return DatastoreDomainController.create(
        providerDlg,
        fileRecordController,
        fileStoreDatastorePresenter,
        dbStoreController);
  }

  /**
   * The dialog receives the IpAccessAction wrapper, while the presenter works on the inner view it
   * wraps.
   */
  private static IPAccessPresenter createIpAccessPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    IPAccessView ipAccessView = new IPAccessView();
    IpAccessAction ipAccessAction = new IpAccessAction(ipAccessView);
    dialog.addItem(ipAccessAction);

    return IPAccessPresenter.create(providerDlg, clipboard, ipAccessView);
  }

  /**
   * Time access has no clipboard wiring: neither the panel nor the controller is given the
   * clipboard controller.
   */
  private static TimeAccessDomainController createTimeAccessPanel(DomainDialog dialog) {
    JDialog providerDlg = dialog.getDialog();

    TimeAccessPanel timeAccessPanel = new TimeAccessPanel();
    TimeAccessTab timeAccessTab = new TimeAccessTab(timeAccessPanel);
    dialog.addItem(timeAccessTab);

    return TimeAccessDomainController.create(providerDlg, timeAccessPanel);
  }

  /**
   * The dialog receives the BannedFilesPanel wrapper, while the controller and the clipboard act
   * on the inner view.
   */
  private static BannedFilesController createBannedFilesPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    BannedFilesView bannedFilesView = new BannedFilesView();
    BannedFilesPanel bannedFilesTab = new BannedFilesPanel(bannedFilesView);
    dialog.addItem(bannedFilesTab);

    return BannedFilesController.create(providerDlg, clipboard, bannedFilesView);
  }

  /**
   * The compliance options panel and its presenter get no clipboard; the tab wraps the panel the
   * presenter drives.
   */
  private static PasswordCompliancePresenter createCompliancePanel(DomainDialog dialog) {
    JDialog providerDlg = dialog.getDialog();

    ComplianceOptionsPanel complianceOptionsPanel = new ComplianceOptionsPanel();
    ComplianceTab complianceTab = new ComplianceTab(complianceOptionsPanel);
    dialog.addItem(complianceTab);

    return PasswordCompliancePresenter.create(providerDlg, complianceOptionsPanel);
  }

  /**
   * The dialog receives the ReportAction wrapper, while the controller works on the reports panel
   * inside it.
   */
  private static ReportsController createReportsPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    ReportsPanel reportsPanel = new ReportsPanel();
    ReportAction reportsAction = new ReportAction(reportsPanel);
    dialog.addItem(reportsAction);

    return ReportsController.create(providerDlg, clipboard, reportsPanel);
  }

  /**
   * The rule load task is created on the outer provider component, while the controller itself is
   * created on the dialog window.
   */
  private static DlpRulesController createDlpPanel(Component provider, DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    DlpRulesPanel dlpRulesPanel = new DlpRulesPanel();
    DlpRulesLoadTask dlpRulesTask = DlpRulesLoadTask.create(provider);
    DlpToolbarAction dlpToolbarAction = new DlpToolbarAction(dlpRulesPanel);
    dialog.addItem(dlpToolbarAction);

    return DlpRulesController.create(providerDlg, clipboard, dlpRulesPanel, dlpRulesTask);
  }

  /**
   * The dialog receives the ConnectionCommand wrapper, while the limits controller works on the
   * settings panel inside it.
   */
  private static ConnectionLimitsController createConnectionsPanel(DomainDialog dialog) {
    JDialog providerDlg = dialog.getDialog();

    ConnectionsSettingsPanel connectionsPanel = new ConnectionsSettingsPanel();
    ConnectionCommand connectionsAction = new ConnectionCommand(connectionsPanel);
    dialog.addItem(connectionsAction);

    return ConnectionLimitsController.create(providerDlg, connectionsPanel);
  }

  /**
   * Five panels share one triggers tab. Only triggersPanel, listPanel and configPanel get
   * controllers; actionsPanel and functionTablePanel go straight into TriggerSubsystemController
   * without one of their own.
   */
  private static TriggerSubsystemController createTriggersPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    TriggersPanel triggersPanel = new TriggersPanel();
    TriggerListPanel listPanel = new TriggerListPanel();
    TriggersConfigPanel configPanel = new TriggersConfigPanel();
    ActionsPanel actionsPanel = new ActionsPanel();
    FunctionTablePanel functionTablePanel = new FunctionTablePanel();
    TriggersTab triggersTab = new TriggersTab(triggersPanel, listPanel, configPanel, actionsPanel, functionTablePanel);
    dialog.addItem(triggersTab);

    TriggerProcessor triggerProcessor = TriggerProcessor.create(providerDlg, clipboard, triggersPanel);
    TriggerListController triggerListController = TriggerListController.create(providerDlg, listPanel);
    TriggerServiceController triggerServiceController =
        TriggerServiceController.create(providerDlg, clipboard, configPanel);

    return new TriggerSubsystemController(
        triggerProcessor,
        triggerListController,
        triggerServiceController,
        actionsPanel,
        functionTablePanel);
  }

  /**
   * Two groups of authentication views are built. The first group of eight sits in
   * AuthenticationDomainPanel, and the second group of two sits in AuthenticationPanel; both
   * panels share one tab.
   */
  private static AuthenticationDomainController createAuthenticationPanel(DomainDialog dialog,
    ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    AccountAuthenticationView accountAuthenticationView = new AccountAuthenticationView();
    DBAccessAuthenticationView dbAccessAuthenticationView = new DBAccessAuthenticationView(clipboard);
    DatabaseQueryView dbQueryView = new DatabaseQueryView(clipboard);
    LdapSettingsPanel ldapSettingsPanel = new LdapSettingsPanel(clipboard);
    LdapQueryPanel ldapQueryPanel = new LdapQueryPanel(clipboard);
    NtlmAuthenticationPanel ntlmAuthenticationPanel = new NtlmAuthenticationPanel(clipboard);
    PamAuthenticationPanel pamAuthenticationPanel = new PamAuthenticationPanel();
    CustomAuthenticationPanel customAuthenticationPanel = new CustomAuthenticationPanel(clipboard);
    // Every first-group controller below gets its own view plus this shared panel, so all eight
    // act on the same container.
    AuthenticationDomainPanel authenticationDomainPanel =
        new AuthenticationDomainPanel(
            accountAuthenticationView,
            dbAccessAuthenticationView,
            dbQueryView,
            ldapSettingsPanel,
            ldapQueryPanel,
            ntlmAuthenticationPanel,
            pamAuthenticationPanel,
            customAuthenticationPanel);

    // The second group pairs the none view with the phone-factor view inside their own panel, kept
    // separate from the first group.
    NoneAuthenticationPanel noneAuthenticationPanel = new NoneAuthenticationPanel();
    PhoneFactorView phoneFactorView = new PhoneFactorView(clipboard);
    AuthenticationPanel phoneFactorDomainPanel = new AuthenticationPanel(noneAuthenticationPanel, phoneFactorView);
    AuthenticationTab authenticationTab = new AuthenticationTab(authenticationDomainPanel, phoneFactorDomainPanel);
    dialog.addItem(authenticationTab);

    // Only the account presenter is created without the clipboard; every other first-group
    // controller receives it.
    AccountAuthenticationPresenter accountAuthController =
        AccountAuthenticationPresenter.create(providerDlg, accountAuthenticationView, authenticationDomainPanel);
    DBAccessAuthenticationController dbAccessAuthenticationController =
        DBAccessAuthenticationController.create(providerDlg, clipboard, dbAccessAuthenticationView, authenticationDomainPanel);
    DatabaseQueryPresenter dbQueryController =
        DatabaseQueryPresenter.create(providerDlg, clipboard, dbQueryView, authenticationDomainPanel);
    LdapAuthenticationPresenter ldapAuthController =
        LdapAuthenticationPresenter.create(providerDlg, clipboard, ldapSettingsPanel, authenticationDomainPanel);
    LdapAuthenticationController ldapQueryController =
        LdapAuthenticationController.create(providerDlg, clipboard, ldapQueryPanel, authenticationDomainPanel);
    NtlmAuthenticationController ntlmAuthController =
        NtlmAuthenticationController.create(providerDlg, clipboard, ntlmAuthenticationPanel, authenticationDomainPanel);
    PamAuthenticationController pamAuthController =
        PamAuthenticationController.create(providerDlg, clipboard, pamAuthenticationPanel, authenticationDomainPanel);
    CustomAuthenticationPresenter customAuthController =
        CustomAuthenticationPresenter.create(providerDlg, clipboard, customAuthenticationPanel, authenticationDomainPanel);
    // Gathers the eight first-group controllers into one handler, in the same order their views
    // were passed to AuthenticationDomainPanel.
    AuthenticationServiceHandler authenticationServiceController =
        AuthenticationServiceHandler.create(
            providerDlg,
            accountAuthController,
            dbAccessAuthenticationController,
            dbQueryController,
            ldapAuthController,
            ldapQueryController,
            ntlmAuthController,
            pamAuthController,
            customAuthController);

    // Both second-group controllers act on phoneFactorDomainPanel, which mirrors the way the first
    // group shares authenticationDomainPanel.
    NoneAuthenticationController noneAuthenticationController =
        NoneAuthenticationController.create(providerDlg, noneAuthenticationPanel, phoneFactorDomainPanel);
    PhoneFactorController phoneFactorController =
        PhoneFactorController.create(providerDlg, phoneFactorView, phoneFactorDomainPanel);
    // Combines the none and phone-factor controllers in the same way as the first group's handler.
    PhoneFactorServiceHandler phoneAccessAuthenticationController =
        PhoneFactorServiceHandler.create(providerDlg, noneAuthenticationController, phoneFactorController);

    // The authentication DomainView is just these two handlers; the individual controllers reach
    // it only through them.
    return new AuthenticationDomainController(
        authenticationServiceController,
        phoneAccessAuthenticationController);
  }

  /**
   * The account load task is created on the outer provider component. Both views go into one
   * UsersOperation item, and each view gets its own controller.
   */
  private static UserDomainPresenter createUsersPanel(Component provider, DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    AccountTemplatesView accountTemplatesView = new AccountTemplatesView();
    AccountTemplatePanel accountTemplatePanel = new AccountTemplatePanel();
    UsersOperation usersOperation = new UsersOperation(accountTemplatesView, accountTemplatePanel);
    dialog.addItem(usersOperation);

    AccountsController accountsController =
        AccountsController.create(providerDlg, clipboard, accountTemplatesView, AccountInfoLoadTask.create(provider));
    AccountTemplateController accountTemplateController =
        AccountTemplateController.create(providerDlg, clipboard, accountTemplatePanel);

    return new UserDomainPresenter(
        accountsController,
        accountTemplateController);
  }

  /**
   * As with users and DLP, the load task is created on provider while the controller uses the
   * dialog window.
   */
  private static GroupsController createGroupsPanel(Component provider, DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    GroupsPanel groupsPanel = new GroupsPanel();
    GroupToolItem groupToolItem = new GroupToolItem(groupsPanel);
    dialog.addItem(groupToolItem);

    return GroupsController.create(providerDlg, clipboard, groupsPanel, GroupsLoadTask.create(provider));
  }

  /**
   * The dialog receives the ReverseProxyItem wrapper, while the controller and the clipboard act
   * on the panel inside it.
   */
  private static ReverseProxyController createReverseProxiesPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    ReverseProxyPanel reverseProxiesPanel = new ReverseProxyPanel();
    ReverseProxyItem reverseProxyItem = new ReverseProxyItem(reverseProxiesPanel);
    dialog.addItem(reverseProxyItem);

    return ReverseProxyController.create(providerDlg, clipboard, reverseProxiesPanel);
  }

  /**
   * The list and thread-count panels share one icon panel. Only the list controller gets the
   * clipboard, and the two controllers are combined into one DomainView.
   */
  private static DirectoryMonitorDomainController createDirectoryMonitorsPanel(DomainDialog dialog,
    ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    DirectoryMonitorListPanel directoryMonitorsPanel = new DirectoryMonitorListPanel();
    ThreadCountPanel threadPanel = new ThreadCountPanel();
    DirectoryMonitorIconPanel directoryMonitorIcon = new DirectoryMonitorIconPanel(directoryMonitorsPanel, threadPanel);
    dialog.addItem(directoryMonitorIcon);

    DirectoryMonitorController directoryMonitorController =
        DirectoryMonitorController.create(providerDlg, clipboard, directoryMonitorsPanel);
    DirectoryMonitorServiceController directoryMonitorServiceController =
        DirectoryMonitorServiceController.create(providerDlg, threadPanel);

    return new DirectoryMonitorDomainController(
        directoryMonitorController,
        directoryMonitorServiceController);
  }

  /**
   * The dialog receives the DropZoneAction wrapper, while the controller works on the view inside
   * it.
   */
  private static DropZonesController createDropZonesPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    DropZonesView dropZonesView = new DropZonesView();
    DropZoneAction dropZoneAction = new DropZoneAction(dropZonesView);
    dialog.addItem(dropZoneAction);

    return DropZonesController.create(providerDlg, clipboard, dropZonesView);
  }

  /**
   * The dialog receives the BrandingAction wrapper around the theme list, and UrlBrandingDomain
   * drives that list.
   */
  private static UrlBrandingDomain createUrlBrandingPanel(DomainDialog dialog, ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    ThemeListPanel themeListPanel = new ThemeListPanel();
    BrandingAction brandingAction = new BrandingAction(themeListPanel);
    dialog.addItem(brandingAction);

    return UrlBrandingDomain.create(providerDlg, clipboard, themeListPanel);
  }

  /**
   * The dialog receives the TradingPartnerAction wrapper, while TradingPartnerDomain works on the
   * table panel inside it.
   */
  private static TradingPartnerDomain createTradingPartnersPanel(DomainDialog dialog,
    ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    TradingPartnerTablePanel tradingPartnerTablePanel = new TradingPartnerTablePanel();
    TradingPartnerAction tradingPartnerAction = new TradingPartnerAction(tradingPartnerTablePanel);
    dialog.addItem(tradingPartnerAction);

    return TradingPartnerDomain.create(providerDlg, clipboard, tradingPartnerTablePanel);
  }

  /**
   * The dialog receives the ContactsAction wrapper, while the controller works on the contacts
   * panel inside it; the local names are those of the drop-zone helper.
   */
  private static ContactsDomainController createContactsPanel(DomainDialog dialog,
    ClipboardMenuController clipboard) {
    JDialog providerDlg = dialog.getDialog();

    ContactsPanel dropZonesView = new ContactsPanel();
    ContactsAction dropZoneAction = new ContactsAction(dropZonesView);
    dialog.addItem(dropZoneAction);

    return ContactsDomainController.create(providerDlg, clipboard, dropZonesView);
  }

  /**
   * Rejects a null dialog, a null task or a null array, but does not check the individual array
   * elements. The array is kept as passed, not copied, so it fixes the view order for good.
   */
  public DomainController(DomainDialog stateListener,
    StartDomainTask startHandler,
    StopDomainTask stopHandler,
    PauseDomainTask restartHandler,
    DomainResumeTask deleteHandler,
    DomainView... domainOperations) {
    assertNotNull(stateListener);
    this.stateListener = stateListener;
    assertNotNull(startHandler);
    this.startHandler = startHandler;
    assertNotNull(stopHandler);
    this.stopHandler = stopHandler;
    assertNotNull(restartHandler);
    this.restartHandler = restartHandler;
    assertNotNull(deleteHandler);
    this.deleteHandler = deleteHandler;
    assertNotNull(domainOperations);
    this.operations = domainOperations;
  }

  /**
   * Must run before refreshState, the view callbacks or any dialog request, since all of them read
   * the fields set here. Every argument except buffer is null-checked; buffer goes straight into
   * DomainLists. needsRefresh is reset and the pending queue is rebuilt, so each call starts the
   * open sequence again from the first view.
   */
  public void initialize(StatisticsListener statisticsView, Manager manager,
                         GuiContext context, DomainContext viewContext,
                         DomainDescriptor descriptor, DomainStatistics statistics,
                         MarkedTextBuffer buffer) {
    assertNotNull(statisticsView);
    this.statisticsView = statisticsView;
    assertNotNull(manager);
    this.manager = manager;
    assertNotNull(context);
    this.context = context;
    assertNotNull(viewContext);
    this.viewContext = viewContext;
    assertNotNull(descriptor);
    this.descriptor = descriptor;
    assertNotNull(statistics);
    this.statistics = statistics;
    // Builds a new DomainLists on every initialize, so views never share a progress object left
    // over from an earlier domain.
    progress = new DomainLists(buffer);
    // The name is copied out once, so later calls use the name as it was when initialize ran.
    domainName = descriptor.getName();
    needsRefresh = false;
    // The queue has to exist before runNextOperation removes its head; after that call, the
    // remaining views open through onViewOpened.
    initPendingOperations();
    runNextOperation();
  }

  /**
   * Takes statistics for many domains, keyed by name, and uses only this domain's entry. For
   * example, with domainName "alpha" and a map that holds only "beta", get returns null, so the
   * method returns with the dialog and views untouched.
   */
  public void refreshState(Map<String, DomainStatistics> statistics) {
    DomainStatistics stats = statistics.get(domainName);
    if (stats == null) {
      return;
    }

    // The dialog state is set before the views are updated, so it reflects the new statistics even
    // while the views are still processing them.
    stateListener.updateState(domainName, stateFor(stats));
    // Unlike the task callbacks, which update only the dialog and the listener, this path pushes
    // the same statistics into the views.
    updateOperations(stats);
  }

  // Views are opened one after another; the dialog is shown once none are pending.
  public void onViewOpened(DomainView view) {
    // Trace with three views A, B and C. initialize opens A, leaving [B, C]; A's callback opens B;
    // B's callback opens C, leaving the queue empty. C's callback then runs any deferred refresh,
    // sets the dialog state from the statistics given to initialize, and shows the dialog.
    if (pendingOperations.isEmpty()) {
      // A refresh requested while views were still opening is applied now, once, to the views, and
      // the flag is cleared so it does not repeat.
      if (needsRefresh) {
        pauseOperations();
        needsRefresh = false;
      }
      // Uses the statistics field from initialize; task callbacks never write to that field.
      stateListener.updateState(domainName, stateFor(statistics));
      stateListener.show(this);
      // Outside single-item mode the open sequence ends here, once the dialog is shown.
      if (!singleItemMode) {
        return;
      }
    }
    runNextOperation();
  }

  /**
   * Any single view closing ends the whole domain session: clearState drops the per-domain
   * references and closes the views.
   */
  public void onViewClosed(DomainView view) {
    clearState();
  }

  /**
   * If every view has opened, the refresh runs at once. Otherwise it is deferred through
   * needsRefresh to the end of the open sequence in onViewOpened.
   */
  public void onViewUpdated(DomainView view) {
    if (pendingOperations.isEmpty()) {
      pauseOperations();
      if (!singleItemMode) {
        return;
      }
    }

    // The deferred request is picked up when the last pending view opens; setting the flag more
    // than once still gives a single refresh.
    needsRefresh = true;
  }

  /**
   * Hides the dialog before dropping its state, then asks the JVM for a collection; System.gc is
   * only a request and does not guarantee one.
   */
  public void onShutdown(DomainDialog dialog) {
    stateListener.hide();
    clearState();
    System.gc();
  }

  /**
   * Each request passes this controller as the callback target, together with the manager and
   * domain name captured by initialize.
   */
  public void onStartRequested(DomainDialog source) {
    startHandler.execute(this, manager, domainName);
  }

  /**
   * Stop uses launch rather than execute; its results arrive in statisticsUpdated.
   */
  public void onStopRequested(DomainDialog source) {
    stopHandler.launch(this, manager, domainName);
  }

  /**
   * Restart goes through the PauseDomainTask field; its results arrive in
   * onCompleted(PauseDomainTask, ...).
   */
  public void onRestartRequested(DomainDialog source) {
    restartHandler.execute(this, manager, domainName);
  }

  /**
   * Delete goes through the DomainResumeTask field by launch; its results arrive in
   * statisticsLoaded.
   */
  public void onDeleteRequested(DomainDialog source) {
    deleteHandler.launch(this, manager, domainName);
  }

  /**
   * The same pattern serves all four tasks: map the returned statistics to a dialog state and
   * forward them to the statistics listener. Neither the statistics field nor the views change
   * here.
   */
  public void onCompleted(StartDomainTask task, DomainStatistics statistics) {
    stateListener.updateState(domainName, stateFor(statistics));
    statisticsView.update(statistics);
  }

  /**
   * Cancellation leaves the dialog state and the listener as they were.
   */
  public void onCancelled(StartDomainTask task) {
  }

  /**
   * Same handling as the start result, for statistics reported by the stop task.
   */
  public void statisticsUpdated(StopDomainTask task, DomainStatistics statistics) {
    stateListener.updateState(domainName, stateFor(statistics));
    statisticsView.update(statistics);
  }

  /**
   * A cancelled stop changes nothing shown.
   */
  public void statisticsUpdateCancelled(StopDomainTask task) {
  }

  /**
   * Same handling as the start result, for the restart path that runs through PauseDomainTask.
   */
  public void onCompleted(PauseDomainTask task, DomainStatistics statistics) {
    stateListener.updateState(domainName, stateFor(statistics));
    statisticsView.update(statistics);
  }

  /**
   * A cancelled restart changes nothing shown.
   */
  public void onCancelled(PauseDomainTask task) {
  }

  /**
   * Same handling as the other task results, for the delete path that runs through
   * DomainResumeTask.
   */
  public void statisticsLoaded(DomainResumeTask task, DomainStatistics statistics) {
    stateListener.updateState(domainName, stateFor(statistics));
    statisticsView.update(statistics);
  }

  /**
   * A cancelled delete changes nothing shown.
   */
  public void statisticsCancelled(DomainResumeTask task) {
  }

  /**
   * This unchecked cast needs the list from list to implement Queue too; otherwise initialize
   * fails with a ClassCastException.
   */
  private void initPendingOperations() {
    pendingOperations = (Queue<DomainView>) listOperations();
  }

  /**
   * Lists the operations array in its fixed order. It feeds both the pending queue and clearState,
   * so close reaches every view whether or not that view was opened.
   */
  private List<DomainView> listOperations() {
    return list(operations);
  }

  /**
   * The head is removed before it is opened, so the view's own onViewOpened callback sees only the
   * views still waiting. Every view receives this controller as its listener, along with the same
   * per-domain objects.
   */
  private void runNextOperation() {
    DomainView view = pendingOperations.remove();
    view.open(this,
      manager,
      context,
      viewContext,
      descriptor,
      statistics,
      progress);
  }

  /**
   * Forwards new statistics to each view in order; in single-item mode only the first view
   * receives them.
   */
  private void updateOperations(DomainStatistics newStatistics) {
    for (DomainView op : operations) {
      op.update(newStatistics);
      if (singleItemMode) {
        return;
      }
    }
  }

  /**
   * Calls refresh on each view in order; in single-item mode only the first view is refreshed.
   */
  private void pauseOperations() {
    for (DomainView op : operations) {
      op.refresh();
      if (singleItemMode) {
        return;
      }
    }
  }

  /**
   * Nulls every per-domain reference first, then closes the views. statisticsView and
   * pendingOperations are left as they are, and the next initialize replaces both. The static flag
   * is copied into a local before the loop, so the break decision stays fixed even if a close call
   * changes the flag.
   */
  private void clearState() {
    boolean tmpSingle = singleItemMode;
    manager = null;
    context = null;
    viewContext = null;
    descriptor = null;
    statistics = null;
    progress = null;
    domainName = null;
    // Iterates a fresh list of operations rather than the pending queue, so views that were never
    // opened are closed as well.
    for (DomainView domainOperation : listOperations()) {
      domainOperation.close();
      if (tmpSingle) {
        break;
      }
    }
  }
}

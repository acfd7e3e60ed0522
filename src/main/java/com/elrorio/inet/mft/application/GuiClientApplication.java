/*
 * Starts the desktop administration client and wires its whole object graph before any network
 * activity begins. `main` configures logging and security, then the private constructor runs a
 * fixed sequence. It opens the local data files (one enciphered). It builds the shared
 * `GuiContext` from classes listed in the jar manifest plus built-in defaults. It then prepares
 * Swing (look and feel, theme, button texts) and creates the main window, whose `MainController`
 * receives every menu presenter and domain task. `start` then builds the socket and SSL based
 * manager connection and a heartbeat, and hands all three objects to a `StartupTask` queued on the
 * Swing event thread. Fields are filled in constructor order, and later steps read what earlier
 * steps stored, so the order of the `init` calls matters.
 */
package com.elrorio.inet.mft.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.gui.ThemeSettingsFile;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainStatusController;
import com.elrorio.inet.mft.subsystems.gui.MainController;
import com.elrorio.inet.mft.subsystems.gui.FrameMenus;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.ClipboardActions;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutLinkPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.DirectConnectPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpLauncher;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerController3;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainWizard;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ServerSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ServerSettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart.AutoStartPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart.AutoStartStep;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart.AutoStartTab;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers.DriverListPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers.DriverSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers.DriverSettingsPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.EmailServicePanelController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.EmailSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.KeyAliasPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.PropertiesPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.LinkExpiresPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email.EmailMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover.FailoverController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover.FailoverRegistry;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover.FailoverSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover.SubstitutionRulesPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx.JmxSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx.JmxSettingsMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx.JmxSettingsView;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.ManagerServiceController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.ManagerServiceMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.ManagerServiceView;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators.AdministratorController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators.AdministratorListPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess.AccessRulesPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess.ManagerAccessController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching.SearchingController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching.SearchingMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching.SearchingPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebBindingPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebSettingsController2;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebResourcesPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsPanelController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiConfigurationPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiConfigurationView;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration.UiLookAndFeelPage;
import com.elrorio.inet.mft.subsystems.gui.MainWindow;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.gui.SettingsFile;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainResumeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ResumeAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainTask;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionFile;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.ThemeEntry;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.reporting.FormatEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.inet.mft.subsystems.reporting.TemplateFormatService;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.JarClassLoader;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.browser.CompoundBrowserFactory;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.gui.LFService;
import com.elrorio.util.gui.alloy.AlloyThemeService;
import com.elrorio.util.gui.background.EDT;
import com.elrorio.util.gui.background.swing.SwingProvider;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Security;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Has only a private constructor, so `main` is the single way in; one instance is created per run
 * and lives for the whole session.
 */
public final class GuiClientApplication {

    /**
     * Uses the same logger name as `logApplicationVersion`, so version lines and runtime warnings
     * go to one logger.
     */
    private final Logger                           logger = Logger.getLogger(strings[29]);
    /**
     * Stored manager connections, shared by the auto-login, connect and direct-connect presenters
     * and by the connections settings page, so all of them read and write the same file.
     */
    private       ManagerConnectionStore           connectionRepository;
    /**
     * Startup settings file, passed alongside `ServerDefaults.startupSettings` to every presenter
     * that deals with connecting.
     */
    private       DataFile<StartupSettings>        connectConfigurationFile;
    /**
     * Manager configuration file, handed to the connect presenters; `createManager` does not read
     * it and builds its `ManagerConfiguration` fresh.
     */
    private       DataFile<ManagerConfiguration>   managerConfigurationFile;
    /**
     * Package-visible; assigned once in `initApplicationSettings`, before any UI is built.
     */
    GuiContext applicationModel;
    /**
     * Theme and look-and-feel choice, read once by `initUIConfiguration` and then consumed by
     * `initLF` and `initTheme`; never null after that step because a default is substituted on
     * failure.
     */
    private       ThemeEntry                       uiConfiguration;
    /**
     * Created in `initFrame`; `createServerSettingsController` takes its frame as dialog parent,
     * so it must exist before that method runs.
     */
    private       MainWindow                       mainFrame;
    /**
     * Must be set before `initFrameController`, because nearly every presenter and several panels
     * receive it in their constructors.
     */
    private       ClipboardMenuController          clipboardMenuController;
    /**
     * Package-visible; `createHeartBeat` wraps it in a listener, so `start` only works after the
     * constructor has finished.
     */
    MainController mainController;

    /**
     * Layers the storage: raw file, then Blowfish encipherment with the given key, then an XML
     * reader/writer codec. Content is therefore readable only with the same key it was written
     * with. Used only for the connection store; the other files are plain `FileSource`s.
     */
    private static <T> DataFile<T> createDataFile(String fileName, String key) {
        return new ComponentFile<T>(EncipheredSource.createBlowfishSource(new FileSource(fileName), key),
            new ComponentCodec<T>(new XMLDataReader<T>(), new XMLDataWriter<T>()));
    }

    /**
     * Order is required: data files and the `GuiContext` come first, and `initUI` last, since the
     * frame controller needs the files and repository already assigned. Any exception aborts
     * construction and propagates out of `main`.
     */
    private GuiClientApplication() throws Exception {
        initManagerConnectionRepository();
        initConnectConfigurationFile();
        initManagerConfigurationFile();
        initApplicationSettings();
        initUI();
    }

    /**
     * Manager and heartbeat are built on the calling thread, so a failure in `createManager`
     * surfaces from `main` before anything is queued. Only the final wiring step runs on the event
     * dispatch thread.
     */
    private void start() throws Exception {
        Manager manager = createManager();
        HeartBeat heartBeat = createHeartBeat();
        SwingUtilities.invokeLater(new StartupTask(this, manager, heartBeat));
    }

    /**
     * `strings[5]` is the file name and `strings[4]` the cipher key passed to `createDataFile`.
     */
    private void initManagerConnectionRepository() {
        DataFile managerConnectionDataFile = createDataFile(strings[5], strings[4]);
        connectionRepository = new ManagerConnectionFile(managerConnectionDataFile);
    }

    /**
     * Unlike the connection store, this file is opened without encipherment.
     */
    private void initConnectConfigurationFile() {
        connectConfigurationFile = new SettingsFile(new FileSource(strings[34]));
    }

    private void initManagerConfigurationFile() {
        managerConfigurationFile = new ManagerConfigurationFile(new FileSource(strings[22]));
    }

    /**
     * Browser, metrics, report formats, functions and actions are gathered in turn and frozen into
     * one `GuiContext` together with the static `ServerDefaults` tables. A checked failure in
     * metrics, report formats or functions aborts startup; a browser failure does not, because
     * `createBrowser` falls back.
     */
    private void initApplicationSettings() throws Exception {
        Browser browser = createBrowser();
        Metrics[] metrics = collectReportMetrics();
        ReportFormatService reportFormatService = createReportFormatService();
        List<Function> functions = collectFunctions();
        List<Action> actions = collectActions();
        applicationModel = new GuiContext(browser, ServerDefaults.themes, ServerDefaults.locales, metrics,
            reportFormatService, ServerDefaults.eventClasses, ServerDefaults.scalarTypes, functions, actions);
    }

    /**
     * The EDT provider is installed first. Theme settings are read before `initLF` and
     * `initTheme`, which both dereference `uiConfiguration`. Button texts go into `UIManager`
     * before the frame and its dialogs are built.
     */
    private void initUI() throws Exception {
        initEDT();
        initUIConfiguration();
        initLF();
        initTheme();
        initStandardButtons();
        initFrame();
    }

    /**
     * Any failure while creating the platform browser is logged as a warning and replaced by
     * `Browser.NullBrowser`, so this never returns null and never throws.
     */
    private Browser createBrowser() {
        try {
            return CompoundBrowserFactory.defaultFactory().create();
        } catch (Exception e) {
            logError(strings[21], e);
        }

        return new Browser.NullBrowser();
    }

    /**
     * Lists classes named in the manifest under attribute `strings[23]` and maps each through
     * `ClassNameFilter`, keeping only non-null results. The built-in `ServerDefaults.metrics` are
     * appended afterwards, so they bypass the filter and follow the discovered ones. If the
     * manifest lists nothing, the result holds just the defaults.
     */
    private Metrics[] collectReportMetrics() throws Exception {
        ManifestClassProvider classProvider = new ManifestClassProvider(ServerDefaults.manifestSource, strings[23]);
        Collection classes = classProvider.getClasses();
        List metrics = Algorithms.copyIf(TransformIterator.iterator(classes, new ClassNameFilter(strings[24])),
            UnaryPredicate.not(new IsNull<>()));
        CollectionTools.add(metrics, ServerDefaults.metrics);
        return (Metrics[]) metrics.toArray(new Metrics[metrics.size()]);
    }

    /**
     * The template file, the format properties and the discovered formatters are combined into one
     * `TemplateFormatService`; a failure in any part aborts startup.
     */
    private ReportFormatService createReportFormatService() throws Exception {
        FormatEnvironment environment = new FormatEnvironment(ServerDefaults.formatProperties);
        Collection<MetricsFormatter> formatters = getMetricsFormatters();
        return new TemplateFormatService(new FileSource(ServerDefaults.templateFile), environment, formatters);
    }

    /**
     * Unlike metrics and formatters, the default function classes are added before filtering, so
     * they also pass through `ClassNameFilter` and are dropped if it yields null. The final list
     * is ordered by `FunctionComparator` rather than by discovery order.
     */
    private List<Function> collectFunctions() throws Exception {
        // local functions
        Collection classes = new ManifestClassProvider(ServerDefaults.manifestSource,
            strings[7]).getClasses();
        // additional functions
        CollectionTools.add(classes, ServerDefaults.functionClasses);
        // keeps only the non-null results of the transformed classes
        List functions = Algorithms.copyIf(TransformIterator.iterator(classes, new ClassNameFilter(strings[8])),
            UnaryPredicate.not(new IsNull<>()));
        Collections.sort(functions, new FunctionComparator(this));
        return functions;
    }

    /**
     * Classes come from `JarClassLoader.loadClasses` filtered by `ClassLoaderFilter`, not from a
     * `ManifestClassProvider`, and no checked exception is declared. The defaults are appended
     * after filtering but before sorting, so `ActionComparator` interleaves them with discovered
     * actions.
     */
    private List<Action> collectActions() {
        List actions = Algorithms.copyIf(TransformIterator.iterator(
            JarClassLoader.loadClasses(ServerDefaults.manifestSource, new ClassLoaderFilter()),
            new ClassNameFilter(strings[30])), UnaryPredicate.not(new IsNull<>()));

        CollectionTools.add(actions, ServerDefaults.actions);
        Collections.sort(actions, new ActionComparator(this));
        return actions;
    }

    /**
     * Installs the Swing-backed provider for the `EDT` helper globally; later UI code relying on
     * `EDT` needs this to have run.
     */
    private void initEDT() {
        EDT.setProvider(new SwingProvider());
    }

    /**
     * Any failure (missing, unreadable or malformed file) silently selects
     * `ServerDefaults.defaultThemeEntry` without logging, so the client always starts with some
     * theme.
     */
    private void initUIConfiguration() {
        try {
            ThemeSettingsFile themeSettingsFile =
                new ThemeSettingsFile(new FileSource(ServerDefaults.uiSettingsFile), ServerDefaults.themes);
            uiConfiguration = themeSettingsFile.read();
        } catch (Exception e) {
            uiConfiguration = ServerDefaults.defaultThemeEntry;
        }
    }

    /**
     * The Alloy property is set before any look and feel is applied. A blank or invalid stored
     * name falls back to the default look-and-feel class name. If applying fails, the warning is
     * logged and Swing keeps whatever look and feel was active.
     */
    private void initLF() {
        AlloyLookAndFeel.setProperty(strings[32], strings[31]);
        try {
            LFService lfService = new LFService();
            String lfName = StringTools.isValidString(uiConfiguration.name) ? uiConfiguration.name :
                ServerDefaults.lookAndFeelInfo.getClassName();
            lfService.applyLookAndFeel(lfName);
        } catch (Exception e) {
            logError(strings[33], e);
        }
    }

    /**
     * Applies the stored theme through the Alloy theme service; a failure is only logged, leaving
     * the look and feel from `initLF` in place.
     */
    private void initTheme() {
        try {
            AlloyThemeService ts = new AlloyThemeService();
            ts.apply(uiConfiguration.theme);
        } catch (Exception e) {
            logError(strings[6], e);
        }
    }

    /**
     * Each `UIManager.put` pairs a defaults key with a text looked up in the resource bundle
     * `strings[15]`, so button captions follow the bundle rather than Swing's built-in texts.
     */
    private void initStandardButtons() {
        Resources resources = new Resources(strings[15]);
        UIManager.put(strings[18], resources.getString(strings[14]));
        UIManager.put(strings[17], resources.getString(strings[16]));
        UIManager.put(strings[13], resources.getString(strings[20]));
        UIManager.put(strings[19], resources.getString(strings[12]));
    }

    /**
     * The clipboard controller is created before the frame controller, because the latter passes
     * it to most presenters.
     */
    private void initFrame() throws Exception {
        mainFrame = new com.elrorio.inet.mft.subsystems.gui.MainWindow();
        JFrame frame = mainFrame.getFrame();
        initClipboardMenuController(frame);
        initFrameController(frame);
    }

    /**
     * Uses the toolkit of the given component to reach the system clipboard, so copy and paste
     * menus share data with other applications.
     */
    private void initClipboardMenuController(Component root) {
        Clipboard clipboard = root.getToolkit().getSystemClipboard();
        clipboardMenuController = new ClipboardMenuController(clipboard, new ClipboardActions());
    }

    /**
     * Builds every presenter and task against the same frame and passes them positionally to
     * `MainController`; adding or reordering a collaborator requires the same change in that
     * constructor call. Building the help and about URLs throws `MalformedURLException` if their
     * strings are not valid URLs.
     */
    private void initFrameController(JFrame frame) throws MalformedURLException {
        com.elrorio.inet.mft.subsystems.gui.FrameMenus menus =
            new FrameMenus(frame);
        // The three connect variants receive identical collaborators, so all of them read and
        // write the same settings, repository and configuration files.
        com.elrorio.inet.mft.subsystems.gui.menu.connect.AutoLoginPresenter autoLogin =
            com.elrorio.inet.mft.subsystems.gui.menu.connect.AutoLoginPresenter.create(frame, clipboardMenuController,
                connectConfigurationFile, ServerDefaults.startupSettings, connectionRepository,
                managerConfigurationFile);
        com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectPresenter connection =
            ConnectPresenter.create(frame, clipboardMenuController, connectConfigurationFile,
                ServerDefaults.startupSettings, connectionRepository, managerConfigurationFile);
        com.elrorio.inet.mft.subsystems.gui.menu.connect.DirectConnectPresenter directConnection =
            DirectConnectPresenter.create(frame, clipboardMenuController, connectConfigurationFile,
                ServerDefaults.startupSettings, connectionRepository, managerConfigurationFile);
        com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController settings =
            createSettingsController(frame);
        NewDomainWizard createDomain =
            NewDomainWizard.createWizard(frame, clipboardMenuController);
        StartAllDomainsTask startAllDomains = StartAllDomainsTask.create(frame);
        StopAllDomainsTask stopAllDomains = StopAllDomainsTask.create(frame);
        PauseAllDomainsTask pauseAllDomains = PauseAllDomainsTask.create(frame);
        ResumeAllDomainsTask resumeAllDomains = ResumeAllDomainsTask.create(frame);
        KeyManagerController3 keyManager =
            KeyManagerController3.create(frame, clipboardMenuController);
        // Needs `mainFrame` to be assigned already, which `initFrame` does before calling this
        // method.
        ServerSettingsController serverSettings = createServerSettingsController();
        HelpLauncher help = HelpLauncher.create(frame, new URL(strings[9]));
        AboutLinkPresenter about = AboutLinkPresenter.create(frame, strings[10], new URL(strings[11]));
        StartDomainTask startDomain = StartDomainTask.create(frame);
        StopDomainTask stopDomain = StopDomainTask.create(frame);
        PauseDomainTask pauseDomain = PauseDomainTask.create(frame);
        DomainResumeTask resumeDomain = DomainResumeTask.create(frame);
        DeleteDomainTask deleteDomain = DeleteDomainTask.create(frame);
        DomainLoadTask loadDomain = DomainLoadTask.create(frame);
        DomainController monitor =
            DomainController.create(frame, clipboardMenuController);
        // Collected last before the controller is built; `MainController` receives every object
        // created above.
        DomainStatusController domainStatus = DomainStatusController.create(frame);
        mainController =
            new MainController(mainFrame, menus, autoLogin, connection, directConnection, settings, createDomain, startAllDomains,
                stopAllDomains, pauseAllDomains, resumeAllDomains, keyManager, serverSettings, help, about,
                startDomain, stopDomain, pauseDomain, resumeDomain, deleteDomain, loadDomain, monitor, domainStatus);
    }

    /**
     * Discovered formatter classes come first and `ServerDefaults.metricsFormatters` are appended
     * unfiltered; the returned list is the same list object that was built here.
     */
    private Collection<MetricsFormatter> getMetricsFormatters() throws Exception {
        ManifestClassProvider classProvider = new ManifestClassProvider(ServerDefaults.manifestSource,
            strings[2]);
        Collection classes = classProvider.getClasses();
        List metricsFormatters = Algorithms.copyIf(TransformIterator.iterator(classes, new ClassNameFilter(strings[3])),
            UnaryPredicate.not(new IsNull<>()));
        CollectionTools.add(metricsFormatters, ServerDefaults.metricsFormatters);
        return metricsFormatters;
    }

    /**
     * Every module follows one pattern: it adds its page to the shared dialog and registers its
     * controllers with this controller, all parented to the same dialog window.
     */
    private ServerSettingsController createServerSettingsController() {
        ServerSettingsDialog dialog = new ServerSettingsDialog(mainFrame.getFrame());
        ServerSettingsController controller = new ServerSettingsController(dialog);
        initManagerServiceModule(dialog, controller);
        initDomainsAutoStartModule(dialog, controller);
        initWebModule(dialog, controller);
        initDBDriversModule(dialog, controller);
        initEmailModule(dialog, controller);
        initFailoverModule(dialog, controller);
        initSearchingModule(dialog, controller);
        initJmxModule(dialog, controller);
        return controller;
    }

    /**
     * Same pattern as the server settings, but with a dialog parented to the given component and
     * holding only the connections and UI configuration pages.
     */
    private com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController createSettingsController(Component parent) {
        com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPanel panel =
            new com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPanel(parent);
        com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController controller =
            new com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController(panel);
        initConnectionsModule(panel, controller);
        initUIConfigurationModule(panel, controller);
        return controller;
    }

    /**
     * The page shares the repository and startup settings file with the connect presenters, so
     * edits here are seen there.
     */
    private void initConnectionsModule(com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPanel panel, com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController controller) {
        ConnectionsView view = new ConnectionsView();
        panel.addItem(new ConnectionsMenuItem(view));
        ConnectionsPanelController presenter = ConnectionsPanelController.create(panel.getDialog(),
            clipboardMenuController, view, connectionRepository,
            connectConfigurationFile, ServerDefaults.startupSettings);
        controller.addController(presenter);
    }

    /**
     * Opens a fresh `ThemeSettingsFile` on the same path that `initUIConfiguration` read. Changes
     * saved here land in the file read at the next launch, and the same default entry is used as
     * fallback.
     */
    private void initUIConfigurationModule(com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPanel panel, com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController controller) {
        UiConfigurationView view = new UiConfigurationView();
        panel.addItem(new UiLookAndFeelPage(view));

        ThemeSettingsFile themeSettingsFile =
            new ThemeSettingsFile(new FileSource(ServerDefaults.uiSettingsFile), ServerDefaults.themes);
        UiConfigurationPresenter presenter = UiConfigurationPresenter.create(panel.getDialog(), view, themeSettingsFile,
            ServerDefaults.defaultThemeEntry);
        controller.addController(presenter);
    }

    /**
     * One menu item shows three panels, but each panel gets its own controller; all three are
     * registered, so the settings controller coordinates them separately.
     */
    private void initManagerServiceModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        ManagerServiceView serviceView = new ManagerServiceView();
        AccessRulesPanel ipAcl = new AccessRulesPanel();
        AdministratorListPanel administrators = new AdministratorListPanel();
        dialog.addItem(new ManagerServiceMenuItem(serviceView, ipAcl, administrators));
        ManagerServiceController serviceController = ManagerServiceController
            .create(dialog.getDialog(), serviceView);
        controller.addController(serviceController);
        ManagerAccessController ipAclController =
            ManagerAccessController.create(dialog.getDialog(), clipboardMenuController, ipAcl);
        controller.addController(ipAclController);
        AdministratorController administratorController = AdministratorController
            .create(dialog.getDialog(), clipboardMenuController, administrators);
        controller.addController(administratorController);
    }

    /**
     * A single panel on its own tab, with one controller registered for it.
     */
    private void initDomainsAutoStartModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        AutoStartPanel panel = new AutoStartPanel();
        dialog.addItem(new AutoStartTab(panel));
        AutoStartStep autoStartController = AutoStartStep.create(dialog.getDialog(), panel);
        controller.addController(autoStartController);
    }

    /**
     * One menu item holds four panels, split across two controllers: `WebSettingsController2` owns
     * the main, options and resources panels, and `WebSettingsController` owns only the binding
     * panel. Both must be registered for the page to be fully handled.
     */
    private void initWebModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        WebSettingsPanel panel = new WebSettingsPanel();
        WebOptionsPanel options = new WebOptionsPanel(clipboardMenuController);
        WebResourcesPanel resources = new WebResourcesPanel();
        WebBindingPanel binding = new WebBindingPanel(clipboardMenuController);
        dialog.addItem(new WebMenuItem(panel, options, resources, binding));
        WebSettingsController2 options1 = WebSettingsController2.create(dialog.getDialog(), panel, options, resources);
        controller.addController(options1);
        WebSettingsController options2 = WebSettingsController.create(dialog.getDialog(), binding);
        controller.addController(options2);
    }

    /**
     * Only the view receives the clipboard controller through its presenter; the page wrapper just
     * hosts the list panel.
     */
    private void initDBDriversModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        DriverListPanel view = new DriverListPanel();
        dialog.addItem(new DriverSettingsPanel(view));
        DriverSettingsPresenter presenter =
            DriverSettingsPresenter.create(dialog.getDialog(), clipboardMenuController, view);
        controller.addController(presenter);
    }

    /**
     * The menu item takes the link-expiry panel before the properties panel, while the controller
     * takes properties, then the extended regex tokens, then link expiry. The arguments are
     * positional, so the two calls must keep these distinct orders.
     */
    private void initEmailModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        EmailSettingsPanel emailSettingsPanel = new EmailSettingsPanel(clipboardMenuController);
        KeyAliasPanel keyAliasPanel = new KeyAliasPanel();
        PropertiesPanel propertiesPanel = new PropertiesPanel();
        LinkExpiresPanel linkExpiresPanel = new LinkExpiresPanel();
        dialog.addItem(new EmailMenuItem(emailSettingsPanel, keyAliasPanel, linkExpiresPanel, propertiesPanel));
        EmailServicePanelController emailSettingsController = EmailServicePanelController.create(dialog.getDialog(), clipboardMenuController,
            emailSettingsPanel, keyAliasPanel, propertiesPanel, RegexFunctions.extendedTokens, linkExpiresPanel);
        controller.addController(emailSettingsController);
    }

    /**
     * Failover settings and substitution rules appear as one dialog item but are driven by a
     * single controller that receives both panels.
     */
    private void initFailoverModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        FailoverSettingsPanel failoverSettingsPanel = new FailoverSettingsPanel(clipboardMenuController);
        SubstitutionRulesPanel substitutionRulesPanel = new SubstitutionRulesPanel();
        dialog.addItem(new FailoverRegistry(failoverSettingsPanel, substitutionRulesPanel));
        FailoverController failoverSettingsController = FailoverController.create(dialog.getDialog(), clipboardMenuController,
            failoverSettingsPanel, substitutionRulesPanel);
        controller.addController(failoverSettingsController);
    }

    /**
     * One panel on one menu item, with a single controller registered for it.
     */
    private void initSearchingModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        SearchingPanel panel = new SearchingPanel();
        dialog.addItem(new SearchingMenuItem(panel));
        SearchingController presenter = SearchingController.create(dialog.getDialog(), panel);
        controller.addController(presenter);
    }

    /**
     * The view itself receives the clipboard controller; the presenter gets only the dialog and
     * the view.
     */
    private void initJmxModule(ServerSettingsDialog dialog, ServerSettingsController controller) {
        JmxSettingsView view = new JmxSettingsView(clipboardMenuController);
        dialog.addItem(new JmxSettingsMenu(view));
        JmxSettingsController presenter = JmxSettingsController.create(dialog.getDialog(), view);
        controller.addController(presenter);
    }

    /**
     * Message sockets use a cached thread pool, which creates threads on demand and reuses idle
     * ones, named via `strings[27]`. The SSL factory loads a keystore file whose password argument
     * is `strings[26]`, passed again as the second secret. It reads SSL parameters from the same
     * file `main` used for `SSLContextTools`. The manager gets a new default
     * `ManagerConfiguration`, not the contents of `managerConfigurationFile`.
     */
    private Manager createManager() throws Exception {
        SocketConnectorFactory messageSocketConnectorFactory =
            new SocketConnectorFactory(5, null, null,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[27])), ServerDefaults.messageCodec);

        SocketSslConnectionProtector messageSocketSslConnectionProtector =
            new SocketSslConnectionProtector<>();

        KeystoreSSLContextFactory sslFactory = new KeystoreSSLContextFactory(strings[28],
            JCE.keyStoreFile(new FileSource(strings[25]), strings[26]), strings[26],
            new SSLParametersFile(new FileSource(strings[1])), false);
        return new ClientManager(3, messageSocketConnectorFactory, sslFactory,
            messageSocketSslConnectionProtector, new ManagerConfiguration());
    }

    /**
     * The listener captures the current `mainController` reference, which is only non-null once
     * `initFrameController` has run; calling this before construction finished would capture null.
     */
    private HeartBeat createHeartBeat() {
        return new HeartBeat(5000L, new HeartBeat.GuiListener(mainController));
    }

    /**
     * Every recoverable UI setup failure is reported at WARNING. The level check skips building
     * the log record when warnings are disabled.
     */
    private void logError(String msg, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, t);
        }
    }

    /**
     * Logging is configured first so every later message uses that configuration. BouncyCastle is
     * registered and default SSL parameters are initialised before the constructor and `start` run
     * any crypto or socket code. Any exception ends `main` with a stack trace.
     */
    public static void main(String[] args) throws Exception {
        LogManagerTools.initLogManager(new FileSource(strings[0]));
        logApplicationVersion();
        Security.addProvider(new BouncyCastleProvider());
        SSLContextTools.initDefaultParameters(strings[1]);
        new GuiClientApplication().start();
    }

    /**
     * Formats template `strings[35]` with `strings[10]`, the same value the about presenter
     * receives as its name argument.
     */
    private static void logApplicationVersion() {
        Logger.getLogger(strings[29]).log(
            Level.INFO, String.format(strings[35], strings[10]));
    }

    /**
     * Built once during class initialisation, before `main` runs, so every instance field
     * initialiser and method can index it. Entries are addressed only by position, so inserting or
     * removing one shifts every later index used in this class.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Values of two or more characters pass through untouched; only shorter values have their
     * first character XORed with the fixed mask before `decode` applies the positional keys. The
     * returned array is modified in place by `decode`.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XOR-decodes an entry of the obfuscated string table
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // key sequence repeats every five characters; for example index 7 gives 7 % 5 = 2 and uses
        // key 40.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical JVM instance, so equal table entries share one `String`
        // object.
        return new String(chars).intern();
    }
}

/*
 * Manages a WebDAV and web transport service for each domain. Startup loads language resource
 * files from a directory into a default configuration, asks the event context for all domains,
 * loads their configurations, builds their services and attaches. serviceFor wires each service: a
 * LockManager file system shared by two CommonEventContexts, one holding the WebDAV method
 * handlers and one the web UI and account handlers, plus authentication, password and bridging
 * helpers and the domain's configuration flags. handle persists a changed WebDavConfiguration and
 * rebuilds that domain's service, restarting it if it was running.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdHocSender;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferViewRouter;
import com.elrorio.inet.mft.subsystems.authentication.keystore.web.KeyStoreWebHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.transport.http.HttpServiceFactory;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.addressbook.ManageContactsHandler;
import com.elrorio.inet.mft.transport.web.accounts.branding.ManageBrandingHandler;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.ManageDropZonesHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ChangePasswordHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageDataLossPreventionHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageIpAccessHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AppletUiMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.CopyMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.DeleteMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.GetMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.LockMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MkcolMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MoveMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.OptionsMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PropfindMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.ProppatchMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PutMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.RefreshMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.SwitchUiMsgHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class WebDavSubsystem extends AbstractConfigurationService {

    private final String directory;
    private final String filePattern;
    private final DlpService dlpRules;
    private final SearchingService searcher;

    public WebDavSubsystem(String serviceName, ServiceManager sm, String directory, String filePattern, DlpService dlpRules, SearchingService searcher) {
        super(impersonation, serviceName, sm, new WebDavConfiguration());
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(filePattern);
        this.filePattern = filePattern;
        Assert.notNull(dlpRules);
        this.dlpRules = dlpRules;
        Assert.notNull(searcher);
        this.searcher = searcher;
    }


    /**
     * Synchronized so two configuration updates cannot interleave disposing and rebuilding the
     * same domain's service.
     */
    public synchronized void handle(ConfigurationRequest event, EventContext ec) throws Request.RequestException {
        Configuration cfg = event.getConfiguration();
        // Exact class comparison, so subclasses of WebDavConfiguration and other configuration
        // types are ignored.
        if (WebDavConfiguration.class != cfg.getClass()) {
            return;
        }

        String domain = event.getContext().getName();
        WebDavConfiguration cfgCast = (WebDavConfiguration)cfg;

        try {
            // The configuration is persisted before it is cached, so a save failure leaves the
            // cached copy unchanged.
            saveConfiguration(domain, cfgCast);
            this.configurations.put(domain, cfgCast);

            ServiceEntry entry = this.entries.get(domain);
            if (null == entry) {
                // A domain without a WebDAV service entry only has its configuration stored;
                // nothing is rebuilt.
                return;
            }

            WebDavServiceDescriptor descriptor = (WebDavServiceDescriptor)entry.descriptor;

            Service srv = entry.service;
            // The running state is captured before dispose so the replacement can be started only
            // when the old service was running.
            boolean isStarted = srv.isStarted();
            srv.dispose();

            // serviceFor reads the configuration cached just above, so the new service picks up
            // the updated settings.
            srv = serviceFor(descriptor, event.getContext());
            entry.service = srv;
            if (isStarted) {
                srv.start(event.getContext());
            }
        }
        catch(Exception e) {
            // Any failure, including from dispose, rebuild or start, is wrapped with the
            // originating event.
            throw new Request.RequestException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        // Must run first: it sets defaultConfiguration, which languageMap casts and reads whenever
        // a service is built.
        loadLanguages();

        DomainCollectionRequest dcRequest = new DomainCollectionRequest();
        Collection<Domain> domains = context.post(dcRequest).getDomains();

        this.configurations = loadConfigurations(domains);
        loadDomains(domains);
        logStarted();
        attach();
    }

    @Override
    protected boolean supports(ServiceDescriptor sc) {
        // Exact class match, so descriptor subclasses are not handled here.
        return WebDavServiceDescriptor.class.equals(sc.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor sc, EventContext previous) throws Exception {
        // The guard value is read once so the whole build sees the same setting.
        int guard = WebDavSubsystem.guard;
        WebDavServiceDescriptor wdSC = (WebDavServiceDescriptor)sc;

        // previous is the domain's context; its name selects the cached configuration for that
        // domain.
        final WebDavConfiguration cfg = (WebDavConfiguration)getConfiguration(previous.getName());

        CommonEventContext context = new CommonEventContext();
        // One file system instance is shared by both handler contexts and the transport service,
        // so WebDAV and web UI requests see the same locks.
        LockManager fileSystem = new LockManager(previous, lockTokenPrefix, dlpRules, searcher);

        bindWebDavHandlers(context, previous, fileSystem);

        CommonEventContext webContext = new CommonEventContext();
        bindWebHandlers(webContext, fileSystem);

        WebTransportService transportService = new WebTransportService(
                context  ,
                webContext,
                wdSC.getHttpAllowed(),
                wdSC.getHttpsAllowed(),
                cfg.getAppletAllowed(),
                cfg.getShowLoginInfo(),
                cfg.getShowAccountLink(),
                cfg.getDocumentViewerEnabled(),
                cfg.getRedirectionUrl(),
                languageMap(cfg),
                logoMap(cfg),
                new TransportConnectionListener(previous, lockTokenPrefix),
                new AccountAuthenticator(
                    previous,
                    new DefaultVirtualFileSystemFactory(previous, true)
                ),
                fileSystem,
                new ServiceContextBinder(previous),
                new EventContextBridge(previous),
                new PasswordService(previous));
        if (guard != 0) {
            // With guard non-zero, each service built increments the shared
            // AbstractEvent.breakRequested counter.
            AbstractEvent.breakRequested++;
        }
        return transportService;
    }

    private Map<String, TaggedProperties> languageMap(WebDavConfiguration cfg) {
        int guard = WebDavSubsystem.guard;

        Map<String, TaggedProperties> langs = CollectionTools.newMap();

        // Merges each default language into cfg through adjustLanguages, so cfg is changed as a
        // side effect of building the map.
        for (TaggedProperties lang : ((WebDavConfiguration)defaultConfiguration).getLanguages()) {
            cfg.adjustLanguages(lang);
            if (guard != 0) {
                break;
            }
        }

        // Keys by language tag; when two languages share a tag the later one replaces the earlier.
        for (TaggedProperties lang : cfg.getLanguages()) {
            langs.put(lang.getTag(), lang);
            if (guard != 0) {
                break;
            }
        }

        return langs;
    }

    private Map<String, byte[]> logoMap(WebDavConfiguration cfg) {
        Map<String, byte[]> logos = CollectionTools.newMap();
        // The map holds a single entry, keyed by the langLogo constant, with the domain's logo
        // bytes.
        logos.put(langLogo, cfg.getLogoBytes());
        return logos;
    }


    private void loadLanguages() throws Exception {
        int guard = WebDavSubsystem.guard;
        // File.listFiles returns null when the directory is missing or cannot be read, which the
        // next check treats like finding no files.
        File[] configLangs = new File(directory).listFiles(new HttpServiceFactory.ResourceFilenameFilter(filePattern));

        if (null == configLangs || 0 == configLangs.length) {
            // Startup fails when no file matches the pattern; the message is formatted with the
            // pattern and the directory.
            throw new Exception(String.format(noLanguages, filePattern, directory));
        }

        List<TaggedProperties> langs = CollectionTools.newLinkedList();
        for (File file : configLangs) {
            // A file that fails to parse is logged and skipped, so startup can finish with fewer
            // languages than files, or with none.
            loadLanguageFile(file, langs);
            if (guard != 0) {
                break;
            }
        }

        TaggedProperties[] taggedLangs = langs.toArray(new TaggedProperties[langs.size()]);
        // Replaces the default configuration on every start, so a restart picks up changed
        // language files.
        WebDavConfiguration defCfg = new WebDavConfiguration(taggedLangs, languageTag, true, "", true, true, false);
        defaultConfiguration = defCfg;
    }

    private void bindWebDavHandlers(EventContext context, EventContext previous, TransportFileSystem fileSystem) throws Request.RequestException {
        // Every WebDAV method handler is bound to HandlerEvent on the same context and shares the
        // one file system.
        context.bind(HandlerEvent.class, new CopyMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new DeleteMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new GetMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new MkcolMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new MoveMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new OptionsMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new PropfindMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new ProppatchMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new PutMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new LockMsgHandler(fileSystem));
    }

    private void bindWebHandlers(EventContext context, TransportFileSystem fileSystem) {
        context.bind(HandlerEvent.class, new SwitchUiMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new AppletUiMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new RefreshMsgHandler(fileSystem));
        context.bind(HandlerEvent.class, new LogoutHandler());
        context.bind(HandlerEvent.class, new DocumentViewerMessageHandler(fileSystem));
        context.bind(HandlerEvent.class, new ManageAccountHandler());
        context.bind(HandlerEvent.class, new ManageUsersHandler());
        context.bind(HandlerEvent.class, new ManageVirtualPathsHandler());
        context.bind(HandlerEvent.class, new ManageDataLossPreventionHandler());
        context.bind(HandlerEvent.class, new ManageIpAccessHandler());
        context.bind(HandlerEvent.class, new ManageBrandingHandler());
        context.bind(HandlerEvent.class, new ManageDropZonesHandler());
        context.bind(HandlerEvent.class, new ChangePasswordHandler());
        context.bind(HandlerEvent.class, new KeyStoreWebHandler());
        context.bind(HandlerEvent.class, new ManageContactsHandler());
        // The ad hoc transfer manager and its email sender use the subsystem's own context, not
        // the per-service web context passed in.
        EventContext serviceContext = this.context;
        AdHocTransferManager adHocManager = new AdHocTransferManager(serviceContext, fileSystem, new EmailAdHocSender(serviceContext));
        context.bind(HandlerEvent.class, new AdHocTransferViewRouter(adHocManager));
    }


    private void loadLanguageFile(File langFile, List<TaggedProperties> langs) {
        try {
            // Reads one tagged properties file and appends it; parse or I/O errors are handled by
            // the catch below.
            langs.add(new TaggedPropertiesFile(new FileSource(langFile)).read());
        }
        catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e) {
        // The level check avoids the logging call when WARNING is disabled.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, noLanguageFile, e);
        }
    }

    private static final String languageTag  = decodeString(decodeChars(""));
    /**
     * Built once at class initialisation; the position of each entry fixes which named constant
     * below receives it.
     */
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    private static final String langLogo = strings[0];
    private static final String noLanguageFile = strings[1];
    private static final String noLanguages = strings[2];
    private static final String impersonation = strings[3];
    private static final String lockTokenPrefix = strings[4];

    // Decodes the XOR-masked string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, imax = chars.length; i < imax; ++i) {
            // XORs each char in place with one of five key chars chosen by index mod 5, then
            // interns the result.
            chars[i] ^= i % 5 == 0 ? 111 : i % 5 == 1 ? '\007' : i % 5 == 2 ? 'T' : i % 5 == 3 ? 't' : ',';
        }
        String toString = new String(chars);
        return toString.intern();
    }

    // Non-zero value makes the loops in this package stop after their first pass.
    public static int guard;
}

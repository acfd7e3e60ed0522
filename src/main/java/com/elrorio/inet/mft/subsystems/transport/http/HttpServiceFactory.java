/*
 * Builds and maintains one HTTP file-transfer service per domain, each wired to a shared transport
 * file system, a fixed set of web request handlers and an ad hoc transfer store. On start it loads
 * default language resources from the resource directory into a default HttpConfiguration, which
 * must exist before any service is built, then loads per-domain configurations and domains through
 * the inherited steps. When a ConfigurationRequest with an HttpConfiguration arrives, the
 * configuration is saved and cached, and that domain's service, if one exists, is disposed and
 * rebuilt, then restarted only if it had been running. The inherited configurations, entries and
 * defaultConfiguration state is shared between these paths.
 */
package com.elrorio.inet.mft.subsystems.transport.http;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferStore;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdHocSender;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferHandler;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferViewRouter;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.PlainTextAdHocTransferHandler;
import com.elrorio.inet.mft.subsystems.authentication.keystore.web.KeyStoreWebHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.tagging.web.TagListHandler;
import com.elrorio.inet.mft.subsystems.tagging.web.TagViewHandler;
import com.elrorio.inet.mft.subsystems.transport.AccountAuthenticator;
import com.elrorio.inet.mft.subsystems.transport.EventContextBridge;
import com.elrorio.inet.mft.subsystems.transport.ServiceContextBinder;
import com.elrorio.inet.mft.subsystems.transport.TransportConnectionListener;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.UploadFormMessageHandler;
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
import com.elrorio.inet.mft.transport.web.storage.http.handlers.CwdMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DeleteMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DownloadMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.ListMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.MakeDirMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.MoveMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.RenameMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SearchMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SwitchUiMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.UploadMessageHandler;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.service.Service;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class HttpServiceFactory extends AbstractConfigurationService {

    /**
     * Logo installed on the default configuration in initDefaults, so domains without their own
     * logo setting can fall back to it.
     */
    private static final String DEFAULT_LOGO = decodeString(decodeChars(""));

    /**
     * Directory scanned by initDefaults for language resource files.
     */
    private final String resourcePath;
    /**
     * Filename prefix that a language resource must start with to be loaded.
     */
    private final String resourceBasename;
    /**
     * Handed to every TransportFileSystem built in serviceFor.
     */
    private final DlpService dlpService;
    private final SearchingService searchingService;

    /**
     * Every argument except domain and serviceManager is checked non-null before being stored, so
     * a missing dependency fails at construction rather than when the first service is built.
     */
    public HttpServiceFactory(
            String domain, ServiceManager serviceManager,
            String resourcePath, String resourceBasename, DlpService dlpService, SearchingService searchingService) {
        super(messages[7], domain, serviceManager, new HttpConfiguration());
        Assert.notNull(resourcePath);
        this.resourcePath = resourcePath;
        Assert.notNull(resourceBasename);
        this.resourceBasename = resourceBasename;
        Assert.notNull(dlpService);
        this.dlpService = dlpService;
        Assert.notNull(searchingService);
        this.searchingService = searchingService;
    }

    /**
     * Synchronized so that two configuration updates cannot interleave the save, the cache update
     * and the dispose-and-rebuild of the same domain's service.
     */
    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        // Exact class comparison: a subclass of HttpConfiguration is ignored here just like any
        // other configuration type.
        if (HttpConfiguration.class != configuration.getClass()) {
            return;
        }

        String domain = request.getContext().getName();
        HttpConfiguration casted = (HttpConfiguration) configuration;
        try {
            // Saving comes before caching, so if saving throws, the cached configuration stays
            // unchanged and the failure is reported as a RequestException.
            saveConfiguration(domain, casted);
            configurations.put(domain, casted);
            ServiceEntry entry = entries.get(domain);
            // A domain with no service entry keeps only the new configuration; it takes effect
            // when a service for that domain is next built.
            if (null == entry) {
                return;
            }
            HttpServiceDescriptor descriptor = (HttpServiceDescriptor) entry.descriptor;
            Service service = entry.service;
            // The running state is read before dispose, because after dispose it no longer tells
            // whether the old service was running.
            boolean started = service.isStarted();
            service.dispose();
            // The rebuilt service reads the configuration just cached above, so the new settings
            // apply to it.
            service = serviceFor(descriptor, request.getContext());
            entry.service = service;
            if (started) {
                service.start(request.getContext());
            }
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        // Defaults must be loaded first, because getLanguages casts and reads defaultConfiguration
        // whenever a service is built.
        initDefaults();
        Collection<Domain> domains = context.post(new DomainCollectionRequest()).getDomains();
        configurations = loadConfigurations(domains);
        loadDomains(domains);
        logStarted();
        attach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class match, so only plain HttpServiceDescriptor instances are handled by this
        // factory.
        return HttpServiceDescriptor.class.equals(descriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // No default descriptor is supplied; services are built only from descriptors that exist.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // Read once, so a change to the static flag while this call runs does not affect it.
        int localBreakFlag = loopBreakFlag;
        HttpServiceDescriptor httpServiceDescriptor = (HttpServiceDescriptor) descriptor;
        HttpConfiguration configuration = (HttpConfiguration) getConfiguration(context.getName());
        CommonEventContext handlers = new CommonEventContext();
        // This one file system instance is shared by the storage handlers bound below and by the
        // HttpService itself, so both act on the same view of the domain's storage.
        TransportFileSystem fileSystem = new TransportFileSystem(context, messages[5], dlpService, searchingService);
        initMessageHandlers(handlers, context, fileSystem);
        // Ad hoc transfer data for the domain is kept in a subdirectory under the factory's
        // storage name.
        File file = store.directoryFor(context.getName(), storageName + File.separator + messages[3]);
        // XML reader and writer pair used by the ad hoc store to persist its records.
        ComponentCodec codec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
        AdHocTransferStore adHocTransferStore = new AdHocTransferStore(store, context.getName(), storageName, messages[4], file, messages[6], codec);
        // Display, timeout, language, icon, upload-form and registration settings all come from
        // the domain's HttpConfiguration, while only the HTTP and HTTPS permissions come from the
        // descriptor.
        HttpService service = new HttpService(handlers, httpServiceDescriptor.getHttpAllowed(),
                httpServiceDescriptor.getHttpsAllowed(), configuration.getRedirectionUrl(),
                configuration.getShowLoginInfo(), configuration.getShowAccountLink(),
                configuration.getShowButtonsShortcuts(), configuration.getShowTransferType(),
                configuration.getShowSearch(), configuration.getDocumentViewerEnabled(), configuration.getEmailFileTransferEnabled(),
                configuration.getConnectionTimeout(), getLanguages(configuration), getIcons(configuration),
                configuration.getAutoLogoutTimeout(), Arrays.asList(configuration.getUploadForms()),
                configuration.getRegistrationConfiguration(),
                adHocTransferStore, new TransportConnectionListener(context, messages[5]),
                new AccountAuthenticator(context, new DefaultVirtualFileSystemFactory(context, true)),
                fileSystem, new ServiceContextBinder(context), new EventContextBridge(context), new PasswordService(context));
        // A nonzero flag is signalled to the event system by bumping the shared break counter once
        // per service built.
        if (localBreakFlag != 0) {
            AbstractEvent.breakRequested += 1;
        }
        return service;
    }

    /**
     * Builds the tag-to-language map passed to HttpService, after first giving the configuration a
     * chance to adjust each default language.
     */
    private Map<String, TaggedProperties> getLanguages(HttpConfiguration configuration) {
        int localBreakFlag = loopBreakFlag;
        Map<String, TaggedProperties> result = CollectionTools.newMap();
        TaggedProperties[] defaultLanguages = ((HttpConfiguration) defaultConfiguration).getLanguages();
        // Each default language is passed to adjustLanguages in turn; with a nonzero flag only the
        // first one is passed.
        for (int i = 0; i < defaultLanguages.length; i++) {
            TaggedProperties properties = defaultLanguages[i];
            configuration.adjustLanguages(properties);
            if (localBreakFlag != 0) {
                break;
            }
        }
        TaggedProperties[] languages = configuration.getLanguages();
        // Keys are the language tags, so if two entries share a tag the later one replaces the
        // earlier in the map.
        for (int j = 0; j < languages.length; j++) {
            TaggedProperties properties = languages[j];
            result.put(properties.getTag(), properties);
            if (localBreakFlag != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns a map holding a single entry, the configured logo bytes under a fixed key.
     */
    private Map<String, byte[]> getIcons(HttpConfiguration configuration) {
        Map<String, byte[]> result = CollectionTools.newMap();
        result.put(messages[2], configuration.getLogoBytes());
        return result;
    }

    private void initDefaults() throws Exception {
        int localBreakFlag = loopBreakFlag;
        // File.listFiles returns null when the path is not a readable directory, which is handled
        // together with the empty case below.
        File[] resources = new File(resourcePath).listFiles(new ResourceFilenameFilter(resourceBasename));
        // Startup fails when no language resource is found, the message naming the basename and
        // the path that were searched.
        if (resources == null || 0 == resources.length) {
            throw new Exception(String.format(messages[0], resourceBasename, resourcePath));
        }
        List<TaggedProperties> languages = CollectionTools.newLinkedList();
        // The listing order from listFiles is not specified, so the order of default languages can
        // differ between systems.
        for (int i = 0; i < resources.length; i++) {
            File resource = resources[i];
            restoreLanguages(resource, languages);
            if (localBreakFlag != 0) {
                break;
            }
        }
        // Files that failed to parse were skipped, so this array can be shorter than the file
        // list, or even empty.
        TaggedProperties[] languagesArray = languages.toArray(new TaggedProperties[languages.size()]);
        // A fresh default replaces any earlier one on every start, with an empty redirection URL.
        defaultConfiguration = new HttpConfiguration();
        ((HttpConfiguration) defaultConfiguration).setLogo(DEFAULT_LOGO);
        ((HttpConfiguration) defaultConfiguration).setLanguages(languagesArray);
        ((HttpConfiguration) defaultConfiguration).setRedirectionUrl("");
    }

    /**
     * Any exception while reading a file is logged and swallowed, so a single malformed resource
     * does not stop the service from starting.
     */
    private void restoreLanguages(File resource, List<TaggedProperties> result) {
        try {
            result.add(new TaggedPropertiesFile(new FileSource(resource)).read());
        } catch (Exception e) {
            logErrorRestoreResource(e);
        }
    }

    /**
     * Binds every web handler to HandlerEvent on the given handler context; the storage, document
     * viewer, ad hoc, search and tag handlers receive the same file system.
     */
    private void initMessageHandlers(EventContext handlers, EventContext context, ServerContext fileSystem) throws Request.RequestException {
        handlers.bind(HandlerEvent.class, new ManageAccountHandler());
        handlers.bind(HandlerEvent.class, new ManageUsersHandler());
        handlers.bind(HandlerEvent.class, new ManageVirtualPathsHandler());
        handlers.bind(HandlerEvent.class, new ManageDataLossPreventionHandler());
        handlers.bind(HandlerEvent.class, new ManageIpAccessHandler());
        handlers.bind(HandlerEvent.class, new ManageBrandingHandler());
        handlers.bind(HandlerEvent.class, new ManageDropZonesHandler());
        handlers.bind(HandlerEvent.class, new ManageContactsHandler());
        handlers.bind(HandlerEvent.class, new ChangePasswordHandler());
        handlers.bind(HandlerEvent.class, new CwdMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new DeleteMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new DownloadMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new ListMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new LogoutHandler());
        handlers.bind(HandlerEvent.class, new MakeDirMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new RenameMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new MoveMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new UploadMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new SwitchUiMessageHandler(fileSystem));
        // A single manager instance is shared by the ad hoc transfer handler and the view router
        // below, so both see the same transfers.
        AdHocTransferManager adHocTransferManager = new AdHocTransferManager(context, fileSystem, new EmailAdHocSender(context));
        handlers.bind(HandlerEvent.class, new PlainTextAdHocTransferHandler(context, fileSystem));
        handlers.bind(HandlerEvent.class, new AdHocTransferHandler(adHocTransferManager, fileSystem));
        handlers.bind(HandlerEvent.class, new AdHocTransferViewRouter(adHocTransferManager));
        handlers.bind(HandlerEvent.class, new DocumentViewerMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new UploadFormMessageHandler());
        handlers.bind(HandlerEvent.class, new KeyStoreWebHandler());
        handlers.bind(HandlerEvent.class, new SearchMessageHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new TagListHandler(fileSystem));
        handlers.bind(HandlerEvent.class, new TagViewHandler(fileSystem));
    }

    /**
     * Resolves a domain name to its event context by posting a lookup request to the factory's
     * context.
     */
    private EventContext findDomain(String domain) throws Request.RequestException {
        return context.post(new DomainLookupRequest(domain)).getDomain();
    }

    private void logErrorRestoreResource(Exception e) {
        // The check skips the logging call when warnings are disabled.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String s) {
        // Arrays shorter than two characters get their first character XORed with a fixed key;
        // longer arrays are returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five keys chosen by its index modulo five,
        // and the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Selects language resource files by name alone; the directory argument is ignored.
     */
    public static class ResourceFilenameFilter implements FilenameFilter {

        private static final String suffix = decodeString(decodeChars(""));

        private final String basename;

        /**
         * The basename is the required prefix; the suffix is fixed for every instance of the
         * class.
         */
        public ResourceFilenameFilter(String basename) {
            this.basename = basename;
        }

        public boolean accept(File f, String s) {
            // For basename lang, the name lang_de followed by the suffix is accepted, while
            // de_lang followed by the suffix is rejected because the prefix does not match.
            return s.startsWith(basename) && s.endsWith(suffix);
        }

        // First step of decoding an obfuscated string constant
        private static char[] decodeChars(String s) {
            // Same single-character step as the outer class's helper, but with its own key.
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x5e;
            }
            return chars;
        }

        // Second step of decoding an obfuscated string constant
        private static String decodeString(char[] chars) {
            // Same five-position XOR scheme as the outer class, with its own set of keys.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Fixed text used for the service name, log and error messages, storage subdirectory names and
     * the icon key; indexes into it are used throughout the class.
     */
    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Public and mutable static; when nonzero, the loops in getLanguages and initDefaults stop
     * after their first element and serviceFor increments AbstractEvent.breakRequested.
     */
    public static int loopBreakFlag = 0;

}

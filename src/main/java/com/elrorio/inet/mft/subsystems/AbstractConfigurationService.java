/*
 * Serves per-domain configuration objects for a subsystem, falling back to one required default
 * configuration whenever a domain has no readable one. On start it posts a request for all
 * domains, reads each domain's configuration from the data store into a map, loads the domains,
 * and only then attaches its request handlers. Service-list requests get the domain's descriptor
 * plus its configuration. Named-action requests drop the cached configuration for that name after
 * the superclass has handled them.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationListRequest;
import com.elrorio.inet.mft.ConfigurationListRequestHandler;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.ConfigurationRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.NamedActionRequest;
import com.elrorio.inet.mft.ServiceListRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

public abstract class AbstractConfigurationService extends AbstractDescriptorService implements ConfigurationListRequestHandler, ConfigurationRequestHandler {

    /**
     * The constructor enforces that this is never null. It is returned for any domain without an
     * entry in configurations and whenever a stored file cannot be read.
     */
    protected Configuration defaultConfiguration;
    /**
     * Starts empty so that lookups before start fall back to the default; actualStart replaces the
     * whole map rather than filling it.
     */
    protected Map<String, Configuration> configurations;
    private static int loopBreak;

    private static final String[] strings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
    };

    protected AbstractConfigurationService(final String count, final String adminDomainName, final ServiceManager serviceConfig, final Configuration defaultConfiguration) {
        super(count, adminDomainName, serviceConfig);
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        configurations = CollectionTools.newMap();
    }

    @Override
    public synchronized void handleServiceListRequest(final ServiceListRequest request, final EventContext context) {
        final String name = request.getName();
        // A missing entry only skips the descriptor; the configuration below is still added.
        final ServiceEntry entry = this.entries.get(name);
        if (entry != null) {
            request.addService(entry.descriptor);
        }
        // This is added even for an unknown name, in which case getConfiguration yields the
        // default.
        request.addConfiguration(getConfiguration(name));
    }

    @Override
    public synchronized void handle(final NamedActionRequest request, final EventContext context) throws Request.RequestException {
        // If the superclass throws, the cached configuration stays, because removal only comes
        // after it.
        super.handle(request, context);
        configurations.remove(request.getName());
    }

    public void handle(final ConfigurationListRequest request, final EventContext context) {
        // Only the default configuration is added here, never the per-domain entries of the map.
        request.addConfiguration(this.defaultConfiguration);
    }

    @Override
    protected void actualStart() throws Exception {
        final Collection<Domain> domains = context.post(new DomainCollectionRequest()).getDomains();
        
        // Configurations load before the domains and before attach, so no request is handled while
        // the map is still the empty one from the constructor.
        configurations = loadConfigurations(domains);
        loadDomains(domains);

        logStarted();
        this.attach();
    }

    @Override
    protected void actualDispose() {
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        this.context.attach(this, ConfigurationListRequest.class);
        this.context.attach(this, ConfigurationRequest.class);
    }

    @Override
    protected void detach() {
        // Detaches in reverse order of attach: this class's request types first, then the
        // superclass's.
        this.context.detach(this, ConfigurationListRequest.class);
        this.context.detach(this, ConfigurationRequest.class);
        super.detach();
    }

    protected Map<String, Configuration> loadConfigurations(final Collection<Domain> domains) {
int c = loopBreak;
        final Map<String, Configuration> map = CollectionTools.newMap();
        for (final Domain domain : domains) {
            final String name = domain.getName();
            map.put(name, loadConfiguration(name));
            if (c != 0) break;
        }
        return map;
    }

    /**
     * Returns the stored object for the domain, or the default when the file is not readable. Any
     * Exception, including a failed cast of what was read, is logged as a warning and also yields
     * the default, so callers never see an Exception from here.
     */
    protected Configuration loadConfiguration(final String domainName) {
        try {
            final DataFile file = this.store.getDataFile(domainName, this.storageName);
            if (file.readAllowed()) {
                return (Configuration) file.read();
            } else {
                logMissingConfiguration(domainName);
                return defaultConfiguration;
            }
        } catch (Exception e) {
            logReadError(domainName, e);
            return defaultConfiguration;
        }
    }

    /**
     * Unlike loading, write failures are not caught here and reach the caller.
     */
    protected void saveConfiguration(final String domainName, final Configuration descriptor) throws Exception {
        this.store.getDataFile(domainName, this.storageName).write(descriptor);
    }

    protected <T extends Configuration> T getConfiguration(final String domainName) {
        // The cast to T is unchecked, so a mismatched T fails with ClassCastException where the
        // result is used. A key mapped to null returns null, not the default.
        return (T) (configurations.containsKey(domainName) ? configurations.get(domainName) : defaultConfiguration);
    }

    protected void logMissingConfiguration(final String domainName) {
        // Checking the level first skips the String.format work when INFO is off.
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[1], this.subsystemName, domainName));
        }
    }

    protected void logReadError(final String domainName, final Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[0], this.subsystemName, domainName), e);
        }
    }
    
    protected void logWriteError(final String domainName, final Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[2], this.subsystemName, domainName), e);
        }
    }

    private static char[] decodeChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x63;
      }
      return chars;
    }
    
    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeString(final char[] chars) {
      final int limit = chars.length;
      for (int i = 0; limit > i; i++) {
        // The key byte is chosen by position modulo 5; for example, index 7 gives 7 % 5 = 2 and
        // uses 0x55.
        chars[i] ^= (char)(((i%5==0) ? 0x31 : (i%5==1) ? 0x7e : (i%5==2) ? 0x55 : (i%5==3) ? 0x20 : 0x63));
      }
      return new String(chars).intern();
    }
    
}

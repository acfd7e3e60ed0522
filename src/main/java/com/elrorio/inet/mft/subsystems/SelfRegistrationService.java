/*
 * Runs self-registration as an event-driven service. Start loads the descriptor from file, falling
 * back to a default, and attaches four request handlers. A submit request checks that the domain
 * allows registration, stores a generated challenge on the data, posts the confirmation email and
 * records the data in the registration store. A later StringRequest carrying that challenge finds
 * the data, checks the domain and that the login is free, builds the account from the domain's
 * template, fires save and registered events and drops the pending entry. Descriptor updates are
 * saved, installed and announced.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.QuadStringRequest;
import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.SelfRegistrationRequestHandler;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.SelfRegistrationSubmitHandler;
import com.elrorio.inet.mft.SelfRegistrationSubmitRequest;
import com.elrorio.inet.mft.ServiceDescriptorRequest;
import com.elrorio.inet.mft.ServiceDescriptorUpdateHandler;
import com.elrorio.inet.mft.StringRequest;
import com.elrorio.inet.mft.StringRequestHandler;
import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.events.SelfRegistrationConfigurationChangedEvent;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelfRegistrationService extends AbstractService<EventContext>
        implements SelfRegistrationRequestHandler, ServiceDescriptorUpdateHandler,
        SelfRegistrationSubmitHandler, StringRequestHandler {

    private final Logger logger = Logger.getLogger(strings[10]);
    private final DataFile<SelfRegistrationServiceDescriptor> descriptorFile;
    private final RegistrationStore registrationStore;
    private final SelfRegistrationServiceDescriptor defaultDescriptor;
    /**
     * Current descriptor. loadDescriptor sets it on start and onDescriptorUpdate replaces it; it
     * is read under the instance lock.
     */
    private SelfRegistrationServiceDescriptor descriptor;
    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))};

    /**
     * All three collaborators are required. The descriptor file is not read until start.
     */
    public SelfRegistrationService(DataFile<SelfRegistrationServiceDescriptor> descriptorFile, RegistrationStore registrationStore, SelfRegistrationServiceDescriptor defaultDescriptor) {
        Assert.notNull(descriptorFile);
        this.descriptorFile = descriptorFile;
        Assert.notNull(registrationStore);
        this.registrationStore = registrationStore;
        Assert.notNull(defaultDescriptor);
        this.defaultDescriptor = defaultDescriptor;
        logCreated();
    }

    @Override
    public synchronized void handle(SelfRegistrationRequest request, EventContext context) {
        request.setDescriptor(descriptor);
    }

    @Override
    public synchronized void onDescriptorUpdate(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        SelfRegistrationServiceDescriptor descriptor = request.getDescriptor();
        logRegistrationRequest(descriptor);

        try {
            saveDescriptor(descriptor);
            this.descriptor = descriptor;
            fireConfigurationChanged();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handle(SelfRegistrationSubmitRequest request, EventContext context) throws Request.RequestException {
        int counter = SubsystemException.counter;
        try {
            SelfRegistrationData registrationData = request.registrationData;
            checkDomainEnabled(registrationData.getDomain());
            registrationData.setChallenge(generateChallenge(registrationData.getDomain()));
            sendConfirmationEmail(registrationData, request.uri);
            registrationStore.register(registrationData);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.breakRequested != 0) {
            counter++;
            SubsystemException.counter = counter;
        }
    }

    @Override
    public boolean handle(StringRequest request, EventContext context) throws Request.RequestException {
        try {
            EncodedKeyPair keyPair = EncodedKeyPair.parse(request.name);
            SelfRegistrationData registrationData = registrationStore.find(keyPair);
            Domain domain = findDomain(registrationData.getDomain());

            // The login check runs before createAccount, so an already present login stops
            // confirmation before any account is built.
            validateLogin(domain, registrationData);
            checkDomainEnabled(domain.getName());

            Account account = createAccount(domain, registrationData);
            setUpAccount(domain, account);
            // The pending entry is removed only after the save event, so a failure earlier in this
            // method leaves it in the store.
            registrationStore.unregister(registrationData);
            logRegistrationSuccess(domain, account);

            return true;
        } catch (MalformedKeyPairException e) {
            return false;
        } catch (SubsystemException e) {
            return false;
        } catch (ScopedService e) {
            logRegistrationFailure(e);
            return false;
        } catch (SubsystemBase e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        return strings[7];
    }

    private String generateChallenge(String domain) {
        // Pairs the domain with a newly generated identifier. Its string form is what the
        // confirmation request later parses back with EncodedKeyPair.parse.
        return new EncodedKeyPair(domain, new String(Identifier.generate(40))).toString();
    }

    private void sendConfirmationEmail(SelfRegistrationData registrationData, URI uri) throws IOException {
        // The editor gets empty override properties, so only the server default properties shape
        // the message.
        UserInfoEditor editor = new UserInfoEditor(new Properties(), ServerDefaults.defaultProperties);

        try {
            MessageParts parts = editor.buildMessage(registrationData, uri);
            // The four message parts are posted as a QuadStringRequest. Request and URI errors
            // become IOException for the caller.
            context.post(new QuadStringRequest(parts.first, parts.second, parts.third, parts.fourth));
        } catch (Request.RequestException e) {
            throw IOTools.ioException(e);
        } catch (URISyntaxException e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * A null domain and an existing login both raise ScopedService. A failed lookup post is
     * wrapped as SubsystemBase.
     */
    private void validateLogin(Domain domain, SelfRegistrationData registrationData) throws SubsystemBase {
        try {
            if (domain == null) {
                throw new ScopedService(this, strings[6]);
            }

            AccountRequest request = new AccountRequest(registrationData.getLogin());
            // The login counts as taken when the account lookup returns a non-null account.
            boolean exists = domain.post(request).getAccount() != null;

            if (exists) {
                throw new ScopedService(this, strings[5]);
            }
        } catch (Request.RequestException e) {
            throw new SubsystemBase(e);
        }
    }

    private void checkDomainEnabled(String domain) throws SubsystemBase {
        SelfRegistrationConfiguration registrationConfiguration = findRegistrationConfiguration(domain);

        if (!registrationConfiguration.isEnabled()) {
            throw new ScopedService(this, strings[9]);
        }
    }

    private Account createAccount(Domain domain, SelfRegistrationData registrationData) throws SubsystemBase {
        SelfRegistrationConfiguration registrationConfiguration = findRegistrationConfiguration(registrationData.getDomain());
        AccountTemplate template = findAccountTemplate(domain, registrationConfiguration.getAccountTemplate());
        // The account is created with an empty password and then given the hash collected at
        // submission.
        Account account = template.createAccount(registrationData.getUsername(), registrationData.getLogin(), new char[0]);

        account.setPasswordHash(registrationData.getPasswordHash());
        account.setEmailAddress(registrationData.getEmailAddress());

        return account;
    }

    /**
     * Posting failures become SubsystemBase. A null domain in the reply is rejected later in
     * validateLogin.
     */
    private Domain findDomain(String domainName) throws SubsystemBase {
        try {
            return context.post(new DomainLookupRequest(domainName)).getDomain();
        } catch (Request.RequestException e) {
            throw new SubsystemBase(e);
        }
    }

    /**
     * Any failure to look up the named template falls back to the default template, so a missing
     * template does not stop account creation.
     */
    private AccountTemplate findAccountTemplate(Domain domain, String acountTemplateName) {
        try {
            return domain.post(new AccountTemplateRequest(acountTemplateName)).getAccountTemplate();
        } catch (Exception e) {
            return AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE;
        }
    }

    /**
     * Without a configuration both submission and confirmation fail with SubsystemBase, rather
     * than treating registration as enabled.
     */
    private SelfRegistrationConfiguration findRegistrationConfiguration(String domain) throws SubsystemBase {
        try {
            return context.post(new SelfRegistrationConfigurationRequest(domain)).getConfiguration();
        } catch (Request.RequestException e) {
            throw new SubsystemBase(e);
        }
    }

    private void setUpAccount(Domain domain, Account account) {
        // The account is handed on by firing an AccountSaveEvent; this class does not write it
        // itself.
        new AccountSaveEvent(domain, account).fire();
    }

    private void logRegistrationSuccess(Domain domain, Account account) {
        new UserRegisteredEvent(domain, account).fire();
    }

    @Override
    protected void actualStart() throws Exception {
        // The descriptor is loaded before listeners attach, so the first SelfRegistrationRequest
        // already receives one.
        loadDescriptor();
        logStarting();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        // Listeners are detached first, so no request arrives after the stop has been logged.
        detachListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListeners() {
        context.attach(this, SelfRegistrationRequest.class);
        context.attach(this, ServiceDescriptorRequest.class);
        context.attach(this, SelfRegistrationSubmitRequest.class);
        context.attach(this, StringRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, SelfRegistrationRequest.class);
        context.detach(this, ServiceDescriptorRequest.class);
        context.detach(this, SelfRegistrationSubmitRequest.class);
        context.detach(this, StringRequest.class);
    }

    private void loadDescriptor() {
        // When reading is not allowed, or the read throws any Throwable, the default descriptor is
        // used, so a bad file does not stop the service from starting.
        if (!descriptorFile.readAllowed()) {
            descriptor = defaultDescriptor;
            logDefaultDescriptor();
            return;
        }

        try {
            descriptor = descriptorFile.read();
        } catch (Throwable e) {
            descriptor = defaultDescriptor;
            logLoadFailure(e);
        }
    }

    private void saveDescriptor(SelfRegistrationServiceDescriptor descriptor) throws Exception {
        descriptorFile.write(descriptor);
    }

    private void fireConfigurationChanged() {
        // Posts the field that onDescriptorUpdate has just replaced, so listeners get the new
        // descriptor.
        context.post(new SelfRegistrationConfigurationChangedEvent(descriptor));
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[1]);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], context.getName()));
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logDefaultDescriptor() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[0]);
        }
    }

    private void logLoadFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], e);
        }
    }

    private void logRegistrationRequest(SelfRegistrationServiceDescriptor descriptor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11] + descriptor);
        }
    }

    /**
     * When CONFIG is off, only the message-only INFO line is written. When CONFIG is on, the stack
     * trace is logged and the INFO line follows only if the counter is nonzero.
     */
    private void logRegistrationFailure(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[13], e);
            // the detailed entry replaces the short one
            if (SubsystemException.counter == 0) {
                return;
            }
        }

        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12] + e.getMessage());
        }
    }

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6c);
        }

        return chars;
    }

    private static String decrypt(char[] encoded) {
        char[] chars = encoded;

        for (int i = 0; i < chars.length; ++i) {
            char key;

            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 108;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}

/*
 * Runs the mail service for the event system: it loads a stored mail configuration and a property
 * set on start, answers requests to read or replace them, and sends ordinary or test messages
 * through SendEmailAction. AbstractService drives the lifecycle through actualStart, actualStop
 * and actualDispose, and the request handlers are attached to the context only after both values
 * are loaded. Replacing the configuration writes both files, swaps the in-memory pair and posts an
 * EmailServiceConfigurationChangedEvent. Each new domain also gets the send and read handlers
 * attached.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.EmailConfigRequest;
import com.elrorio.inet.mft.EmailConfigRequestHandler;
import com.elrorio.inet.mft.EmailServiceControl;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.EmailServiceRequest;
import com.elrorio.inet.mft.EmailServiceRequestHandler;
import com.elrorio.inet.mft.QuadStringRequest;
import com.elrorio.inet.mft.QuadStringRequestHandler;
import com.elrorio.inet.mft.RequestCauseException;
import com.elrorio.inet.mft.RequestFailedException;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of {@link EmailServiceControl}.
 */
public class EmailServiceSubsystem extends AbstractService<EventContext> implements EmailServiceControl,
        EmailConfigRequestHandler, DomainCreatedEvent.Handler, QuadStringRequestHandler, EmailServiceRequestHandler {

    /**
     * Persistent store for the configuration; written on every successful set request and read
     * once at start.
     */
    private final DataFile<EmailServiceConfiguration> configurationFile;
    /**
     * Fallback used when the configuration file may not be read or reading it throws; the instance
     * itself is assigned, not a copy.
     */
    private final EmailServiceConfiguration defaultConfiguration;
    private final DataFile<Properties> propertiesFile;
    private final Properties defaultProperties;
    private final Logger logger;

    /**
     * Current configuration, null until actualStart runs; the synchronized handlers read and
     * replace it under the instance lock.
     */
    private EmailServiceConfiguration configuration;
    /**
     * Current properties, paired with configuration and replaced together with it on a set
     * request.
     */
    private Properties properties;

    public static int counter;

    /**
     * Log messages, the logger name and property keys, looked up by fixed index elsewhere in the
     * class: index 3 names the logger, 9 and 10 are the test-mail body and subject keys, 14 is the
     * disabled-service message.
     */
    private static final String[] STRINGS = {decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars(""))};

    /**
     * Rejects any null argument through Assert before storing it, so later code can dereference
     * these fields without checks.
     */
    public EmailServiceSubsystem(DataFile<EmailServiceConfiguration> configurationFile,
                                 EmailServiceConfiguration defaultConfiguration,
                                 DataFile<Properties> propertiesFile,
                                 Properties defaultProperties) {

        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        Assert.notNull(defaultProperties);
        this.defaultProperties = defaultProperties;
        logger = Logger.getLogger(STRINGS[3]);
        logInitialized();
    }

    /**
     * Hands the current pair to the request; before start both values passed are null.
     */
    public synchronized void handleGetConfiguration(GetEmailConfigurationRequest request, EventContext context) {
        request.update(configuration, properties);
    }

    /**
     * The configuration file is written before the properties file, and the fields change only
     * after both writes succeed; if the second write throws, the configuration file already holds
     * the new value while memory keeps the old pair. Any failure, including from posting the
     * event, surfaces as a RequestException wrapping the cause.
     */
    public synchronized void handleSetConfiguration(EmailConfigRequest request, EventContext context) throws Request.RequestException {
        int count = counter;
        EmailServiceConfiguration configuration = request.getConfiguration();
        Properties properties = request.getProperties();
        try {
            configurationFile.write(configuration);
            propertiesFile.write(properties);
            this.configuration = configuration;
            this.properties = properties;
            this.context.post(new EmailServiceConfigurationChangedEvent(this.configuration, this.properties));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (count != 0) {
            AbstractEvent.counter++;
        }
    }

    /**
     * Maps first to sender, second to recipient, third to subject and fourth to body; sendEmail
     * takes the recipient before the sender, hence the swapped order in the call.
     */
    public synchronized void handleSendEmail(QuadStringRequest request, EventContext context) throws Request.RequestException {
        try {
            String from = request.first;
            String to = request.second;
            String subject = request.third;
            String body = request.fourth;
            sendEmail(to, from, subject, body);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Uses the configuration carried by the request's descriptor rather than the stored one, so it
     * skips the enabled check and lets settings be tried before they are saved. The subject and
     * body come from the descriptor's properties and the sender from its configuration. The
     * specific SendEmailAction exceptions are caught before Exception so they map to their own
     * request failure types.
     */
    public void handleSendTestEmail(EmailServiceRequest request, EventContext context) throws Request.RequestException {
        int count = counter;
        try {
            EmailServiceDescriptor descriptor = request.descriptor;
            EmailServiceConfiguration configuration = descriptor.getConfiguration();
            Properties descriptorProperties = descriptor.getProperties();
            String defaultSubject = descriptorProperties.getProperty(STRINGS[10]);
            String defaultBody = descriptorProperties.getProperty(STRINGS[9]);
            executeSendEmail(configuration, request.address, configuration.getSender(), defaultSubject, defaultBody);
        } catch (SendEmailAction.InvalidConnectionParametersException e) {
            throw new RequestFailedException(request, e);
        } catch (SendEmailAction.InvalidCredentialsException e) {
            throw new RequestCauseException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.counter != 0) {
            count++;
            counter = count;
        }
    }

    /**
     * Only sending and reading the configuration are exposed to a new domain; setting the
     * configuration and test mails stay on the service's own context.
     */
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.attach(this, QuadStringRequest.class);
        domain.attach(this, GetEmailConfigurationRequest.class);
    }

    /**
     * Handlers are attached last, so no request can reach the handlers before configuration and
     * properties hold values.
     */
    @Override
    protected void actualStart() throws Exception {
        loadConfiguration();
        loadProperties();
        logStarted();
        attachHandlers();
    }

    /**
     * Detaching first stops new requests; the loaded configuration stays in memory.
     */
    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    public String toString() {
        return STRINGS[4] + configurationFile + STRINGS[6] + propertiesFile + STRINGS[5] + configuration + STRINGS[7] + properties + '}';
    }

    private void attachHandlers() {
        context.attach(this, GetEmailConfigurationRequest.class);
        context.attach(this, EmailConfigRequest.class);
        context.attach(this, QuadStringRequest.class);
        context.attach(this, EmailServiceRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detachHandlers() {
        context.detach(this, GetEmailConfigurationRequest.class);
        context.detach(this, EmailConfigRequest.class);
        context.detach(this, QuadStringRequest.class);
        context.detach(this, EmailServiceRequest.class);
        context.detach(this, DomainCreatedEvent.class);
    }

    /**
     * Falls back to the default both when reading is not allowed and when the read throws; the
     * failure is logged at WARNING and not rethrown, so start continues.
     */
    private void loadConfiguration() {
        if (!configurationFile.readAllowed()) {
            logDefaultConfiguration();
            configuration = defaultConfiguration;
            return;
        }
        try {
            configuration = configurationFile.read();
        } catch (Exception e) {
            logConfigurationReadFailure(e);
            configuration = defaultConfiguration;
        }
    }

    /**
     * On a successful read the defaults are merged into the read object; on either fallback path
     * the default Properties instance itself becomes the current value.
     */
    private void loadProperties() {
        if (!propertiesFile.readAllowed()) {
            logDefaultProperties();
            this.properties = defaultProperties;
            return;
        }
        try {
            Properties properties = propertiesFile.read();
            this.properties = mergeProperties(defaultProperties, properties);
        } catch (Exception e) {
            logPropertiesReadFailure(e);
            this.properties = defaultProperties;
        }
    }

    /**
     * Adds a default only for a key the read set lacks and returns the same, now mutated, object.
     * Read values win: with default a=1 and a file value a=5, a stays 5.
     */
    private Properties mergeProperties(Properties defaultProperties, Properties properties) {
        int count = counter;
        for (Object propertyNameObj : defaultProperties.keySet()) {
            String propertyName = propertyNameObj.toString();
            if (!properties.containsKey(propertyName)) {
                properties.setProperty(propertyName, defaultProperties.getProperty(propertyName));
            }
            if (count != 0) {
                break;
            }
        }
        return properties;
    }

    /**
     * Sends with the stored configuration, and throws before contacting any server when the
     * service is disabled.
     */
    private void sendEmail(String to, String from, String subject, String body) throws Exception {
        if (!configuration.isEnabled())
            throw new Exception(STRINGS[14]);
        executeSendEmail(configuration, to, from, subject, body);
    }

    /**
     * Copies host, port, connection type, credentials, key aliases and debug file onto a fresh
     * action per message, so no action state is shared between sends.
     */
    private void executeSendEmail(EmailServiceConfiguration configuration, String to, String from,
                                  String subject, String body) throws Exception {
        SendEmailAction action = new SendEmailAction();
        action.setHostname(configuration.getHost());
        action.setPort(configuration.getPort());
        action.setConnectionType(configuration.getConnectionType());
        action.setUsername(configuration.getUsername());
        action.setPassword(configuration.getPassword());
        action.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        action.setPrivateSigningKey(configuration.getSigningKeyAlias());
        // An invalid sender, as judged by StringTools.isValidString, is replaced by the configured
        // sender.
        from = StringTools.isValidString(from) ? from : configuration.getSender();
        action.setFrom(from);
        action.setTo(to);
        action.setSubject(subject);
        action.setBody(body);
        action.setDebugFile(configuration.getDebugFile());
        action.execute(new Domain("", ""), "");
    }

    /**
     * Each logging helper checks isLoggable first so nothing is handed to the logger for a level
     * that is switched off.
     */
    private void logInitialized() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[8]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[0]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[13]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[12]);
        }
    }

    private void logDefaultConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[1]);
        }
    }

    /**
     * Passes the caught exception to the logger so its stack trace is recorded with the warning.
     */
    private void logConfigurationReadFailure(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[11], cause);
        }
    }

    private void logDefaultProperties() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[15]);
        }
    }

    private void logPropertiesReadFailure(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2], cause);
        }
    }

    // First step of decoding a masked string constant.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Second step of decoding a masked string constant: cyclic XOR.
    private static String decode(char[] chars) {
        // XORs each character with a key chosen by its position modulo 5, cycling 4, 21, 66, 3,
        // 41; for example position 7 gives 7 % 5 = 2 and key 66. Applying the same cycle twice
        // restores the input, since XOR with a key undoes itself.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for the decoded text.
        return new String(chars).intern();
    }

}

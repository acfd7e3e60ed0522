/*
 * Drives a remote server's management interface over one synchronous, SSL-protected message
 * connection. open() connects through the connector factory and wraps the raw connection with the
 * protector, using a fresh SSLContext. It then sends an init message carrying the protocol version
 * and a login message with the configured credentials. Every management operation afterwards
 * builds one request message and passes it to request(), which writes it, reads exactly one reply
 * and turns an ErrorMessage reply into ManagerRemoteException; otherwise the caller casts the
 * reply to the expected message type and extracts a value. A failed write triggers one
 * close-and-reopen cycle and a single resend, and close() sends a quit message before closing the
 * connection.
 */
package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.messages.AccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountInfosMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountQuotaMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AddServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.CloseDomainConnectionMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ContactsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.CreateDirMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountTemplateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteContactMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDirMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDlpRuleMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteGroupMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteMonitorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReportMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteWebThemeMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DlpRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.EmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ErrorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.FailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.FailoverSyncStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountInfosMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountQuotaMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetContactsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDlpRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetEmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetFailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetFailoverSyncStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetGroupAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetGroupsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetJmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetKeyUsageMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetKeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogSearchResultMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogSearchesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetMonitorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetRegistrationServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetReportsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetSearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetServerParametersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetServerStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetTriggerStatesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetWebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GroupAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GroupsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.InitMessage;
import com.elrorio.inet.mft.subsystems.management.messages.JmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KeyUsageMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KickUserMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KillTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LogMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LogSearchesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LoginMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.MonitorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.NewLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.PauseDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.PurgeDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.QuitMessage;
import com.elrorio.inet.mft.subsystems.management.messages.RegistrationServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ReportsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ResumeDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerParametersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetAdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainDescriptionMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetEmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetFailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetGroupAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetJmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetKeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetRegistrationServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetSearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetTriggersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetWebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartFileIndexingMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountTemplateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreContactMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDlpRuleMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreGroupMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreMonitorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreReportMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreWebThemeMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SyncServerStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestAuthenticationServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestDatastoreServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestEmailServerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestLogServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TriggerStatesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ValidateAccountPasswordMessage;
import com.elrorio.inet.mft.subsystems.management.messages.WebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;
import com.elrorio.util.net.ssl.SSLContextFactory;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

/**
 * Holds at most one live connection in the connection field. request, open, isOpen and the
 * configuration accessors synchronize on this instance, so concurrent callers take turns and each
 * request's write stays paired with its own read.
 */
public class ClientManager implements Manager {

    /**
     * Sent to the server in the InitMessage at the start of every open, including the opens done
     * by reconnect.
     */
    private final int protocolVersion;
    /**
     * Produces the connector that makes the raw connection in connect; a new connector is
     * requested for every open.
     */
    private final ConnectorFactory connectorFactory;
    /**
     * Asked for a new SSLContext each time protect wraps a connection, so no context is shared
     * between successive connections.
     */
    private final SSLContextFactory sslContextFactory;
    /**
     * Applies SSL to each freshly connected raw connection in protect, before any message is
     * written.
     */
    private final SslConnectionProtector connectionProtector;
    /**
     * Receives FINE traces of connection setup and of every message in either direction, plus a
     * WARNING when the quit message cannot be sent.
     */
    private final Logger logger;
    /**
     * Read by connect for host, port and connection timeout and by open for the login credentials.
     * A replacement set through setConfiguration therefore takes effect only at the next open or
     * reconnect. It is never null after construction, because the setter rejects null.
     */
    private ManagerConfiguration configuration;
    /**
     * Null until the first open. It is not cleared by close, so isOpen and close test isClosed as
     * well as null. Each open replaces it with a new connection.
     */
    private SyncMessageConnection<Message> connection;

    /**
     * Only validates and stores its collaborators; no connection is made until open is called. A
     * null factory, context factory, protector or configuration fails an Assert check here, while
     * protocolVersion is stored without any check.
     */
    public ClientManager(final int protocolVersion, ConnectorFactory connectorFactory, SSLContextFactory sslContextFactory, SslConnectionProtector connectionProtector, ManagerConfiguration configuration) {
        this.protocolVersion = protocolVersion;

        Assert.notNull(connectorFactory);
        this.connectorFactory = connectorFactory;

        Assert.notNull(sslContextFactory);
        this.sslContextFactory = sslContextFactory;

        Assert.notNull(connectionProtector);
        this.connectionProtector = connectionProtector;

        // The logger name comes from the static string table, which the static initializer fills
        // before any instance can be built.
        this.logger = Logger.getLogger(encodedStrings[3]);

        // Goes through the setter so the constructor applies the same null check as any later
        // replacement.
        setConfiguration(configuration);
    }

    /**
     * Calling open on an already open manager fails the state assertion before anything is sent.
     * The steps run in a fixed order: the connection must exist before the init and login
     * exchanges can be written, and each exchange waits for its reply. An ErrorMessage reply to
     * init therefore throws before the login is ever sent.
     */
    public synchronized void open() throws ManagerException {
        Assert.isValidState(!isOpen(), encodedStrings[5]);
        try {
            connection = connect();
            logConnectionOpened();
            exchange(new InitMessage(protocolVersion));
            // Credentials are read from the configuration at this moment, so a setConfiguration
            // call made before a reconnect changes the account used for the new session.
            exchange(new LoginMessage(configuration.getUsername(), configuration.getPassword()));
        } catch (Exception e) {
            // Any failure, including a rejected login, closes the half-open connection so the
            // manager returns to the not-open state and open can be called again. The exception is
            // converted by managerException: a ManagerRemoteException from a rejected exchange
            // passes through unchanged, and a ConnectionException becomes ManagerIOException.
            close();
            throw managerException(e);
        }
    }

    /**
     * Closing a manager that was never opened or is already closed does nothing. Otherwise the
     * quit message is written while the connection is still usable, and then the connection is
     * closed. A failed quit is only logged, so this step does not throw.
     */
    public void close() {
        if (connection != null && !connection.isClosed()) {
            quit();
            connection.close();
        }
    }

    /**
     * Answers from local state only and sends no message to the server.
     */
    public synchronized boolean isOpen() {
        return connection != null && !connection.isClosed();
    }


    public synchronized ManagerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Null is rejected here, which lets connect and open read the configuration without their own
     * null checks.
     */
    public synchronized void setConfiguration(ManagerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }


    /**
     * Sends a GetManagementServiceConfigurationMessage and expects a
     * ManagementServiceConfigurationMessage back. request returns the reply with an unchecked
     * type, so a reply of another type would fail at this cast with ClassCastException rather than
     * ManagerException. The other getters below follow the same shape.
     */
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws ManagerException {
        return ((ManagementServiceConfigurationMessage) request(new GetManagementServiceConfigurationMessage())).getConfiguration();
    }

    /**
     * Setters like this ignore the reply. Returning normally means the server answered with
     * something other than an ErrorMessage.
     */
    public void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws ManagerException {
        request(new SetManagementServiceConfigurationMessage(configuration));
    }


    /**
     * Fetched from the server on every call; this manager caches nothing.
     */
    public ServerParameters getServerParameters() throws ManagerException {
        return ((ServerParametersMessage) request(new GetServerParametersMessage())).getParameters();
    }

    /**
     * Each call is a fresh round trip, so two calls can return different figures.
     */
    public ServerStatistics getServerStatistics() throws ManagerException {
        return ((ServerStatisticsMessage) request(new GetServerStatisticsMessage())).getStatistics();
    }

    /**
     * Returns the set carried by the AdministratorsMessage reply, as that message exposes it.
     */
    public Set<Administrator> getAdministrators() throws ManagerException {
        return ((AdministratorsMessage) request(new GetAdministratorsMessage())).getAdministrators();
    }

    /**
     * Sends the whole set in one SetAdministratorsMessage. The reply carries no data, only success
     * or an ErrorMessage.
     */
    public void setAdministrators(final Set<Administrator> administrators) throws ManagerException {
        request(new SetAdministratorsMessage(administrators));
    }

    /**
     * The driver names come back as an array taken from the DbDriversMessage reply.
     */
    public String[] getDbDrivers() throws ManagerException {
        return ((DbDriversMessage) request(new GetDbDriversMessage())).getDrivers();
    }

    /**
     * The array is handed to the message as given; no copy or validation is made here.
     */
    public void setDbDrivers(final String[] drivers) throws ManagerException {
        request(new SetDbDriversMessage(drivers));
    }

    /**
     * Returns the Keys object unpacked from the KeysMessage reply.
     */
    public Keys getKeys() throws ManagerException {
        return ((KeysMessage) request(new GetKeysMessage())).getKeys();
    }

    /**
     * Sends the complete Keys object in a single message rather than one key at a time.
     */
    public void setKeys(final Keys keys) throws ManagerException {
        request(new SetKeysMessage(keys));
    }

    /**
     * Asks the server whether the key under alias is in use and reads the flag from the
     * KeyUsageMessage reply. No local lookup is done.
     */
    public boolean isKeyUsed(final String alias) throws ManagerException {
        return ((KeyUsageMessage) request(new GetKeyUsageMessage(alias))).isUsed();
    }

    /**
     * Follows the get-and-cast pattern, expecting a SearchingServiceConfigurationMessage.
     */
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException {
        return ((SearchingServiceConfigurationMessage) request(new GetSearchingServiceConfigurationMessage())).getConfiguration();
    }

    /**
     * The configuration is sent whole; the reply is only checked for an error.
     */
    public void setSearchingServiceConfiguration(final SearchingServiceConfiguration configuration) throws ManagerException {
        request(new SetSearchingServiceConfigurationMessage(configuration));
    }


    /**
     * Unpacks the DocumentViewerConfiguration from the matching reply message.
     */
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException {
        return ((DocumentViewerConfigurationMessage) request(new GetDocumentViewerConfigurationMessage())).getConfiguration();
    }

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException {
        request(new SetDocumentViewerConfigurationMessage(configuration));
    }


    /**
     * Expects a ManagementAccessServiceConfigurationMessage reply and returns its configuration.
     */
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException {
        return ((ManagementAccessServiceConfigurationMessage) request(new GetManagementAccessServiceConfigurationMessage())).getConfiguration();
    }

    public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws ManagerException {
        request(new SetManagementAccessServiceConfigurationMessage(configuration));
    }


    /**
     * The reply message names its payload a descriptor, and this getter returns it as an
     * EmailServiceDescriptor.
     */
    public EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException {
        return ((EmailServiceConfigurationMessage) request(new GetEmailServiceConfigurationMessage())).getDescriptor();
    }

    public void setEmailServiceConfiguration(EmailServiceDescriptor descriptor) throws ManagerException {
        request(new SetEmailServiceConfigurationMessage(descriptor));
    }

    /**
     * Sends the given descriptor together with the recipient in one TestEmailServerMessage.
     * Success is signalled only by the absence of an ErrorMessage reply.
     */
    public void testEmailServer(EmailServiceDescriptor descriptor, String recipient) throws ManagerException {
        request(new TestEmailServerMessage(descriptor, recipient));
    }


    /**
     * Returns the WebServiceDescriptor taken from the WebServiceConfigurationMessage reply.
     */
    public WebServiceDescriptor getWebServiceConfiguration() throws ManagerException {
        return ((WebServiceConfigurationMessage) request(new GetWebServiceConfigurationMessage())).getDescriptor();
    }

    public void setWebServiceConfiguration(WebServiceDescriptor descriptor) throws ManagerException {
        request(new SetWebServiceConfigurationMessage(descriptor));

    }

    /**
     * Same get-and-cast pattern as the other service configurations, for the JMX settings.
     */
    public JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException {
        return ((JmxServiceConfigurationMessage) request(new GetJmxServiceConfigurationMessage())).getConfiguration();
    }

    public void setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException {
        request(new SetJmxServiceConfigurationMessage(configuration));
    }

    /**
     * Returns the failover configuration carried by the FailoverServiceConfigurationMessage reply.
     */
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException {
        return ((FailoverServiceConfigurationMessage) request(new GetFailoverServiceConfigurationMessage())).getConfiguration();
    }

    public void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException {
        request(new SetFailoverServiceConfigurationMessage(configuration));
    }

    /**
     * host and port are combined into a TransportAddress before sending; timeout, account,
     * password, substitutor and waitForCompletion go into the message unchanged. The reply is not
     * read for data, and completion can be checked later through isFailoverSyncCompleted.
     */
    public void syncServerState(final String host,final int port,final long timeout,final String account,final String password, final IPSubstitutor substitutor,final boolean waitForCompletion) throws ManagerException {
        request(new SyncServerStateMessage(new TransportAddress(host, port), timeout, account, password, substitutor, waitForCompletion));
    }

    /**
     * Reads the completion flag from the FailoverSyncStateMessage reply, so it can be polled after
     * syncServerState.
     */
    public boolean isFailoverSyncCompleted() throws ManagerException {
        return ((FailoverSyncStateMessage) request(new GetFailoverSyncStateMessage())).isSyncCompleted();
    }

    /**
     * Returns names only, which is lighter than getDomains when descriptors are not needed.
     */
    public String[] getDomainNames() throws ManagerException {
        return ((DomainNamesMessage) request(new GetDomainNamesMessage())).getNames();
    }

    /**
     * Returns the full descriptors of every domain the server reports, as an array.
     */
    public DomainDescriptor[] getDomains() throws ManagerException {
        return ((DomainsMessage) request(new GetDomainsMessage())).getDescriptors();
    }

    /**
     * Fetches one domain's descriptor by name. An unknown name surfaces as whatever error the
     * server returns.
     */
    public DomainDescriptor getDomain(final String domain) throws ManagerException {
        return ((DomainMessage) request(new GetDomainMessage(domain))).getDescriptor();
    }

    public void deleteDomain(final String domain) throws ManagerException {
        request(new DeleteDomainMessage(domain));
    }

    /**
     * The descriptor is sent whole; the domain it applies to is taken from the descriptor itself,
     * since no separate name is passed.
     */
    public void storeDomain(DomainDescriptor descriptor) throws ManagerException {
        request(new StoreDomainMessage(descriptor));
    }

    /**
     * Sends only the domain name and the new description, rather than a whole descriptor.
     */
    public void setDomainDescription(final String domain, final String description) throws ManagerException {
        request(new SetDomainDescriptionMessage(domain, description));
    }

    /**
     * This and the stop, pause and resume calls below each send only the domain name and read no
     * data from the reply.
     */
    public void startDomain(final String domain) throws ManagerException {
        request(new StartDomainMessage(domain));
    }

    public void stopDomain(final String domain) throws ManagerException {
        request(new StopDomainMessage(domain));
    }

    public void pauseDomain(final String domain) throws ManagerException {
        request(new PauseDomainMessage(domain));
    }

    public void resumeDomain(final String domain) throws ManagerException {
        request(new ResumeDomainMessage(domain));
    }

    /**
     * Statistics are per domain and fetched fresh on each call.
     */
    public DomainStatistics getDomainStatistics(final String domain) throws ManagerException {
        return ((DomainStatisticsMessage) request(new GetDomainStatisticsMessage(domain))).getStatistics();
    }

    /**
     * Returns the autostart settings as one DomainsAutoStart object rather than per domain.
     */
    public DomainsAutoStart getDomainsAutostart() throws ManagerException {
        return ((DomainsAutostartMessage) request(new GetDomainsAutostartMessage())).getAutostart();
    }

    public void setDomainsAutostart(final DomainsAutoStart autostart) throws ManagerException {
        request(new SetDomainsAutostartMessage(autostart));
    }

    /**
     * Sends the domain name together with the service descriptor. This and the delete, start and
     * stop service calls identify the service by its descriptor, not by a name.
     */
    public void addService(final String domain, final ServiceDescriptor service) throws ManagerException {
        request(new AddServiceMessage(domain, service));
    }

    public void deleteService(final String domain, final ServiceDescriptor service) throws ManagerException {
        request(new DeleteServiceMessage(domain, service));
    }

    /**
     * Sends a Configuration object for the named domain in one message; the reply is only checked
     * for an error.
     */
    public void setServiceConfiguration(final String domain, final Configuration configuration) throws ManagerException {
        request(new SetServiceConfigurationMessage(domain, configuration));
    }

    public void startService(final String domain, final ServiceDescriptor service) throws ManagerException {
        request(new StartServiceMessage(domain, service));
    }

    public void stopService(final String domain, final ServiceDescriptor service) throws ManagerException {
        request(new StopServiceMessage(domain, service));
    }

    /**
     * The test calls take a descriptor without a domain name, so the service under test need not
     * belong to a stored domain.
     */
    public void testDatastoreService(final ServiceDescriptor service) throws ManagerException {
        request(new TestDatastoreServiceMessage(service));
    }

    public void testLogService(final ServiceDescriptor service) throws ManagerException {
        request(new TestLogServiceMessage(service));
    }

    /**
     * login, password and location travel with the descriptor in one message, and a failed check
     * arrives as ManagerRemoteException.
     */
    public void testAuthenticationService(final ServiceDescriptor service, final String login, final String password, final String location) throws ManagerException {
        request(new TestAuthenticationServiceMessage(service, login, password, location));
    }


    /**
     * Returns the domain's reports as an array from the ReportsMessage reply.
     */
    public Report[] getReports(final String domain) throws ManagerException {
        return ((ReportsMessage) request(new GetReportsMessage(domain))).getReports();
    }

    public void storeReport(final String domain, final Report report) throws ManagerException {
        request(new StoreReportMessage(domain, report));
    }

    /**
     * Reports are deleted by name within a domain; stored ones are sent as whole Report objects.
     */
    public void deleteReport(final String domain, final String name) throws ManagerException {
        request(new DeleteReportMessage(domain, name));
    }


    /**
     * Reverse proxies are stored as ResourceDescriptor objects and deleted by name, with no getter
     * in this group.
     */
    public void storeReverseProxy(final String domain, final ResourceDescriptor descriptor) throws ManagerException {
        request(new StoreReverseProxyMessage(domain, descriptor));
    }

    public void deleteReverseProxy(final String domain, final String name) throws ManagerException {
        request(new DeleteReverseProxyMessage(domain, name));
    }

    /**
     * Tests a descriptor without a domain, like the other test calls.
     */
    public void testReverseProxy(final ResourceDescriptor descriptor) throws ManagerException {
        request(new TestReverseProxyMessage(descriptor));
    }

    /**
     * Returns the domain's IP rules as an array from the AccessRulesMessage reply.
     */
    public IPAccessRule[] getAccessRules(String domain) throws ManagerException {
        return ((AccessRulesMessage) request(new GetAccessRulesMessage(domain))).getRules();
    }

    /**
     * The whole rule array goes out in one message for the named domain.
     */
    public void setAccessRules(String domain, IPAccessRule[] rules) throws ManagerException {
        request(new SetAccessRulesMessage(domain, rules));
    }


    /**
     * Returns full Account objects; getAccountInfos fetches the lighter AccountInfo list instead.
     */
    public Account[] getAccounts(String domain) throws ManagerException {
        return ((AccountsMessage) request(new GetAccountsMessage(domain))).getAccounts();
    }

    public List<AccountInfo> getAccountInfos(String domain) throws ManagerException {
        return ((AccountInfosMessage) request(new GetAccountInfosMessage(domain))).getInfos();
    }

    public Account getAccount(final String domain, final String name) throws ManagerException {
        return ((AccountMessage) request(new GetAccountMessage(domain, name))).getAccount();
    }

    /**
     * Returns the raw Map from the AccountQuotasMessage with no key or value types declared here.
     */
    public Map getAccountQuotas(String domain) throws ManagerException {
        return ((AccountQuotasMessage) request(new GetAccountQuotasMessage(domain))).getQuotas();
    }

    /**
     * Fetches a single account's transfer quota by domain and account name.
     */
    public AccountTransferQuota getAccountQuota(String domain, String name) throws ManagerException {
        return ((AccountQuotaMessage) request(new GetAccountQuotaMessage(domain, name))).getQuota();
    }

    public void storeAccount(String domain, Account account) throws ManagerException {
        request(new StoreAccountMessage(domain, account));
    }

    public void deleteAccount(String domain, String name) throws ManagerException {
        request(new DeleteAccountMessage(domain, name));
    }

    /**
     * Reports its outcome only through exceptions and returns no data. A rejected password is seen
     * as ManagerRemoteException when the server answers with an ErrorMessage.
     */
    public void validateAccountPassword(final String domain, final String name, final String password) throws ManagerException {
        request(new ValidateAccountPasswordMessage(domain, name, password));
    }

    /**
     * Returns the domain's groups as an array; group membership is fetched separately through
     * getGroupAccounts.
     */
    public Group[] getGroups(String domain) throws ManagerException {
        return ((GroupsMessage) request(new GetGroupsMessage(domain))).getGroups();
    }

    public void storeGroup(String domain, Group group) throws ManagerException {
        request(new StoreGroupMessage(domain, group));
    }

    public void deleteGroup(String domain, String name) throws ManagerException {
        request(new DeleteGroupMessage(domain, name));
    }

    /**
     * Membership comes back as an array of account names, not Account objects.
     */
    public String[] getGroupAccounts(String domain, String name) throws ManagerException {
        return ((GroupAccountsMessage) request(new GetGroupAccountsMessage(domain, name))).getAccounts();
    }

    /**
     * Sends the complete list of account names for one group in a single message.
     */
    public void setGroupAccounts(String domain, String group, String[] accounts) throws ManagerException {
        request(new SetGroupAccountsMessage(domain, group, accounts));
    }

    /**
     * Templates are stored as objects and deleted by name, with no getter in this group.
     */
    public void storeAccountTemplate(String domain, AccountTemplate template) throws ManagerException {
        request(new StoreAccountTemplateMessage(domain, template));
    }

    public void deleteAccountTemplate(String domain, String template) throws ManagerException {
        request(new DeleteAccountTemplateMessage(domain, template));
    }


    /**
     * Returns the directory monitors configured for the domain.
     */
    public DirectoryMonitor[] getMonitors(String domain) throws ManagerException {
        return ((MonitorsMessage) request(new GetMonitorsMessage(domain))).getMonitors();
    }

    public void storeMonitor(String domain, DirectoryMonitor descriptor) throws ManagerException {
        request(new StoreMonitorMessage(domain, descriptor));
    }

    public void deleteMonitor(String domain, String name) throws ManagerException {
        request(new DeleteMonitorMessage(domain, name));
    }

    public void storeDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException {
        request(new StoreDropZoneMessage(domain, descriptor));
    }

    public void deleteDropZone(String domain, String name) throws ManagerException {
        request(new DeleteDropZoneMessage(domain, name));
    }

    /**
     * Sends the domain and the drop zone name; unlike deleteDropZone, the method name suggests the
     * zone itself is kept.
     */
    public void purgeDropZone(String domain, String name) throws ManagerException {
        request(new PurgeDropZoneMessage(domain, name));
    }

    public void storeWebTheme(String domain, WebTheme theme) throws ManagerException {
        request(new StoreWebThemeMessage(domain, theme));
    }

    public void deleteWebTheme(String domain, String name) throws ManagerException {
        request(new DeleteWebThemeMessage(domain, name));
    }

    /**
     * Trading partners are stored per domain, while testTradingPartner below takes no domain.
     */
    public void storeTradingPartner(String domain, TradingPartner tradingPartner) throws ManagerException {
        request(new StoreTradingPartnerMessage(domain, tradingPartner));
    }

    public void deleteTradingPartner(String domain, String name) throws ManagerException {
        request(new DeleteTradingPartnerMessage(domain, name));
    }

    public void testTradingPartner(final TradingPartner tradingPartner) throws ManagerException {
        request(new TestTradingPartnerMessage(tradingPartner));
    }

    public Contact[] getContacts(String domain) throws ManagerException {
        return ((ContactsMessage) request(new GetContactsMessage(domain))).getContacts();
    }

    public void storeContact(String domain, Contact contact) throws ManagerException {
        request(new StoreContactMessage(domain, contact));
    }

    /**
     * Deletion passes the whole Contact object, unlike the name-based deletes elsewhere in this
     * class.
     */
    public void deleteContact(String domain, Contact contact) throws ManagerException {
        request(new DeleteContactMessage(domain, contact));
    }

    /**
     * Takes no domain and reads no data from the reply.
     */
    public void startFileIndexing() throws ManagerException {
        request(new StartFileIndexingMessage());
    }

    /**
     * banUser is passed through with the domain and account name, and the server decides what a
     * ban means.
     */
    public void kickUser(String domain, String name, boolean banUser) throws ManagerException {
        request(new KickUserMessage(domain, name, banUser));
    }

    public void runTrigger(String domain, String triggerName) throws ManagerException {
        request(new RunTriggerMessage(domain, triggerName));
    }

    /**
     * lines is passed through unchecked, and the text comes back in a LogMessage.
     */
    public String getLog(String domain, int lines) throws ManagerException {
        return ((LogMessage) request(new GetLogMessage(domain, lines))).getData();
    }

    public void setTriggers(String domain, List<Trigger> triggers) throws ManagerException {
        request(new SetTriggersMessage(domain, triggers));
    }

    public TriggerState[] getTriggerStates(String domain) throws ManagerException {
        return ((TriggerStatesMessage) request(new GetTriggerStatesMessage(domain))).getStates();
    }

    /**
     * The timeout is sent as a long, with units decided on the server side.
     */
    public void killTrigger(final String domain, final long timeout) throws ManagerException {
        request(new KillTriggerMessage(domain, timeout));
    }

    /**
     * All seven values go into one CloseDomainConnectionMessage. Which sessions are closed is
     * decided remotely from these values and the selector.
     */
    public void closeDomainConnection(final String domain, final String label, final int user, final String account, final int idleTimeout, final String localHost, final CloseSessionSelector selector) throws ManagerException {
        request(new CloseDomainConnectionMessage(domain, label, user, account, idleTimeout, localHost, selector));
    }

    public void newLogSearch(final String domain, final LogSearch logSearch) throws ManagerException {
        request(new NewLogSearchMessage(domain, logSearch));
    }

    /**
     * Returns the list of saved searches from the LogSearchesMessage reply.
     */
    public List<LogSearch> getLogSearches(String domain) throws ManagerException {
        return ((LogSearchesMessage) request(new GetLogSearchesMessage(domain))).getSearches();
    }

    /**
     * Reuses LogMessage as the reply type, the same as getLog, and returns its text.
     */
    public String getLogSearchResult(final String domain, final String name, final int timeout) throws ManagerException {
        return ((LogMessage) request(new GetLogSearchResultMessage(domain, name, timeout))).getData();
    }

    public void startLogSearch(final String domain, final String name) throws ManagerException {
        request(new StartLogSearchMessage(domain, name));
    }

    public void deleteLogSearch(final String domain, final String name) throws ManagerException {
        request(new DeleteLogSearchMessage(domain, name));
    }


    /**
     * Returns the domain's rules as a List from the DlpRulesMessage reply.
     */
    public List<DlpRule> getDlpRules(String domain) throws ManagerException {
        return ((DlpRulesMessage) request(new GetDlpRulesMessage(domain))).getRules();
    }

    public void storeDlpRule(String domain, DlpRule rule) throws ManagerException {
        request(new StoreDlpRuleMessage(domain, rule));
    }

    public void deleteDlpRule(String domain, String name) throws ManagerException {
        request(new DeleteDlpRuleMessage(domain, name));
    }


    /**
     * Returns the self-registration descriptor carried by the
     * RegistrationServiceConfigurationMessage reply.
     */
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws ManagerException {
        return ((RegistrationServiceConfigurationMessage) request(new GetRegistrationServiceConfigurationMessage())).getConfiguration();
    }

    public void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor configuration) throws ManagerException {
        request(new SetRegistrationServiceConfigurationMessage(configuration));
    }


    public void createDirectory(String path) throws ManagerException {
        request(new CreateDirMessage(path));
    }

    /**
     * The recursive flag is sent with the path, and no local file system is touched.
     */
    public void deleteDirectory(String path, boolean recursive) throws ManagerException {
        request(new DeleteDirMessage(path, recursive));
    }


    /**
     * Address and timeout come from the configuration as it stands at call time. Any failure, from
     * building the connector to the SSL wrapping in protect, is wrapped in ManagerIOException.
     * managerException later passes it through unchanged, because it is a ManagerException.
     */
    protected SyncMessageConnection<Message> connect() throws Exception {
        try {
            TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
            ConnectionDescriptor descriptor = new ConnectionDescriptor(address, configuration.getConnectionTimeout());
            return protect((SyncMessageConnection) connectorFactory.createConnector(descriptor).connect());
        } catch (Exception e) {
            throw new ManagerIOException(e);
        }
    }

    /**
     * Synchronized so one thread's write and its matching read are never interleaved with another
     * thread's request. Only a WriteException leads to a reconnect and a single resend; a failure
     * while reading is not retried, so a request whose reply was lost is never sent twice. For
     * example, if the link dropped while idle, the write throws, close tries quit and logs that
     * failure, open repeats init and login, and the same message is written on the new connection.
     */
    protected synchronized <T> T request(Message message) throws ManagerException {
        try {

            try {
                return exchange(message);
            } catch (WriteException e) {
                reconnect();
                return exchange(message);
            }

        } catch (Exception e) {
            throw managerException(e);
        }
    }

    /**
     * Not synchronized itself; it is called from open and request, which both hold the monitor.
     * The outgoing message is logged before the write, so a read that never returns still leaves a
     * trace. Server errors are thrown here, so callers see only non-error replies, and the cast to
     * T is unchecked.
     */
    protected <T> T exchange(Message message) throws ConnectionException, ManagerException {
        logOutgoingMessage(message);
        connection.write(message);
        Message result = connection.read();
        logIncomingMessage(result);
        assertNoErrors(result);
        return (T) result;
    }

    /**
     * Best effort only: any failure is logged at WARNING and swallowed, so close can still close
     * the connection. The outgoing log runs after the write, so a quit that failed is never logged
     * as sent.
     */
    protected void quit() {
        try {
            Message quit = new QuitMessage();
            connection.write(quit);
            logOutgoingMessage(quit);
        } catch (Exception e) {
            logErrorSendingQuit(e);
        }
    }

    /**
     * Runs close and then open, because open asserts that the manager is not open. If open fails
     * it has already closed again, and its ManagerException propagates to request.
     */
    protected void reconnect() throws ManagerException {
        close();
        open();
    }

    /**
     * A fresh SSLContext is created for each connection, and the remaining arguments to protect
     * are fixed here rather than taken from the configuration.
     */
    protected SyncMessageConnection<Message> protect(SyncMessageConnection<Message> connection) throws Exception {
        SSLContext sslContext = sslContextFactory.create();
        return (SyncMessageConnection) connectionProtector.protect(connection, sslContext, null, null, false, true);
    }

    /**
     * Rethrowing inside the try lets the catch clauses sort the exception by type. A
     * ConnectionException becomes ManagerIOException, and a ManagerException is returned as is so
     * remote errors keep their code and details. Anything else is wrapped in a plain
     * ManagerException. The result is returned, not thrown, so callers write throw
     * managerException(e).
     */
    protected ManagerException managerException(Exception e) {
        try {
            throw e;
        } catch (ConnectionException ce) {
            return new ManagerIOException(ce);
        } catch (ManagerException me) {
            return me;
        } catch (Exception ge) {
            return new ManagerException(e);
        }
    }

    /**
     * Turns a server-side error reply into ManagerRemoteException carrying the code, description
     * and details; any other message passes through untouched.
     */
    protected void assertNoErrors(Message result) throws ManagerException {
        if (result instanceof ErrorMessage) {
            ErrorMessage message = (ErrorMessage) result;
            throw new ManagerRemoteException(message.getCode(), message.getDescription(), message.getDetails());
        }
    }


    /**
     * String.format runs only when FINE is enabled, which avoids the formatting cost otherwise. It
     * is called once per open, right after connect has set connection.
     */
    private void logConnectionOpened() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(encodedStrings[4], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    /**
     * The format is filled with the local address, the remote address and the message, in that
     * order.
     */
    private void logOutgoingMessage(Message message) {
        if (logger.isLoggable(Level.FINE) && connection != null)
            logger.log(Level.FINE, String.format(encodedStrings[6], connection.getLocalAddress(), connection.getRemoteAddress(), message));
    }

    /**
     * Called only after a read has returned, so connection is set when this runs.
     */
    private void logIncomingMessage(Message message) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(encodedStrings[0], connection.getLocalAddress(), connection.getRemoteAddress(), message));
    }

    /**
     * Passes the exception to the logger so its stack trace stays with the warning.
     */
    private void logErrorSendingQuit(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[1], e);
    }


    /**
     * Holds the logger name, the log format strings and the state-assertion message, filled once
     * by the static initializer. The code that reads the array fixes the meaning of each index.
     */
    private static final String[] encodedStrings;

    /**
     * A one-character string has its only char XORed with 0x4C here before decodeString applies
     * its own key; longer strings come back as the plain array from toCharArray.
     */
    private static char[] toMaskedChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x4C; //mask zero and single length strings
        return buffer;
    }

    /**
     * XORs each char in place with a key that cycles every five positions: index 0 uses 0x51, 1
     * uses 0x6E, 2 uses 0x06, 3 uses 0x1C and 4 uses 0x4C. For example, index 7 gets 0x06 because
     * 7 % 5 is 2. The result is interned, so equal entries share one String instance.
     */
    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++)
            buffer[i] ^= switch (i % 5) {
                case 0 -> 0x51;
                case 1 -> 0x6E;
                case 2 -> 0x06;
                case 3 -> 0x1C;
                default -> 0x4C;
            };
        return new String(buffer).intern();
    }

    static {
        // Runs at class initialization, before any constructor reads entry 3 for the logger name.
        // The order of the entries fixes the indexes used by the logging helpers and by open.
        encodedStrings = new String[]{
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))
        };
    }
}

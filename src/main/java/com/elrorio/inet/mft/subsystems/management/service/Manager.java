/*
 * Declares the operations a management client runs against the server: opening and closing the
 * connection, reading and writing server-wide service settings, and managing each domain's
 * services, accounts, groups, reports, monitors, triggers, log searches and other objects by
 * domain name. Every method except close, isOpen, getConfiguration and setConfiguration declares
 * ManagerException, whose nested subclasses separate I/O failures from errors the server reports
 * with an ErrorCode. The one default method, findAccount, builds on getAccount and turns the
 * server's account-not-found error into null.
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
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;


public interface Manager {

    /**
     * open is the only connection method that declares ManagerException; close and isOpen declare
     * none, so a caller can close in a finally block without a nested handler.
     */
    void open() throws ManagerException;
    void close();
    boolean isOpen();
    /**
     * The ManagerConfiguration getter and setter declare no ManagerException, unlike the server
     * settings that follow.
     */
    ManagerConfiguration getConfiguration();
    void setConfiguration(ManagerConfiguration configuration);
    /**
     * Server-wide settings come in get and set pairs keyed by no domain, and each set call takes a
     * whole descriptor or configuration object.
     */
    ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws ManagerException;
    void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws ManagerException;
    ServerParameters getServerParameters() throws ManagerException;
    ServerStatistics getServerStatistics() throws ManagerException;
    Set<Administrator> getAdministrators() throws ManagerException;
    void setAdministrators(Set<Administrator> administrators) throws ManagerException;
    /**
     * Database drivers are read and written as a plain String array.
     */
    String[] getDbDrivers() throws ManagerException;
    void setDbDrivers(String[] drivers) throws ManagerException;
    Keys getKeys() throws ManagerException;
    void setKeys(Keys keys) throws ManagerException;
    /**
     * Asks about a single key by its alias rather than passing a Keys object.
     */
    boolean isKeyUsed(String alias) throws ManagerException;
    SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException;
    void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws ManagerException;
    DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException;
    void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException;
    ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException;
    void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws ManagerException;
    EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException;
    void setEmailServiceConfiguration(EmailServiceDescriptor descriptor) throws ManagerException;
    /**
     * Takes a descriptor object and a recipient, so it can be given a descriptor that was never
     * passed to setEmailServiceConfiguration.
     */
    void testEmailServer(EmailServiceDescriptor descriptor, String recipient) throws ManagerException;
    WebServiceDescriptor getWebServiceConfiguration() throws ManagerException;
    void setWebServiceConfiguration(WebServiceDescriptor descriptor) throws ManagerException;
    JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException;
    void setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException;
    FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException;
    void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException;
    /**
     * Takes the host, port and credentials as separate values together with an IPSubstitutor and a
     * waitForCompletion flag; isFailoverSyncCompleted is the matching boolean query.
     */
    void syncServerState(String host,int port,long timeout,String account,String password, IPSubstitutor substitutor,boolean waitForCompletion) throws ManagerException;
    boolean isFailoverSyncCompleted() throws ManagerException;
    /**
     * Domains are addressed by name throughout: getDomainNames gives only the names, while
     * getDomains and getDomain give full descriptors.
     */
    String[] getDomainNames() throws ManagerException;
    DomainDescriptor[] getDomains() throws ManagerException;
    DomainDescriptor getDomain(String domain) throws ManagerException;
    void deleteDomain(String domain) throws ManagerException;
    void storeDomain(DomainDescriptor descriptor) throws ManagerException;
    void setDomainDescription(String domain, String description) throws ManagerException;
    /**
     * Start, stop, pause and resume each take only the domain name.
     */
    void startDomain(String domain) throws ManagerException;
    void stopDomain(String domain) throws ManagerException;
    void pauseDomain(String domain) throws ManagerException;
    void resumeDomain(String domain) throws ManagerException;
    DomainStatistics getDomainStatistics(String domain) throws ManagerException;
    DomainsAutoStart getDomainsAutostart() throws ManagerException;
    void setDomainsAutostart(DomainsAutoStart autostart) throws ManagerException;
    /**
     * Service calls take the domain name and the whole ServiceDescriptor, except
     * setServiceConfiguration, which takes a Configuration.
     */
    void addService(String domain, ServiceDescriptor service) throws ManagerException;
    void deleteService(String domain, ServiceDescriptor service) throws ManagerException;
    void setServiceConfiguration(String domain, Configuration configuration) throws ManagerException;
    void startService(String domain, ServiceDescriptor service) throws ManagerException;
    void stopService(String domain, ServiceDescriptor service) throws ManagerException;
    /**
     * These test calls take a descriptor and credentials but no domain name.
     */
    void testDatastoreService(ServiceDescriptor service) throws ManagerException;
    void testLogService(ServiceDescriptor service) throws ManagerException;
    void testAuthenticationService(ServiceDescriptor service, String login, String password, String location) throws ManagerException;
    Report[] getReports(String domain) throws ManagerException;
    void storeReport(String domain, Report report) throws ManagerException;
    void deleteReport(String domain, String name) throws ManagerException;
    /**
     * Reverse proxies are stored as a ResourceDescriptor and deleted by name; testReverseProxy
     * takes no domain.
     */
    void storeReverseProxy(String domain, ResourceDescriptor descriptor) throws ManagerException;
    void deleteReverseProxy(String domain, String name) throws ManagerException;
    void testReverseProxy(ResourceDescriptor descriptor) throws ManagerException;
    IPAccessRule[] getAccessRules(String domain) throws ManagerException;
    void setAccessRules(String domain, IPAccessRule[] rules) throws ManagerException;
    /**
     * Accounts can be read as Account objects, as a List of AccountInfo, or one by name;
     * getAccount is the call that findAccount wraps.
     */
    Account[] getAccounts(String domain) throws ManagerException;
    List<AccountInfo> getAccountInfos(String domain) throws ManagerException;
    Account getAccount(String domain, String name) throws ManagerException;

    /**
     * @return the account, or null where the server answers that the domain has no account of that name
     * @throws ManagerException on every other error
     */
    default Account findAccount(String domain, String name) throws ManagerException {
        // Only the remote exception is caught; a ManagerIOException or a plain ManagerException
        // from getAccount passes straight through.
        try {
            return getAccount(domain, name);
        } catch (ManagerRemoteException e) {
            // Any other ErrorCode is rethrown as the same exception object, so its code,
            // description and details are kept.
            if (e.code == ErrorCode.ACCOUNT_NOT_FOUND) {
                return null;
            }
            throw e;
        }
    }

    /**
     * Returns a raw Map whose key and value types are not declared.
     */
    Map getAccountQuotas(String domain) throws ManagerException;
    AccountTransferQuota getAccountQuota(String domain, String name) throws ManagerException;
    void storeAccount(String domain, Account account) throws ManagerException;
    void deleteAccount(String domain, String name) throws ManagerException;
    void validateAccountPassword(String domain, String name, String password) throws ManagerException;
    Group[] getGroups(String domain) throws ManagerException;
    void storeGroup(String domain, Group group) throws ManagerException;
    void deleteGroup(String domain, String name) throws ManagerException;
    /**
     * Membership is read and written as arrays of account names, separately from storeGroup.
     */
    String[] getGroupAccounts(String domain, String name) throws ManagerException;
    void setGroupAccounts(String domain, String group, String[] accounts) throws ManagerException;
    void storeAccountTemplate(String domain, AccountTemplate template) throws ManagerException;
    void deleteAccountTemplate(String domain, String template) throws ManagerException;
    DirectoryMonitor[] getMonitors(String domain) throws ManagerException;
    void storeMonitor(String domain, DirectoryMonitor descriptor) throws ManagerException;
    void deleteMonitor(String domain, String name) throws ManagerException;
    void storeDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException;
    void deleteDropZone(String domain, String name) throws ManagerException;
    void purgeDropZone(String domain, String name) throws ManagerException;
    void storeWebTheme(String domain, WebTheme theme) throws ManagerException;
    void deleteWebTheme(String domain, String name) throws ManagerException;
    void storeTradingPartner(String domain, TradingPartner tradingPartner) throws ManagerException;
    void deleteTradingPartner(String domain, String name) throws ManagerException;
    void testTradingPartner(TradingPartner tradingPartner) throws ManagerException;
    Contact[] getContacts(String domain) throws ManagerException;
    void storeContact(String domain, Contact contact) throws ManagerException;
    /**
     * Contacts are deleted by passing the Contact object, unlike the name-based deletes of
     * reports, accounts, groups and most others here.
     */
    void deleteContact(String domain, Contact contact) throws ManagerException;
    void startFileIndexing() throws ManagerException;
    /**
     * The banUser flag is passed on together with the domain and account name.
     */
    void kickUser(String domain, String name, boolean banUser) throws ManagerException;
    void runTrigger(String domain, String triggerName) throws ManagerException;
    /**
     * The lines argument is passed as a count alongside the domain.
     */
    String getLog(String domain, int lines) throws ManagerException;
    /**
     * Takes the domain's whole trigger list in a single call.
     */
    void setTriggers(String domain, List<Trigger> triggers) throws ManagerException;
    TriggerState[] getTriggerStates(String domain) throws ManagerException;
    /**
     * Takes a domain and a timeout but no trigger name.
     */
    void killTrigger(String domain, long timeout) throws ManagerException;
    void closeDomainConnection(String domain, String label, int user, String account, int idleTimeout, String localHost, CloseSessionSelector selector) throws ManagerException;
    /**
     * Log searches are named objects within a domain: newLogSearch creates one from a LogSearch,
     * and start, result and delete then address it by name.
     */
    void newLogSearch(String domain, LogSearch logSearch) throws ManagerException;
    List<LogSearch> getLogSearches(String domain) throws ManagerException;
    String getLogSearchResult(String domain, String name, int timeout) throws ManagerException;
    void startLogSearch(String domain, String name) throws ManagerException;
    void deleteLogSearch(String domain, String name) throws ManagerException;
    List<DlpRule> getDlpRules(String domain) throws ManagerException;
    void storeDlpRule(String domain, DlpRule rule) throws ManagerException;
    void deleteDlpRule(String domain, String name) throws ManagerException;
    SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws ManagerException;
    void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor configuration) throws ManagerException;
    /**
     * Both directory calls take a path and no domain name.
     */
    void createDirectory(String path) throws ManagerException;
    void deleteDirectory(String path, boolean recursive) throws ManagerException;

    /**
     * Base of the exceptions this interface declares; it is built either from a cause or from a
     * message.
     */
    public static class ManagerException extends Exception {

        public ManagerException(Throwable cause) {
            super(cause);
        }

        public ManagerException(String message) {
            super(message);
        }
    }

    /**
     * Built only from a cause, so its message is the one Throwable derives from that cause.
     */
    public static class ManagerIOException extends ManagerException {

        public ManagerIOException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * An error the server answered with: description is passed to the superclass, so getMessage
     * returns the same text, while code and details are kept only in the fields.
     */
    public static class ManagerRemoteException extends ManagerException {

        public final ErrorCode code;
        public final String description;
        public final String details;

        public ManagerRemoteException(ErrorCode code, String description, String details) {
            super(description);
            this.code = code;
            this.description = description;
            this.details = details;
        }
    }
}

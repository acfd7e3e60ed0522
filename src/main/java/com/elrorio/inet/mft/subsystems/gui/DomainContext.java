/*
 * Holds one reference to each part of the server configuration and hands the same objects back.
 * The server parameters are set only by the constructor. Every other part has a setter that swaps
 * in a new object, which every later getter call then returns. Several getters are aliases that
 * return the server parameters or the keys, so a change through setKeys shows through all six key
 * getters. Nothing is checked or copied: nulls and the caller's array and set are stored as they
 * are given.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

import java.util.Set;

/**
 * The server's configuration as the client loaded it on connecting (LoadServerConfigTask): the
 * server parameters, the settings of every server service and the keys. The settings screens read
 * it and put back what they saved on the server.
 */
public class DomainContext {

    /**
     * Has no setter, so it stays what the constructor received; eleven getters return it.
     */
    private ServerParameters serverParameters;
    private ServerManagementServiceConfiguration managementServiceConfiguration;
    private ManagementAccessServiceConfiguration managementAccessConfiguration;
    private DomainsAutoStart domainsAutoStart;
    /**
     * The caller's set itself: adding to it elsewhere changes what getAdministrators returns.
     */
    private Set<Administrator> administrators;
    /**
     * The very array passed in and returned; writing into it changes it for every holder.
     */
    private String[] dbDrivers;
    private WebServiceDescriptor webServiceDescriptor;
    private DocumentViewerConfiguration documentViewerConfiguration;
    private EmailServiceDescriptor emailServiceDescriptor;
    private FailoverServiceConfiguration failoverConfiguration;
    private SearchingServiceConfiguration searchingConfiguration;
    private JmxServiceConfiguration jmxConfiguration;
    private SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor;
    /**
     * Returned by getKeys and five aliases, so one setKeys call changes them all.
     */
    private Keys keys;

    /**
     * Stores each argument as given, with no null checks.
     */
    public DomainContext(ServerParameters serverParameters,
                         ServerManagementServiceConfiguration managementServiceConfiguration,
                         ManagementAccessServiceConfiguration managementAccessConfiguration,
                         DomainsAutoStart domainsAutoStart,
                         Set<Administrator> administrators,
                         String[] dbDrivers,
                         WebServiceDescriptor webServiceDescriptor,
                         DocumentViewerConfiguration documentViewerConfiguration,
                         EmailServiceDescriptor emailServiceDescriptor,
                         FailoverServiceConfiguration failoverConfiguration,
                         SearchingServiceConfiguration searchingConfiguration,
                         JmxServiceConfiguration jmxConfiguration,
                         SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor,
                         Keys keys) {
        this.serverParameters = serverParameters;
        this.managementServiceConfiguration = managementServiceConfiguration;
        this.managementAccessConfiguration = managementAccessConfiguration;
        this.domainsAutoStart = domainsAutoStart;
        this.administrators = administrators;
        this.dbDrivers = dbDrivers;
        this.webServiceDescriptor = webServiceDescriptor;
        this.documentViewerConfiguration = documentViewerConfiguration;
        this.emailServiceDescriptor = emailServiceDescriptor;
        this.failoverConfiguration = failoverConfiguration;
        this.searchingConfiguration = searchingConfiguration;
        this.jmxConfiguration = jmxConfiguration;
        this.selfRegistrationServiceDescriptor = selfRegistrationServiceDescriptor;
        this.keys = keys;
    }

    /**
     * The getter the main controller uses for the server info in its window.
     */
    public ServerParameters getServerParameters() {
        return serverParameters;
    }

    /**
     * The accessors from here through getDescriptor each return the same server parameters object.
     */
    public ServerParameters getLicenseInfo() {
        return serverParameters;
    }

    public ServerParameters getServerInfo() {
        return serverParameters;
    }

    public ServerParameters getServerConfiguration() {
        return serverParameters;
    }

    public ServerParameters getNetworkSettings() {
        return serverParameters;
    }

    public ServerParameters getServer() {
        return serverParameters;
    }

    public ServerParameters getFeatures() {
        return serverParameters;
    }

    public ServerParameters getDomain() {
        return serverParameters;
    }

    public ServerParameters getNetworkConfiguration() {
        return serverParameters;
    }

    public ServerParameters getNetworkInfo() {
        return serverParameters;
    }

    public ServerParameters getDescriptor() {
        return serverParameters;
    }

    public ServerManagementServiceConfiguration getManagementServiceConfiguration() {
        return managementServiceConfiguration;
    }

    /**
     * Replaces the reference only; a screen that fetched the old object keeps working on it.
     */
    public void setManagementServiceConfiguration(ServerManagementServiceConfiguration managementServiceConfiguration) {
        this.managementServiceConfiguration = managementServiceConfiguration;
    }

    public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {
        return managementAccessConfiguration;
    }

    public void setManagementAccessConfiguration(ManagementAccessServiceConfiguration managementAccessConfiguration) {
        this.managementAccessConfiguration = managementAccessConfiguration;
    }

    public DomainsAutoStart getDomainsAutoStart() {
        return domainsAutoStart;
    }

    public void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) {
        this.domainsAutoStart = domainsAutoStart;
    }

    public Set<Administrator> getAdministrators() {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators) {
        this.administrators = administrators;
    }

    public String[] getDbDrivers() {
        return dbDrivers;
    }

    /**
     * Stores the array as given, with no copy.
     */
    public void setDbDrivers(String[] dbDrivers) {
        this.dbDrivers = dbDrivers;
    }

    public WebServiceDescriptor getWebServiceDescriptor() {
        return webServiceDescriptor;
    }

    public void setWebServiceDescriptor(WebServiceDescriptor webServiceDescriptor) {
        this.webServiceDescriptor = webServiceDescriptor;
    }

    public DocumentViewerConfiguration getDocumentViewerConfiguration() {
        return documentViewerConfiguration;
    }

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration documentViewerConfiguration) {
        this.documentViewerConfiguration = documentViewerConfiguration;
    }

    public EmailServiceDescriptor getEmailServiceDescriptor() {
        return emailServiceDescriptor;
    }

    public void setEmailServiceDescriptor(EmailServiceDescriptor emailServiceDescriptor) {
        this.emailServiceDescriptor = emailServiceDescriptor;
    }

    public FailoverServiceConfiguration getFailoverConfiguration() {
        return failoverConfiguration;
    }

    public void setFailoverConfiguration(FailoverServiceConfiguration failoverConfiguration) {
        this.failoverConfiguration = failoverConfiguration;
    }

    public SearchingServiceConfiguration getSearchingConfiguration() {
        return searchingConfiguration;
    }

    public void setSearchingConfiguration(SearchingServiceConfiguration searchingConfiguration) {
        this.searchingConfiguration = searchingConfiguration;
    }

    public JmxServiceConfiguration getJmxConfiguration() {
        return jmxConfiguration;
    }

    public void setJmxConfiguration(JmxServiceConfiguration jmxConfiguration) {
        this.jmxConfiguration = jmxConfiguration;
    }

    public SelfRegistrationServiceDescriptor getSelfRegistrationServiceDescriptor() {
        return selfRegistrationServiceDescriptor;
    }

    public void setSelfRegistrationServiceDescriptor(SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor) {
        this.selfRegistrationServiceDescriptor = selfRegistrationServiceDescriptor;
    }

    public Keys getKeys() {
        return keys;
    }

    /**
     * The only way to change the keys after construction; getKeyStore, getKeyStorage,
     * getKeyService, getKeyManager and getServerSettings all follow it.
     */
    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    /**
     * The accessors from here to the end each return the same keys object as getKeys.
     */
    public Keys getKeyStore() {
        return keys;
    }

    public Keys getKeyStorage() {
        return keys;
    }

    public Keys getKeyService() {
        return keys;
    }

    public Keys getKeyManager() {
        return keys;
    }

    public Keys getServerSettings() {
        return keys;
    }
}

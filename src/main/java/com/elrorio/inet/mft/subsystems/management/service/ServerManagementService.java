/*
 * Runs the server's management endpoint: it accepts client connections through an acceptor built
 * by the connector factory, wraps each one in SSL and passes every incoming Message to a matching
 * handle method by calling message.accept with this service as the visitor. Each connection
 * carries a ManagementConnection attribute that holds its login state and its last-statistics
 * timestamp. After login, handlers check that attribute, then either call the domain,
 * administrator, log-search and DLP services directly or post typed requests and events on the
 * shared EventContext. They answer with a data message, an OkMessage or an ErrorMessage, and
 * processError maps exception types to error codes. The tracked connection set is guarded by its
 * own monitor, while the configuration and acceptor fields are volatile and are swapped whole by
 * actualStart and by the configuration setter.
 */
package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository.AdministratorNotFoundException;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.DomainService.DomainNotFoundException;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.ListMonitorsRequest;
import com.elrorio.inet.mft.FailoverConfigurationRequest;
import com.elrorio.inet.mft.TriggerStatesRequest;
import com.elrorio.inet.mft.AddMonitorRequest;
import com.elrorio.inet.mft.StoreReverseProxyRequest;
import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.PasswordComplianceException;
import com.elrorio.inet.mft.SessionEvent;
import com.elrorio.inet.mft.StopDomainRequest;
import com.elrorio.inet.mft.IntValueEvent;
import com.elrorio.inet.mft.PasswordRepeatedResponse;
import com.elrorio.inet.mft.SessionCloseRequest;
import com.elrorio.inet.mft.FlagRequest;
import com.elrorio.inet.mft.KeyUsageRequest;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.SetWebConfigurationRequest;
import com.elrorio.inet.mft.DocumentViewerRequest;
import com.elrorio.inet.mft.ServiceDescriptorRequest;
import com.elrorio.inet.mft.TestDatastoreServiceRequest;
import com.elrorio.inet.mft.TestLogServiceRequest;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.AccountNotAllowedException;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.IpAccessRulesRequest;
import com.elrorio.inet.mft.SetIpAccessRulesRequest;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.DuplicateServiceException;
import com.elrorio.inet.mft.SetDescriptionRequest;
import com.elrorio.inet.mft.UpdateReportRequest;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.ManagerConnectedEvent;
import com.elrorio.inet.mft.events.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.TaskRequestException;
import com.elrorio.inet.mft.AccountInfosRequest;
import com.elrorio.inet.mft.StatusRequestException;
import com.elrorio.inet.mft.NamedValuesRequest;
import com.elrorio.inet.mft.EmptyRequest;
import com.elrorio.inet.mft.KeyValueRequest;
import com.elrorio.inet.mft.AutoStartRequest;
import com.elrorio.inet.mft.SearchingConfigurationRequest;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.DomainQuotaRequest;
import com.elrorio.inet.mft.DomainRequest;
import com.elrorio.inet.mft.AccountQuotasRequest;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.NameValueRequest;
import com.elrorio.inet.mft.ViewerConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.DropZoneRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.AddressSubstitutionRequest;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.RequestCauseException;
import com.elrorio.inet.mft.RequestFailedException;
import com.elrorio.inet.mft.RequestCancelledException;
import com.elrorio.inet.mft.InvalidCredentialsRequestException;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.SaveKeystoresRequest;
import com.elrorio.inet.mft.EmailConfigRequest;
import com.elrorio.inet.mft.EmailServiceRequest;
import com.elrorio.inet.mft.JmxServiceConfigurationRequest;
import com.elrorio.inet.mft.SetJmxServiceConfigurationRequest;
import com.elrorio.inet.mft.FailoverRequest;
import com.elrorio.inet.mft.NamedActionRequest;
import com.elrorio.inet.mft.DomainsAutoStartRequest;
import com.elrorio.inet.mft.ServiceLifecycleRequest;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.ResourceRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.IntegerRequest;
import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.StringPairRequest;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.KickUserRequest;
import com.elrorio.inet.mft.TriggersRequest;
import com.elrorio.inet.mft.TimestampedNameRequest;
import com.elrorio.inet.mft.ContactRequest;
import com.elrorio.inet.mft.ServiceListRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.management.ConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection.NotAuthenticatedException;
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
import com.elrorio.inet.mft.subsystems.management.messages.OkMessage;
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
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdministratorService;
import com.elrorio.inet.mft.TestTradingPartnerRequest;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.ServerLicenseRequest;
import com.elrorio.inet.mft.StoreAccountTemplateRequest;
import com.elrorio.inet.mft.ManagementAccessConfigurationRequest;
import com.elrorio.inet.mft.DeleteReverseProxyRequest;
import com.elrorio.inet.mft.GetDbDriversRequest;
import com.elrorio.inet.mft.NamedIndexRequest;
import com.elrorio.inet.mft.PurgeDropZoneRequest;
import com.elrorio.inet.mft.StoreContactRequest;
import com.elrorio.inet.mft.IntOperand;
import com.elrorio.inet.mft.DomainRequest4;
import com.elrorio.inet.mft.ConfigurationListRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.ManagementAccessRequest;
import com.elrorio.inet.mft.SetDbDriversRequest;
import com.elrorio.inet.mft.ServiceDeleteRequest;
import com.elrorio.inet.mft.DomainServiceRequest;
import com.elrorio.inet.mft.StringEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.ExceptionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionCloser;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SSLContextFactory;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import static com.elrorio.inet.mft.subsystems.management.ErrorCode.BAD_CREDENTIALS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.DOMAIN_NOT_FOUND;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.INVALID_EMAIL_SERVER_CREDENTIALS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.INVALID_EMAIL_SERVER_PARAMETERS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.INVALID_FAILOVER_CREDENTIALS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.INVALID_FAILOVER_PARAMETERS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.NOT_AUTHENTICATED;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.OPERATION_NOT_ALLOWED;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.SERVER_ERROR;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.SERVICE_EXISTS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.TEST_INVALID_CREDENTIALS;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.UNSUPPORTED_DB_DRIVER;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.UNSUPPORTED_MESSAGE;
import static com.elrorio.inet.mft.subsystems.management.ErrorCode.UNSUPPORTED_VERSION;
import static java.lang.String.format;

/**
 * Implements the connector and connection listener callbacks plus one Handler interface per
 * message type, so message.accept can call back into the matching overload. Adding a message type
 * means adding its Handler here and a handle method below; anything thrown out of a handler is
 * reported by dispatchMessage as UNSUPPORTED_MESSAGE.
 */
public class ServerManagementService extends AbstractService<EventContext> implements AsyncConnector.Listener<AsyncMessageConnection<Message>>,
        AsyncMessageConnection.Listener<Message>, InitMessage.Handler, LoginMessage.Handler, QuitMessage.Handler,
        GetManagementServiceConfigurationMessage.Handler, SetManagementServiceConfigurationMessage.Handler,
        GetServerParametersMessage.Handler, GetServerStatisticsMessage.Handler,
        GetDbDriversMessage.Handler, SetDbDriversMessage.Handler,
        GetKeysMessage.Handler, SetKeysMessage.Handler, GetKeyUsageMessage.Handler,
        GetSearchingServiceConfigurationMessage.Handler, SetSearchingServiceConfigurationMessage.Handler,
        GetDocumentViewerConfigurationMessage.Handler, SetDocumentViewerConfigurationMessage.Handler,
        GetManagementAccessServiceConfigurationMessage.Handler, SetManagementAccessServiceConfigurationMessage.Handler,
        GetEmailServiceConfigurationMessage.Handler, SetEmailServiceConfigurationMessage.Handler,
        TestEmailServerMessage.Handler,
        GetWebServiceConfigurationMessage.Handler, SetWebServiceConfigurationMessage.Handler,
        GetJmxServiceConfigurationMessage.Handler, SetJmxServiceConfigurationMessage.Handler,
        GetRegistrationServiceConfigurationMessage.Handler, SetRegistrationServiceConfigurationMessage.Handler,
        GetDomainNamesMessage.Handler, GetDomainsMessage.Handler, GetDomainMessage.Handler,
        DeleteDomainMessage.Handler, StoreDomainMessage.Handler, SetDomainDescriptionMessage.Handler,
        StartDomainMessage.Handler, StopDomainMessage.Handler, PauseDomainMessage.Handler, ResumeDomainMessage.Handler,
        GetDomainsAutostartMessage.Handler, SetDomainsAutostartMessage.Handler,
        AddServiceMessage.Handler, DeleteServiceMessage.Handler, SetServiceConfigurationMessage.Handler,
        StartServiceMessage.Handler, StopServiceMessage.Handler,
        GetDomainStatisticsMessage.Handler,
        DeleteAccountMessage.Handler, ValidateAccountPasswordMessage.Handler, DeleteAccountTemplateMessage.Handler,
        DeleteGroupMessage.Handler, DeleteMonitorMessage.Handler, DeleteReportMessage.Handler,
        DeleteReverseProxyMessage.Handler,
        GetAccessRulesMessage.Handler, GetAccountsMessage.Handler, GetAccountInfosMessage.Handler,
        GetAccountMessage.Handler, GetAccountQuotasMessage.Handler, GetAccountQuotaMessage.Handler,
        GetMonitorsMessage.Handler, GetFailoverServiceConfigurationMessage.Handler,
        GetGroupsMessage.Handler, GetGroupAccountsMessage.Handler, SetGroupAccountsMessage.Handler,
        GetLogMessage.Handler, GetReportsMessage.Handler, KickUserMessage.Handler,
        RunTriggerMessage.Handler, SetAccessRulesMessage.Handler, SetFailoverServiceConfigurationMessage.Handler,
        StartFileIndexingMessage.Handler, StoreAccountMessage.Handler, StoreAccountTemplateMessage.Handler,
        StoreGroupMessage.Handler, StoreMonitorMessage.Handler, StoreReportMessage.Handler,
        StoreReverseProxyMessage.Handler,
        StoreDropZoneMessage.Handler, DeleteDropZoneMessage.Handler, PurgeDropZoneMessage.Handler,
        StoreWebThemeMessage.Handler, DeleteWebThemeMessage.Handler,
        StoreTradingPartnerMessage.Handler, DeleteTradingPartnerMessage.Handler, TestTradingPartnerMessage.Handler,
        SyncServerStateMessage.Handler, GetFailoverSyncStateMessage.Handler,
        TestAuthenticationServiceMessage.Handler, TestDatastoreServiceMessage.Handler, TestLogServiceMessage.Handler,
        TestReverseProxyMessage.Handler,
        SetTriggersMessage.Handler, GetTriggerStatesMessage.Handler, KillTriggerMessage.Handler,
        CreateDirMessage.Handler, DeleteDirMessage.Handler, CloseDomainConnectionMessage.Handler,
        GetContactsMessage.Handler, StoreContactMessage.Handler, DeleteContactMessage.Handler,
        GetAdministratorsMessage.Handler, SetAdministratorsMessage.Handler,
        NewLogSearchMessage.Handler, GetLogSearchesMessage.Handler, GetLogSearchResultMessage.Handler,
        StartLogSearchMessage.Handler, DeleteLogSearchMessage.Handler,
        GetDlpRulesMessage.Handler, StoreDlpRuleMessage.Handler, DeleteDlpRuleMessage.Handler {

    // Attribute key under which each accepted connection stores its ManagementConnection.
    // onConnection sets it and dispatchMessage reads it back on every message, so both must use
    // this same key.
    private static final String MANAGEMENT_CONNECTION = decodeString(encodeChars(""));

    // Compared for exact equality with the version a client sends in InitMessage. Any difference,
    // higher or lower, is refused, and this number is sent back as the error text.
    private final int protocolVersion;
    // Passed unchanged into ServerParameters as the version string reported to management clients.
    private final String applicationVersion;
    // Holds the persisted endpoint configuration. actualStart reads it, and a successful
    // configuration set writes it; a write failure is only logged and does not fail the request.
    private final DataFile<ServerManagementServiceConfiguration> file;
    // Builds a new acceptor for each bind, from the configured host, port and connection timeout,
    // both at start and whenever the binding changes.
    private final ConnectorFactory connectorFactory;
    // Supplies a fresh SSLContext for each accepted connection in protectConnection.
    private final SSLContextFactory sslContextFactory;
    // Wraps each raw accepted connection in SSL before the ManagementConnection attribute is
    // attached and reading starts.
    private final SslConnectionProtector connectionProtector;
    private final DomainService domainService;
    private final AdministratorService administratorService;
    private final LogSearchService logSearchService;
    private final DlpService dlpService;
    // These six arrays are stored as given and passed straight into ServerParameters, so clients
    // see exactly what the caller supplied.
    private final String[] supportedSslCipherSuites;
    private final String[] supportedSslProtocols;
    private final String[] supportedSshKexes;
    private final String[] supportedSshCiphers;
    private final String[] supportedSshMacs;
    private final String[] supportedSshCompressions;
    // Accepted connections. onConnection adds, onConnectionClosed removes and closeConnections
    // snapshots, each while holding this set's monitor; its size is reported in server statistics.
    private final Set<Connection> connections;
    private final Logger logger;

    // Set in actualStart and subtracted from the current time to give uptime in server statistics.
    private long startTime;

    // Replaced whole by the configuration setter and read without locking by the getter and by
    // logConfiguration; being volatile, readers see either the old object or the new one, never a
    // mix.
    private volatile ServerManagementServiceConfiguration configuration;
    // The acceptor currently listening. startConnector starts the new one before stopping the old,
    // so this field never points at a stopped acceptor while a replacement succeeds.
    private volatile AsyncConnector<AsyncMessageConnection<Message>> connector;

    // Fixed table of log and error texts, read by index throughout the class; it is filled once by
    // the static initializer below.
    private static final String[] strings;

    static {
        // Builds all 137 entries through decodeString and encodeChars before the table is
        // published. An exception here fails class initialisation, so the service could not be
        // constructed at all.
        String[] table = new String[137];
        table[0] = decodeString(encodeChars(""));
        table[1] = decodeString(encodeChars(""));
        table[2] = decodeString(encodeChars(""));
        table[3] = decodeString(encodeChars(""));
        table[4] = decodeString(encodeChars(""));
        table[5] = decodeString(encodeChars(""));
        table[6] = decodeString(encodeChars(""));
        table[7] = decodeString(encodeChars(""));
        table[8] = decodeString(encodeChars(""));
        table[9] = decodeString(encodeChars(""));
        table[10] = decodeString(encodeChars(""));
        table[11] = decodeString(encodeChars(""));
        table[12] = decodeString(encodeChars(""));
        table[13] = decodeString(encodeChars(""));
        table[14] = decodeString(encodeChars(""));
        table[15] = decodeString(encodeChars(""));
        table[16] = decodeString(encodeChars(""));
        table[17] = decodeString(encodeChars(""));
        table[18] = decodeString(encodeChars(""));
        table[19] = decodeString(encodeChars(""));
        table[20] = decodeString(encodeChars(""));
        table[21] = decodeString(encodeChars(""));
        table[22] = decodeString(encodeChars(""));
        table[23] = decodeString(encodeChars(""));
        table[24] = decodeString(encodeChars(""));
        table[25] = decodeString(encodeChars(""));
        table[26] = decodeString(encodeChars(""));
        table[27] = decodeString(encodeChars(""));
        table[28] = decodeString(encodeChars(""));
        table[29] = decodeString(encodeChars(""));
        table[30] = decodeString(encodeChars(""));
        table[31] = decodeString(encodeChars(""));
        table[32] = decodeString(encodeChars(""));
        table[33] = decodeString(encodeChars(""));
        table[34] = decodeString(encodeChars(""));
        table[35] = decodeString(encodeChars(""));
        table[36] = decodeString(encodeChars(""));
        table[37] = decodeString(encodeChars(""));
        table[38] = decodeString(encodeChars(""));
        table[39] = decodeString(encodeChars(""));
        table[40] = decodeString(encodeChars(""));
        table[41] = decodeString(encodeChars(""));
        table[42] = decodeString(encodeChars(""));
        table[43] = decodeString(encodeChars(""));
        table[44] = decodeString(encodeChars(""));
        table[45] = decodeString(encodeChars(""));
        table[46] = decodeString(encodeChars(""));
        table[47] = decodeString(encodeChars(""));
        table[48] = decodeString(encodeChars(""));
        table[49] = decodeString(encodeChars(""));
        table[50] = decodeString(encodeChars(""));
        table[51] = decodeString(encodeChars(""));
        table[52] = decodeString(encodeChars(""));
        table[53] = decodeString(encodeChars(""));
        table[54] = decodeString(encodeChars(""));
        table[55] = decodeString(encodeChars(""));
        table[56] = decodeString(encodeChars(""));
        table[57] = decodeString(encodeChars(""));
        table[58] = decodeString(encodeChars(""));
        table[59] = decodeString(encodeChars(""));
        table[60] = decodeString(encodeChars(""));
        table[61] = decodeString(encodeChars(""));
        table[62] = decodeString(encodeChars(""));
        table[63] = decodeString(encodeChars(""));
        table[64] = decodeString(encodeChars(""));
        table[65] = decodeString(encodeChars(""));
        table[66] = decodeString(encodeChars(""));
        table[67] = decodeString(encodeChars(""));
        table[68] = decodeString(encodeChars(""));
        table[69] = decodeString(encodeChars(""));
        table[70] = decodeString(encodeChars(""));
        table[71] = decodeString(encodeChars(""));
        table[72] = decodeString(encodeChars(""));
        table[73] = decodeString(encodeChars(""));
        table[74] = decodeString(encodeChars(""));
        table[75] = decodeString(encodeChars(""));
        table[76] = decodeString(encodeChars(""));
        table[77] = decodeString(encodeChars(""));
        table[78] = decodeString(encodeChars(""));
        table[79] = decodeString(encodeChars(""));
        table[80] = decodeString(encodeChars(""));
        table[81] = decodeString(encodeChars(""));
        table[82] = decodeString(encodeChars(""));
        table[83] = decodeString(encodeChars(""));
        table[84] = decodeString(encodeChars(""));
        table[85] = decodeString(encodeChars(""));
        table[86] = decodeString(encodeChars(""));
        table[87] = decodeString(encodeChars(""));
        table[88] = decodeString(encodeChars(""));
        table[89] = decodeString(encodeChars(""));
        table[90] = decodeString(encodeChars(""));
        table[91] = decodeString(encodeChars(""));
        table[92] = decodeString(encodeChars(""));
        table[93] = decodeString(encodeChars(""));
        table[94] = decodeString(encodeChars(""));
        table[95] = decodeString(encodeChars(""));
        table[96] = decodeString(encodeChars(""));
        table[97] = decodeString(encodeChars(""));
        table[98] = decodeString(encodeChars(""));
        table[99] = decodeString(encodeChars(""));
        table[100] = decodeString(encodeChars(""));
        table[101] = decodeString(encodeChars(""));
        table[102] = decodeString(encodeChars(""));
        table[103] = decodeString(encodeChars(""));
        table[104] = decodeString(encodeChars(""));
        table[105] = decodeString(encodeChars(""));
        table[106] = decodeString(encodeChars(""));
        table[107] = decodeString(encodeChars(""));
        table[108] = decodeString(encodeChars(""));
        table[109] = decodeString(encodeChars(""));
        table[110] = decodeString(encodeChars(""));
        table[111] = decodeString(encodeChars(""));
        table[112] = decodeString(encodeChars(""));
        table[113] = decodeString(encodeChars(""));
        table[114] = decodeString(encodeChars(""));
        table[115] = decodeString(encodeChars(""));
        table[116] = decodeString(encodeChars(""));
        table[117] = decodeString(encodeChars(""));
        table[118] = decodeString(encodeChars(""));
        table[119] = decodeString(encodeChars(""));
        table[120] = decodeString(encodeChars(""));
        table[121] = decodeString(encodeChars(""));
        table[122] = decodeString(encodeChars(""));
        table[123] = decodeString(encodeChars(""));
        table[124] = decodeString(encodeChars(""));
        table[125] = decodeString(encodeChars(""));
        table[126] = decodeString(encodeChars(""));
        table[127] = decodeString(encodeChars(""));
        table[128] = decodeString(encodeChars(""));
        table[129] = decodeString(encodeChars(""));
        table[130] = decodeString(encodeChars(""));
        table[131] = decodeString(encodeChars(""));
        table[132] = decodeString(encodeChars(""));
        table[133] = decodeString(encodeChars(""));
        table[134] = decodeString(encodeChars(""));
        table[135] = decodeString(encodeChars(""));
        table[136] = decodeString(encodeChars(""));
        strings = table;
    }

    public ServerManagementService(int protocolVersion, String applicationVersion,
                                   DataFile<ServerManagementServiceConfiguration> file,
                                   ConnectorFactory connectorFactory,
                                   SSLContextFactory sslContextFactory, SslConnectionProtector connectionProtector,
                                   DomainService domainService, AdministratorService administratorService, LogSearchService logSearchService, DlpService dlpService,
                                   String[] supportedSslCipherSuites, String[] supportedSslProtocols,
                                   String[] supportedSshKexes, String[] supportedSshCiphers, String[] supportedSshMacs,
                                   String[] supportedSshCompressions) {
        // The protocol version is a primitive, so it needs no check; each reference argument after
        // it is checked with Parameters.assertNotNull before it is stored.
        this.protocolVersion = protocolVersion;
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(connectorFactory);
        this.connectorFactory = connectorFactory;
        Parameters.assertNotNull(sslContextFactory);
        this.sslContextFactory = sslContextFactory;
        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        Parameters.assertNotNull(domainService);
        this.domainService = domainService;
        Parameters.assertNotNull(administratorService);
        this.administratorService = administratorService;
        Parameters.assertNotNull(logSearchService);
        this.logSearchService = logSearchService;
        Parameters.assertNotNull(dlpService);
        this.dlpService = dlpService;
        Parameters.assertNotNull(supportedSslCipherSuites);
        this.supportedSslCipherSuites = supportedSslCipherSuites;
        Parameters.assertNotNull(supportedSslProtocols);
        this.supportedSslProtocols = supportedSslProtocols;
        Parameters.assertNotNull(supportedSshKexes);
        this.supportedSshKexes = supportedSshKexes;
        Parameters.assertNotNull(supportedSshCiphers);
        this.supportedSshCiphers = supportedSshCiphers;
        Parameters.assertNotNull(supportedSshMacs);
        this.supportedSshMacs = supportedSshMacs;
        Parameters.assertNotNull(supportedSshCompressions);
        this.supportedSshCompressions = supportedSshCompressions;
        // The set is created here and never reassigned; every access that adds, removes or copies
        // goes through synchronized blocks on this same object.
        this.connections = CollectionTools.newSet();
        // The logger name comes from table entry 126 and must be built before logServiceCreated
        // runs on the next line.
        this.logger = Logger.getLogger(strings[126]);
        logServiceCreated();
    }

    @Override
    public void onConnection(AsyncConnector<AsyncMessageConnection<Message>> connector, AsyncMessageConnection<Message> connection) {
        logConnectionCreated(connection);
        try {
            postManagerConnectedEvent(connection);
            TransportAddress remoteAddress = connection.getRemoteAddress();
            // Posts a TransferRequest with the client's host, its port and a false flag. If the
            // post throws, the connection is closed by the catch below without ever entering the
            // tracked set.
            context.post(new TransferRequest(remoteAddress.getHost(), remoteAddress.getPort(), false));
            synchronized (connections) {
                // Added under the set's monitor because onConnectionClosed, closeConnections and
                // toString may touch the set from other threads.
                connections.add(connection);
            }
            // The variable now refers to the SSL wrapper, so the attribute, the start call and any
            // close in the catch below act on the wrapper rather than on the raw connection.
            connection = protectConnection(connection);
            // Attaches the per-connection session state. dispatchMessage casts this attribute on
            // every message, so it must be set before start() lets messages arrive.
            connection.setAttribute(MANAGEMENT_CONNECTION, new ManagementConnection(connection));
            // Registers this service for messages, errors, close and idle callbacks; from here on
            // input is delivered to onMessage.
            connection.start(this);
        } catch (Throwable e) {
            logConnectionStartingError(e);
            closeConnection(connection);
        }
    }

    @Override
    public void onError(AsyncConnector<AsyncMessageConnection<Message>> connector, Throwable cause) {
        logServiceError(cause);
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message> connection, Message message) {
        logIncomingMessage(message, connection);
        dispatchMessage(message, connection);
    }

    @Override
    public void onError(AsyncMessageConnection<Message> connection, Throwable cause) {
        if (!(cause instanceof ConnectionClosedException)) {
            logConnectionError(connection, cause);
            closeConnection(connection);
        }
    }

    @Override
    public void onConnectionClosed(AsyncMessageConnection<Message> connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message> connection) {
        logConnectionTimeout(connection);
        closeConnection(connection);
    }

    @Override
    public void handle(InitMessage message, ManagementConnection connection) {
        int supportedVersion = message.getSupportedVersion();
        if (protocolVersion == supportedVersion) {
            sendOkMessage(connection);
        } else {
            sendErrorMessage(UNSUPPORTED_VERSION, Integer.toString(protocolVersion), connection);
        }
    }

    @Override
    public void handle(LoginMessage message, ManagementConnection connection) {
        try {
            Administrator administrator = administratorService.authenticate(message.getUsername(),
                    message.getPassword());
            if (administrator.isEnabled()) {
                // Stores the administrator on the session; from now on assertAuthenticated passes,
                // and SetAdministratorsMessage reads this administrator back as the acting user.
                connection.setAuthenticated(administrator);
                sendOkMessage(connection);
                postAdministratorLoginEvent(connection, administrator, true);
            } else {
                sendErrorMessage(BAD_CREDENTIALS, strings[134], connection);
                postAdministratorLoginEvent(connection, administrator, false);
            }
        } catch (AdministratorNotFoundException e) {
            sendErrorMessage(BAD_CREDENTIALS, strings[134], connection);
            // No stored administrator exists for an unknown name, so a disabled placeholder is
            // built from the submitted username, used for both name fields, and the submitted
            // password, so the failed attempt can still be posted as a login event.
            postAdministratorLoginEvent(connection, new Administrator(message.getUsername(), message.getUsername(),
                    message.getPassword(), false), false);
        } catch (Throwable e) {
            sendErrorMessage(strings[133], e, connection);
        }
    }

    @Override
    public void handle(QuitMessage message, ManagementConnection connection) {
        closeConnection(connection);
    }

    @Override
    public void handle(GetManagementServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            send(new ManagementServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(e, connection);
        }
    }

    @Override
    public synchronized void handle(SetManagementServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ServerManagementServiceConfiguration configuration = message.getConfiguration();
            if (!this.configuration.isSameBinding(configuration)) {
                startConnector(configuration);
            }
            storeConfiguration(configuration);
            this.configuration = configuration;
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[90], e, connection);
        }
    }

    @Override
    public void handle(GetServerParametersMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The parameters combine license and configuration data fetched by two posted requests
            // with local runtime values; see getServerParameters.
            ServerParameters serverParameters = getServerParameters();
            send(new ServerParametersMessage(serverParameters), connection);
        } catch (Throwable e) {
            processError(strings[29], e, connection);
        }
    }

    @Override
    public void handle(GetServerStatisticsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The per-domain figures are requested with the previous statistics timestamp of this
            // connection; the timestamp is advanced only after the reply has been sent, so a
            // failure before that leaves it unchanged for the next call.
            ServerStatistics statistics = currentServerStatistics(connection);
            send(new ServerStatisticsMessage(statistics), connection);
            // GetDomainStatisticsMessage updates the same timestamp, so mixing both calls on one
            // connection shifts the reference point for each.
            connection.setLastStatisticsDate(System.currentTimeMillis());
        } catch (Throwable e) {
            processError(strings[29], e, connection);
        }
    }

    @Override
    public void handle(GetDbDriversMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The driver list is read from the values of the posted GetDbDriversRequest and sent
            // as given.
            String[] drivers = context.post(new GetDbDriversRequest()).getValues();
            send(new DbDriversMessage(drivers), connection);
        } catch (Throwable e) {
            processError(strings[59], e, connection);
        }
    }

    @Override
    public void handle(SetDbDriversMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            String[] drivers = message.getDrivers();
            // Failures not matched by processError's specific cases are reported with
            // UNSUPPORTED_DB_DRIVER instead of SERVER_ERROR; a missing login still yields
            // NOT_AUTHENTICATED because that case is checked first.
            context.post(new SetDbDriversRequest(drivers));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[57], UNSUPPORTED_DB_DRIVER, e, connection);
        }
    }

    @Override
    public void handle(GetKeysMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The keystore request is posted first and the key set is then built from the returned
            // request object via buildKeys.
            KeystoreRequest keystoreRequest = context.post(new KeystoreRequest());
            send(new KeysMessage(keystoreRequest.buildKeys()), connection);
        } catch (Throwable e) {
            processError(strings[94], e, connection);
        }
    }

    @Override
    public void handle(SetKeysMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            Keys keys = message.getKeys();
            // All keys from the message are handed to one SaveKeystoresRequest; a failure is
            // reported with the text from table entry 136.
            context.post(new SaveKeystoresRequest(keys));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[136], e, connection);
        }
    }

    @Override
    public void handle(GetKeyUsageMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Sends back only the boolean flag the KeyUsageRequest returns for the given alias.
            boolean used = context.post(new KeyUsageRequest(message.getAlias())).getFlag();
            send(new KeyUsageMessage(used), connection);
        } catch (Throwable e) {
            processError(strings[64], e, connection);
        }
    }

    @Override
    public void handle(GetSearchingServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Get and set handlers for these subsystem settings follow one pattern: post a request
            // on the context, then either read the result off the returned request or reply OK,
            // each with its own error text.
            SearchingServiceConfiguration configuration = context.post(new SearchingServiceConfigurationRequest())
                    .getSearchingServiceConfiguration();
            send(new SearchingServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[111], e, connection);
        }
    }

    @Override
    public void handle(SetSearchingServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            SearchingServiceConfiguration configuration = message.getConfiguration();
            context.post(new SearchingConfigurationRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[68], e, connection);
        }
    }

    @Override
    public void handle(GetDocumentViewerConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DocumentViewerConfiguration configuration = context.post(new ViewerConfigurationRequest())
                    .getConfiguration();
            send(new DocumentViewerConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[67], e, connection);
        }
    }

    @Override
    public void handle(SetDocumentViewerConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DocumentViewerConfiguration configuration = message.getConfiguration();
            // The new viewer configuration is posted as a DocumentViewerRequest; the reply is OK
            // once the post returns without an exception.
            context.post(new DocumentViewerRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[98], e, connection);
        }
    }

    @Override
    public void handle(GetManagementAccessServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ManagementAccessServiceConfiguration configuration = context.post(new ManagementAccessRequest())
                    .getManagementAccessConfiguration();
            send(new ManagementAccessServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[89], e, connection);
        }
    }

    @Override
    public void handle(SetManagementAccessServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ManagementAccessServiceConfiguration configuration = message.getConfiguration();
            // The new access configuration is posted unchanged as a
            // ManagementAccessConfigurationRequest; it does not touch this service's own binding,
            // which only SetManagementServiceConfigurationMessage changes.
            context.post(new ManagementAccessConfigurationRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[135], e, connection);
        }
    }

    @Override
    public void handle(GetEmailServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The reply joins two parts of the returned request, the email configuration and its
            // properties, into one message.
            GetEmailConfigurationRequest emailRequest = context.post(new GetEmailConfigurationRequest());
            send(new EmailServiceConfigurationMessage(emailRequest.getEmailConfiguration(),
                    emailRequest.getProperties()), connection);
        } catch (Throwable e) {
            processError(strings[78], e, connection);
        }
    }

    @Override
    public void handle(SetEmailServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            EmailServiceDescriptor descriptor = message.getDescriptor();
            // The descriptor is split into its configuration and its properties, and both are
            // posted together as one EmailConfigRequest.
            context.post(new EmailConfigRequest(descriptor.getConfiguration(), descriptor.getProperties()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[106], e, connection);
        }
    }

    @Override
    public void handle(TestEmailServerMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            EmailServiceDescriptor descriptor = message.getDescriptor();
            String recipient = message.getRecipient();
            context.post(new EmailServiceRequest(descriptor, recipient));
            sendOkMessage(connection);
        } catch (RequestFailedException e) {
            sendErrorMessage(INVALID_EMAIL_SERVER_PARAMETERS, "", e, connection);
        } catch (RequestCauseException e) {
            sendErrorMessage(INVALID_EMAIL_SERVER_CREDENTIALS, "", e, connection);
        } catch (Throwable e) {
            processError(strings[120], e, connection);
        }
    }

    @Override
    public void handle(GetWebServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The reply joins three parts of the returned request: the web configuration, its
            // properties and its data.
            WebConfigurationRequest webRequest = context.post(new WebConfigurationRequest());
            send(new WebServiceConfigurationMessage(webRequest.getWebConfiguration(), webRequest.getProperties(),
                    webRequest.getData()), connection);
        } catch (Throwable e) {
            processError(strings[21], e, connection);
        }
    }

    @Override
    public void handle(SetWebServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            WebServiceDescriptor descriptor = message.getDescriptor();
            // Posts the configuration, resources and logo taken from the descriptor together in
            // one request.
            context.post(new SetWebConfigurationRequest(descriptor.getConfiguration(),
                    descriptor.getResources(), descriptor.getLogo()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[80], e, connection);
        }
    }

    @Override
    public void handle(GetJmxServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            JmxServiceConfiguration configuration = context.post(new JmxServiceConfigurationRequest())
                    .getJmxServiceConfiguration();
            send(new JmxServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[36], e, connection);
        }
    }

    @Override
    public void handle(SetJmxServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            JmxServiceConfiguration configuration = message.getConfiguration();
            context.post(new SetJmxServiceConfigurationRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[82], e, connection);
        }
    }

    @Override
    public void handle(GetFailoverServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            FailoverServiceConfiguration configuration = context.post(new FailoverConfigurationRequest())
                    .getConfiguration();
            send(new FailoverServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[18], e, connection);
        }
    }

    @Override
    public void handle(SetFailoverServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            FailoverServiceConfiguration configuration = message.getConfiguration();
            // The failover configuration is posted as a FailoverRequest, and an OK follows only
            // when that post returns without throwing.
            context.post(new FailoverRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[35], e, connection);
        }
    }

    @Override
    public void handle(SyncServerStateMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Forwards address, timeout, credentials, IP substitutor and the force-start flag
            // unchanged in one AddressSubstitutionRequest; the reply is OK once the post returns.
            context.post(new AddressSubstitutionRequest(message.getAddress(), message.getTimeout(),
                    message.getUsername(), message.getPassword(), message.getIpSubstitutor(), message.isForceStart()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[115], e, connection);
        }
    }

    @Override
    public void handle(GetFailoverSyncStateMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Reads the public enabled field of the returned FlagRequest. StatusRequestException
            // maps to INVALID_FAILOVER_PARAMETERS and TaskRequestException to
            // INVALID_FAILOVER_CREDENTIALS, each with an empty text and the stack trace.
            boolean enabled = context.post(new FlagRequest()).enabled;
            send(new FailoverSyncStateMessage(enabled), connection);
        } catch (StatusRequestException e) {
            sendErrorMessage(INVALID_FAILOVER_PARAMETERS, "", e, connection);
        } catch (TaskRequestException e) {
            sendErrorMessage(INVALID_FAILOVER_CREDENTIALS, "", e, connection);
        } catch (Throwable e) {
            processError(strings[74], e, connection);
        }
    }

    @Override
    public void handle(GetRegistrationServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            SelfRegistrationServiceDescriptor descriptor = context.post(new SelfRegistrationRequest())
                    .getDescriptor();
            send(new RegistrationServiceConfigurationMessage(descriptor), connection);
        } catch (Throwable e) {
            processError(strings[117], e, connection);
        }
    }

    @Override
    public void handle(SetRegistrationServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            SelfRegistrationServiceDescriptor configuration = message.getConfiguration();
            context.post(new ServiceDescriptorRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[91], e, connection);
        }
    }

    @Override
    public void handle(GetDomainNamesMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The array is sized from the collection first and then filled in iteration order;
            // with no domains an empty array is sent.
            Collection domains = domainService.getDomains();
            String[] names = new String[domains.size()];
            int index = 0;
            for (Domain domain : (Collection<Domain>) domains) {
                names[index++] = domain.getName();
            }
            send(new DomainNamesMessage(names), connection);
        } catch (Throwable e) {
            processError(strings[20], e, connection);
        }
    }

    @Override
    public void handle(GetDomainsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Builds one descriptor per domain, each needing its own ServiceListRequest, so one
            // failing domain fails the whole reply.
            DomainDescriptor[] descriptors = descriptorsOf(domainService.getDomains());
            send(new DomainsMessage(descriptors), connection);
        } catch (Throwable e) {
            processError(strings[17], e, connection);
        }
    }

    @Override
    public void handle(GetDomainMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // When getDomain throws DomainNotFoundException, processError answers DOMAIN_NOT_FOUND
            // with the name instead of a generic server error.
            DomainDescriptor descriptor = descriptorOf(domainService.getDomain(message.getDomainName()));
            send(new DomainMessage(descriptor), connection);
        } catch (Throwable e) {
            processError(format(strings[19], message.getDomainName()), e, connection);
        }
    }

    @Override
    public void handle(DeleteDomainMessage message, ManagementConnection connection) {
        // The name is read before the try so the error text can include it. The domain is looked
        // up first, so an unknown name fails before anything is stopped. Then the domain is
        // stopped, a NamedActionRequest is posted for it, and finally DomainDeletedEvent carries
        // the domain object captured before these requests.
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            context.post(new StopDomainRequest(domainName));
            context.post(new NamedActionRequest(domainName));
            context.post(new DomainDeletedEvent(domain));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[61], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreDomainMessage message, ManagementConnection connection) {
        // The descriptor and name are read outside the try, so an exception there is not rolled
        // back here and reaches dispatchMessage, which answers UNSUPPORTED_MESSAGE.
        DomainDescriptor descriptor = message.getDescriptor();
        String name = descriptor.getName();
        try {
            connection.assertAuthenticated();
            // The first step posts the same NamedActionRequest that the deleteDomain helper uses,
            // before the domain and its services are created and the creation event is posted.
            context.post(new NamedActionRequest(name));
            Domain domain = createDomain(descriptor);
            createServices(descriptor);
            context.post(new DomainCreatedEvent(domain, false));
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            // Rollback for a partial creation: any failure after the auth check posts
            // NamedActionRequest for the name again; failures of the rollback itself are only
            // logged.
            deleteDomain(name);
            processError(format(strings[114], name), e, connection);
        }
    }

    @Override
    public void handle(SetDomainDescriptionMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // Only the name is checked here, with no Domain object needed, because the description
            // request and the change event both take the name.
            domainService.assertDomainExists(domainName);
            String description = message.getDescription();
            context.post(new SetDescriptionRequest(domainName, description));
            context.post(new DomainDescriptionChangedEvent(domainName, description));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[32], domainName), e, connection);
        }
    }

    @Override
    public void handle(StartDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            context.post(new DomainRequest4(domain));
            new DomainStartedEvent(domain).fire();
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(format(strings[102], domainName), e, connection);
        }
    }

    @Override
    public void handle(StopDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // The stop event is fired before the stop request is posted, the reverse of the start
            // order. A failure here is reported but triggers no compensating action.
            new DomainStoppedEvent(domain).fire();
            context.post(new StopDomainRequest(domainName));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[15], domainName), e, connection);
        }
    }

    @Override
    public void handle(PauseDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.pauseDomain(domainName);
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(format(strings[125], domainName), e, connection);
        }
    }

    @Override
    public void handle(ResumeDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.resumeDomain(domainName);
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(format(strings[42], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetDomainsAutostartMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The autostart settings come from the returned request through getDomainsAutoStart;
            // the setter below posts the client's object unchanged in an AutoStartRequest.
            DomainsAutoStart start = context.post(new DomainsAutoStartRequest()).getDomainsAutoStart();
            send(new DomainsAutostartMessage(start), connection);
        } catch (Throwable e) {
            processError(strings[123], e, connection);
        }
    }

    @Override
    public void handle(SetDomainsAutostartMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DomainsAutoStart autostart = message.getAutostart();
            context.post(new AutoStartRequest(autostart));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[47], e, connection);
        }
    }

    @Override
    public void handle(AddServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new ServiceLifecycleRequest(domain, descriptor));
            context.post(new ServiceAddedEvent(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[46], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // The delete request and the event carry the domain name and descriptor, so only
            // existence is checked rather than resolving the Domain.
            domainService.assertDomainExists(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new ServiceDeleteRequest(domainName, descriptor));
            context.post(new ServiceDeletedEvent(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[22], domainName), e, connection);
        }
    }

    @Override
    public void handle(SetServiceConfigurationMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Configuration configuration = message.getConfiguration();
            // Applies one configuration with the same ConfigurationRequest that createServices
            // uses when building a new domain, then posts ServiceConfigurationChangedEvent.
            context.post(new ConfigurationRequest(domain, configuration));
            context.post(new ServiceConfigurationChangedEvent(domainName, configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[72], domainName), e, connection);
        }
    }

    @Override
    public void handle(StartServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            // Starting needs the Domain object for the request; stopping, below, needs only the
            // checked name.
            context.post(new DomainServiceRequest(domain, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[84], domainName), e, connection);
        }
    }

    @Override
    public void handle(StopServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new ServiceStopRequest(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[65], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestDatastoreServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The three test handlers below post a request built from the client's descriptor and
            // reply OK; an InvalidCredentialsRequestException reaching processError becomes
            // TEST_INVALID_CREDENTIALS.
            context.post(new TestDatastoreServiceRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[43], e, connection);
        }
    }

    @Override
    public void handle(TestLogServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TestLogServiceRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[118], e, connection);
        }
    }

    @Override
    public void handle(TestAuthenticationServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Forwards descriptor, login, password and IP to a ServiceUpdateRequest; OK means the
            // post returned without an exception.
            context.post(new ServiceUpdateRequest(message.getDescriptor(), message.getLogin(), message.getPassword(),
                    message.getIp()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[108], e, connection);
        }
    }

    @Override
    public void handle(GetDomainStatisticsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // The domain is resolved first so an unknown name fails before any request is posted.
            // Its paused flag is copied onto the statistics, and the connection timestamp is
            // advanced after the reply is sent, as in the server-wide variant.
            Domain domain = domainService.getDomain(domainName);
            DomainStatistics statistics = context.post(new DomainStatisticsRequest(domainName,
                            connection.getLastStatisticsDate())).getStatistics();
            statistics.setPaused(domain.isPaused());
            send(new DomainStatisticsMessage(statistics), connection);
            connection.setLastStatisticsDate(System.currentTimeMillis());
        } catch (Throwable e) {
            processError(format(strings[27], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetReportsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // Posted on the domain itself through domain.post, rather than on the shared context
            // with a name as most write handlers do.
            Report[] reports = domainService.getDomain(domainName)
                    .post(new ReportsRequest())
                    .getReports();
            send(new ReportsMessage(reports), connection);
        } catch (Throwable e) {
            processError(format(strings[101], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreReportMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new UpdateReportRequest(domainName, message.getReport()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[14], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteReportMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // The domain name and report name are passed together in one IntOperand request.
            context.post(new IntOperand(domainName, message.getReportName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[26], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreReverseProxyMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new StoreReverseProxyRequest(domainName, message.getProxy()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[69], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteReverseProxyMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new DeleteReverseProxyRequest(domainName, message.getProxyName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[132], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestReverseProxyMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Posts a ResourceRequest built from the descriptor in the message; OK means the post
            // returned without throwing.
            context.post(new ResourceRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[128], e, connection);
        }
    }

    @Override
    public void handle(GetAccessRulesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Access rules come back from the IpAccessRulesRequest; the setter below posts the
            // client's rule array unchanged for the same domain.
            IPAccessRule[] rules = context.post(new IpAccessRulesRequest(domainName)).getRules();
            send(new AccessRulesMessage(rules), connection);
        } catch (Throwable e) {
            processError(format(strings[1], domainName), e, connection);
        }
    }

    @Override
    public void handle(SetAccessRulesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new SetIpAccessRulesRequest(domainName, message.getRules()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[50], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // The account list is the public accounts field of the fired AccountArrayEvent for
            // this domain.
            Account[] accounts = new AccountArrayEvent(domain).fire().accounts;
            send(new AccountsMessage(accounts), connection);
        } catch (Throwable e) {
            processError(format(strings[33], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountInfosMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // Posted on the domain; the reply wraps the request's raw accountInfos list. Errors
            // reuse the text of entry 33, the same one used by GetAccountsMessage.
            List accountInfos = domainService.getDomain(domainName)
                    .post(new AccountInfosRequest())
                    .accountInfos;
            send(new AccountInfosMessage(accountInfos), connection);
        } catch (Throwable e) {
            processError(format(strings[33], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        String accountName = message.getAccountName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            AccountRequest nameRequest = new AccountRequest(accountName);
            // A null result is turned into RequestNotHandledException so that a missing account
            // and an unhandled request both answer ACCOUNT_NOT_FOUND, formatted with the account
            // and then the domain name.
            Account account = domain.post(nameRequest).getAccount();
            if (account == null) {
                throw new RequestNotHandledException(nameRequest);
            }
            send(new AccountMessage(account), connection);
        } catch (RequestNotHandledException e) {
            sendErrorMessage(ErrorCode.ACCOUNT_NOT_FOUND, format(strings[11], accountName, domainName), connection);
        } catch (Throwable e) {
            processError(format(strings[12], accountName, domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountQuotasMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // getAccountsQuotas turns a RequestException into an empty map, so the client gets an
            // empty result rather than an error in that case.
            Map accountsQuotas = getAccountsQuotas(domainService.getDomain(domainName));
            send(new AccountQuotasMessage(accountsQuotas), connection);
        } catch (Throwable e) {
            processError(format(strings[24], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountQuotaMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        String accountName = message.getAccountName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // Posted on the shared context with both the Domain object and the account name,
            // unlike the per-domain lookups above.
            AccountTransferQuota quota = context.post(new DomainQuotaRequest(domain, accountName)).getQuota();
            send(new AccountQuotaMessage(quota), connection);
        } catch (Throwable e) {
            processError(format(strings[76], accountName, domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Account account = message.getAccount();
            // An account counts as new when a lookup by its login returns null. Only then is the
            // domain's IntValueEvent fired and its value posted as an IntegerRequest before
            // saving; if that post throws, the save never happens.
            boolean accountNew = domain.post(new AccountRequest(account.getLogin())).getAccount() == null;
            if (accountNew) {
                int value = new IntValueEvent(domain).fire().getValue();
                context.post(new IntegerRequest(value));
            }
            new AccountSaveEvent(domain, account).fire();
            sendOkMessage(connection);
        } catch (AccountNotAllowedException e) {
            sendErrorMessage(ErrorCode.ACCOUNT_NOT_ALLOWED, e.getMessage(), connection);
        } catch (Throwable e) {
            processError(format(strings[34], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // Deletion is a StringEvent fired on the domain with the account name; no lookup is
            // made first.
            new StringEvent(domain, message.getAccountName()).fire();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[77], domainName), e, connection);
        }
    }

    @Override
    public void handle(ValidateAccountPasswordMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        String accountName = message.getAccountName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // Checks a candidate password without saving anything. For an existing account the
            // event carries the account; otherwise it carries only the domain.
            // PasswordComplianceException and PasswordRepeatedResponse both answer
            // PASSWORD_NOT_ALLOWED but with texts 95 and 96, so the client can tell the reasons
            // apart.
            Account account = domain.post(new AccountRequest(accountName)).getAccount();
            if (account != null) {
                new AccountPasswordEvent(domain, account, message.getPassword().toCharArray()).dispatch();
            } else {
                new AccountPasswordEvent(domain, message.getPassword().toCharArray()).dispatch();
            }
            sendOkMessage(connection);
        } catch (PasswordComplianceException e) {
            sendErrorMessage(ErrorCode.PASSWORD_NOT_ALLOWED, strings[95], connection);
        } catch (PasswordRepeatedResponse e) {
            sendErrorMessage(ErrorCode.PASSWORD_NOT_ALLOWED, strings[96], connection);
        } catch (Throwable e) {
            processError(format(strings[97], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetGroupsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // The groups come from dispatching GroupsEvent on the domain; store and delete below
            // likewise act through events rather than posted requests.
            Group[] groups = new GroupsEvent(domain).dispatch().getGroups();
            send(new GroupsMessage(groups), connection);
        } catch (Throwable e) {
            processError(format(strings[93], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreGroupMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            new GroupEvent(domain, message.getGroup()).dispatch();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[116], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteGroupMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // Deletion is an AccountEvent carrying the group name, fired on the domain.
            new AccountEvent(domain, message.getGroupName()).fire();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[105], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetGroupAccountsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // Membership is read and written with requests posted on the domain, keyed by group
            // name.
            String[] accounts = domainService.getDomain(domainName)
                    .post(new NamedValuesRequest(message.getGroupName()))
                    .getValues();
            send(new GroupAccountsMessage(accounts), connection);
        } catch (Throwable e) {
            processError(format(strings[48], domainName), e, connection);
        }
    }

    @Override
    public void handle(SetGroupAccountsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName).post(new StringArrayRequest(message.getGroupName(), message.getAccounts()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[49], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreAccountTemplateMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Templates are stored and deleted by name through requests on the shared context
            // after an existence check on the domain.
            context.post(new StoreAccountTemplateRequest(domainName, message.getTemplate()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[113], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteAccountTemplateMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new NameValueRequest(domainName, message.getTemplateName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[127], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetMonitorsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // Listing posts on the domain, while storing and deleting below post on the shared
            // context with the domain name.
            DirectoryMonitor[] monitors = domainService.getDomain(domainName)
                    .post(new ListMonitorsRequest())
                    .getMonitors();
            send(new MonitorsMessage(monitors), connection);
        } catch (Throwable e) {
            processError(format(strings[58], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreMonitorMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new AddMonitorRequest(domainName, message.getMonitor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[92], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteMonitorMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new StringPairRequest(domainName, message.getMonitorName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[110], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // The three drop-zone handlers share one shape: check the domain exists, post a
            // request with the name and zone or zone name, reply OK.
            context.post(new DropZoneRequest(domainName, message.getDropZone()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[25], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new DeleteDropZoneRequest(domainName, message.getDropZoneName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[104], domainName), e, connection);
        }
    }

    @Override
    public void handle(PurgeDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new PurgeDropZoneRequest(domainName, message.getDropZoneName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[86], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreWebThemeMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Themes are stored with WebThemeRequest and deleted with a NamedValueRequest keyed by
            // domain and theme name.
            context.post(new WebThemeRequest(domainName, message.getTheme()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[131], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteWebThemeMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new NamedValueRequest(domainName, message.getThemeName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[51], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreTradingPartnerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Partners are stored with TradingPartnerRequest and deleted with a SessionEvent
            // carrying domain and partner name; testing takes only the partner.
            context.post(new TradingPartnerRequest(domainName, message.getPartner()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[66], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteTradingPartnerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new SessionEvent(domainName, message.getPartnerName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[122], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestTradingPartnerMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TestTradingPartnerRequest(message.getPartner()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[71], e, connection);
        }
    }

    @Override
    public void handle(StartFileIndexingMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new EmptyRequest());
            // An EmptyRequest carries no arguments; the reply is OK once its post returns.
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[107], e, connection);
        }
    }

    @Override
    public void handle(KickUserMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            String accountName = message.getAccountName();
            Account account = domain.post(new AccountRequest(accountName)).getAccount();
            account.setEnabled(false);
            new AccountSaveEvent(domain, account).fire();
            context.post(new KickUserRequest(domainName, accountName));
            if (!message.isDisableAccount()) {
                account.setEnabled(true);
                new AccountSaveEvent(domain, account).fire();
            }
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[103], domainName), e, connection);
        }
    }

    @Override
    public void handle(RunTriggerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            // Posted on the domain itself with the domain and trigger names as the key and value.
            domain.post(new KeyValueRequest(domainName, message.getTriggerName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[100], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetLogMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Returns log text for the requested line count from a NamedIndexRequest; the error
            // text, entry 31, is not formatted with the domain name.
            String text = context.post(new NamedIndexRequest(domainName, message.getLines())).getValue();
            send(new LogMessage(text), connection);
        } catch (Throwable e) {
            processError(strings[31], e, connection);
        }
    }

    @Override
    public void handle(SetTriggersMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // Replaces the trigger set through one request; states and kill, below, use the same
            // existence check and post on the context.
            context.post(new TriggersRequest(domainName, message.getTriggers()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[52], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetTriggerStatesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            TriggerState[] states = context
                    .post(new TriggerStatesRequest(domainName))
                    .getStates();
            send(new TriggerStatesMessage(states), connection);
        } catch (Throwable e) {
            processError(strings[38], e, connection);
        }
    }

    @Override
    public void handle(KillTriggerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // The id from the message identifies the running trigger to stop, posted together with
            // the domain name.
            context.post(new TimestampedNameRequest(domainName, message.getId()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[37], e, connection);
        }
    }

    @Override
    public void handle(CreateDirMessage message, ManagementConnection connection) {
        // The path comes from the client and is created on the server's own file system; the
        // failure text names the path.
        String path = message.getPath();
        try {
            connection.assertAuthenticated();
            FileTools.createDirectory(path);
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[121], path), e, connection);
        }
    }

    @Override
    public void handle(DeleteDirMessage message, ManagementConnection connection) {
        String path = message.getPath();
        boolean recursive = message.getRecursive();
        try {
            connection.assertAuthenticated();
            // FileTools.delete reports failure with false, which is turned into a plain Exception
            // so processError sends SERVER_ERROR naming the path.
            if (!FileTools.delete(new File(path), recursive)) {
                throw new Exception();
            }
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[63], path), e, connection);
        }
    }

    @Override
    public void handle(CloseDomainConnectionMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            // All endpoint coordinates, the username and the selector are passed through unchanged
            // to identify the session to close.
            context.post(new SessionCloseRequest(domainName, message.getLocalAddress(), message.getLocalPort(),
                    message.getRemoteAddress(), message.getRemotePort(), message.getUsername(), message.getSelector()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[10], e, connection);
        }
    }

    @Override
    public void handle(GetContactsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            // The raw collection is copied into a Contact array sized to match; an empty
            // collection yields an empty array.
            Collection collection = domainService.getDomain(domainName).post(new ContactsRequest()).getContacts();
            send(new ContactsMessage((Contact[]) collection.toArray(new Contact[collection.size()])), connection);
        } catch (Throwable e) {
            processError(format(strings[73], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreContactMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new StoreContactRequest(domainName, message.getContact()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[109], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteContactMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.assertDomainExists(domainName);
            context.post(new ContactRequest(domainName, message.getContact()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(format(strings[23], domainName), e, connection);
        }
    }


    @Override
    public void handle(GetAdministratorsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // The explicit NotAuthenticatedException catch gives the same reply processError
            // would; other failures use text 124.
            Set administrators = administratorService.getAdministrators();
            send(new AdministratorsMessage(administrators), connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[124], e, connection);
        }
    }

    @Override
    public void handle(SetAdministratorsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // Passes the connection and the administrator stored at login, so the administrator
            // service knows who made the change.
            administratorService.setAdministrators(message.getAdministrators(), connection, connection.getAdministrator());
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[16], e, connection);
        }
    }

    @Override
    public void handle(NewLogSearchMessage searchMessage, ManagementConnection managementConnection) {
        try {
            managementConnection.assertAuthenticated();
            // The five log-search handlers call logSearchService directly with domain and search
            // names; they reply OK, or a list or result text.
            logSearchService.submitSearch(searchMessage.getDomainName(), searchMessage.getSearch());
            sendOkMessage(managementConnection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(managementConnection);
        } catch (Throwable e) {
            processError(strings[9], e, managementConnection);
        }
    }

    @Override
    public void handle(GetLogSearchesMessage getLogSearchesMessage, ManagementConnection managementConnection) {
        try {
            managementConnection.assertAuthenticated();
            List list = logSearchService.listSearches(getLogSearchesMessage.getDomainName());
            send(new LogSearchesMessage(list), managementConnection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(managementConnection);
        } catch (Throwable e) {
            processError(strings[55], e, managementConnection);
        }
    }

    @Override
    public void handle(GetLogSearchResultMessage getLogSearchResultMessage, ManagementConnection managementConnection) {
        try {
            managementConnection.assertAuthenticated();
            // At most getMaxRecords records are requested, and the result text is sent back in a
            // LogMessage.
            String result = logSearchService
                    .readResult(getLogSearchResultMessage.getDomainName(), getLogSearchResultMessage.getSearchName(),
                            getLogSearchResultMessage.getMaxRecords());
            send(new LogMessage(result), managementConnection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(managementConnection);
        } catch (Throwable e) {
            processError(strings[130], e, managementConnection);
        }
    }

    @Override
    public void handle(StartLogSearchMessage startLogSearchMessage, ManagementConnection managementConnection) {
        try {
            managementConnection.assertAuthenticated();
            logSearchService.restartSearch(startLogSearchMessage.getDomainName(), startLogSearchMessage.getSearchName());
            sendOkMessage(managementConnection);

        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(managementConnection);
        } catch (Throwable e) {
            processError(strings[79], e, managementConnection);
        }
    }

    @Override
    public void handle(DeleteLogSearchMessage deleteLogSearchMessage, ManagementConnection managementConnection) {
        try {
            managementConnection.assertAuthenticated();
            logSearchService
                    .deleteSearch(deleteLogSearchMessage.getDomainName(), deleteLogSearchMessage.getSearchName());
            sendOkMessage(managementConnection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(managementConnection);
        } catch (Throwable e) {
            processError(strings[28], e, managementConnection);
        }
    }

    @Override
    public void handle(GetDlpRulesMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            // DLP rules are listed, stored and deleted through dlpService by domain name, with no
            // existence check on the domain first.
            List list = dlpService.listRules(message.getDomainName());
            send(new DlpRulesMessage(list), connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[112], e, connection);
        }
    }

    @Override
    public void handle(StoreDlpRuleMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            dlpService.storeRule(message.getDomainName(), message.getRule());
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[119], e, connection);
        }
    }

    @Override
    public void handle(DeleteDlpRuleMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            dlpService.deleteRule(message.getDomainName(), message.getRuleName());
            sendOkMessage(connection);
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[8], e, connection);
        }
    }

    @Override
    public String toString() {
        // Concatenates table texts with the file, factories, protector and connection set; the set
        // is read without its monitor.
        return strings[7] + file + strings[5] + connectorFactory + strings[6] + sslContextFactory
                + strings[4] + connectionProtector + strings[3] + connections + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // startTime is set before reading the configuration, so uptime counts from the start call.
        // A read failure propagates before any acceptor exists; logServiceStarted reads the
        // acceptor's bound address.
        startTime = System.currentTimeMillis();
        configuration = restoreConfiguration();
        logConfiguration();
        startConnector(configuration);
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        // The acceptor is stopped first so no new connection arrives while the tracked ones are
        // being closed.
        stopConnector();
        closeConnections();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private ServerManagementServiceConfiguration restoreConfiguration() throws Exception {
        // Any read exception propagates to actualStart, which leaves the service unstarted.
        return file.read();
    }

    private void storeConfiguration(ServerManagementServiceConfiguration configuration) {
        try {
            // Failures are logged and swallowed, so the in-memory configuration can differ from
            // the file until the next successful write.
            file.write(configuration);
        } catch (Throwable cause) {
            logStoreConfigurationError(cause);
        }
    }

    private void startConnector(ServerManagementServiceConfiguration configuration) throws Exception {
        // The new acceptor is started before the old one is stopped. If start throws, the field
        // and the old acceptor stay untouched. Otherwise stopConnector, still seeing the old field
        // value, stops the previous acceptor, and only then is the field switched.
        TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
        AsyncConnector connector = connectorFactory.createAcceptor(address, configuration.getConnectionTimeoutMillis());
        connector.start(this);
        stopConnector();
        this.connector = connector;
    }

    private void stopConnector() {
        // The null check covers the first start, when no acceptor exists yet.
        if (connector != null) {
            connector.stop();
        }
    }

    private AsyncMessageConnection<Message> protectConnection(AsyncMessageConnection<Message> connection) throws Exception {
        // A new SSLContext is created for each connection; the two nulls and two flags passed to
        // protect are fixed for every connection.
        SSLContext context = sslContextFactory.create();
        return (AsyncMessageConnection<Message>) connectionProtector
                .protect(connection, context, null, null, true, false);
    }

    protected void closeConnection(Connection connection) {
        // Logs, closes, then posts ManagerDisconnectedEvent to every domain. Removal from the
        // tracked set is left to onConnectionClosed.
        logConnectionClosed(connection);
        connection.close();
        postManagerDisconnectedEvent(connection);
    }

    protected void closeConnections() {
        // The set is copied under its monitor and the copies closed outside it, so close callbacks
        // that remove entries do not change the set while it is being iterated.
        Set connectionsCopy;
        synchronized (connections) {
            connectionsCopy = CollectionTools.copy(connections);
        }
        Algorithms.forEach(connectionsCopy, new ConnectionCloser());
    }

    protected void dispatchMessage(Message message, AsyncMessageConnection<Message> connection) {
        // Any Throwable that escapes accept, including failures in handler code outside its own
        // try block, is logged and answered as UNSUPPORTED_MESSAGE with the message's string form.
        try {
            message.accept(this, (ManagementConnection) connection.getAttribute(MANAGEMENT_CONNECTION));
        } catch (Throwable e) {
            logUnsupportedMessage(connection, message);
            send(new ErrorMessage(UNSUPPORTED_MESSAGE, message.toString(), ""), connection);
        }
    }

    protected void send(Message message, AsyncMessageConnection<Message> connection) {
        // Write failures are only logged, so handlers cannot tell whether their reply was
        // delivered.
        try {
            logOutgoingMessage(connection, message);
            connection.write(message);
        } catch (Throwable e) {
            logSendingError(e);
        }
    }

    protected void sendOkMessage(AsyncMessageConnection<Message> connection) {
        send(new OkMessage(), connection);
    }

    protected void sendErrorMessage(ErrorCode code, String text, Throwable e, AsyncMessageConnection<Message> connection) {
        // Sends the stack trace of the cause as the third field of the error message.
        send(new ErrorMessage(code, text, ExceptionTools.stackTrace(e)), connection);
    }

    protected void sendErrorMessage(String text, Throwable e, AsyncMessageConnection<Message> connection) {
        // Shorthand for the code-and-trace variant with SERVER_ERROR as the code.
        sendErrorMessage(SERVER_ERROR, text, e, connection);
    }

    protected void sendErrorMessage(ErrorCode code, String text, AsyncMessageConnection<Message> connection) {
        // Sends no stack trace; the third field is empty.
        send(new ErrorMessage(code, text, ""), connection);
    }

    protected void sendNotAuthenticatedMessage(AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage(NOT_AUTHENTICATED, strings[54], ""), connection);
    }

    protected void sendDomainNotFoundMessage(String domainName, AsyncMessageConnection<Message> connection) {
        // Formats text 30 with the missing domain's name; processError uses it for
        // DomainNotFoundException.
        sendErrorMessage(DOMAIN_NOT_FOUND, format(strings[30], domainName), connection);
    }

    private ServerStatistics currentServerStatistics(ManagementConnection connection) throws Exception {
        // Uptime is now minus start, for example 1,060,000 − 1,000,000 = 60,000 ms. Used memory is
        // total minus free, for example 512 MB − 200 MB = 312 MB, while max memory is the JVM's
        // ceiling.
        long uptime = System.currentTimeMillis() - startTime;

        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();

        int threadCount = getThreadCount();

        List<DomainStatistics> domains = collectDomainStatistics(connection);

        // The connection count is the size of the tracked set, read here without its monitor.
        return new ServerStatistics(uptime, maxMemory, usedMemory, threadCount, connections.size(), domains);
    }

    private List<DomainStatistics> collectDomainStatistics(ManagementConnection connection) throws Exception {
        // Builds one statistics entry per domain, copying each domain's paused flag. A domain
        // whose request throws RequestException is left out of the list, so one failing domain
        // does not fail the whole reply; other exceptions propagate.
        Collection domains = domainService.getDomains();
        List list = CollectionTools.newLinkedList();
        for (Domain domain : (Collection<Domain>) domains) {
            try {
                DomainStatistics statistics = context.post(new DomainStatisticsRequest(domain.getName(),
                        connection.getLastStatisticsDate())).getStatistics();
                statistics.setPaused(domain.isPaused());
                list.add(statistics);
            } catch (RequestException e) {
                // ignore exceptions
            }
        }
        return list;
    }

    private int getThreadCount() {
        // Climbs to the root thread group and returns its active count, an estimate covering every
        // thread in all subgroups.
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        while (threadGroup.getParent() != null) {
            threadGroup = threadGroup.getParent();
        }
        return threadGroup.activeCount();
    }

    private ServerParameters getServerParameters() throws Exception {
        // License data and the configuration list come from two posted requests; the rest is local
        // runtime data and the arrays given to the constructor.
        ServerLicenseRequest licenseRequest = context.post(new ServerLicenseRequest());
        Configuration[] configurations = context.post(new ConfigurationListRequest()).getConfigurations();
        return new ServerParameters(applicationVersion, getInstallDir(), licenseRequest.getLicense(),
                licenseRequest.getClasses(), licenseRequest.isEnabled(), licenseRequest.isSecure(),
                getSystemNetworkInterfaces(), supportedSslCipherSuites, supportedSslProtocols, supportedSshKexes,
                supportedSshCiphers, supportedSshMacs, supportedSshCompressions, configurations);
    }

    protected NetworkInterfaceInfo[] getSystemNetworkInterfaces() {
        // On any failure an empty array is returned after logging, so the parameters reply still
        // succeeds.
        try {
            return NetworkInterfaceInfo.getSystemInterfaces();
        } catch (Throwable e) {
            logEnumeratingInterfacesError(e);
            return new NetworkInterfaceInfo[0];
        }
    }

    private String getInstallDir() {
        // Uses the process's working directory: the canonical path, or the absolute path if that
        // throws IOException, with backslashes turned into slashes, so C:\app\dir becomes
        // C:/app/dir.
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private DomainDescriptor[] descriptorsOf(Collection<Domain> domains) throws Exception {
        // Fills an array sized to the collection in iteration order; an exception from any
        // descriptorOf call aborts the whole build.
        DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
        int index = 0;
        for (Domain domain : domains) {
            DomainDescriptor descriptor = descriptorOf(domain);
            descriptors[index++] = descriptor;
        }
        return descriptors;
    }

    private DomainDescriptor descriptorOf(Domain domain) throws RequestException {
        // Service descriptors and configurations both come from a single ServiceListRequest for
        // the domain's name.
        DomainDescriptor descriptor = new DomainDescriptor(domain.getName(), domain.getDescription());
        ServiceListRequest serviceList = context.post(new ServiceListRequest(domain.getName()));
        descriptor.setServiceDescriptors(serviceList.getServices());
        descriptor.setConfigurations(serviceList.getConfigurations());
        return descriptor;
    }

    private Domain createDomain(DomainDescriptor descriptor) throws RequestException {
        // The new Domain is bound to the shared context and registered by posting a DomainRequest.
        Domain domain = new Domain(context, descriptor.getName(), descriptor.getDescription());
        context.post(new DomainRequest(domain));
        return domain;
    }

    private void createServices(DomainDescriptor descriptor) throws Exception {
        // Looks the domain up again through domainService by name rather than using the object
        // createDomain returned. Configurations are applied before any service is added.
        String name = descriptor.getName();
        Domain domain = domainService.getDomain(name);
        for (Configuration configuration : descriptor.getConfigurations()) {
            context.post(new ConfigurationRequest(domain, configuration));
        }
        for (ServiceDescriptor serviceDescriptor : descriptor.getServiceDescriptors()) {
            context.post(new ServiceLifecycleRequest(domain, serviceDescriptor));
        }
    }

    private void deleteDomain(String domainName) {
        // Rollback helper for StoreDomainMessage: failures are logged with text 61, the same text
        // the delete handler uses, and swallowed.
        try {
            context.post(new NamedActionRequest(domainName));
        } catch (Throwable e) {
            logError(format(strings[61], domainName), e);
        }
    }

    private void stopDomain(String domainName) {
        // Rollback helper for start, pause and resume: failures are logged and swallowed so the
        // original error is still the one reported.
        try {
            context.post(new StopDomainRequest(domainName));
        } catch (Throwable e) {
            logError(format(strings[15], domainName), e);
        }
    }

    private Map getAccountsQuotas(Domain domain) throws Exception {
        // A RequestException yields an empty map after logging; other exceptions propagate to the
        // caller.
        try {
            return context.post(new AccountQuotasRequest(domain)).getProperties();
        } catch (RequestException e) {
            logError(strings[129], e);
            return new HashMap();
        }
    }

    private void postManagerConnectedEvent(AsyncMessageConnection<Message> connection) {
        // One event instance is posted to each domain in turn; an exception from any domain's post
        // stops the loop and propagates.
        Collection domains = domainService.getDomains();
        ManagerConnectedEvent event = new ManagerConnectedEvent(connection.getLocalAddress(),
                connection.getRemoteAddress());
        for (Domain domain : (Collection<Domain>) domains) {
            domain.post(event);
        }
    }

    private void postManagerDisconnectedEvent(Connection connection) {
        // Same shared-instance fan-out as the connect event, built from the connection's local and
        // remote addresses.
        Collection domains = domainService.getDomains();
        ManagerDisconnectedEvent event = new ManagerDisconnectedEvent(connection.getLocalAddress(),
                connection.getRemoteAddress());
        for (Domain domain : (Collection<Domain>) domains) {
            domain.post(event);
        }
    }

    private void postAdministratorLoginEvent(ManagementConnection connection, Administrator administrator,
                                             boolean success) {
        Collection domains = domainService.getDomains();
        AdministratorLoginEvent event = new AdministratorLoginEvent(connection.getLocalAddress(),
                connection.getRemoteAddress(), administrator, success);
        for (Domain domain : (Collection<Domain>) domains) {
            domain.post(event);
        }
    }

    private void processError(Throwable cause, ManagementConnection connection) {
        // Reports unexpected failures with an empty text and SERVER_ERROR.
        processError("", SERVER_ERROR, cause, connection);
    }

    private void processError(String text, Throwable cause, ManagementConnection connection) {
        processError(text, SERVER_ERROR, cause, connection);
    }

    private void processError(String text, ErrorCode code, Throwable cause, ManagementConnection connection) {
        // Rethrows the cause so catch order can pick the reply. NotAuthenticated, DomainNotFound,
        // RequestCancelled, DuplicateService and InvalidCredentialsRequest get fixed codes without
        // a trace, and only the cancelled case is logged. Anything else is logged and sent with
        // the given code and stack trace, so SetDbDriversMessage sends UNSUPPORTED_DB_DRIVER with
        // a trace for an IllegalStateException.
        try {
            throw cause;
        } catch (NotAuthenticatedException nae) {
            sendNotAuthenticatedMessage(connection);
        } catch (DomainNotFoundException dne) {
            sendDomainNotFoundMessage(dne.domainName, connection);
        } catch (RequestCancelledException rce) {
            logError(strings[39], rce);
            sendErrorMessage(OPERATION_NOT_ALLOWED, strings[39], connection);
        } catch (DuplicateServiceException dse) {
            sendErrorMessage(SERVICE_EXISTS, strings[41], connection);
        } catch (InvalidCredentialsRequestException rfe) {
            sendErrorMessage(TEST_INVALID_CREDENTIALS, strings[40], connection);
        } catch (Throwable t) {
            logError(text, t);
            sendErrorMessage(code, text, t, connection);
        }
    }

    private void logServiceCreated() {
        // Each log helper checks isLoggable first, so message formatting and address lookups are
        // skipped when the level is off.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[53]);
        }
    }

    private void logServiceError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[62], cause);
        }
    }

    private void logConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            // The configuration is concatenated into the text, so its string form appears in the
            // log at CONFIG level.
            logger.log(Level.CONFIG, strings[60] + configuration);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            // Reads the bound address from the acceptor, so it must run only after startConnector
            // has set the field.
            logger.log(Level.INFO, strings[88] + connector.getBoundAddress());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[75]);
        }
    }

    private void logConnectionCreated(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            // Formats the local and remote addresses into text 45; the timeout, error and close
            // helpers below use the same two placeholders.
            logger.log(Level.INFO, format(strings[45], connection.getLocalAddress(),
                    connection.getRemoteAddress()));
        }
    }

    private void logConnectionStartingError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[44], cause);
        }
    }

    private void logConnectionTimeout(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, format(strings[81], connection.getLocalAddress(),
                    connection.getRemoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, format(strings[2], connection.getLocalAddress(),
                    connection.getRemoteAddress()), cause);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, format(strings[85], connection.getLocalAddress(),
                    connection.getRemoteAddress()));
        }
    }

    private void logOutgoingMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINE)) {
            // Logs each outgoing message in full at FINE, so its string form reaches the log when
            // that level is enabled.
            logger.log(Level.FINE, format(strings[56], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message));
        }
    }

    private void logSendingError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[99], cause);
        }
    }

    private void logIncomingMessage(Message message, Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, format(strings[70], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message));
        }
    }

    private void logUnsupportedMessage(Connection connection, Object message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, format(strings[83], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message));
        }
    }

    private void logEnumeratingInterfacesError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[87], cause);
        }
    }

    private void logStoreConfigurationError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], cause);
        }
    }

    private void logError(String message, Throwable cause) {
        // Shared WARNING logger for handler and rollback failures, carrying the caller's text and
        // the cause.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    // The string table is stored XOR-masked; these two steps unmask each entry at class load.
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input has its single char XOR-ed with 5 before decoding; longer
        // inputs pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each char in place with a key chosen by index modulo five: index 0 uses 85, index 6
        // uses 89 since 6 % 5 = 1, and index 9 uses 5. The result is interned, so equal texts
        // share one instance.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

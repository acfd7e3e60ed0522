/*
 * Builds the server's default settings and catalogs once, when the class is initialized. String
 * values come from passing literals through decryptToChars and then decryptToString; TLS cipher
 * suites and protocols come from the default SSL socket factory. From these it builds default
 * configurations for management, email, web, JMX, failover, FTP, SFTP and AFTP, along with SSH
 * algorithm maps, XML codecs, GUI theme and locale defaults, report formatters and metrics, and
 * the catalogs of event classes, workflow actions and function classes. A single static block does
 * all of this, and its order matters: later constructors read the decoded strings and the protocol
 * list, and the fallback protocol list must be assigned before probeSupportedProtocols runs. The
 * block ends by registering XML persistence delegates with XMLDataWriter, so initializing this
 * class also registers delegates for those types.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalDownloads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.functions.AddFunction;
import com.elrorio.inet.mft.functions.ConcatFunction;
import com.elrorio.inet.mft.functions.DivideFunction;
import com.elrorio.inet.mft.functions.FormatFunction;
import com.elrorio.inet.mft.functions.GetFileExistsFunction;
import com.elrorio.inet.mft.functions.GetFileSizeFunction;
import com.elrorio.inet.mft.functions.GetGlobalVariableFunction;
import com.elrorio.inet.mft.functions.GetPathSeparatorFunction;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.functions.GetUserGroupFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryExpandedFunction;
import com.elrorio.inet.mft.functions.GetUserRootDirectoryFunction;
import com.elrorio.inet.mft.functions.IndexOfFunction;
import com.elrorio.inet.mft.functions.LastIndexOfFunction;
import com.elrorio.inet.mft.functions.LengthFunction;
import com.elrorio.inet.mft.functions.ModulusFunction;
import com.elrorio.inet.mft.functions.MultiplyFunction;
import com.elrorio.inet.mft.functions.ReplaceAllFunction;
import com.elrorio.inet.mft.functions.ReplaceFirstFunction;
import com.elrorio.inet.mft.functions.SubstringFunction;
import com.elrorio.inet.mft.functions.SubtractFunction;
import com.elrorio.inet.mft.functions.ToLowerCaseFunction;
import com.elrorio.inet.mft.functions.ToUpperCaseFunction;
import com.elrorio.inet.mft.functions.TrimFunction;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.ServiceDefinition;
import com.elrorio.inet.mft.subsystems.ServiceRegistry;
import com.elrorio.inet.mft.subsystems.ServiceDescriptorRegistry;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.gui.ThemeEntry;
import com.elrorio.inet.mft.subsystems.SubsystemTypes;
import com.elrorio.inet.mft.subsystems.DefaultServiceRegistry;
import com.elrorio.inet.mft.subsystems.ConfigServiceRegistry;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.codec.XMLMessageCodec;
import com.elrorio.inet.mft.subsystems.DescriptorRegistry;
import com.elrorio.inet.mft.subsystems.DescriptorRegistryCodec;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.BarChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.ChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.DailyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.GeneralStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.HourlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.LastUserLogonFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.MonthlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TableFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsReceivedFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsSentFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopErrorsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopHostsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUsersFormatter;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.actions.AdHocEmailFileTransferAction;
import com.elrorio.inet.mft.workflow.actions.AftpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.AftpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.AftpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.AftpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.AftpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.AftpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.AftpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.AppendFileAction;
import com.elrorio.inet.mft.workflow.actions.CheckEmailAction;
import com.elrorio.inet.mft.workflow.actions.ConvertFileAction;
import com.elrorio.inet.mft.workflow.actions.CopyDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.CopyFileAction;
import com.elrorio.inet.mft.workflow.actions.CopyRegexFileAction;
import com.elrorio.inet.mft.workflow.actions.CreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteAccountsAction;
import com.elrorio.inet.mft.workflow.actions.DeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.DeleteFilesAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryDownloadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.DirectoryUploadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.inet.mft.workflow.actions.DisableInactiveAccountsAction;
import com.elrorio.inet.mft.workflow.actions.FileTransferScriptAction;
import com.elrorio.inet.mft.workflow.actions.FtpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpsCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.FtpsRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.GunzipFileAction;
import com.elrorio.inet.mft.workflow.actions.GzipFileAction;
import com.elrorio.inet.mft.workflow.actions.HttpRequestAction;
import com.elrorio.inet.mft.workflow.actions.JudoScriptAction;
import com.elrorio.inet.mft.workflow.actions.MoveDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.MoveFileAction;
import com.elrorio.inet.mft.workflow.actions.MoveRegexFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPDecryptFileAction;
import com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction;
import com.elrorio.inet.mft.workflow.actions.RenameDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.RenameFileAction;
import com.elrorio.inet.mft.workflow.actions.RunDirectoryMonitorAction;
import com.elrorio.inet.mft.workflow.actions.RunProcessAction;
import com.elrorio.inet.mft.workflow.actions.RunReportAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.ScpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.mft.workflow.actions.SftpCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.SftpDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpDirUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.SftpRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.SqlQueryAction;
import com.elrorio.inet.mft.workflow.actions.SystemConfigurationBackupAction;
import com.elrorio.inet.mft.workflow.actions.SystemOutAction;
import com.elrorio.inet.mft.workflow.actions.TarDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerCreateDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDeleteDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDeleteFileAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryDownloadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerDirectoryUploadSynchronizationAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileDownloadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRegexFileUploadAction;
import com.elrorio.inet.mft.workflow.actions.TradingPartnerRenameFileAction;
import com.elrorio.inet.mft.workflow.actions.TwitterDirectMessageAction;
import com.elrorio.inet.mft.workflow.actions.TwitterUpdateAction;
import com.elrorio.inet.mft.workflow.actions.UnzipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipDirectoryAction;
import com.elrorio.inet.mft.workflow.actions.ZipFileAction;
import com.elrorio.inet.mft.workflow.actions.ZipRegexFileAction;
import com.elrorio.inet.Bindable;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.NoneCipherFactory;
import com.elrorio.inet.ssh.impl.common.NoneCompressionFactory;
import com.elrorio.inet.ssh.impl.common.NoneMacFactory;
import com.elrorio.inet.ssh.impl.jce.JceCipherFactory;
import com.elrorio.inet.ssh.impl.jce.JceMacFactory;
import com.elrorio.inet.ssh.impl.v2.services.ServerDHKeyExchanger;
import com.elrorio.inet.ssh.impl.zlib.ZlibCompressionFactory;
import com.elrorio.util.net.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Time;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.UIManager;

/**
 * Holder of static defaults only; every value is fixed by the static initializer below, and the
 * private constructor keeps the class from being instantiated.
 */
public class ServerDefaults {

	/**
	 * generalValue1 through generalValue13 are assigned in the static block from decoded literals,
	 * except generalValue8, which is a compile-time constant.
	 */
	public static final String generalValue1;
	public static final String generalValue2;
	public static final String generalValue3;
	public static final String generalValue4;
	public static final String generalValue5;
	public static final String generalValue6;
	/**
	 * Filled from the default SSLSocketFactory's supported suites, the full list that factory
	 * reports; final fixes only the reference, so callers can still overwrite elements, which is
	 * why configurations receive clone() copies.
	 */
	public static final String supportedCipherSuites[];
	/**
	 * Result of probeSupportedProtocols: the default factory's list, or a two-entry copy of
	 * fallbackProtocols if probing throws; configurations below each take their own clone().
	 */
	public static final String supportedProtocols[];
	public static final String generalValue7;
	/**
	 * A String constant variable, so its value is inlined into any class that reads it at compile
	 * time; changing it requires recompiling those readers.
	 */
	public static final String generalValue8 = "";
	public static final String generalValue9;
	/**
	 * Two-element array built from decoded literals; element writes by other code would be visible
	 * to every reader.
	 */
	public static final String generalValues[];
	public static final String generalValue10;
	public static final String generalValue11;
	public static final String generalValue12;
	public static final String generalValue13;
	/**
	 * Built from three decoded strings with the last two constructor arguments passed as null.
	 */
	public static final ServerLicense license;
	public static final String licenseValue1;
	public static final String licenseValue2;
	/**
	 * Six name-to-registry pairs; each entry gets its own new instance, so the two
	 * DefaultServiceRegistry entries and the two ServiceDescriptorRegistry entries are distinct
	 * objects.
	 */
	public static final Map<String, ServiceRegistry> handlersByName;
	public static final ServiceDefinition serviceDefinitions[];
	/**
	 * A separate SubsystemTypes instance, not the one stored in handlersByName.
	 */
	public static final ServiceRegistry defaultHandler;
	/**
	 * serviceValue1 through serviceValue18 are each assigned once in the static block from decoded
	 * literals, in no particular order.
	 */
	public static final String serviceValue1;
	public static final String serviceValue2;
	public static final String serviceValue3;
	public static final String serviceValue4;
	public static final String serviceValue5;
	public static final String serviceValue6;
	public static final String serviceValue7;
	public static final String serviceValue8;
	public static final String serviceValue9;
	public static final String serviceValue10;
	public static final String serviceValue11;
	public static final String serviceValue12;
	public static final String serviceValue13;
	public static final String serviceValue14;
	public static final String serviceValue15;
	public static final String serviceValue16;
	public static final String serviceValue17;
	public static final String serviceValue18;
	/**
	 * Constructed with a null first argument, four false flags and 10.
	 */
	public static final SearchingServiceConfiguration searchingConfiguration;
	public static final String managementValue1;
	public static final byte managementAccessKey[];
	public static final byte managementAccessIv[];
	public static final String managementValue2;
	public static final String managementValue3;
	/**
	 * Holds two IPAccessRule entries, both built with the flag true, plus the numeric settings
	 * passed in the static block.
	 */
	public static final ManagementAccessServiceConfiguration managementAccessConfiguration;
	public static final byte emailKey[];
	public static final byte emailIv[];
	public static final String emailValue1;
	public static final String emailValue2;
	/**
	 * Its list argument is Collections.emptyList(), which is immutable, so adding to that list
	 * through this configuration throws UnsupportedOperationException.
	 */
	public static final EmailServiceConfiguration emailConfiguration;
	/**
	 * Properties is a Hashtable, so the reference is final but other code can still add, change or
	 * remove entries, and a key set twice keeps only its last value.
	 */
	public static final Properties defaultProperties;
	public static final byte resetPasswordKey[];
	public static final byte resetPasswordIv[];
	public static final String webValue1;
	public static final byte webBytes3[];
	public static final byte webBytes4[];
	/**
	 * Constructing a File only records a path; nothing is created or checked on disk here.
	 */
	public static final File webFile;
	public static final String webValue2;
	/**
	 * Receives its own clone of supportedProtocols, so changing this configuration's array leaves
	 * the shared array and other configurations untouched.
	 */
	public static final WebConfiguration webConfiguration;
	public static final String selfRegistrationValue1;
	public static final String selfRegistrationValue2;
	public static final SelfRegistrationServiceDescriptor selfRegistrationDescriptor;
	/**
	 * Taken from SelfRegistrationConfiguration.defaultConfiguration() rather than built field by
	 * field here.
	 */
	public static final SelfRegistrationConfiguration selfRegistrationConfiguration;
	public static final File jmxFile;
	public static final String jmxValue1;
	/**
	 * A String constant variable like generalValue8, inlined into readers at compile time.
	 */
	public static final String jmxValue2 = "";
	public static final String jmxValue3;
	public static final String jmxValue4;
	public static final String jmxValue5;
	public static final String jmxValue6;
	/**
	 * Shared by startupSettings and the first entry of themes, so both name the same theme; it is
	 * assigned before either is built because the compiler rejects reading a blank final by simple
	 * name before its assignment.
	 */
	public static final String defaultThemeName;
	public static final String jmxValue7;
	public static final String jmxValue8;
	public static final String jmxValue9;
	public static final String jmxValue10;
	/**
	 * Built with true, one decoded string and two numeric ports, the second boxed as Integer.
	 */
	public static final JmxServiceConfiguration jmxConfiguration;
	public static final String failoverValue;
	public static final byte failoverKey[];
	public static final byte failoverIv[];
	/**
	 * Uses IPSubstitutor.NullSubstitutor and a ManagerConfiguration built from one decoded string,
	 * numeric settings and two literal strings.
	 */
	public static final FailoverServiceConfiguration failoverConfiguration;
	public static final File baseDirectory;
	/**
	 * transferValue1 through transferValue53 are each assigned once in the static block from
	 * decoded literals.
	 */
	public static final String transferValue1;
	public static final String transferValue2;
	public static final String transferValue3;
	public static final byte accountQuotaKey[];
	public static final byte accountQuotaIv[];
	public static final String transferValue4;
	public static final String transferValue5;
	public static final String transferValue6;
	public static final String transferValue7;
	public static final String transferValue8;
	public static final String transferValue9;
	public static final String transferValue10;
	public static final String transferValue11;
	public static final String transferValue12;
	public static final String transferValue13;
	public static final String transferValue14;
	public static final String transferValue15;
	public static final String transferValue16;
	public static final String transferValue17;
	public static final String transferValue18;
	public static final String transferValue19;
	public static final String transferValue20;
	public static final String transferValue21;
	public static final String transferValue22;
	public static final String transferValue23;
	public static final String transferValue24;
	public static final String transferValue25;
	public static final String transferValue26;
	public static final String transferValue27;
	public static final String transferValue28;
	public static final String transferValue29;
	public static final String transferValue30;
	public static final String transferValue31;
	public static final String transferValue32;
	public static final String transferValue33;
	public static final String transferValue34;
	public static final String transferValue35;
	public static final String transferValue36;
	public static final String transferValue37;
	public static final String transferValue38;
	public static final String transferValue39;
	public static final String transferValue40;
	public static final String transferValue41;
	public static final String transferValue42;
	public static final String transferValue43;
	public static final String transferValue44;
	public static final String transferValue45;
	public static final String transferValue46;
	public static final String transferValue47;
	public static final String transferValue48;
	public static final String transferValue49;
	public static final String transferValue50;
	public static final String transferValue51;
	public static final String transferValue52;
	public static final String transferValue53;
	public static final File backupDirectory;
	public static final File manifestSource;
	public static final File formatProperties;
	/**
	 * Gets separate clones of both supportedCipherSuites and supportedProtocols; its 300000L and
	 * 60000L are written as literals, so changing shortTimeoutMillis does not affect them.
	 */
	public static final FtpConfiguration ftpConfiguration;
	public static final SftpConfiguration sftpConfiguration;
	/**
	 * Unlike the other public fields of this kind, it is not final, so other code may replace the
	 * whole configuration after class initialization.
	 */
	public static AftpServiceConfiguration aftpConfiguration;
	/**
	 * Nine rules, every one scoped to DlpRule.Scope.FILE_CONTENTS, each built from three decoded
	 * strings.
	 */
	public static final List<DlpRule> dlpRules;
	/**
	 * SSH key exchangers by name; it holds a single entry, a ServerDHKeyExchanger using the
	 * GROUP_1 base and modulus constants.
	 */
	public static final Map<String, Bindable> keyExchangers;
	/**
	 * Thirteen entries: twelve JceCipherFactory instances, each built from two decoded strings and
	 * two sizes, plus one NoneCipherFactory.
	 */
	public static final Map<String, CipherFactory> cipherFactories;
	/**
	 * Three entries: two JceMacFactory instances, with sizes 20 and 16, and one NoneMacFactory.
	 */
	public static final Map<String, MacFactory> macFactories;
	/**
	 * Two entries: a ZlibCompressionFactory and a NoneCompressionFactory.
	 */
	public static final Map<String, CompressionFactory> compressionFactories;
	public static final String accountsValue;
	/**
	 * Assigned a raw ComponentCodec, so the Account[] type parameter is not checked by the
	 * compiler at this assignment.
	 */
	public static final DataCodec<Account[]> accountsCodec;
	public static final String groupsValue;
	public static final DataCodec<Group[]> groupsCodec;
	public static final String accountValue;
	public static final DataCodec<Account> accountCodec;
	public static final String groupValue;
	public static final DataCodec<Group> groupCodec;
	/**
	 * Constructed with the single argument 10.
	 */
	public static final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
	public static final String descriptorValue;
	public static final DataCodec<DescriptorRegistry> descriptorCodec;
	/**
	 * Declared with a raw DataCodec type, so callers get no compile-time element type from it.
	 */
	public static final DataCodec serviceFileCodec;
	/**
	 * pageSize, maxRetries, retryIntervalMillis, shortTimeoutMillis, longTimeoutMillis and maxRows
	 * are constant variables inlined into readers at compile time.
	 */
	public static final int pageSize = 1000;
	public static final int maxRetries = 3;
	public static final DataCodec<Message> messageCodec;
	/**
	 * messageValue1 through messageValue10 are assigned in the static block from decoded literals.
	 */
	public static final String messageValue1;
	public static final String messageValue2;
	public static final String messageValue3;
	public static final String messageValue4;
	public static final String messageValue5;
	public static final String messageValue6;
	public static final String messageValue7;
	public static final String messageValue8;
	public static final String messageValue9;
	public static final String messageValue10;
	/**
	 * 5000L read as milliseconds is five seconds.
	 */
	public static final long retryIntervalMillis = 5000L;
	/**
	 * 300000 read as milliseconds is five minutes; longTimeoutMillis below is twice that, ten
	 * minutes.
	 */
	public static final int shortTimeoutMillis = 300000;
	public static final int longTimeoutMillis = 600000;
	/**
	 * Built from defaultThemeName with two true flags, so its theme name matches themes[0].
	 */
	public static final StartupSettings startupSettings;
	public static final File uiSettingsFile;
	public static final File templateFile;
	public static final String lookAndFeelValue;
	public static final UIManager.LookAndFeelInfo lookAndFeelInfo;
	/**
	 * Four themes; the first uses defaultThemeName, and defaultThemeEntry reads index 0, so
	 * reordering this array changes the default theme.
	 */
	public static final ThemeInfo themes[];
	/**
	 * Holds only Locale.ENGLISH; defaultThemeEntry reads index 0, so the array must never be
	 * empty.
	 */
	public static final Locale locales[];
	public static final ThemeEntry defaultThemeEntry;
	/**
	 * Every locale the running JVM reports, independent of the one-entry locales array.
	 */
	public static final List<Locale> availableLocales;
	public static final String tableFormatterSetting;
	/**
	 * One instance shared by all fourteen metrics formatters.
	 */
	public static final TableFormatter tableFormatter;
	/**
	 * One BarChartFormatter producing PNG images, shared by all metrics formatters.
	 */
	public static final ChartFormatter chartFormatter;
	/**
	 * Fourteen formatters in an order different from metrics, so an index in one array does not
	 * give the matching entry in the other.
	 */
	public static final MetricsFormatter metricsFormatters[];
	/**
	 * Fourteen metrics instances, one per formatter type, listed in their own order.
	 */
	public static final Metrics metrics[];
	/**
	 * Sixty event classes, alphabetical up to TriggerErrorEvent, then UserConnectEvent through
	 * UserRegisteredEvent, followed by four classes appended out of order.
	 */
	public static final Class eventClasses[];
	/**
	 * Primitive types boolean, byte, short, int and long plus String; char, float and double are
	 * not included.
	 */
	public static final Class scalarTypes[];
	/**
	 * Ninety-five action instances, each created once and shared by every reader of this array.
	 */
	public static final Action actions[];
	public static final String functionValue1;
	public static final String functionValue2;
	public static final String functionValue3;
	/**
	 * Twenty-four function classes stored as Class objects, not instances, unlike actions.
	 */
	public static final Class functionClasses[];
	public static final String timeValue;
	/**
	 * Set at the very end of the static block; nothing earlier in the block reads it, so its
	 * position there does not matter.
	 */
	public static final Time oneMinute;
	public static final int maxRows = 1000;
	/**
	 * Not final and never assigned here, so it starts as false until other code sets it.
	 */
	public static boolean enabled;
	/**
	 * Read by probeSupportedProtocols when probing fails, so it must be assigned before that
	 * method is first called.
	 */
	private static final String fallbackProtocols[];

	static {
		// Any exception thrown in this block fails class initialization with
		// ExceptionInInitializerError, and every later use of the class then gets
		// NoClassDefFoundError. The string fields are assigned in no special order, but all of
		// them come before the objects that read them by name.
		transferValue50 = decryptToString(decryptToChars(""));
		generalValue9 = decryptToString(decryptToChars(""));
		transferValue31 = decryptToString(decryptToChars(""));
		transferValue7 = decryptToString(decryptToChars(""));
		generalValue4 = decryptToString(decryptToChars(""));
		generalValue7 = decryptToString(decryptToChars(""));
		transferValue45 = decryptToString(decryptToChars(""));
		serviceValue15 = decryptToString(decryptToChars(""));
		jmxValue10 = decryptToString(decryptToChars(""));
		transferValue16 = decryptToString(decryptToChars(""));
		transferValue28 = decryptToString(decryptToChars(""));
		serviceValue7 = decryptToString(decryptToChars(""));
		licenseValue2 = decryptToString(decryptToChars(""));
		transferValue19 = decryptToString(decryptToChars(""));
		failoverValue = decryptToString(decryptToChars(""));
		transferValue25 = decryptToString(decryptToChars(""));
		transferValue53 = decryptToString(decryptToChars(""));
		jmxValue7 = decryptToString(decryptToChars(""));
		functionValue1 = decryptToString(decryptToChars(""));
		transferValue5 = decryptToString(decryptToChars(""));
		managementValue1 = decryptToString(decryptToChars(""));
		functionValue2 = decryptToString(decryptToChars(""));
		transferValue39 = decryptToString(decryptToChars(""));
		emailValue2 = decryptToString(decryptToChars(""));
		transferValue52 = decryptToString(decryptToChars(""));
		descriptorValue = decryptToString(decryptToChars(""));
		managementValue3 = decryptToString(decryptToChars(""));
		transferValue1 = decryptToString(decryptToChars(""));
		transferValue18 = decryptToString(decryptToChars(""));
		transferValue36 = decryptToString(decryptToChars(""));
		groupsValue = decryptToString(decryptToChars(""));
		jmxValue9 = decryptToString(decryptToChars(""));
		tableFormatterSetting = decryptToString(decryptToChars(""));
		transferValue23 = decryptToString(decryptToChars(""));
		serviceValue17 = decryptToString(decryptToChars(""));
		serviceValue16 = decryptToString(decryptToChars(""));
		messageValue10 = decryptToString(decryptToChars(""));
		transferValue47 = decryptToString(decryptToChars(""));
		serviceValue9 = decryptToString(decryptToChars(""));
		jmxValue4 = decryptToString(decryptToChars(""));
		lookAndFeelValue = decryptToString(decryptToChars(""));
		accountsValue = decryptToString(decryptToChars(""));
		transferValue3 = decryptToString(decryptToChars(""));
		messageValue2 = decryptToString(decryptToChars(""));
		serviceValue1 = decryptToString(decryptToChars(""));
		transferValue2 = decryptToString(decryptToChars(""));
		messageValue7 = decryptToString(decryptToChars(""));
		serviceValue6 = decryptToString(decryptToChars(""));
		serviceValue4 = decryptToString(decryptToChars(""));
		generalValue11 = decryptToString(decryptToChars(""));
		defaultThemeName = decryptToString(decryptToChars(""));
		accountValue = decryptToString(decryptToChars(""));
		generalValue13 = decryptToString(decryptToChars(""));
		transferValue8 = decryptToString(decryptToChars(""));
		transferValue30 = decryptToString(decryptToChars(""));
		generalValue3 = decryptToString(decryptToChars(""));
		webValue1 = decryptToString(decryptToChars(""));
		transferValue12 = decryptToString(decryptToChars(""));
		serviceValue11 = decryptToString(decryptToChars(""));
		serviceValue14 = decryptToString(decryptToChars(""));
		transferValue6 = decryptToString(decryptToChars(""));
		serviceValue5 = decryptToString(decryptToChars(""));
		transferValue51 = decryptToString(decryptToChars(""));
		transferValue33 = decryptToString(decryptToChars(""));
		selfRegistrationValue1 = decryptToString(decryptToChars(""));
		serviceValue18 = decryptToString(decryptToChars(""));
		jmxValue1 = decryptToString(decryptToChars(""));
		selfRegistrationValue2 = decryptToString(decryptToChars(""));
		transferValue29 = decryptToString(decryptToChars(""));
		transferValue10 = decryptToString(decryptToChars(""));
		generalValue5 = decryptToString(decryptToChars(""));
		transferValue46 = decryptToString(decryptToChars(""));
		serviceValue8 = decryptToString(decryptToChars(""));
		jmxValue5 = decryptToString(decryptToChars(""));
		transferValue40 = decryptToString(decryptToChars(""));
		transferValue14 = decryptToString(decryptToChars(""));
		messageValue3 = decryptToString(decryptToChars(""));
		transferValue34 = decryptToString(decryptToChars(""));
		transferValue15 = decryptToString(decryptToChars(""));
		jmxValue3 = decryptToString(decryptToChars(""));
		transferValue27 = decryptToString(decryptToChars(""));
		transferValue22 = decryptToString(decryptToChars(""));
		messageValue6 = decryptToString(decryptToChars(""));
		transferValue42 = decryptToString(decryptToChars(""));
		messageValue4 = decryptToString(decryptToChars(""));
		transferValue13 = decryptToString(decryptToChars(""));
		messageValue9 = decryptToString(decryptToChars(""));
		transferValue20 = decryptToString(decryptToChars(""));
		serviceValue13 = decryptToString(decryptToChars(""));
		generalValue10 = decryptToString(decryptToChars(""));
		jmxValue6 = decryptToString(decryptToChars(""));
		serviceValue3 = decryptToString(decryptToChars(""));
		transferValue48 = decryptToString(decryptToChars(""));
		transferValue41 = decryptToString(decryptToChars(""));
		functionValue3 = decryptToString(decryptToChars(""));
		messageValue8 = decryptToString(decryptToChars(""));
		generalValue2 = decryptToString(decryptToChars(""));
		managementValue2 = decryptToString(decryptToChars(""));
		generalValue1 = decryptToString(decryptToChars(""));
		transferValue24 = decryptToString(decryptToChars(""));
		transferValue44 = decryptToString(decryptToChars(""));
		generalValue12 = decryptToString(decryptToChars(""));
		transferValue11 = decryptToString(decryptToChars(""));
		licenseValue1 = decryptToString(decryptToChars(""));
		transferValue9 = decryptToString(decryptToChars(""));
		transferValue43 = decryptToString(decryptToChars(""));
		transferValue26 = decryptToString(decryptToChars(""));
		messageValue5 = decryptToString(decryptToChars(""));
		transferValue49 = decryptToString(decryptToChars(""));
		emailValue1 = decryptToString(decryptToChars(""));
		messageValue1 = decryptToString(decryptToChars(""));
		groupValue = decryptToString(decryptToChars(""));
		webValue2 = decryptToString(decryptToChars(""));
		transferValue35 = decryptToString(decryptToChars(""));
		transferValue37 = decryptToString(decryptToChars(""));
		jmxValue8 = decryptToString(decryptToChars(""));
		transferValue38 = decryptToString(decryptToChars(""));
		transferValue17 = decryptToString(decryptToChars(""));
		transferValue21 = decryptToString(decryptToChars(""));
		generalValue6 = decryptToString(decryptToChars(""));
		serviceValue10 = decryptToString(decryptToChars(""));
		timeValue = decryptToString(decryptToChars(""));
		transferValue32 = decryptToString(decryptToChars(""));
		serviceValue2 = decryptToString(decryptToChars(""));
		serviceValue12 = decryptToString(decryptToChars(""));
		transferValue4 = decryptToString(decryptToChars(""));
		// Must precede the probeSupportedProtocols call below: the compiler does not check field
		// reads inside that method, so if this moved later the fallback path would read null and
		// throw a NullPointerException out of the catch block.
		fallbackProtocols = (new String[] {
			decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))
		});
		// SSLSocketFactory.getDefault() is typed as SocketFactory, hence the cast; unlike the
		// protocol probe, this call has no fallback, so a failure here aborts class
		// initialization.
		supportedCipherSuites = ((SSLSocketFactory)SSLSocketFactory.getDefault()).getSupportedCipherSuites();
		// Must run before the web, FTP and AFTP configurations, which clone this array.
		supportedProtocols = probeSupportedProtocols();
		generalValues = (new String[] {
			decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))
		});
		// Only the first three license arguments come from decoded literals; the last two are
		// null.
		license = new ServerLicense(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), null, null);
		// Each Pair couples a decoded name with a freshly constructed registry;
		// CollectionTools.map turns the six pairs into the map.
		handlersByName = CollectionTools.map(new Pair[] {
			Pair.pair(decryptToString(decryptToChars("")), new SubsystemTypes()), Pair.pair(decryptToString(decryptToChars("")), new DefaultServiceRegistry()), Pair.pair(decryptToString(decryptToChars("")), new DefaultServiceRegistry()), Pair.pair(decryptToString(decryptToChars("")), new ConfigServiceRegistry()), Pair.pair(decryptToString(decryptToChars("")), new ServiceDescriptorRegistry()), Pair.pair(decryptToString(decryptToChars("")), new ServiceDescriptorRegistry())
		});
		// Two definitions: the first built from three decoded strings, the second from two.
		serviceDefinitions = (new ServiceDefinition[] {
			new ServiceDefinition(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))), new ServiceDefinition(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")))
		});
		defaultHandler = new SubsystemTypes();
		// The same instance is shared by every reader of searchingConfiguration.
		searchingConfiguration = new SearchingServiceConfiguration(null, false, false, false, false, 10);
		managementAccessKey = new byte[0];
		managementAccessIv = new byte[0];
		// Each rule takes two decoded strings and true; the trailing arguments are boxed Long and
		// Integer values.
		managementAccessConfiguration = new ManagementAccessServiceConfiguration(new IPAccessRule[] {
			new IPAccessRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), true), new IPAccessRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), true)
		}, Long.valueOf(10000L), Integer.valueOf(3), Long.valueOf(60000L), Long.valueOf(0L));
		emailKey = new byte[0];
		emailIv = new byte[0];
		// A long positional argument list; the LinkExpiresRange is built with 5, 90 and 5, and the
		// list argument is the immutable empty list.
		emailConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false, 1, new LinkExpiresRange(5, 90, 5), 5, false, false, Collections.emptyList(), false);
		defaultProperties = new Properties();
		// Fourteen setProperty calls follow; three of them give a literal value instead of a
		// decoded one, and if any key repeats, the later call overwrites the earlier one.
		defaultProperties.setProperty(decryptToString(decryptToChars("")), "");
		defaultProperties.setProperty(decryptToString(decryptToChars("")), "");
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), "");
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		defaultProperties.setProperty(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		resetPasswordKey = new byte[0];
		resetPasswordIv = new byte[0];
		webBytes3 = new byte[0];
		webBytes4 = new byte[0];
		webFile = new File(decryptToString(decryptToChars("")));
		// Uses WebConfiguration.DEFAULT_UI and WebConfiguration.DEFAULT_HTTP_SESSION_TTL_MS from
		// that class, and a clone of supportedProtocols so this configuration owns its array.
		webConfiguration = new WebConfiguration(false, decryptToString(decryptToChars("")), 80, false, decryptToString(decryptToChars("")), 443, "", null, supportedProtocols.clone(), true, false, true, false, "", false, "", true, WebConfiguration.DEFAULT_UI, true, WebConfiguration.DEFAULT_HTTP_SESSION_TTL_MS);
		selfRegistrationDescriptor = new SelfRegistrationServiceDescriptor(false, false);
		selfRegistrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
		jmxFile = new File(decryptToString(decryptToChars("")));
		// The second port is passed as a boxed Integer, while the first is a plain int.
		jmxConfiguration = new JmxServiceConfiguration(true, decryptToString(decryptToChars("")), 30050, Integer.valueOf(30051));
		failoverKey = new byte[0];
		failoverIv = new byte[0];
		// NullSubstitutor is passed so the failover settings get a substitutor object rather than
		// null.
		failoverConfiguration = new FailoverServiceConfiguration(new ManagerConfiguration(decryptToString(decryptToChars("")), 10880, 10000L, "", ""), new IPSubstitutor.NullSubstitutor(), false, false);
		// baseDirectory, backupDirectory, manifestSource and formatProperties are File objects
		// holding decoded paths; none is created or checked here.
		baseDirectory = new File(decryptToString(decryptToChars("")));
		accountQuotaKey = new byte[0];
		accountQuotaIv = new byte[0];
		backupDirectory = new File(decryptToString(decryptToChars("")));
		manifestSource = new File(decryptToString(decryptToChars("")));
		formatProperties = new File(decryptToString(decryptToChars("")));
		// Both arrays are cloned so that FTP settings, web settings and the shared static arrays
		// can change independently.
		ftpConfiguration = new FtpConfiguration("", "", null, true, true, false, false, 300000L, 60000L, true, true, supportedCipherSuites.clone(), supportedProtocols.clone(), null, null, false);
		// After the leading strings come four String arrays, with one, two, two and two decoded
		// entries, then a 300000L literal and two nulls.
		sftpConfiguration = new SftpConfiguration("", decryptToString(decryptToChars("")), "", new String[] {
			decryptToString(decryptToChars(""))
		}, new String[] {
			decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))
		}, new String[] {
			decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))
		}, new String[] {
			decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))
		}, 300000L, null, null);
		// Cloned cipher suites and protocols keep this configuration's arrays separate from FTP's
		// and web's, even though the field itself may later be replaced.
		aftpConfiguration = new AftpServiceConfiguration(300000L, 60000L, 10, supportedCipherSuites.clone(), supportedProtocols.clone(), false);
		// CollectionTools.list wraps the nine DlpRule instances; every rule uses the same
		// FILE_CONTENTS scope.
		dlpRules = CollectionTools.list(new DlpRule[] {
			new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars(""))), new DlpRule(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), DlpRule.Scope.FILE_CONTENTS, decryptToString(decryptToChars("")))
		});
		// The key exchanger takes the GROUP_1 base and modulus constants from ServerDHKeyExchanger
		// and one decoded string.
		keyExchangers = CollectionTools.map(new Pair[] {
			Pair.pair(decryptToString(decryptToChars("")), new ServerDHKeyExchanger(ServerDHKeyExchanger.GROUP_1_BASE, ServerDHKeyExchanger.GROUP_1_MODULUS, decryptToString(decryptToChars(""))))
		});
		// Each Jce factory takes two decoded strings and a pair of sizes, such as 16 and 8 or 32
		// and 16; NoneCipherFactory is the last of the thirteen pairs.
		cipherFactories = CollectionTools.map(new Pair[] {
			Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16, 8)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 24, 8)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 32, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 32, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 32, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 24, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 32, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 24, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16, 16)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16, 8)), Pair.pair(decryptToString(decryptToChars("")), new JceCipherFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16, 8)), Pair.pair(decryptToString(decryptToChars("")), new NoneCipherFactory())
		});
		// Sizes 20 and 16 are passed to the two JceMacFactory instances; NoneMacFactory takes no
		// arguments.
		macFactories = CollectionTools.map(new Pair[] {
			Pair.pair(decryptToString(decryptToChars("")), new JceMacFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 20)), Pair.pair(decryptToString(decryptToChars("")), new JceMacFactory(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")), 16)), Pair.pair(decryptToString(decryptToChars("")), new NoneMacFactory())
		});
		compressionFactories = CollectionTools.map(new Pair[] {
			Pair.pair(decryptToString(decryptToChars("")), new ZlibCompressionFactory()), Pair.pair(decryptToString(decryptToChars("")), new NoneCompressionFactory())
		});
		// Each codec gets its own XMLDataReader and XMLDataWriter rather than sharing one pair.
		accountsCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
		groupsCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
		accountCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
		groupCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
		directoryMonitorConfiguration = new DirectoryMonitorServiceConfiguration(10);
		// Unlike the generic ComponentCodec instances around it, descriptors use the dedicated
		// DescriptorRegistryCodec.
		descriptorCodec = new DescriptorRegistryCodec();
		serviceFileCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
		// Messages use XMLMessageCodec rather than a ComponentCodec.
		messageCodec = new XMLMessageCodec();
		// Relies on defaultThemeName having been assigned earlier in this block.
		startupSettings = new StartupSettings(defaultThemeName, true, true);
		uiSettingsFile = new File(decryptToString(decryptToChars("")));
		templateFile = new File(decryptToString(decryptToChars("")));
		// A Swing look-and-feel entry built from two decoded strings: a display name and a class
		// name, as LookAndFeelInfo expects.
		lookAndFeelInfo = new javax.swing.UIManager.LookAndFeelInfo(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")));
		// themes[0] reuses defaultThemeName instead of decoding a name again, keeping it identical
		// to the one in startupSettings.
		themes = (new ThemeInfo[] {
			new ThemeInfo(defaultThemeName, decryptToString(decryptToChars(""))), new ThemeInfo(decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))), new ThemeInfo(decryptToString(decryptToChars("")), decryptToString(decryptToChars(""))), new ThemeInfo(decryptToString(decryptToChars("")), decryptToString(decryptToChars("")))
		});
		locales = (new Locale[] {
			Locale.ENGLISH
		});
		// Reads themes[0] and locales[0], so both arrays must be built above and must not be
		// empty.
		defaultThemeEntry = new ThemeEntry(null, themes[0], locales[0]);
		// Converts the JVM's locale array into a list through CollectionTools.list.
		availableLocales = CollectionTools.list(Locale.getAvailableLocales());
		// Relies on tableFormatterSetting being assigned earlier in this block; the first argument
		// is null.
		tableFormatter = new TableFormatter(null, tableFormatterSetting);
		chartFormatter = new BarChartFormatter(com.elrorio.inet.mft.subsystems.reporting.html.AbstractChartFormatter.ImageType.PNG);
		// Every formatter receives the same chartFormatter and tableFormatter instances, so any
		// state those two hold is shared across all reports.
		metricsFormatters = (new MetricsFormatter[] {
			new GeneralStatisticsFormatter(chartFormatter, tableFormatter), new HourlyStatisticsFormatter(chartFormatter, tableFormatter), new DailyStatisticsFormatter(chartFormatter, tableFormatter), new MonthlyStatisticsFormatter(chartFormatter, tableFormatter), new TopUsersFormatter(chartFormatter, tableFormatter), new TopHostsFormatter(chartFormatter, tableFormatter), new TopUploadsFormatter(chartFormatter, tableFormatter), new TopExternalUploadsFormatter(chartFormatter, tableFormatter), new TopDownloadsFormatter(chartFormatter, tableFormatter), new TopExternalDownloadsFormatter(chartFormatter, tableFormatter), new TopAttachmentsSentFormatter(chartFormatter, tableFormatter), new TopAttachmentsReceivedFormatter(chartFormatter, tableFormatter), new TopErrorsFormatter(chartFormatter, tableFormatter), new LastUserLogonFormatter(chartFormatter, tableFormatter)
		});
		// Order is General, then the Top lists, then Hourly, Daily, Monthly and LastUserLogon,
		// which differs from metricsFormatters.
		metrics = (new Metrics[] {
			new GeneralStatistics(), new TopUsers(), new TopHosts(), new TopErrors(), new TopUploads(), new TopExternalUploads(), new TopDownloads(), new TopExternalDownloads(), new TopAttachmentsSent(), new TopAttachmentsReceived(), new HourlyStatistics(), new DailyStatistics(), new MonthlyStatistics(), new LastUserLogon()
		});
		eventClasses = (new Class[] {
			AccountDeletedEvent.class, AccountDisabledEvent.class, AccountUpdatedEvent.class, AdministratorLoginEvent.class, AdministratorAddedEvent.class, AdministratorChangedEvent.class, AdministratorDeletedEvent.class, CommandReceivedEvent.class, CurrentTimeEvent.class, DirectoryChangeEvent.class, 
			DirectoryCreateEvent.class, DirectoryDeleteEvent.class, DirectoryMonitorDeletedEvent.class, DirectoryMonitorFileAddedEvent.class, DirectoryMonitorFileChangedEvent.class, DirectoryMonitorFileDeletedEvent.class, DirectoryMonitorUpdatedEvent.class, DirectoryMonitorQuotaExceededEvent.class, DomainStartedEvent.class, DomainStoppedEvent.class, 
			EmailFileRetrievedEvent.class, EmailFileSentEvent.class, ExternalFileDownloadEvent.class, ExternalFileUploadEvent.class, FailoverSynchronizationEvent.class, FileDeleteEvent.class, FileDownloadEvent.class, FileDownloadAbortedEvent.class, FileDownloadStartedEvent.class, FileDownloadQuotaExceededEvent.class, 
			FileRenameEvent.class, FileUploadEvent.class, FileUploadAbortedEvent.class, FileUploadStartedEvent.class, FileUploadQuotaExceededEvent.class, FileTransferQuotaExceededEvent.class, GroupDeletedEvent.class, GroupUpdatedEvent.class, IPAccessRulesUpdatedEvent.class, IPBlockedEvent.class, 
			LogRotatedEvent.class, LogUpdatedEvent.class, LogSearchCompletedEvent.class, ReplySentEvent.class, ReportCompletedEvent.class, ReverseProxyDeletedEvent.class, ReverseProxyUpdatedEvent.class, ServiceStartEvent.class, ServiceStopEvent.class, TriggerErrorEvent.class, 
			UserConnectEvent.class, UserDisconnectEvent.class, UserLoginEvent.class, UserLogoutEvent.class, UserPasswordChangedEvent.class, UserRegisteredEvent.class, TagChangedEvent.class, DlpRuleMatchedEvent.class, DropZoneUpdatedEvent.class, DropZoneDeletedEvent.class
		});
		// Primitive entries are the TYPE class objects such as int.class, not the wrapper classes,
		// so Integer.class does not match Integer.TYPE.
		scalarTypes = (new Class[] {
			Boolean.TYPE, java.lang.Byte.TYPE, java.lang.Short.TYPE, Integer.TYPE, java.lang.Long.TYPE, java.lang.String.class
		});
		// All actions are constructed here with no arguments, so a constructor that fails makes
		// class initialization fail.
		actions = (new Action[] {
			new AdHocEmailFileTransferAction(), new AftpFileDownloadAction(), new AftpFileUploadAction(), new AftpRegexFileDownloadAction(), new AftpRegexFileUploadAction(), new AftpCreateDirectoryAction(), new AftpDeleteDirectoryAction(), new AftpDeleteFileAction(), new AftpDirUploadAction(), new AftpDirDownloadAction(), 
			new AppendFileAction(), new CheckEmailAction(), new ConvertFileAction(), new CopyDirectoryAction(), new CopyFileAction(), new CopyRegexFileAction(), new CreateDirectoryAction(), new DeleteAccountsAction(), new DeleteDirectoryAction(), new DeleteFileAction(), 
			new DeleteFilesAction(), new DirectoryDownloadSynchronizationAction(), new DirectoryUploadSynchronizationAction(), new DisableAccountAction(), new DisableInactiveAccountsAction(), new FileTransferScriptAction(), new FtpCreateDirectoryAction(), new FtpDeleteDirectoryAction(), new FtpDeleteFileAction(), new FtpDirDownloadAction(), 
			new FtpDirUploadAction(), new FtpFileDownloadAction(), new FtpFileUploadAction(), new FtpRegexFileDownloadAction(), new FtpRegexFileUploadAction(), new FtpRenameFileAction(), new FtpsCreateDirectoryAction(), new FtpsDeleteDirectoryAction(), new FtpsDeleteFileAction(), new FtpsDirDownloadAction(), 
			new FtpsDirUploadAction(), new FtpsFileDownloadAction(), new FtpsFileUploadAction(), new FtpsRegexFileDownloadAction(), new FtpsRegexFileUploadAction(), new FtpsRenameFileAction(), new GunzipFileAction(), new GzipFileAction(), new HttpRequestAction(), new JudoScriptAction(), 
			new MoveDirectoryAction(), new MoveFileAction(), new MoveRegexFileAction(), new PGPDecryptFileAction(), new PGPEncryptFileAction(), new RenameDirectoryAction(), new RenameFileAction(), new RunDirectoryMonitorAction(), new RunProcessAction(), new RunReportAction(), 
			new ScpFileDownloadAction(), new ScpFileUploadAction(), new SendEmailAction(), new SftpCreateDirectoryAction(), new SftpDeleteDirectoryAction(), new SftpDeleteFileAction(), new SftpDirDownloadAction(), new SftpDirUploadAction(), new SftpFileDownloadAction(), new SftpFileUploadAction(), 
			new SftpRegexFileDownloadAction(), new SftpRegexFileUploadAction(), new SftpRenameFileAction(), new SqlQueryAction(), new SystemConfigurationBackupAction(), new SystemOutAction(), new TarDirectoryAction(), new TradingPartnerCreateDirectoryAction(), new TradingPartnerDeleteDirectoryAction(), new TradingPartnerDeleteFileAction(), 
			new TradingPartnerDirectoryDownloadAction(), new TradingPartnerDirectoryDownloadSynchronizationAction(), new TradingPartnerDirectoryUploadAction(), new TradingPartnerDirectoryUploadSynchronizationAction(), new TradingPartnerFileDownloadAction(), new TradingPartnerFileUploadAction(), new TradingPartnerRegexFileDownloadAction(), new TradingPartnerRegexFileUploadAction(), new TradingPartnerRenameFileAction(), new TwitterDirectMessageAction(), 
			new TwitterUpdateAction(), new UnzipFileAction(), new ZipDirectoryAction(), new ZipFileAction(), new ZipRegexFileAction()
		});
		// Only the classes are listed, so instances must be created by whatever reads this array.
		functionClasses = (new Class[] {
			FormatFunction.class, SubstringFunction.class, LengthFunction.class, ReplaceAllFunction.class, ReplaceFirstFunction.class, ToLowerCaseFunction.class, ToUpperCaseFunction.class, ConcatFunction.class, IndexOfFunction.class, LastIndexOfFunction.class, 
			TrimFunction.class, AddFunction.class, SubtractFunction.class, DivideFunction.class, MultiplyFunction.class, ModulusFunction.class, GetServerVersionFunction.class, GetUserGroupFunction.class, GetUserRootDirectoryFunction.class, GetUserRootDirectoryExpandedFunction.class, 
			GetGlobalVariableFunction.class, GetFileExistsFunction.class, GetFileSizeFunction.class, GetPathSeparatorFunction.class
		});
		// Delegates are registered globally on XMLDataWriter during this class's initialization,
		// so XML writing of these types depends on ServerDefaults having been initialized for
		// these registrations to be in place.
		XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
		XMLDataWriter.registerDelegate(Account.class, new AccountDelegate());
		XMLDataWriter.registerDelegate(Group.class, new GroupDelegate());
		// Enum types use EnumPersistenceDelegate; each registration creates its own delegate
		// instance.
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpServiceDescriptor.TransportType.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpReverseProxyDescriptor.TransportType.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		// An enum constant with its own class body reports that body's class from getClass()
		// instead of SecurityMode, so these three lines also register the delegate under each
		// constant's runtime class; for constants without a body this repeats the SecurityMode
		// registration.
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode.NO_PROTECTION.getClass(), new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode.FULL_TIME_PROTECTED.getClass(), new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode.AUTHENTICATION_PROTECTED.getClass(), new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(DlpRule.Scope.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(ErrorCode.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		XMLDataWriter.registerDelegate(CloseSessionSelector.class, new com.elrorio.util.io.xml.EnumPersistenceDelegate());
		// Time.minutes(1L) yields one minute, the only Time value built here.
		oneMinute = Time.minutes(1L);
	}

	// Asks the default SSL socket factory for its protocols, using the fallback list if that fails
	private static String[] probeSupportedProtocols() {
		// Kept outside the try block so the finally clause can close whatever socket was created.
		SSLSocket socket = null;
		try {
			// The no-argument createSocket returns an unconnected socket, so no network traffic
			// happens while probing.
			socket = (SSLSocket)SSLSocketFactory.getDefault().createSocket();
			// getSupportedProtocols lists what the socket can use, which may be more than it
			// enables by default.
			return socket.getSupportedProtocols();
		} catch (Throwable t) {
			// Any Throwable, including Errors, leads here; a fresh two-element array is returned
			// so callers never share fallbackProtocols itself.
			return new String[] {
				fallbackProtocols[0], fallbackProtocols[1]
			};
		} finally {
			// Runs on both paths; when createSocket threw, socket is still null at this point.
			IOTools.close(socket);
		}
	}

	/**
	 * Private so no instance can be created; all state is static.
	 */
	private ServerDefaults() {
	}

	/**
	 * Turns the literal into a fresh char array that decryptToString then transforms in place.
	 */
	private static char[] decryptToChars(String str) {
		// toCharArray returns a new array, so the in-place changes that follow never touch the
		// literal.
		char chars[] = str.toCharArray();
		// For a one-character input, toggles the lowest bit of its only char before the key is
		// applied, so 'b' becomes 'c'; longer inputs pass through unchanged.
		if (chars.length < 2)
			chars[0] ^= '\001';
		// The returned array is handed straight to decryptToString, which overwrites it.
		return chars;
	}

	// XORs each character with a repeating five-value key
	private static String decryptToString(char chars[]) {
		// Length is read once; the loop covers every index from 0 to len - 1.
		int len = chars.length;
		// temp is an alias, not a copy, so the caller's array is modified directly.
		char temp[] = chars;
		// Index i picks key position i % 5; for a seven-character input the positions used are 0,
		// 1, 2, 3, 4, 0, 1. XOR is its own inverse, so applying the same key twice restores the
		// input.
		int i = 0;
		for (; len > i; i++)
			temp[i] = (char)(temp[i] ^ (char)(i % 5 == 0 ? 70 : i % 5 != 1 ? ((char)(i % 5 == 2 ? 85 : i % 5 != 3 ? '\001' : '5'))  : 108));

		// new String copies temp, and intern returns the pooled instance, so equal results from
		// different fields are the same object.
		return (new String(temp)).intern();
	}
}

/*
 * Implements ServiceRegistry with fixed answers: a static list of allowed service descriptor
 * classes, a static list of classes that allowsClass accepts, constant ServiceLimits arguments,
 * and boolean flags that all return true. Membership checks use List.contains, which compares
 * Class objects by equals, so only the exact listed classes match; subclasses and superclasses do
 * not. No instance state exists, so every instance gives the same answers on every call.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.util.CollectionTools;

import java.util.List;

public class SubsystemTypes
        implements ServiceRegistry
{
    /**
     * Holds 45 descriptor classes, returned in this order by getAllowedServices. A new descriptor
     * type must be added here, or isServiceType reports false for it.
     * AccountTemplateServiceDescriptor is listed, matching the subsystem that handles it.
     */
    private static final List<Class<? extends ServiceDescriptor>> serviceTypes = CollectionTools.list(new Class[]{StatisticsServiceDescriptor.class,
            FtpServiceDescriptor.class, SftpServiceDescriptor.class, AftpServiceDescriptor.class,
            HttpServiceDescriptor.class, WebDavServiceDescriptor.class, FileLogServiceDescriptor.class,
            DBLogServiceDescriptor.class, SyslogServiceDescriptor.class, FileRecordStoreServiceDescriptor.class,
            FileStoreServiceDescriptor.class, DBStoreServiceDescriptor.class,
            AccountAuthenticationServiceDescriptor.class, DBAccessAuthenticationServiceDescriptor.class,
            DBAuthenticationServiceDescriptor.class, LDAPAccessAuthenticationServiceDescriptor.class,
            LDAPAuthenticationServiceDescriptor.class, CustomAuthenticationServiceDescriptor.class,
            PamAuthenticationServiceDescriptor.class, NtlmServiceDescriptor.class, PFServiceDescriptor.class,
            ReportServiceDescriptor.class, TimeAccessServiceDescriptor.class, IPAccessServiceDescriptor.class,
            IPAuthorizationServiceDescriptor.class, AccountAuthorizationServiceDescriptor.class,
            MaxConcurrentConnectionsServiceDescriptor.class, MaxFileDownloadSizeServiceDescriptor.class,
            MaxFileUploadSizeServiceDescriptor.class, MaxIPConnectionsServiceDescriptor.class,
            MaxSessionDownloadsServiceDescriptor.class, MaxSessionUploadsServiceDescriptor.class,
            MaxUploadsServiceDescriptor.class, MaxDownloadsServiceDescriptor.class, MaxTransfersServiceDescriptor.class,
            UploadLimitServiceDescriptor.class, EventServiceDescriptor.class, DirectoryMonitorServiceDescriptor.class,
            ResourceServiceDescriptor.class, PasswordServiceDescriptor.class, AccountTemplateServiceDescriptor.class,
            DropZoneServiceDescriptor.class, WebThemeServiceDescriptor.class, TradingPartnerServiceDescriptor.class,
            AddressBookServiceDescriptor.class});

    /**
     * Holds two service classes, not descriptors; allowsClass checks only against these.
     */
    private static final List<Class> quotaTypes = CollectionTools.list(new Class[]{AccountQuotaService.class, SearchingService.class});

    public ServiceLimits getDomainLimit()
    {
        // Builds a new ServiceLimits on each call from the same arguments that getConnectionLimit
        // uses. getValueLimit differs only in its first argument.
        return new ServiceLimits(3L, 0L);
    }

    public ServiceLimits getValueLimit()
    {
        return new ServiceLimits(1L, 0L);
    }

    public ServiceLimits getConnectionLimit()
    {
        return new ServiceLimits(3L, 0L);
    }

    public Class[] getAllowedServices()
    {
        //noinspection ToArrayCallWithZeroLengthArrayArgument
        return serviceTypes.toArray(new Class[serviceTypes.size()]);
    }

    public boolean isServiceType(Class serviceType)
    {
        // Exact class match through equals, for example FtpServiceDescriptor.class matches but a
        // subclass of it does not.
        return serviceTypes.contains(serviceType);
    }

    /**
     * This flag and the five after it return constant true, regardless of configuration, instance
     * or call order.
     */
    public boolean isEnabled()
    {
        return true;
    }

    public boolean getSubsystems()
    {
        return true;
    }

    public boolean isMessageSuppressed()
    {
        return true;
    }

    public boolean allowsConnections()
    {
        return true;
    }

    public boolean allowsPassive()
    {
        return true;
    }

    public boolean allowsNoOp()
    {
        return true;
    }

    public boolean allowsClass(Class quotaType)
    {
        // Uses the same exact-class test as isServiceType, but against quotaTypes.
        // AccountQuotaService.class and SearchingService.class give true, and every other class,
        // including subclasses of those two, gives false.
        return quotaTypes.contains(quotaType);
    }
}

/*
 * Keeps one MaxDownloadsService per configured name, built from MaxDownloadsServiceDescriptor
 * entries, and answers DomainStatisticsRequest events with that service's quota figures. The
 * inherited entries map links each name to its descriptor and live service. serviceFor turns a
 * descriptor into a service, and on dispose updateDescriptors copies each service's current quota
 * back into its entry before saveAll runs. attach and detach add and remove the statistics handler
 * around the superclass's own registration.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class MaxDownloadsServiceFactory extends AbstractDescriptorService implements DomainStatisticsRequestHandler {

    private static final String serviceName = decodeString(decodeChars(""));

    public MaxDownloadsServiceFactory(String name, ServiceManager serviceConfig) {
        super(serviceName, name, serviceConfig);
    }

    /**
     * Synchronized on the factory. A domain with no entry leaves the request unchanged and returns
     * normally. Otherwise the quota limit and bytes transferred so far are written into the
     * request. Any failure, including a cast failure if the stored service is not a
     * MaxDownloadsService, is wrapped in a RequestException that carries the request.
     */
    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {

        String name = request.getDomainName();

        if (!entries.containsKey(name)) {
            return;
        }

        try {

            TransferQuota quota = ((MaxDownloadsService) getService(name)).getQuota();

            request.setDownloadStatistics(quota.getValue(), quota.getTransferredBytes());

        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected void actualDispose() {
        // updateDescriptors must run before saveAll, or the saved descriptors would still hold the
        // counters from when each service was created.
        updateDescriptors();
        saveAll();
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        // Registration comes after the superclass attach, and detach removes it before the
        // superclass detach, so the two steps unwind in reverse order.
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Only an exact class match is accepted, so a subclass of the descriptor is rejected.
        return MaxDownloadsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxDownloadsServiceDescriptor maxDownloadsDescriptor = (MaxDownloadsServiceDescriptor) descriptor;
        // The four arguments are passed in the same order that updateDescriptors reads them from
        // the quota. A saved service that is loaded again therefore resumes with its transferred
        // bytes and next reset time.
        return new MaxDownloadsService(maxDownloadsDescriptor.getValue(), maxDownloadsDescriptor.getResetPeriod(), maxDownloadsDescriptor.getTransferredBytes(), maxDownloadsDescriptor.getNextResetTime());
    }

    private void updateDescriptors() {
        for (ServiceEntry entry : entries.values()) {
            TransferQuota quota = ((AbstractBandwidthService) entry.service).getQuota();
            // Each entry's descriptor is replaced by a new snapshot. The snapshot is built from
            // the service's quota, not edited from the old descriptor.
            entry.descriptor = new MaxDownloadsServiceDescriptor(quota.getValue(), quota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime());
        }
    }


    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = len); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 98 : i % 5 == 1 ? 14 : i % 5 == 2 ? 75 : i % 5 == 3 ? 87 : 60));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3C;
        }
        return chars;
    }
}

/*
 * Creates a MaxTransfersService for each configured domain and answers DomainStatisticsRequest
 * with that domain's limit and transferred bytes. The inherited entries map is looked up by domain
 * name, and each entry holds both the service and its descriptor. On dispose it first copies every
 * service's live quota into a fresh descriptor, then saves all entries, and only then lets the
 * base dispose. That order is what lets counts survive a restart through serviceFor.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Iterator;

public class MaxTransfersServiceFactory
    extends AbstractDescriptorService
    implements DomainStatisticsRequestHandler {

    /**
     * The type name given to the base constructor, computed once at class load.
     */
    private static final String encodedName = decodeString(decodeChars(""));

    public MaxTransfersServiceFactory(String name, ServiceManager config) {
        super(encodedName, name, config);
    }

    /**
     * Synchronized with updateDescriptors's caller on this factory, so statistics are not read
     * while entries are being rewritten.
     */
    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
        String domainName = request.getDomainName();
        // A domain with no entry returns without touching the request.
        if (!entries.containsKey(domainName))
            return;
        try {
            // The cast assumes the entry's service came from serviceFor. Any failure while getting
            // the service or its quota is wrapped in a RequestException tied to this request.
            MaxTransfersService service = (MaxTransfersService)getService(domainName);
            TransferQuota quota = service.getQuota();
            // Reports the configured limit first and the bytes counted so far second.
            request.setTransferStatistics(quota.getValue(), quota.getTransferredBytes());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected void actualDispose() {
        // Descriptors must be refreshed before saveAll. Otherwise the saved state would hold the
        // counts from when each service was created, not the current ones.
        updateDescriptors();
        saveAll();
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        // Adds the statistics handler after the base's registrations, and detach removes it before
        // the base's.
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The check compares classes exactly, so subclasses of the descriptor are not accepted.
        return MaxTransfersServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // No default descriptor is offered, so only configured domains get a service.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxTransfersServiceDescriptor d = (MaxTransfersServiceDescriptor)descriptor;
        // All four saved fields are passed through, so a domain restored with, say, 40 transferred
        // bytes starts counting from 40.
        return new MaxTransfersService(d.getValue(), d.getResetPeriod(), d.getTransferredBytes(), d.getNextResetTime());
    }

    /**
     * Rebuilds each entry's descriptor from its service's quota: value, reset period, transferred
     * bytes and next reset time.
     */
    private void updateDescriptors() {
        int counter = AbstractBandwidthService.sharedCounter;
        Iterator iterator = entries.values().iterator();

        while (iterator.hasNext()) {
            ServiceEntry entry = (ServiceEntry)iterator.next();
            AbstractBandwidthService service = (AbstractBandwidthService)entry.service;
            TransferQuota quota = service.getQuota();
            // A new descriptor replaces the old one instead of being changed in place.
            entry.descriptor = new MaxTransfersServiceDescriptor(quota.getValue(), quota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime());
            if (counter != 0) {
                break;
            }
        }
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // The characters are rewritten in place in the caller's array.
        char[] buffer = chars;

        for (int i = 0; i < length; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '9';
                    break;
                case 1:
                    key = 'n';
                    break;
                case 2:
                    key = 'N';
                    break;
                case 3:
                    key = '~';
                    break;
                default:
                    key = 'p';
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one pooled String.
        return (new String(buffer)).intern();
    }
}

/*
 * A descriptor-based subsystem that answers DomainStatisticsRequest by looking up the domain's
 * service through getService and returning its statistics. It accepts only descriptors whose class
 * is exactly StatisticsServiceDescriptor and creates a new StatisticsService for each one. A fresh
 * StatisticsServiceDescriptor serves as the default descriptor. attach and detach add and remove
 * the request listener around the superclass's own attachments, in mirrored order.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.Service;

public class StatisticsSubsystemService extends AbstractDescriptorService implements DomainStatisticsRequestHandler {
    public static boolean verbose;
    private static final String serviceName = decodeString(decodeChars(""));

    public StatisticsSubsystemService(String name, ServiceManager manager) {
        super(serviceName, name, manager);
    }

    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
            try {
                // A lookup failure or a service that is not a StatisticsService
                // (ClassCastException) is caught below and wrapped, so callers see a failed
                // request.
                request.setStatistics(((StatisticsService)getService(request.getDomainName())).getStatistics());
            } catch (Exception e) {
                throw new Request.RequestException(request, e);
            }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Comparing classes exactly rejects subclasses of StatisticsServiceDescriptor, which
        // instanceof would accept.
        return StatisticsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        // The descriptor and context are not used, and each call returns a new instance.
        return new StatisticsService();
    }

    @Override
    protected void attach() {
        super.attach();
        // The request listener is added after the superclass attachments and removed before them
        // in detach, so it is registered only while they are in place.
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new StatisticsServiceDescriptor();
    }

    private ServiceDescriptor readDescriptorOrDefault(EventContext context, DataFile<ServiceDescriptor> file) {
        // A read failure is logged and replaced by a default descriptor instead of propagating.
        try {
            return file.read();
        } catch (Exception e) {
            logLoadFailure(context, e);
            return new StatisticsServiceDescriptor();
        }
    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Second step: XOR each character with a key cycling over five values.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The key depends only on i % 5, so every fifth position reuses the same key.
            switch(i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 39;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}

/*
 * Answers test requests for syslog destinations described by a SyslogServiceDescriptor. handle
 * builds a RemoteLogService through serviceFor, starts it, sends one debug message and then
 * disposes it, so a test leaves no service running. serviceFor makes a new RemoteLogService on
 * every call from the descriptor's host, port, facility and process name, each with its own
 * W3CRecordFormat, and ignores the context it is given. attach registers this handler for
 * TestLogServiceRequest after the superclass's own setup, and detach removes that registration
 * before handing over to the superclass.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.TestLogServiceRequest;
import com.elrorio.inet.mft.TestLogServiceRequestHandler;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class SyslogRequestHandler extends AbstractDescriptorService implements TestLogServiceRequestHandler {

    /**
     * Passed as the first superclass constructor argument, ahead of the instance name.
     */
    private static final String serviceName = decodeString(decodeChars(""));

    public SyslogRequestHandler(String name, ServiceManager serviceManager) {
        super(serviceName, name, serviceManager);
    }

    /**
     * Returns false without any network work for descriptors of other types; returns true once the
     * debug message has been sent. Any exception from building, starting or sending is wrapped in
     * a RequestException tied to this request.
     */
    public boolean handle(TestLogServiceRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor serviceDescriptor = request.getServiceDescriptor();

        if (!supports(serviceDescriptor)) {
            return false;
        }

        RemoteLogService service = null;

        try {
            // The cast holds because this class's own serviceFor always returns a
            // RemoteLogService.
            service = (RemoteLogService) serviceFor(serviceDescriptor, new CommonEventContext(""));

            service.start(new CommonEventContext(""));
            service.sendDebugMessage();

            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            // Runs on success and failure alike; service stays null only if serviceFor itself
            // threw, and then there is nothing to dispose.
            if (service != null) {
                service.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        // Exact class match, so subclasses of SyslogServiceDescriptor are not supported.
        return SyslogServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor serviceDescriptor, EventContext context) {
        SyslogServiceDescriptor descriptor = (SyslogServiceDescriptor) serviceDescriptor;

        return new RemoteLogService(
                descriptor.getHost(),
                descriptor.getPort(),
                SyslogFacility.fromCode(descriptor.getFacilityCode()),
                descriptor.getProcessName(),
                new W3CRecordFormat());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, TestLogServiceRequest.class);
    }

    @Override
    protected void detach() {
        // Removed before super.detach, the reverse of the order used in attach.
        context.detach(this, TestLogServiceRequest.class);
        super.detach();
    }

    /** Turns an encoded string constant into its character form. */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /** Decodes the characters of an encoded string constant. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

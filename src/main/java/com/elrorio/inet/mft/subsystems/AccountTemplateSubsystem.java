/*
 * Keeps a list of account templates for each named server and changes it in response to two
 * requests: one stores a template, the other removes one. Both handlers look up the server's
 * AccountTemplateService by the request name and change its templates. They then build a new
 * descriptor from the service's current templates, set it, and save it, so the held and saved
 * descriptors follow the live service. attach and detach add and remove this object as the handler
 * for both request classes, in mirror order around the superclass calls. serviceFor rebuilds a
 * service from a descriptor's templates.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.StoreAccountTemplateRequest;
import com.elrorio.inet.mft.StoreAccountTemplateRequestHandler;
import com.elrorio.inet.mft.NameValueRequest;
import com.elrorio.inet.mft.SessionRequestHandler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * Subsystem to handle AccountTemplate-related events.
 */
public class AccountTemplateSubsystem extends AbstractDescriptorService
        implements StoreAccountTemplateRequestHandler, SessionRequestHandler
{
    private static final String serviceName = decodeString(decodeChars(""));

    public AccountTemplateSubsystem(String serverName, ServiceManager config)
    {
        super(serviceName, serverName, config);
    }

    /**
     * Synchronized, like the removal handler, so a store and a removal cannot interleave between
     * changing the service and saving its descriptor. Any exception is wrapped in a
     * RequestException tied to the request. That includes a ClassCastException when the looked-up
     * service is not an AccountTemplateService.
     */
    public synchronized void handle(StoreAccountTemplateRequest request, EventContext context)
            throws Request.RequestException {
        try
        {
            String serverName = request.getName();
            AccountTemplateService service = (AccountTemplateService) getService(serverName);
            service.addTemplate(request.getTemplate());

            // Built after addTemplate, so the descriptor includes the new template. setDescriptor
            // runs before saveDescriptor, so if saving throws, the service and the held descriptor
            // already contain the change.
            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
            setDescriptor(serverName, descriptor);
            saveDescriptor(serverName, descriptor);
        }
        catch (Exception e)
        {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * The same path as storing, except the request's value names the template passed to
     * removeTemplate.
     */
    public synchronized void handle(NameValueRequest request, EventContext context)
            throws Request.RequestException {
        try
        {
            String serverName = request.getName();
            AccountTemplateService service = (AccountTemplateService) getService(serverName);
            service.removeTemplate(request.getValue());

            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
            setDescriptor(serverName, descriptor);
            saveDescriptor(serverName, descriptor);
        }
        catch (Exception e)
        {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor sd)
    {
        // Compares exact classes, so a subclass of AccountTemplateServiceDescriptor is rejected
        // and a null descriptor throws NullPointerException.
        return AccountTemplateServiceDescriptor.class == sd.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return new AccountTemplateServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor sd, EventContext context) throws Exception
    {
        // The cast assumes the descriptor type that supports accepts; any other type throws
        // ClassCastException. The context argument is not used.
        AccountTemplateServiceDescriptor astd = (AccountTemplateServiceDescriptor) sd;
        return new AccountTemplateService(
                astd.getTemplates());
    }

    @Override
    protected void attach()
    {
        super.attach();
        context.attach(this, StoreAccountTemplateRequest.class);
        context.attach(this, NameValueRequest.class);
    }

    @Override
    protected void detach()
    {
        // Handlers are removed before super.detach, the reverse of attach, which registers them
        // after super.attach.
        context.detach(this, StoreAccountTemplateRequest.class);
        context.detach(this, NameValueRequest.class);
        super.detach();

    }
    
    private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) 
			c[0] ^= 'm';
		return c;
	}

	// XOR-decodes an obfuscated string constant with a five-value key.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		// The key repeats every five characters (index 7 uses the case-2 key). The result is
		// interned, so equal strings share one instance.
		for (int i=0;  length > i; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

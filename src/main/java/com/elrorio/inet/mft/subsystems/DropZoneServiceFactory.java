/*
 * Keeps one web theme service for each domain and persists its themes as a web theme descriptor. A
 * theme request adds a theme and a named value request removes the theme given by its value. After
 * either change the handler rebuilds the descriptor from the service's whole theme list, then sets
 * and saves it. Only descriptors of exactly the web theme class are handled, and a new service is
 * built from a descriptor's themes.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRuleListResponse;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.ResponseHandler;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class DropZoneServiceFactory extends AbstractDescriptorService implements ResponseHandler, DlpRuleListResponse {

    public DropZoneServiceFactory(String name, ServiceManager serviceManager, DomainService domainService) {
        super(DropZoneServiceFactory.class.getSimpleName(), name, serviceManager);
    }

    /**
     * Adds the requested theme, then rebuilds, sets and saves the descriptor. The method is
     * synchronized with the removal handler so the rebuilds cannot interleave. Any exception comes
     * back as a request exception on this request.
     */
    public synchronized void handleResponse(WebThemeRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getName();
            WebThemeService service = getService(domainName);
            service.addTheme(request.getTheme());
            WebThemeServiceDescriptor descriptor = new WebThemeServiceDescriptor(service.getThemes());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * The named value's value is the theme to remove. The same rebuild-set-save sequence follows,
     * so the persisted descriptor matches the service after the removal.
     */
    public synchronized void handle(NamedValueRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getName();
            WebThemeService service = getService(domainName);
            service.removeTheme(request.getValue());
            WebThemeServiceDescriptor descriptor = new WebThemeServiceDescriptor(service.getThemes());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The comparison is on the exact class, so subclasses of the web theme descriptor are not
        // matched.
        return WebThemeServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new WebThemeServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        // The cast assumes a web theme descriptor; any other type throws ClassCastException.
        return new WebThemeService(((WebThemeServiceDescriptor) descriptor).getThemes());
    }

    @Override
    protected void attach() {
        // The base attach runs first and the base detach runs last, so the theme request handlers
        // exist only while the base registrations do.
        super.attach();
        context.attach(this, WebThemeRequest.class);
        context.attach(this, NamedValueRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, WebThemeRequest.class);
        context.detach(this, NamedValueRequest.class);
        super.detach();
    }
}

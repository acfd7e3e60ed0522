package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SelfRegistrationConfigurationRequest implements Request<SelfRegistrationConfigurationRequest.Handler> {

    private final String domainName;
    private SelfRegistrationConfiguration configuration;

    public SelfRegistrationConfigurationRequest(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public SelfRegistrationConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SelfRegistrationConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(SelfRegistrationConfigurationRequest request, EventContext context) throws Request.RequestException;
    }
}

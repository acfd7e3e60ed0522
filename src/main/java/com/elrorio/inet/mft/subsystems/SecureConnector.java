package com.elrorio.inet.mft.subsystems;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;

/**
 * The HTTPS connector of the web service: SSL over a select channel, restricted to the enabled SSL protocols.
 */
public class SecureConnector extends SslSelectChannelConnector {

    public SecureConnector(SslContextFactory sslContextFactory) {
        super(sslContextFactory);
    }

    public void setEnabledProtocols(String[] protocols) {
        if (protocols != null && protocols.length > 0) {
            getSslContextFactory().setIncludeProtocols(protocols);
        }
    }
}

/*
 * Sends an advice by email. send builds the body from the email configuration properties, a server
 * base URI and the transfer password, and posts sender, recipient, subject and body as one request
 * through the event context. It stamps the dispatch time only after posting succeeds. The link
 * host and port come from configuration properties, falling back to the details' server name and
 * port, then to the base URI for the secure or plain scheme. Request and I/O failures reach
 * callers as ManagerException.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.QuadStringRequest;
import com.elrorio.inet.mft.UriRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.DataProperties;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class EmailAdHocSender implements AdHocSender {

	private final EventContext eventContext;

    /**
     * Property keys read by index in resolveServerUri: entry 0 as the port, entry 1 as the host.
     */
    private static final String[] messages = new String[]{
            decodeString(toChars("")),
            decodeString(toChars("")),
    };


    public EmailAdHocSender(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
	}

    /**
     * Final, so subclasses change delivery only by overriding postMail. A failed post leaves the
     * previous dispatch time on the advice.
     */
    public final void send(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ManagerException {
        try {
            String body = buildBody(advice.getAuthor(), advice, details);
            postMail(advice, body);
            advice.setDispatchTime(System.currentTimeMillis());
        } catch (IOException e) {
            throw new ManagerException(e);
        }
    }

    /**
     * A failed request becomes an IOException, which send wraps in ManagerException.
     */
    protected void postMail(AdHocTransferAdvice advice, String body) throws IOException {
        try {
            eventContext.post(new QuadStringRequest(advice.getSender(), advice.getRecipient(),
                    advice.getSubject(), body));
        } catch (Request.RequestException e) {
            throw IOTools.ioException(e);
        }
    }

	/**
	 * Properties are loaded on every call, and the details' password is passed in, so the body
	 * carries the password assigned just before sending.
	 */
	private String buildBody(String author, AdHocTransferAdvice advice, AdHocTransferDetails transferDetails) throws ManagerException {
        DataProperties properties = new DataProperties(loadProperties());
        URI baseUri = resolveServerUri(properties, transferDetails);
        AdviceEmailBuilder emailBuilder = new AdviceEmailBuilder(properties, baseUri, advice, author, transferDetails.getPassword());
		return emailBuilder.build();
    }

    /**
     * Host and port default to the details' values when their property keys are absent. If the
     * host is still not a valid string, the details' server name is tried, then the base URI's
     * host and port. Scheme and path always come from the base URI. Example: no host property,
     * server name "files", port 8443, base scheme https and path /x give https, files, 8443, /x.
     */
    private URI resolveServerUri(DataProperties properties, AdHocTransferDetails transferDetails) throws ManagerException {
        URI uri = getBaseUri(transferDetails.isSecure());
        String host = properties.getProperty(messages[1], transferDetails.getServerName());
        int port = properties.getProperty(messages[0], transferDetails.getServerPort());
        if (!StringTools.isValidString(host)) {
            if (StringTools.isValidString(transferDetails.getServerName())) {
                host = transferDetails.getServerName();
                port = transferDetails.getServerPort();
                if (ManagerException.breakRequested) {
                    host = uri.getHost();
                    port = uri.getPort();
                }
            } else {
                host = uri.getHost();
                port = uri.getPort();
            }
        }
        return buildUri(uri.getScheme(), host, port, uri.getPath());
    }

    private Properties loadProperties() throws ManagerException {
        try {
            return eventContext.post(new GetEmailConfigurationRequest()).getProperties();
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    private URI getBaseUri(boolean secure) throws ManagerException {
        try {
            return eventContext.post(new UriRequest(secure)).getUri();
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    /**
     * Ports 80 and 443 become -1 whatever the scheme, so 443 is omitted even for http while 8080
     * is kept; -1 from the base URI passes through.
     */
    private URI buildUri(String scheme, String host, int port, String path) throws ManagerException {
        try {
            return new URI(scheme, null, host, port == 80 || port == 443 ? -1 : port, path, null, null);
        } catch (URISyntaxException e) {
            throw new ManagerException(e);
        }
    }

    // Decoding helpers for the encoded message table.
    private static char[] toChars(String str) {
        char[] buff = str.toCharArray();
        if (buff.length < 2) {
            buff[0] ^= 21;
        }
        return buff;
    }

    /**
     * Same positional XOR scheme as in AdHocTransferManager, with a different set of five keys.
     */
    private static String decodeString(char[] in) {
        char[] buff = new char[in.length];

        for (int i = 0, len = in.length; i < len; i++) {
            int v = in[i];
            int magic;
            switch (i % 5) {
                case 0:
                    magic = 'V';
                    break;
                case 1:
                    magic = '>';
                    break;
                case 2:
                    magic = 21;
                    break;
                case 3:
                    magic = 'Z';
                    break;
                default:
                    magic = 37 ^ 48;
            }
            v ^= magic;
            buff[i] = (char) v;
        }

        return new String(buff).intern();
    }
}

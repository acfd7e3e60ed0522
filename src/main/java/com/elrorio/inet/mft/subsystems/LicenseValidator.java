/*
 * Checks a server license against a remote service. The license's owner and type are cleaned, and
 * together with the host they are formatted into a URL. The answer is fetched through a proxy
 * client, and processing fails when the trimmed body matches the configured answer; the logged
 * failure kinds let processing carry on.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.Processor;
import com.elrorio.ProcessingException;
import com.elrorio.PropertyBag;
import com.elrorio.inet.HttpClient2;
import com.elrorio.inet.WrappedException;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.proxy.HttpsProxyClient;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseValidator implements Processor {

    private static final int TIMEOUT_MILLIS = 10000;

    
    private final static String[] encodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };


    /**
     * String.format pattern that receives owner, host and type, in that order, as its three
     * arguments.
     */
    private final String urlFormat;
    private final String expectedResponse;
    private final Logger logger;

    public LicenseValidator(String urlFormat, String expectedResponse) {
        Assert.notNull(urlFormat);
        this.urlFormat = urlFormat;
        Assert.notNull(expectedResponse);
        this.expectedResponse = expectedResponse;
        this.logger = Logger.getLogger(encodedStrings[0]);
    }

    /**
     * A failed cast, a null owner or type, and MIME or wrapped failures are logged, and the method
     * returns normally. The ProcessingException thrown for a matching answer and any other checked
     * exception reach the last branch and leave through ProcessingException.wrap.
     */
    public void process(PropertyBag properties) throws ProcessingException {
        try {
            String url = buildRequestUrl((ServerLicense) properties);
            String response = fetchResponse(url);
            checkResponse(response);
        } catch (MimeException e) {
            logFailure(e);
        } catch (WrappedException e) {
            logFailure(e);
        } catch (RuntimeException e) {
            logFailure(e);
        } catch (Throwable t) {
            throw ProcessingException.wrap(t);
        }
    }

    private String buildRequestUrl(ServerLicense license) {
        String owner = sanitize(license.getOwner());
        // A null host is replaced by a fixed table entry; owner and type have no such fallback.
        String host = license.getHost() != null ? license.getHost() : encodedStrings[4];
        String type = sanitize(license.getType());
        return String.format(urlFormat, owner, host, type);
    }

    private String fetchResponse(String url) throws Exception {
        HttpsProxyClient proxyClient = new HttpsProxyClient();
        proxyClient.setTimeout(TIMEOUT_MILLIS);
        // The body is trimmed so surrounding whitespace or a trailing newline can't defeat the
        // comparison in checkResponse.
        return new HttpClient2(proxyClient).get(url).getBody().trim();
    }

    // Fails when the server answers with the configured response
    private void checkResponse(String response) throws ProcessingException {
        if (expectedResponse.equalsIgnoreCase(response)) {
            throw new ProcessingException(encodedStrings[1]);
        }
    }

    /**
     * Regex replaceAll whose pattern and replacement both come from the table; it throws on a null
     * value.
     */
    private String sanitize(String value) {
        return value.replaceAll(encodedStrings[3], encodedStrings[2]);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[5], e);
        }
    }


    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < (chars = chars).length; i++) {
            chars[i] ^= (i % 5 == 0) ? 0x6D : ((i % 5 == 1) ? 0x79 : ((i % 5 == 2) ? 0x43 : ((i % 5 == 3) ? 0x4F : 0x23)));
        }
        return new String(chars).intern();
    }

}

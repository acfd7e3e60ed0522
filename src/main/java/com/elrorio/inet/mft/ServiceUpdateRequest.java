/*
 * Carries a service descriptor with a host, user name and remote path, all required non-null, to a
 * ServiceUpdateRequestHandler. accept returns the handler's boolean result, so the handler, not
 * this class, decides whether the request counts as handled. onNotHandled throws
 * RequestNotHandledException. toString joins the fields using four static labels built when the
 * class loads.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceUpdateRequest implements Request<ServiceUpdateRequestHandler> {

    private final ServiceDescriptor descriptor;
    private final String host;
    private final String username;
    private final String remotePath;

    public ServiceUpdateRequest(final ServiceDescriptor descriptor, final String host, final String username, final String remotePath) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(host);
        this.host = host;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(remotePath);
        this.remotePath = remotePath;
    }

    @Override
    public boolean accept(final ServiceUpdateRequestHandler handler, final EventContext eventContext)
            throws RequestException {
        // Passes the handler's verdict through unchanged: a false from the handler becomes false
        // from accept.
        return handler.handle(this, eventContext);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public String toString() {
        // Labels are taken from the highest index down. The output shows descriptor, host and
        // remotePath, with strings[1] and strings[0] placed back to back before remotePath.
        return strings[3] + descriptor +
                strings[2] + host + '\'' +
                strings[1] + strings[0] + remotePath + '\'' +
                '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x8;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys, chosen by its index modulo five, and the
        // result is interned so equal labels share one instance.
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x34; break;
                case 1:  k = 0x33; break;
                case 2:  k = 0x67; break;
                case 3:  k = 0x2C; break;
                default: k = 0x08;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}

/*
 * Extracts host and port from a remote resource descriptor by visiting it. resolve casts the
 * descriptor to RemoteResourceDescriptor and calls accept, which dispatches to the handle overload
 * for its concrete type (FTP, SFTP, WebDAV or reverse proxy). Each overload copies host and port
 * into the public fields, and the caller reads them from the returned instance, as in new
 * HostPortResolver().resolve(d).port.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.RequestHandlerMarker;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class HostPortResolver implements
        FtpResourceDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        WebDavResourceDescriptor.Handler,
        AftpReverseProxyDescriptor.Handler {

    /**
     * Overwritten by each resolve, so an instance reused across descriptors holds only the last
     * result.
     */
    public String host;
    public int port;
    /**
     * Start of the IllegalArgumentException message, followed by the descriptor's string form.
     */
    private static final String errorPrefix = decodeString(decodeChars(""));

    HostPortResolver() {
    }

    /**
     * Any failure, including the ClassCastException for a descriptor that is not remote, becomes
     * an IllegalArgumentException; the original exception is not kept as its cause.
     */
    public HostPortResolver resolve(ResourceDescriptor descriptor) {
        try {
            ((RemoteResourceDescriptor)descriptor).accept(this);
        } catch (Exception e) {
            throw new IllegalArgumentException(errorPrefix + descriptor);
        }
        return this;
    }

    public void handle(FtpResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    public void handle(SftpResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    public void handle(WebDavResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    public void handle(AftpReverseProxyDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    /**
     * The marker is ignored; this behaves like the no-argument constructor.
     */
    HostPortResolver(RequestHandlerMarker marker) {
        this();
    }

    /**
     * Decodes a string from its char array.
     *
     * @param arr a char array, never {@code null}.
     * @return a decoded string, never {@code null}.
     */
    private static String decodeString(char[] arr) {
        char[] obfuscated = arr;
        int obfuscatedLength = obfuscated.length;
        for (int i = 0, l = obfuscatedLength; i < l; i++) {
            obfuscated[i] ^= (char) (i % 5 == 0 ? (char) 103 :
                                    (i % 5 == 1 ? (char) 35 :
                                            (i % 5 == 2 ? (char) 90 :
                                                    (i % 5 == 3 ? (char) 19 :
                                                    /*else*/           (char) 81))));
        }

        return new String(obfuscated).intern();
    }

    /**
     * Converts the string to chars, masking a single-character string with the key.
     *
     * @param enc encoded string, never {@code null}.
     * @return the char array of the string.
     */
    private static char[] decodeChars(String enc) {
        char[] decoded = enc.toCharArray();
        if (decoded.length < 2) {
            decoded[0] ^= 0x51;
        }
        return decoded;
    }
}

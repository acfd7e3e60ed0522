/*
 * Equality, hash and text form depend only on the address's host and port. Two descriptors on the
 * same address with different key aliases or protection settings are therefore equal. keyAlias and
 * protectionRequired can be set only through a constructor.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

/**
 * Describes an accelerated-FTP service: the address it listens on, the key it authenticates with and whether
 * its transfers must be protected.
 */
public class AftpServiceDescriptor implements TransportServiceDescriptor {

    public enum TransportType {
    }

    /**
     * Kept non-null by both the constructor and setAddress, since equals, hashCode and toString
     * all dereference it.
     */
    private TransportAddress address;
    private String keyAlias;
    private boolean protectionRequired;

    public AftpServiceDescriptor(TransportAddress address, String keyAlias, boolean protectionRequired) {
        Assert.notNull(address);
        this.address = address;
        this.keyAlias = keyAlias;
        this.protectionRequired = protectionRequired;
    }

    /**
     * Copy constructor that shares the source's address object rather than duplicating it, and
     * re-runs the non-null check.
     */
    public AftpServiceDescriptor(AftpServiceDescriptor descriptor) {
        this(descriptor.address, descriptor.keyAlias, descriptor.protectionRequired);
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Assert.notNull(address);
        this.address = address;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public boolean isProtectionRequired() {
        return protectionRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AftpServiceDescriptor that = (AftpServiceDescriptor) o;
        return address.getPort() == that.address.getPort() && address.getHost().equals(that.address.getHost());
    }

    @Override
    public int hashCode() {
        // For a host h on port 21 the result is 31 * h.hashCode() + 21; equal host and port always
        // give equal hashes, which matches equals.
        return 31 * address.getHost().hashCode() + address.getPort();
    }

    @Override
    public String toString() {
        // Host and port joined by a colon, for example "host:21".
        return address.getHost() + ':' + address.getPort();
    }
}

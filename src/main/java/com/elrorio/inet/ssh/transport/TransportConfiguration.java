package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.util.Assert;

/**
 * The settings of the client side of an SSH transport: the algorithms it offers, the verifier of the server's host
 * key and the software version it announces.
 */
public class TransportConfiguration {

    /** Trusts every host key. */
    public static final HostKeyVerifier ANY_HOST_KEY = new HostKeyVerifier() {
        public boolean verify(java.net.InetAddress address, byte[] hostKey) {
            return true;
        }
    };

    private AlgorithmFactory algorithmFactory;
    private HostKeyVerifier hostKeyVerifier;
    private String softwareVersion;

    public TransportConfiguration() {
        this(new AlgorithmFactory(), ANY_HOST_KEY, "Java");
    }

    public TransportConfiguration(AlgorithmFactory algorithmFactory, HostKeyVerifier hostKeyVerifier,
                                  String softwareVersion) {
        setAlgorithmFactory(algorithmFactory);
        setHostKeyVerifier(hostKeyVerifier);
        setSoftwareVersion(softwareVersion);
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return algorithmFactory;
    }

    public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
        Assert.notNull(algorithmFactory);
        this.algorithmFactory = algorithmFactory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    /**
     * @param hostKeyVerifier the verifier, or {@code null} to trust every host key
     */
    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        this.hostKeyVerifier = hostKeyVerifier != null ? hostKeyVerifier : ANY_HOST_KEY;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

/**
 * The parts that the server and the client of the accelerated transfer protocol are built with.
 */
public final class NetworkSettings {

    /** codec of the control connection */
    public static final DataCodec<Message> messageCodec = FileServerMessageCodec.createDefault();
    /** datagram connections of the transfers */
    public static final StreamConnectionFactory streamFactory = ConnectionFactory.createDefault();
    /** key exchange of the data protection */
    public static final CryptoProvider compressor = new CryptoProvider();
    /** rate limits of the transfers */
    public static final BitRateFactory encryptionFactory = new ThrottleFactory();
    /** compression of the transfers */
    public static final StreamFilter cryptoProvider = new CompressionFilter();

    private NetworkSettings() {
    }
}

package com.elrorio.inet;

import com.elrorio.util.BitRate;

/**
 * Class is responsible for creating bit rates of incoming and outgoing traffic.
 */
public interface BitRateFactory {
    /**
     * Creates throughput meter for given bit rate for incoming traffic.
     * @param bitrate Bit rate
     * @return throughput meter for given bit rate for incoming traffic
     */
    ThroughputMeter forUpload(BitRate bitrate);

    /**
     * Creates throughput meter for given bit rate for outgoing traffic.
     * @param bitrate Bit rate
     * @return throughput meter for given bit rate for outgoing traffic
     */
    ThroughputMeter forDownload(BitRate bitrate);
}

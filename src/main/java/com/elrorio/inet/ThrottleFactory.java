package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

/**
 * Bitrate factory that instantiates {@link BandwidthThrottle} for uploads and
 * {@link RateController} for downloads.
 *
 */
public class ThrottleFactory implements BitRateFactory {

    private static final Time pollInterval = Time.millis(200);
    private static final long burstLimit = 100000;
    private static final Time window = Time.seconds(60);


    /**
     * Returns a {@link BandwidthThrottle} for upload operations.
     *
     * @param rate - the bit rate
     * @return a throughput meter for upload operations
     */
    public ThroughputMeter forUpload(BitRate rate) {
        return new BandwidthThrottle(rate, pollInterval);
    }

    /**
     * Returns a {@link RateController} for download operations.
     *
     * @param rate - the bit rate
     * @return a throughput meter for download operations
     */
    public ThroughputMeter forDownload(BitRate rate) {
        return new RateController(rate, pollInterval, burstLimit, window);
    }

}

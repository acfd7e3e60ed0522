package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a small sorted set of samples, derives an average and a timeout from them,
 * and counts consecutive normal values and spikes above average plus timeout.
 */
public class ThroughputEstimator {

    private static final int SAMPLE_LIMIT = 5;
    private static final long MIN_TIMEOUT = 10 * 1_000L;

    private final long maxTimeout;
    private final Time clock;

    private final List<RttSample> samples;
    private EstimatorState state;
    private long average;
    private long timeout;
    
    private int normalStreak;
    private int spikeStreak;

    public ThroughputEstimator(long maxTimeout, Time clock) {

        this.maxTimeout = maxTimeout;

        // Maximum age of an individual sample.
        this.clock = clock;

        // Samples, kept sorted by value in descending order.
        this.samples = new LinkedList<>();

        // Initial state until the sample list is full.
        this.state = EstimatorState.INITIAL;
    }

    /**
     * Feeds a new value to the estimator.
     *
     * @param rtt new value
     */
    public void update(long rtt) {
        state.update(this, rtt);
    }

    /**
     * Retrieves the number of consecutive normal values.
     */
    public int getNormalStreak() {
        return this.normalStreak;
    }

    /**
     * Retrieves the number of consecutive spikes.
     */
    public int getSpikeStreak() {
        return this.spikeStreak;
    }

    /**
     * Retrieves a standard <code>String</code> representation of this object.
     *
     * @return The <code>String</code> representation of this object.
     */
    @Override
    public String toString() {
        return labels[6] + maxTimeout +
            labels[1] + clock +
            labels[4] + samples +
            labels[5] + state +
            labels[7] + average +
            labels[0] + timeout +
            labels[3] + normalStreak +
            labels[2] + spikeStreak + '}' ;
    }

    /**
     * Adds the specified value to the sample list; once the list is full, computes
     * the average and timeout and switches to the work state.
     *
     * @param rtt value added to the list
     */
    private void addSample(long rtt) {
        samples.add(new RttSample(rtt));
        Collections.sort(samples);

        // If samples list is full, calculate the average and timeout.
        if (isFull()) {
            recalculateAverage();
            recalculateTimeout();
            state = EstimatorState.WORK;
        }
    }

    /**
     * Possibly replaces the largest sample, drops expired samples and counts the
     * value as a spike or a normal value.
     *
     * @param rtt new value
     */
    private void recordSample(long rtt) {

        // Replace the largest sample if the value qualifies
        replaceOldest(rtt);

        // Discard expired samples
        removeStale();

        // Count the value as a spike or a normal value
        checkSpike(rtt);
    }

    /**
     * Whether the sample list holds the full number of samples.
     *
     * @return True if the list is full
     */
    private boolean isFull() {
        return samples.size() == SAMPLE_LIMIT;
    }

    /**
     * Replaces the largest sample with the specified value if the value is below it
     * and below average plus timeout.
     *
     * @param rtt new value
     */
    private void replaceOldest(long rtt) {

        // The first sample is the largest one
        if (rtt < samples.get(0).value && rtt < average + timeout) {
            samples.remove(0);
            samples.add(new RttSample(rtt));
            Collections.sort(samples);
            recalculateAverage();
        }
    }

    /**
     * Removes expired samples.
     */
    private void removeStale() {
        boolean singlePass = InetFlags.singlePass;
        for (RttSample sample : new LinkedList<RttSample>(samples)) {

            // Samples list is left with at least one sample
            if (sample.isExpired(clock) && samples.size() > 1) {
                samples.remove(sample);
            }

            if (singlePass) {
                break;
            }
        }
    }

    /**
     * Counts the value as a spike if it is greater than average plus timeout,
     * otherwise as a normal value.
     *
     * @param rtt new value
     */
    private void checkSpike(long rtt) {
        if (rtt > average + timeout) {
            registerSpike();

            if (!InetFlags.singlePass) {
                return;
            }
        }

        registerNormal();
    }

    /**
     * Increases the spike count (and reset the normal count).
     */
    private void registerSpike() {
        spikeStreak++;
        normalStreak = 0;
    }

    /**
     * Increase the normal count (and reset the spike count).
     */
    private void registerNormal() {
        normalStreak++;
        spikeStreak = 0;
    }

    /**
     * Recalculates the average sample value.
     */
    private void recalculateAverage() {
        boolean singlePass = InetFlags.singlePass;

        long sum = 0;
        long count = 0;
        for (RttSample sample : samples) {
            // Add value to the total sum.
            sum += sample.value;
            // Increase divisor count.
            count++;

            if (singlePass) {
                break;
            }
        }

        average = sum / count;
    }

    /**
     * Recalculates the timeout.
     * The timeout is a multiple of the average value between a bottom and top limit.
     */
    private void recalculateTimeout() {

        // The new timeout must be less than the maximum and greater than the minimum.
        timeout = Math.max(Math.min(average * SAMPLE_LIMIT, maxTimeout), MIN_TIMEOUT);
    }

    enum EstimatorState {
        /** collects the first samples */
        INITIAL {
            void update(ThroughputEstimator estimator, long rtt) {
                estimator.addSample(rtt);
            }
        },
        /** keeps the best samples and counts spikes */
        WORK {
            void update(ThroughputEstimator estimator, long rtt) {
                estimator.recordSample(rtt);
            }
        };

        abstract void update(ThroughputEstimator estimator, long rtt);
    }

    private static final String[] labels = {
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars(""))
    } ;

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'q';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= 'x';
                    break;
                case 1:
                    chars[i] ^= 'm';
                    break;
                case 2:
                    chars[i] ^= 'm';
                    break;
                case 3:
                    chars[i] ^= '&';
                    break;
                default:
                    chars[i] ^= 'q';
            }
        }
        return new String(chars).intern();
    }
}

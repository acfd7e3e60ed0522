/*
 * Paces packet sending by turning a bit rate and a packet size into a packets-per-second rate and
 * a send interval in microseconds. setPacketSize must be called first, because it resets the state
 * to START and computes the first rate and interval. Each setBytesSent call records a latency
 * sample, feeds it to a ThroughputEstimator and lets the current RateState react. increaseRate and
 * adjustRate change the rate from the estimator's normal and spike streaks and then recompute the
 * interval.
 */
package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateController implements ThroughputMeter {

    private static final int MIN_STEP = 1;
    private static final int LOW_THRESHOLD = 5;
    private static final int HIGH_THRESHOLD = 10;
    private static final int SMALL_STEP = 3;
    private static final int LARGE_THRESHOLD = 10;
    private static final double GROWTH_FACTOR = 1.5;

    private final BitRate bitRate;
    private final long startMicros;
    private final ThroughputEstimator window;
    private final Logger logger;
    private int packetSize;
    private RateState state;
    private double rate;

    /**
     * Volatile, so a thread calling getInterval or getBytesSent sees the latest values written by
     * the thread that updates them.
     */
    private volatile long latencyMicros;
    private volatile long intervalMicros;

    /**
     * Last increment applied by increaseRate, kept so that a later spike streak can subtract the
     * same amount again.
     */
    private double lastDelta;

    public static boolean adaptive;
    public  RateController(BitRate bitRate, Time windowTime, long bestPolicy, Time currentTimeout) {
        Parameters.assertNotNull(bitRate);
        this.bitRate = bitRate;
        startMicros = windowTime.toMicros();
        window = new ThroughputEstimator(bestPolicy, currentTimeout);
        logger = Logger.getLogger(strings[0]);
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
        state = RateState.START;
        computeRate();
        updateInterval();
    }

    public long getWindow() {
        return startMicros;
    }

    /**
     * The argument is stored as the latency in microseconds and added to the estimator before the
     * state's update runs. state is assigned only in setPacketSize and increaseRate, so calling
     * this before setPacketSize throws NullPointerException.
     */
    public void setBytesSent(long spentMicros) {
        latencyMicros = spentMicros;
        window.update(latencyMicros);
        state.update(this);
    }

    public long getInterval() {
        return intervalMicros;
    }

    public long getBytesSent() {
        return latencyMicros;
    }

    @Override
    public String toString() {
        boolean z = adaptive;
        String str = strings[9] + bitRate +
                strings[8] + packetSize +
                strings[7] + startMicros +
                strings[6] + window +
                strings[5] + state +
                strings[3] + rate +
                strings[4] + latencyMicros +
                strings[2] + intervalMicros +
                strings[10] + lastDelta +
                '}';
        if (AbstractEvent.breakRequested != 0) {
            adaptive = !z;
        }
        return str;
    }

    /**
     * Packets per second is bits per second over bits per packet, e.g. 8,192,000 bit/s with
     * 1024-byte packets gives 8,192,000 / 8192 = 1000. The division is floating-point, so a packet
     * size of 0 yields Infinity.
     */
    private void computeRate() {
        rate = bitRate.toBitps() / (packetSize * 8.0);
    }

    /**
     * Interval between packets in microseconds, e.g. a rate of 1000 gives round(1e6 / 1000) =
     * 1000.
     */
    private void updateInterval() {
        intervalMicros = Math.round(1e6 / rate);
        logState();
    }

    /**
     * A normal streak above 1 raises the rate by the streak to the power 1.5, rounded, e.g. a
     * streak of 4 adds round(4^1.5) = 8. In non-adaptive mode that growth ends the call.
     * Otherwise, or when there was no growth, a spike streak above 5 takes back the last delta and
     * moves the state to NORMAL.
     */
    final void increaseRate() {
        if (window.getNormalStreak() > MIN_STEP) {
            lastDelta = Math.round(Math.pow(window.getNormalStreak(), GROWTH_FACTOR));
            rate += lastDelta;
            if (!adaptive) {
                updateInterval();
                return;
            }
        }
        if (window.getSpikeStreak() > LOW_THRESHOLD) {
            rate -= lastDelta;
            state = RateState.NORMAL;
        }
        updateInterval();
    }

    /**
     * A normal streak above 1 raises the rate by a tenth once the streak passes 10, and otherwise
     * by the streak modulo 3, e.g. 5 adds 2 and 6 adds 0. When that growth happens in non-adaptive
     * mode, spikes are not checked. Otherwise a spike streak above 1 lowers the rate the same way,
     * e.g. a spike streak of 12 removes a tenth.
     */
    final void adjustRate() {
        int n = window.getNormalStreak();
        int a = window.getSpikeStreak();
        if (n > MIN_STEP) {
            rate += (n > HIGH_THRESHOLD ? rate / LARGE_THRESHOLD : n % SMALL_STEP);
            if (!adaptive) {
                updateInterval();
                return;
            }
        }
        if (a > MIN_STEP) {
            rate -= a > HIGH_THRESHOLD ? rate / HIGH_THRESHOLD : a % SMALL_STEP;
        }
        updateInterval();
    }

    /**
     * The message is formatted only when FINE is enabled, so String.format costs nothing
     * otherwise.
     */
    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], rate, Long.valueOf(latencyMicros), Long.valueOf(intervalMicros)));
        }
    }
    private static final String[] strings={decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("" ))  ,decodeChars(toKeyChars("" ))   }  ;
    private static char[] toKeyChars(String str){
        char[] c=str.toCharArray();if(c.length<2){c[0]^='Z';}return c;}private static String decodeChars(char[] c){for(int i = 0, len=c.length;i<len;i++){c[i]^=(char)(switch(i%5){case 0 -> '*';case 1 -> 'n';case 2 -> 'b';case 3 -> ']';default -> 'Z';});}return new String(c).intern();}}

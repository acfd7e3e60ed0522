package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Pair request.
 */
public class PairRequest implements Request<PairRequestHandler> {

    private Integer first;
    private Integer second;
    private Long firstLong;
    private Long secondLong;

    /** {@inheritDoc} */
    public boolean accept(PairRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    /** {@inheritDoc} */
    public void onNotHandled() throws Request.RequestException {
        // noop
    }

    /**
     * Sets first.
     * @param first first
     */
    public void setFirst(Integer first) {
        this.first = first;
    }

    /**
     * Returns first.
     * @return first
     */
    public Integer getFirst() {
        return first;
    }

    /**
     * Sets second.
     * @param second second
     */
    public void setSecond(Integer second) {
        this.second = second;
    }

    /**
     * Returns second.
     * @return second
     */
    public Integer getSecond() {
        return second;
    }

    /**
     * Sets first Long.
     * @param firstLong first Long
     */
    public void setFirstLong(Long firstLong) {
        this.firstLong = firstLong;
    }

    /**
     * Returns first Long.
     * @return first Long
     */
    public Long getFirstLong() {
        return firstLong;
    }

    /**
     * Sets second Long.
     * @param secondLong second Long
     */
    public void setSecondLong(Long secondLong) {
        this.secondLong = secondLong;
    }

    /**
     * Returns second Long.
     * @return second Long
     */
    public Long getSecondLong() {
        return secondLong;
    }
}

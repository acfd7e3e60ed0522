package com.elrorio.inet;

/**
 * Port-range node listener interface.
 *
 */
public interface NodeListener extends Listener {
    /**
     * Called when inbound {@link PortRangeEndpoint} received.
     * @param e endpoint message
     */
    void onEndpoint(PortRangeEndpoint e);
}

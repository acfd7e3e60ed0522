/*
 * Marker interface with no methods, implemented by UdpConnection.
 */
package com.elrorio.inet;

public interface Listener {

}

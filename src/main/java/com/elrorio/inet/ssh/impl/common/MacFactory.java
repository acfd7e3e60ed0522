/*
 * Creates keyed MACs and states the key length they need.
 */
package com.elrorio.inet.ssh.impl.common;

public interface MacFactory {

    int getKeyLength();

    Mac create(byte[] key);
}

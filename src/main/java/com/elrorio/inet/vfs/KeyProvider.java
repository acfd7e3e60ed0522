/*
 * Generic callback that receives a handler whose type extends TriggerInputDialog. It may throw any
 * exception.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface KeyProvider<H extends TriggerInputDialog> {
    void accept(H handler) throws Exception;
}

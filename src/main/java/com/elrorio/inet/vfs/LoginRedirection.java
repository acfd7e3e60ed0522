/*
 * Visitor-style redirection: each implementation passes itself to a matching handler type and
 * returns that handler's String result.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface LoginRedirection<H extends LoginRedirection.HandlerBase> {
    String accept(H handler);

    @SuppressObfuscation
    interface HandlerBase {
    }
}

/*
 * Stateless login redirection. It dispatches to a Handler by passing itself to handle and
 * returning whatever String the handler produces.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ManagementRedirection implements LoginRedirection<ManagementRedirection.Handler> {

    @SuppressObfuscation
    public interface Handler extends HandlerBase {
        String handle(ManagementRedirection redirection);
    }

    @Override
    public String accept(Handler handler) {
        return handler.handle(this);
    }

}

package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Sends a user to the file directory view after login.
 */
@SuppressObfuscation
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler> {

    @SuppressObfuscation
    public interface Handler extends HandlerBase {
        String handle(DirectoryRedirection redirection);
    }

    @Override
    public String accept(Handler handler) {
        return handler.handle(this);
    }

}

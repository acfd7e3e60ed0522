/*
 * Carries a target URL and hands itself to a handler chosen by its type, so that handler works out
 * the String result from the URL.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Sends a user to a given URL after login.
 */
@SuppressObfuscation
public class CustomRedirection implements LoginRedirection<CustomRedirection.Handler> {

    private String url;

    public CustomRedirection() {
    }

    public CustomRedirection(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SuppressObfuscation
    public interface Handler extends HandlerBase {
        String handle(CustomRedirection redirection);
    }

    /**
     * The handler's typed handle method receives this object, and its return value is passed back
     * unchanged.
     */
    @Override
    public String accept(Handler handler) {
        return handler.handle(this);
    }

}

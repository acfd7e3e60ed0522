package com.elrorio.inet.mft.transport.web.common;

import java.io.Serializable;

/**
 * The outcome of a web request that a view shows: a success or an error, as a key of the domain's
 * resources with its arguments, or as a plain text.
 */
public class ResponseResult implements Serializable {
    private boolean error;
    private String key;
    private Object[] params = new Object[0];
    private String text;
    private boolean plainText;

    public void setErrorKey(String key, Object... params) {
        setKey(true, key, params);
    }

    public void setSuccessKey(String key, Object... params) {
        setKey(false, key, params);
    }

    /**
     * Sets a plain text as the outcome.
     *
     * @param text    the text to show
     * @param success whether the outcome is a success
     */
    public void setText(String text, boolean success) {
        this.error = !success;
        this.text = text;
        this.plainText = true;
        this.key = null;
        this.params = new Object[0];
    }

    public boolean isSuccess() {
        return !error;
    }

    public boolean isError() {
        return error;
    }

    public String getKey() {
        return key;
    }

    public Object[] getParams() {
        return params;
    }

    public String getText() {
        return text;
    }

    public boolean isPlainText() {
        return plainText;
    }

    private void setKey(boolean error, String key, Object[] params) {
        this.error = error;
        this.key = key;
        this.params = (params != null) ? params : new Object[0];
        this.text = null;
        this.plainText = false;
    }
}

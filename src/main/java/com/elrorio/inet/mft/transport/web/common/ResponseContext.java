package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletResponse;

/**
 * The response side of a web request: the servlet response and the result the view shows.
 */
public class ResponseContext {
    private final HttpServletResponse response;
    private ResponseResult result;

    public ResponseContext(HttpServletResponse response) {
        Assert.notNull(response);
        this.response = response;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public synchronized ResponseResult getResult() {
        if (result == null) {
            result = new ResponseResult();
        }
        return result;
    }

    public synchronized void setResult(ResponseResult result) {
        Assert.notNull(result);
        this.result = result;
    }
}

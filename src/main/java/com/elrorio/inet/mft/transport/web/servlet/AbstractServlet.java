/*
 * Funnels GET, POST, PUT and DELETE into one request pipeline that subclasses complete through
 * doService. processRequest first wraps a multipart request through the shared resolver. It then
 * passes the wrapped or plain request to doService. Afterwards it releases the multipart request
 * and logs any failure at INFO level. ServletException and IOException are rethrown unchanged,
 * while any other throwable is wrapped in a ServletException that carries a fixed message.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.impl.LazyMultipartResolver;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServlet extends HttpServlet {
    protected final Logger logger;
    /**
     * One resolver per servlet instance serves every request, and resolveMultipart rewrites its
     * size limit and temp directory before each use.
     */
    private final LazyMultipartResolver multipartResolver = new LazyMultipartResolver();
    /**
     * Message texts for processRequest: index 0 is the message of the wrapping ServletException
     * and index 1 is the log message.
     */
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    protected AbstractServlet() {
        this(Logger.getLogger(AbstractServlet.class.getName()));
    }

    protected AbstractServlet(final Logger logger) {
        // Guards against a null logger, which the finally block in processRequest would otherwise
        // dereference when it logs a failure.
        Assert.notNull(logger);
        this.logger = logger;
    }

    protected abstract void doService(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * Each HTTP method override is final, so subclasses cannot get around the multipart and error
     * handling in processRequest.
     */
    protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }
    
    protected final void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Every catch branch sets this, so the finally block can log the failure even after the
        // exception has been rethrown.
        Throwable error = null;
        MultipartHttpServletRequest multipartRequest = resolveMultipart(request);

        try {
            doService(multipartRequest != null ? multipartRequest : request, response);
        } catch (ServletException e) {
            error = e;
            throw e;
        } catch (IOException e) {
            error = e;
            throw e;
        } catch (Throwable e) {
            error = e;
            // Wrapping lets doService declare throws Exception while processRequest still throws
            // only what the servlet API allows.
            throw new ServletException(strings[0],  e);
        } finally {
            // Cleanup runs whether doService succeeded or failed, releasing whatever the resolver
            // allocated for the multipart request.
            if (multipartRequest != null) {
                multipartResolver.cleanupMultipart(multipartRequest);
            }
            if (error != null) {
                logger.log(Level.INFO, strings[1],  error);
            }
        }
    }

    // A multipart request (an upload) is served with its form fields and files parsed on first use.
    private MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) {
        if (!multipartResolver.isMultipart(request)) {
            return null;
        }
        // The temp directory comes from the servlet context, so this path only works once the
        // servlet has been initialised.
        multipartResolver.setMaxUploadSize(-1L);
        multipartResolver.setUploadTempDir(WebTools.getTempDirectory(getServletContext()));
        return multipartResolver.resolveMultipart(request);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

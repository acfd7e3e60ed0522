/*
 * Returns a request wrapper right away and puts off multipart parsing until a caller first asks
 * for a parameter or a file, handing all real work to a private CommonsMultipartResolver. On first
 * access the wrapper swaps its wrapped request for the parsed one. A parse failure is stored as a
 * request attribute and rethrown as IllegalStateException on that access and every later one, with
 * no retry. Cleanup deletes files only when parsing happened and succeeded, so a request whose
 * data was never read creates no temp files and deletes none.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Simple strategy for lazy multipart request resolution. Files and parameters are resolved only on first access.
 * <p/>
 * If to-be-resolved request data is not required, the temp files are not created.
 */
public class LazyMultipartResolver implements MultipartResolver {

    public static final String ERROR_ATTRIBUTE = decodeString(prepareChars(""));

    /**
     * One delegate per resolver instance; the setters below configure it, so they must run before
     * any request is resolved.
     */
    private final MultipartResolver resolver = new CommonsMultipartResolver();

    /**
     * @see MultipartResolver#setMaxUploadSize(long)
     */
    @Override
    public void setMaxUploadSize(long maxUploadSize) {
        resolver.setMaxUploadSize(maxUploadSize);
    }

    /**
     * @see MultipartResolver#setUploadTempDir(java.io.File)
     */
    @Override
    public void setUploadTempDir(File uploadTempDir) {
        resolver.setUploadTempDir(uploadTempDir);
    }

    /**
     * @see MultipartResolver#isMultipart(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public boolean isMultipart(HttpServletRequest servletRequest) {
        return resolver.isMultipart(servletRequest);
    }

    /**
     * @see MultipartResolver#resolveMultipart(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest servletRequest) {
        // No parsing happens here; the wrapper holds the raw request until its first use.
        return new LazyMultipartRequest(servletRequest);
    }

    /**
     * @see MultipartResolver#cleanupMultipart(MultipartHttpServletRequest)
     */
    @Override
    public void cleanupMultipart(MultipartHttpServletRequest multipartServletRequest) {
        // A lazy wrapper decides for itself whether there is anything to delete; any other request
        // goes straight to the delegate.
        if (multipartServletRequest instanceof LazyMultipartRequest) {
            ((LazyMultipartRequest) multipartServletRequest).cleanup();
        } else {
            resolver.cleanupMultipart(multipartServletRequest);
        }
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by the character's position modulo 5, so the same five keys repeat
            // for every five characters.
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Methods not overridden here, such as getParameterMap or getInputStream, reach whichever
     * request is currently wrapped: the raw request before resolution and the parsed one after a
     * successful parse.
     */
    private class LazyMultipartRequest extends HttpServletRequestWrapper implements MultipartHttpServletRequest {

        /**
         * Volatile so that the unsynchronized first check in resolve sees a value set by another
         * thread.
         */
        private volatile boolean resolved = false;

        public LazyMultipartRequest(HttpServletRequest httpServletRequest) {
            super(httpServletRequest);
        }

        /**
         * @see MultipartHttpServletRequest#getParameter(String)
         */
        public String getParameter(String name) {
            // Every accessor resolves first, so the first call to any of them starts the parse.
            assertResolved();
            return getMultipartRequest().getParameter(name);
        }

        /**
         * @see MultipartHttpServletRequest#getFieldNames()
         */
        public Iterator<String> getFieldNames() {
            assertResolved();
            return getMultipartRequest().getFieldNames();
        }

        /**
         * @see MultipartHttpServletRequest#getFile(String)
         */
        public MultipartFile getFile(String fieldName) {
            assertResolved();
            return getMultipartRequest().getFile(fieldName);
        }

        /**
         * @see MultipartHttpServletRequest#getFileValues(String)
         */
        public MultipartFile[] getFileValues(String fieldName) {
            assertResolved();
            return getMultipartRequest().getFileValues(fieldName);
        }

        /**
         * @see MultipartHttpServletRequest#getFileMap()
         */
        public Map<String, MultipartFile[]> getFileMap() {
            assertResolved();
            return getMultipartRequest().getFileMap();
        }

        private MultipartHttpServletRequest getMultipartRequest() {
            // The cast holds only after a successful resolve; when parsing failed, assertResolved
            // throws before this method is reached.
            return ((MultipartHttpServletRequest) getRequest());
        }

        private void assertResolved() {
            resolve();
            // The error is read back from the request attributes, so other code holding the same
            // request can see it too.
            Exception error = (Exception) getAttribute(errorAttribute);
            if (error != null) {
                throw new IllegalStateException(error);
            }
        }

        private void resolve() {
            // Double-checked locking: the outer test skips the lock once the request is resolved,
            // and the inner test stops a thread that was waiting on the lock from parsing a second
            // time.
            if (!resolved) {
                synchronized (this) {
                    if (!resolved) {
                        try {
                            // super.getRequest is still the raw request at this point, because
                            // setRequest is called only here and only once.
                            HttpServletRequest baseRequest = (HttpServletRequest) super.getRequest();
                            super.setRequest(resolver.resolveMultipart(baseRequest));
                        } catch (Exception ex) {
                            // Storing the error instead of throwing it lets assertResolved report
                            // the same failure on every later call; resolved is still set, so a
                            // failed parse is never retried.
                            setAttribute(errorAttribute, ex);
                        } finally {
                            resolved = true;
                        }
                    }
                }
            }
        }

        private void cleanup() {
            // Nothing is deleted when the request was never parsed or when parsing failed, because
            // getFileMap would throw in that state.
            if (resolved && getAttribute(errorAttribute) == null) {
                // Locks on the outer resolver, not on this wrapper, so cleanups of different
                // requests through the same resolver run one at a time.
                synchronized (LazyMultipartResolver.this) {
                    // The delegate reaches the files through this wrapper's getFileMap, which goes
                    // through assertResolved to the parsed request.
                    resolver.cleanupMultipart(this);
                }
            }
        }

        private static final String errorAttribute = decodeString(prepareChars(""));

        private static char[] prepareChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6d;
            }
            return chars;
        }

        // Decodes an obfuscated string constant.
        private static String decodeString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key is chosen by the character's position modulo 5, so the same five keys
                // repeat for every five characters.
                switch (i % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}

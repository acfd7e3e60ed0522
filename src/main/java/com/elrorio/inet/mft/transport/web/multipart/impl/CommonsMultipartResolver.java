/*
 * Parses a multipart request with Commons FileUpload and returns a wrapper that carries the merged
 * text parameters and the uploaded files. resolveMultipart first copies the request's own
 * parameters, then configures a disk item factory with the temp directory and size limit set on
 * the base class. If an upload session is named in the query string, it is attached to the parser
 * as a progress listener. Each parsed item then goes into either the parameter map or the file
 * map. Both maps grow by appending to arrays, so repeated field names keep every value in arrival
 * order.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Multipart resolver based on Apache Commons FileUpload.
 */
public class CommonsMultipartResolver extends AbstractMultipartResolver {

    /**
     * Used by index: 0 is the query parameter prefix that names an upload, 1 is the failure
     * message, and 2 is the header that holds the request length.
     */
    private final static String[] strings = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * @see MultipartResolver#resolveMultipart(javax.servlet.http.HttpServletRequest)
     * @throws MultipartException if parsing/uploading a file to the local disk fails
     */
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest servletRequest) throws MultipartException {
        Map<String, String[]> parameters = new HashMap<String, String[]>(servletRequest.getParameterMap());
        Map<String, MultipartFile[]> fileItems = new HashMap<String, MultipartFile[]>();

        // Writes every key again with getParameterValues, so the map holds the container's own
        // values before any form fields from the body are appended.
        populateParameters(parameters, servletRequest);

        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Parts too large to keep in memory are written under uploadTempDir; a null directory
        // leaves the factory at its default.
        factory.setRepository(uploadTempDir);

        ServletFileUpload fileUpload = new ServletFileUpload(factory);
        // The limit applies to the whole request; going over it ends parsing with a
        // FileUploadException, which is handled below.
        fileUpload.setSizeMax(maxUploadSize);

        // A session is used only when the request names it in its query; otherwise parsing runs
        // without progress tracking.
        UploadSession uploadSession = findUploadSession(servletRequest);
        if (uploadSession != null) {
            // Gives the session's progress the declared total length before parsing starts.
            setContentLength(uploadSession, servletRequest);
            fileUpload.setProgressListener(uploadSession);
        }

        List<FileItem> uploadItems;
        try {
            uploadItems = fileUpload.parseRequest(servletRequest);

            for (FileItem item : uploadItems) {
                String fieldName = item.getFieldName();

                // Text fields join the parameter map as strings, and every other item becomes a
                // file, so one field name can appear in both maps.
                if (item.isFormField()) {
                    putParameterValues(parameters, fieldName, item.getString());
                    continue;
                }

                putParameterValues(fileItems, fieldName, new CommonsMultipartFile(item));
            }
        } catch (FileUploadException ex) {
            if (uploadSession != null) {
                // The error is stored on the session before the wrapped exception is thrown, so
                // the session reflects the failed upload.
                uploadSession.setError(ex);
            }
            throw new MultipartException(strings[1], ex);
        }

        return new DefaultMultipartHttpServletRequest(servletRequest, parameters, fileItems);
    }

    private void populateParameters(Map<String, String[]> parameters, HttpServletRequest servletRequest) {
        Enumeration namesEnumeration = servletRequest.getParameterNames();
        while (namesEnumeration.hasMoreElements()) {
            String name = (String) namesEnumeration.nextElement();
            parameters.put(name, servletRequest.getParameterValues(name));
        }
    }

    /**
     * Appends by copying into a new array that is one element longer: with values {"1","2"} and
     * value "3", the field ends up as {"1","2","3"}. The new array keeps the old array's component
     * type, and a first value gets an array of its own runtime class, such as
     * CommonsMultipartFile[] for files.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> void putParameterValues(Map<String, T[]> parameters, String fieldName, T value) {
        T[] values = parameters.get(fieldName);

        if (values != null) {
            T[] tempValues = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length + 1);

            System.arraycopy(values, 0, tempValues, 0, values.length);
            tempValues[values.length] = value;
            values = tempValues;

        } else {
            values = (T[]) Array.newInstance(value.getClass(), 1);
            values[0] = value;
        }

        parameters.put(fieldName, values);
    }

    private UploadSession findUploadSession(HttpServletRequest servletRequest) {
        String query = servletRequest.getQueryString();
        // getSession(false) never creates a session, so a request that has none gets no upload
        // tracking.
        UploadSession session = WebTools.getUploadSession(servletRequest.getSession(false));

        // Each query parameter that starts with the upload prefix is checked; the value taken from
        // it must equal the session's id exactly, and the first match returns the session.
        if ((query != null) && (session != null)) {
            String[] queryParams = StringTools.split(query, "", true);

            for (String queryParam : queryParams) {
                if (queryParam.startsWith(strings[0])) {
                    String uploadId = queryParam.substring(queryParam.indexOf("") + 1);
                    if (session.id.equals(uploadId)) {
                        return session;
                    }
                }
            }
        }

        return null;
    }

    private void setContentLength(UploadSession session, HttpServletRequest servletRequest) {
        String contentLength = servletRequest.getHeader(strings[2]);
        // A missing header gives -1 as the unknown length; a present value is parsed as a long.
        session.progress.setContentLength(contentLength != null ? Long.parseLong(contentLength) : -1);
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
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
                    key = 51;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

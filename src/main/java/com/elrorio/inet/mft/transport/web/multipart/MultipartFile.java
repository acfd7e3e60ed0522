package com.elrorio.inet.mft.transport.web.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file uploaded in a multipart request.
 */
public interface MultipartFile {
    /** The name of the file, without its client path. */
    String getName();

    /** The name of the form field the file came in. */
    String getFieldName();

    long getSize();

    boolean isEmpty();

    String getContentType();

    byte[] getBytes() throws IOException;

    InputStream getInputStream() throws IOException;

    /** Deletes the temporary storage of the file. */
    void delete();
}

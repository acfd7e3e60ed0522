/*
 * Models a MIME part that carries one file. Built from a file or from bytes, it sets Content-Type
 * application/octet-stream, an attachment disposition and base64 transfer encoding, and adds the
 * filename as name and filename parameters when one is given. Built from a received part, it
 * copies that part's headers, raw body and subparts, then recovers the filename from the copied
 * headers. getFileData hands back the decoded body through getBodyData.
 */
package com.elrorio.inet.mime;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A MIME part that carries a file: its name and its decoded data.
 */
public class Attachment extends MimeMessage {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_DISPOSITION = "Content-Disposition";
    private static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

    private String filename;

    public Attachment(File file) throws IOException, MimeException {
        // Passes null data so that the byte constructor sets only the headers; setBody(file) then
        // supplies the content.
        this(file.getName(), null);
        setBody(file);
    }

    public Attachment(String filename, byte[] data) throws MimeException {
        super();
        this.filename = filename;
        MimeHeader contentType = new MimeHeader(CONTENT_TYPE, "application/octet-stream");
        MimeHeader disposition = new MimeHeader(CONTENT_DISPOSITION, "attachment");
        // With no filename, the headers carry no name or filename parameter, and getFilename
        // returns null.
        if (filename != null) {
            contentType.addAttribute(new MimeHeaderAttr("name", filename));
            disposition.addAttribute(new MimeHeaderAttr("filename", filename));
        }
        addReplaceHeader(contentType);
        addReplaceHeader(disposition);
        addReplaceHeader(new MimeHeader(CONTENT_TRANSFER_ENCODING, "base64"));
        if (data != null) {
            setBody(data);
        }
    }

    public Attachment(byte[] data) throws MimeException {
        this(null, data);
    }

    /**
     * Takes over the headers and the (still encoded) body of a received part.
     */
    public Attachment(MimeMessage part) throws MimeException {
        super();
        for (Enumeration e = part.getHeaders(); e.hasMoreElements(); ) {
            addHeader((MimeHeader) e.nextElement());
        }
        messageBody = part.getRawBodyData();
        for (Enumeration e = part.getParts(); e.hasMoreElements(); ) {
            addPart((MimeMessage) e.nextElement());
        }
        // Runs after the header copy, because findFilename reads the headers from this object, not
        // from the given part.
        filename = findFilename();
        changed = true;
    }

    private String findFilename() {
        // Prefers the disposition's filename parameter and falls back to the content type's name
        // parameter; parameter names match regardless of case. Example: Content-Disposition
        // attachment; filename=a.pdf gives a.pdf. With neither parameter the result is null.
        MimeHeader disposition = getHeader(CONTENT_DISPOSITION);
        MimeHeaderAttr attr = disposition == null ? null : disposition.getAttribute("filename");
        if (attr == null) {
            MimeHeader contentType = getHeader(CONTENT_TYPE);
            attr = contentType == null ? null : contentType.getAttribute("name");
        }
        return attr == null ? null : attr.getValue();
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getFileData() throws MimeException {
        return getBodyData();
    }
}

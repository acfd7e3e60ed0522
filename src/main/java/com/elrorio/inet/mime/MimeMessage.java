package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>The MimeMessage class is used to represent MIME messages. Its functionality includes the ability
 * to parse and create MIME messages and handles a number of different text and binary MIME format types</p>
 */

public class MimeMessage implements MimeConstants, Serializable {

    protected byte[] definedBody;

    protected byte[] messageBody;

    protected byte[] message;

    protected String contentType;

    protected String characterEncoding;

    protected Vector headers = new Vector();

    protected Vector parts = new Vector();

    protected Hashtable headerIndex = new Hashtable();

    protected boolean changed = false;

    private File bodyFile;

    public static int instanceCount = 0;

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
    };


    /**
     * Construct an empty MIME Message that can be used to parse and decipher
     * a MIME message</p>
     */

    public MimeMessage() {
        // Construction fails when the validation check does not pass
        Validator validator = new Validator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getErrorMessage());
        }
        headers = new Vector();
        parts = new Vector();
    }

    /**
     * Construct a MIME Message from the specificed byte array that can be used
     * to parse and decipher a MIME message</p>
     */

    public MimeMessage(byte[] message) throws MimeException {
        this.message = message;

        try {
            ByteBuffer spool = new ByteBuffer(message);

            ByteBuffer headerBuffer = new ByteBuffer();

            ByteBuffer partBuilder = new ByteBuffer();

            int index = spool.indexOf(strings[3].getBytes());

            if (index != -1) {
                headerBuffer.append(spool.getBuffer(0, index));
                partBuilder.append(spool.getBuffer(index + 4));
            } else {
                ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(spool,
                        strings[2].getBytes(), true, false);
                ByteBuffer token = null;
                boolean isContent = false;

                while (tokenizer.hasMoreElements()) {
                    token = (ByteBuffer) tokenizer.nextElement();

                    if (!isContent && (token.indexOf((byte) ' ') == 0
                            || token.indexOf((byte) '\t') == 0)) {
                        headerBuffer.append(token);
                        headerBuffer.append(strings[2].getBytes());
                    } else if (!isContent && token.indexOf((byte) ':') != -1) {
                        headerBuffer.append(token);
                        headerBuffer.append(strings[2].getBytes());
                    } else {
                        isContent = true;
                        partBuilder.append(token);
                        partBuilder.append(strings[2].getBytes());
                    }
                }
            }

            parseHeaders(headerBuffer);
            parseBody(partBuilder);
        } catch (Exception e) {
            // ignore
        } finally {
            changed = false;
        }
    }

    /**
     * Return the MIME message as a byte array.
     */

    public byte[] getMessage() throws MimeException {
        if (message != null && !changed) {
            return message;
        }

        try {
            ByteBuffer buffer = new ByteBuffer();

            for (int i = 0; i < headers.size(); i++) {
                buffer.append(((MimeHeader) headers.elementAt(i)).toString(),
                        strings[1]);
                buffer.append(strings[2], strings[1]);
            }

            if (definedBody != null && definedBody.length > 0) {
                buffer.append(strings[2], strings[1]);
                Codec codec = CodecFactory.getCodec(getContentTransferEncoding());

                if (codec != null) {
                    char[] chars = codec.encode(definedBody);

                    if (codec instanceof Uuencode) {
                        for (int i = 0; i < chars.length; i++) {
                            if ((i % 64 == 0) && (i > 0)) buffer.append('\n');
                            buffer.append(chars[i]);
                        }
                    } else buffer.append(new String(chars), strings[1]);
                } else buffer.append(definedBody);

                if (parts.size() > 0) buffer.append(strings[2], strings[1]);

                for (int i = 0; i < parts.size(); i++) {
                    if (i == 0) {
                        if (definedBody != null) {
                            buffer.append(strings[2], strings[1]);
                        }
                    } else {
                        buffer.append(strings[2], strings[1]);
                    }

                    buffer.append(strings[10], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[2], strings[1]);
                    buffer.append(((MimeMessage) parts.elementAt(i)).getMessage());
                }

                if (parts.size() > 0) {
                    buffer.append(strings[2], strings[1]);
                    buffer.append(strings[10], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[10], strings[1]);
                    buffer.append(strings[2], strings[1]);
                }
            } else {
                buffer.append(strings[2], strings[1]);

                if (messageBody != null && messageBody.length > 0) {
                    buffer.append(messageBody);
                    if (parts.size() > 0) buffer.append(strings[2], strings[1]);
                }

                for (int i = 0; i < parts.size(); i++) {
                    if (i != 0) buffer.append(strings[2], strings[1]);
                    buffer.append(strings[10], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[2], strings[1]);
                    buffer.append(((MimeMessage) parts.elementAt(i)).getMessage());
                }

                if (parts.size() > 0) {
                    buffer.append(strings[2], strings[1]);
                    buffer.append(strings[10], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[10], strings[1]);
                    buffer.append(strings[2], strings[1]);
                }
            }

            return buffer.toByteArray();
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[19], e);
        }
    }

    private void parseBody(ByteBuffer source)
            throws UnsupportedEncodingException, MimeException {
        MimeHeader contentTypeHeader = getHeader(strings[8]);

        if (contentTypeHeader == null) {
            messageBody = source.toByteArray();
            return;
        }

        if (contentTypeHeader.getValue().toLowerCase().startsWith(strings[4])) {
            MimeHeaderAttr contentTypeParam =
                    contentTypeHeader.getAttribute(strings[7]);

            if (contentTypeParam == null) {
                messageBody = source.toByteArray();
                return;
            }

            ByteBuffer body = null;

            String delimiter = strings[11]
                    + removeChar(contentTypeParam.value.trim(), '"')
                    + strings[2];

            int index = source.indexOf(strings[11]
                    + removeChar(contentTypeParam.value.trim(), '"')
                    + strings[10], strings[1]);

            if (index == -1) {
                index = source.indexOf(strings[10]
                        + removeChar(contentTypeParam.value.trim(), '"')
                        + strings[10], strings[1]);
            }

            if (index == -1) {
                body = source.getBuffer(0);
            } else {
                body = source.getBuffer(0, index);
            }

            if (body.startsWith(strings[10], strings[1])) {
                ByteBuffer newMessage = new ByteBuffer();
                newMessage.append(strings[2], strings[1]);
                newMessage.append(body);
                body = newMessage;
            }

            ByteBufferTokenizer tokenizer =
                    new ByteBufferTokenizer(body, delimiter.getBytes(strings[1]),
                            true, false);

            if (tokenizer.hasMoreElements()) {
                messageBody = tokenizer.nextToken().toByteArray();
            }

            while (tokenizer.hasMoreElements()) {
                byte[] part = tokenizer.nextToken().toByteArray();
                addPart(new MimeMessage(part));
            }

            return;
        }

        messageBody = source.toByteArray();
    }

    private void parseHeaders(ByteBuffer headerBuffer)
            throws UnsupportedEncodingException, MimeException {

        byte[] CRLF = new byte[]{'\r', '\n'};
        ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(headerBuffer,
                CRLF, true);

        ByteBuffer nextToken = tokenizer.nextToken();
        ByteBuffer header = new ByteBuffer();

        if (!tokenizer.hasMoreElements()) {
            MimeHeader mimeHeader = new MimeHeader();
            mimeHeader.parse(headerBuffer);
            if (mimeHeader.isValid()) addHeader(mimeHeader);
        }

        while (tokenizer.hasMoreElements()) {
            boolean isContent = false;

            header.append(nextToken);
            nextToken = tokenizer.nextToken();

            while ((nextToken.startsWith(" ", strings[1]))
                    || (nextToken.startsWith("\t", strings[1]))) {
                header.append(nextToken.getBuffer(1));

                if (!tokenizer.hasMoreElements()) {
                    isContent = true;
                    break;
                }

                nextToken = tokenizer.nextToken();
            }

            if (header.toString().trim().length() > 0) {
                MimeHeader mimeHeader = new MimeHeader();
                mimeHeader.parse(header);
                addHeader(mimeHeader);
            }

            header = new ByteBuffer();

            if (!tokenizer.hasMoreElements() && !isContent) {
                header.append(nextToken);
                MimeHeader mimeHeader = new MimeHeader();
                mimeHeader.parse(header);
                addHeader(mimeHeader);
            }
        }
    }

    protected static String removeChar(String source, char ch) {
        int length = source.length();
        StringBuffer newString = new StringBuffer(length);

        for (int i = 0; i <length; i++) {
            char c = source.charAt(i);


            if (c != ch) newString.append(c);
        }

        return newString.toString();
    }

    /**
     * Sets the content type (MIME type) that is associated with the text
     * in the MIME body for this message</p>
     */

    public void setContentType(String contentType) throws MimeException {
        synchronized (this) {
            this.contentType = contentType;
        }

        addReplaceHeader(new MimeHeader(strings[8], contentType));
    }

    /**
     * Returns the content type (MIME type) that is associated with this message</p>
     */

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the value of the Content-Transfer-Encoding mime header
     * that is used to specify how a mime part was encoded</p>
     */

    public String getContentTransferEncoding() {
        String contentEncoding = null;

        MimeHeader header = getHeader(strings[9]);
        if (header != null) contentEncoding = header.getValue();
        return contentEncoding;
    }

    /**
     * Sets the body of this mime message to the data stored in this file.
     */

    public void setBodyAsFile(File file) {
        changed = true;
        bodyFile = file;

        definedBody = strings[0].getBytes();
        messageBody = null;
    }

    /**
     * Returns the file that is used for this mime body, or null if none is used.
     */

    public File getBodyAsFile() {
        return bodyFile;
    }

    /**
     * Sets the body of the MimeMessage to be the specified String using the platform
     * default character encoding
     */

    public void setBody(String body) {
        synchronized (this) {
            setBody(body.getBytes());
        }
    }

    /**
     * Sets the body of the MimeMessage to be the specified String using the specified
     * character encoding</p>
     */

    public void setBody(String body, String charEncoding)
            throws MimeException {
        synchronized (this) {
            changed = true;

            try {
                definedBody = body.getBytes(charEncoding);
                messageBody = null;
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(strings[13] + charEncoding + strings[12], e);
            }

            MimeHeader contentType = getHeader(strings[8]);

            if (contentType == null) contentType = new MimeHeader(strings[8], strings[16]);

            if (contentType.getValue().toLowerCase().startsWith(strings[15])) {
                if (charEncoding == null) {
                    contentType.addAttribute(new MimeHeaderAttr(strings[17], strings[14]));
                } else {
                    contentType.addAttribute(new MimeHeaderAttr(strings[17], charEncoding));
                }
            }

            addReplaceHeader(contentType);
        }
    }

    /**
     * Sets the body of the MimeMessage to be the specified byte array
     */

    public void setBody(byte[] body) {
        synchronized (this) {
            changed = true;
            this.definedBody = body;
            messageBody = null;
        }
    }

    public void setBody(File body) throws IOException {
        synchronized (this) {
            FileInputStream input = new FileInputStream(body);

            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;

                while ((read = input.read(buffer)) != -1) out.write(buffer, 0, read);

                setBody(out.toByteArray());
            } catch (IOException e) {
                throw e;
            } finally {
                input.close();
            }
        }
    }

    /**
     * Returns a String value for the corresponding MIME header name string. If the
     * MIME header does not exist, null is returned. Mime header names are
     * case insensitive.
     */

    public String getHeaderValue(String name) {
        MimeHeader header;
        String value = null;

        header = getHeader(name);
        if (header != null) value = header.getValue();
        return value;
    }

    /**
     * Returns a MimeHeader object for the specified name. If not mime header
     * exists with the given name, null is returned.
     */

    public MimeHeader getHeader(String name) {
        MimeHeader result = (MimeHeader) headerIndex.get(name.toLowerCase());

        if (result == null) {
            Enumeration keys = headerIndex.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                if (key.equalsIgnoreCase(name)) {
                    result = (MimeHeader) headerIndex.get(key);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the MIME body of this message as a String</p>
     */

    public String getBody() throws MimeException {
        String result = null;

        byte[] data = null;
        try {
            String characterEncoding = null;
            MimeHeader contentType = getHeader(strings[8]);

            MimeHeaderAttr charset;

            if (contentType != null) {
                charset = contentType.getAttribute(strings[17]);

                if (charset != null) characterEncoding = charset.getValue();
            }

            if (characterEncoding == null) characterEncoding = strings[18];
            data = getBodyData();
            if (data != null) result = new String(data, characterEncoding);
        } catch (UnsupportedEncodingException e) {
            result = new String(data);
        } catch (Exception e) {
            result = null;
        }

        if (result == null) result = "";

        return result;
    }

    /**
     * Returns the MIME body as a byte array</p>
     */

    public byte[] getBodyData() throws MimeException {
        byte[] bodyData = null;
        try {
            if (messageBody != null) {
                Codec codec = null;

                MimeHeader encoding = getHeader(strings[9]);
                if (encoding != null) codec = CodecFactory.getCodec(encoding.getValue());

                if (codec != null) {
                    bodyData = codec.decode(new String(messageBody, strings[1]).toCharArray());
                } else {
                    bodyData = messageBody;
                }
            } else {
                bodyData = definedBody;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyData;
    }

    /**
     * Returns the data that represents the body of this mime message. The returned
     * data is not decoded in any manner. This method will return an array containing
     * binary or text data of the message data that is the body of this mime message.
     */

    public byte[] getRawBodyData() {
        byte[] data = null;

        if (messageBody != null) data = messageBody;
        else data = definedBody;

        return data;
    }

    /**
     * Returns the MIME boundary for this instance of the MIME message. The MIME
     * boundary is used as a delimiter when multiple message parts exist.
     */

    public String getBoundary() throws MimeException {
        String result = null;

        MimeHeader contentType = getHeader(strings[8]);

        if (contentType != null) {
            MimeHeaderAttr attribute = contentType.getAttribute(strings[7]);

            if (attribute != null) result = attribute.getValue().trim();
        }

        return result;
    }

    private String randomNumber() {
        double rand = Math.random();
        rand = Double.valueOf(rand).doubleValue();
        rand = (rand * 1000);
        return Double.valueOf(rand).toString();
    }

    /**
     * Adds a new inline Mime part to this MimeMessage. MimeMessages that contain
     * multiple parts produce multiple bodies as separated using a Mime boundary.
     */

    public void addPart(MimeMessage message) throws MimeException {
        synchronized (this) {
            changed = true;
            parts.addElement(message);

            if (getBoundary() == null) {
                String mimeType = new String(strings[5]) + Long.toString(System.currentTimeMillis()) + ""
                        + randomNumber();

                MimeHeader contentType = getHeader(strings[8]);
                MimeHeader ctHeader = new MimeHeader(strings[8],
                        strings[6]);

                if (contentType != null && contentType.getValue().startsWith(strings[4])) {
                    ctHeader = contentType;
                }

                ctHeader.addAttribute(new MimeHeaderAttr(strings[7],
                        mimeType));
                addReplaceHeader(ctHeader);
                this.contentType = new String(strings[6]);
            }

            removeHeader(strings[9]);
        }
    }

    /**
     * Returns an Enumeration of all of the sub mime message parts for this message.
     */

    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Removes the MIME part at the specified index.
     */

    public void removePart(int index) {
        synchronized (this) {
            changed = true;
            parts.removeElementAt(index);
        }
    }

    /**
     * Removes all MIME parts associated with this message.
     */

    public void removeParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    /**
     * Adds the specified MimeHeader to this MimeMessage. The MimeHeader is added
     * into the MIME headers as an additional MIME header. If a MimeHeader already
     * exists, the existing header is not changed. If you wish to replace an already
     * existing MIME header, use the addReplaceHeader method.
     */

    public void addHeader(MimeHeader header) {
        synchronized (this) {
            changed = true;

            if (header.name.toLowerCase().equals(strings[20])) {
                contentType = header.value;
            }

            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }

    /**
     * Adds the specified MimeHeader to this MimeMessage. The MimeHeader is added
     * into the MIME headers as an additional MIME header. If a MimeHeader already
     * exists, this existing header is replaced with the specified MimeHeader. If you
     * wish to add multiple MimeHeaders with the same name, use the addHeader method.
     */

    public void addReplaceHeader(MimeHeader header) {
        synchronized (this) {
            changed = true;
            int index = indexOfHeader(header.name);

            if (index == -1) {
                addHeader(header);
            } else headers.set(index, header);

            headerIndex.put(header.name.toLowerCase(), header);
        }
    }

    /**
     * Adds a new mime header that contains the specified name and value string. This
     * will add any new mime header or it will replace any previously existing mime
     * header of the same name
     */

    public void addReplaceHeader(String name, String value)
            throws MimeException {
        synchronized (this) {
            addReplaceHeader(new MimeHeader(name, value));
        }
    }

    private int indexOfHeader(String name) {
        int index = -1;

        for (int i = 0; i < headers.size(); i++) {
            if (((MimeHeader) headers.elementAt(i)).name.toLowerCase()
                    .equals(name.toLowerCase())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Adds the specified name and value as a new Mime Header. The MimeHeader
     * is added into the MIME headers as an additional MIME header. If a MimeHeader
     * of the same name already exists, the existing header is not changed. If
     * you wish to replace an already existing MIME header, use the addReplaceHeader
     * call instead.
     */

    public void addHeader(String name, String value) throws MimeException {
        addHeader(new MimeHeader(name, value));
    }

    /**
     * Removes a MimeHeader from this MimeMessage.
     */

    public void removeHeader(String name) {
        if (headerIndex.containsKey(name.toLowerCase())) {
            MimeHeader header = null;
            changed = true;
            Vector removeList = new Vector();

            for (int i = 0; i < headers.size(); i++) {
                header = (MimeHeader) headers.elementAt(i);
                if (header.getName().equalsIgnoreCase(name)) removeList.add(header);
            }

            for (int i = 0; i < removeList.size(); i++) {
                headers.remove(removeList.elementAt(i));
            }

            headerIndex.remove(name.toLowerCase());
        }
    }

    /**
     * Returns an enumeration of all of the MIME headers for this MIME message.
     */

    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Returns an Enumeration of all of the headers that has the given header for
     * this mime message.
     */

    public Enumeration getHeaders(String name) {
        Vector result = new Vector();
        MimeHeader header;

        for (int i = 0; i < headers.size(); i++) {
            header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(name)) result.addElement(header);
        }

        return result.elements();
    }

    /**
     * Returns the MimeMessage at the specified index (with respect to the number
     * of parts).
     */

    public MimeMessage getPart(int parNbr) {
        return (MimeMessage) parts.elementAt(parNbr);
    }

    private static char[] toChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x6F;
        }
        return data;
    }

    private static String decrypt(char[] data) {
        int noData = data.length;
        int n = noData;

        for (int i = 0; i< n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 111;
                    break;
            }
            data[i] ^= key;
        }
        String s = new String(data);
        return s.intern();
    }
}

/*
 * Turns management Message objects into framed byte records and back, leaving the XML itself to a
 * ComponentCodec built from XMLDataReader and XMLDataWriter. write first builds the whole XML in
 * memory. When that XML reaches the size threshold, write zips it into a single-entry archive. It
 * then writes the bytes with IntByteArrayCodec's big-endian writer, followed by a boolean flag
 * that says whether they are zipped. read takes the byte array and then the flag in that same
 * order, unzips when flagged and passes the XML to the shared codec.
 */
package com.elrorio.inet.mft.subsystems.management.codec;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.net.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.SpaceKeyClearAdapter;
import com.elrorio.inet.vfs.SpaceKeyTriggerAdapter;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class XMLMessageCodec implements DataCodec<Message> {

    /**
     * Size in bytes at which compression starts: 10 * 1024 = 10240, so a 10240-byte XML is zipped
     * while a 10239-byte one is written unzipped.
     */
    private static final int COMPRESS_LENGTH = 10 * 1024;
    /**
     * Name given to the zip entry; it is decoded once at class initialization, and read never
     * looks at it.
     */
    private static final String MESSAGE = decode(toXorChars(""));
    private final DataCodec<Message> base = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());

    public void write(Message data, OutputStream outputStream) throws IOException {
        // The XML is buffered whole because its size decides whether to compress before anything
        // reaches outputStream.
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        base.write(data, xml);
        if (xml.size() >= COMPRESS_LENGTH) {
            // Only the first size() bytes of the buffer are passed on, so unused capacity behind
            // them never enters the archive.
            ByteArrayOutputStream compress = compress(xml.getBuffer(), 0, xml.size());
            IntByteArrayCodec.writeBigEndianValue(compress.getBuffer(), 0, compress.size(), outputStream);
            // The flag follows the payload, so a reader has to take the byte array first and the
            // flag second, exactly as read does.
            BooleanCodec.writeValue(true, outputStream);
            System.gc();
        }
        else {
            IntByteArrayCodec.writeBigEndianValue(xml.getBuffer(), 0, xml.size(), outputStream);
            BooleanCodec.writeValue(false, outputStream);
        }
    }

    public Message read(InputStream inputStream) throws IOException {
        try {
            // Mirrors write: payload bytes first, then the compression flag.
            byte[] bytes = IntByteArrayCodec.readBigEndianValue(inputStream);
            boolean compressed = BooleanCodec.readValue(inputStream);
            if (compressed) {
                bytes = decompress(bytes);
                System.gc();
            }
            ByteArrayInputStream xml = new ByteArrayInputStream(bytes);
            return base.read(xml);
        }
        catch (Throwable t) {
            // Any Throwable, including runtime errors from unzipping or XML decoding, leaves as
            // the IOException returned by IOTools.ioException, so callers only handle IOException.
            throw IOTools.ioException(t);
        }
    }

    /**
     * Writes one entry holding buf[off, off+len); setSize records the uncompressed length, and
     * close finishes the archive so the returned stream holds a complete zip.
     */
    private ByteArrayOutputStream compress(byte[] buf, int off, int len) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream(bytes);
        ZipEntry zipEntry = new ZipEntry(MESSAGE);
        zipEntry.setSize(len);
        zipOut.putNextEntry(zipEntry);
        zipOut.write(buf, off, len);
        zipOut.closeEntry();
        zipOut.close();
        return bytes;
    }

    /**
     * Reads only the first entry and ignores any later ones; if the archive has no entry,
     * getNextEntry returns null and the copy yields an empty array.
     */
    private byte[] decompress(byte[] buf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(buf));
        zipIn.getNextEntry();
        IOTools.copy(zipIn, bytes);
        return bytes.toByteArray();
    }

    /**
     * XORs each character in place with one of five fixed keys chosen by index % 5 (index 7 uses
     * the case 2 key), then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character string has its character XORed with 0x25, the same value as decode's default
     * key, before decode applies its index-0 key.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    static {
        // registerDelegate is called on XMLDataWriter itself, so these registrations apply to that
        // class as a whole, not just to this codec, and they are in place from the moment this
        // class is loaded.
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new SpaceKeyClearAdapter());
        XMLDataWriter.registerDelegate(Group.class, new SpaceKeyTriggerAdapter());
        XMLDataWriter.registerDelegate(AftpServiceDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.class, new EnumPersistenceDelegate());
        // For an enum constant that declares its own body, getClass returns a subclass rather than
        // the enum type, so these lines register the delegate for each SecurityMode constant's
        // runtime class as well.
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.NO_PROTECTION.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.FULL_TIME_PROTECTED.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.AUTHENTICATION_PROTECTED.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DlpRule.Scope.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(ErrorCode.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(CloseSessionSelector.class, new EnumPersistenceDelegate());
    }
}

package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SftpName - file name structure
 * 
 * SftpName {
 *          string           filename
 *          string           longname
 *          ATTRS            attrs
 * }
 */
public class SftpName {

    /**
     * Read a SftpName from an InputStream
     * <p/>
     * @param  in  An InputStream object from which to read
     * @param  charset  The charset used for the attributes
     * <p/>
     * @exception IOException when an I/O problem occurs during the read
     * <p/>
     * @return A SftpName from the InputStream
     */
    public static SftpName readFrom(InputStream in, String charset) throws IOException {
        Assert.notNull(in);
        byte[] filename = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attributes = SftpFileAttributes.readFrom(in, charset);

        return new SftpName(filename, longName, attributes);
    }




    /**
     * The path name as an SFTP string.
     */
    protected final byte[] fileName;
    /**
     * The long name as an SFTP string.
     */
    protected final byte[] longName;
    /**
     * The attributes for this file name.
     */
    protected final SftpFileAttributes attrs;

    /**
     * Instantiate a new SftpName object with the given file name,
     * human long name, and file attributes.
     * <p/>
     * @param  filename  The filename as an SFTP string.
     * @param  longname The long name as an SFTP string.
     * @param attrs The file attributes
     */
    public SftpName(byte[] filename, byte[] longname, SftpFileAttributes attrs) {
        Assert.notNull(filename);
        this.fileName = filename;
        Assert.notNull(longname);
        this.longName = longname;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Access method for the filename property.
     * <p/>
     * @return The filename as an SFTP string.
     */
    public byte[] getFileName() {
        return fileName;
    }

    public String getFileName(String charset) {
        return StringTools.decode(fileName, charset);
    }

    /**
     * Access method for the longName property.
     * <p/>
     * @return The longName.
     */
    public byte[] getLongName() {
        return longName;
    }

    /**
     * Access method for the attrs property.
     * <p/>
     * @return The attrs.
     */
    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    /**
     * Serialize the SftpName into an OutputStream. Required
     * when constructing a name packet.
     * 
     * @param out  an OutputStream to write
     * @param charset  the charset used for the attributes
     * 
     * @exception IOException when an I/O error occurs during a write
     */
    public void writeTo(OutputStream out, String charset) throws IOException {
        Assert.notNull(out);

        // Write the file name, and the long name
        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);

        // Write out the attributes
        attrs.writeTo(out, charset);
    }

    /**
     * Override of inherited method.
     */
    @Override
    public String toString() {
        return labels[2] + HexFormat.formatData(fileName) + labels[1] + HexFormat.formatData(longName)
                + labels[0] + attrs + '}';
    }

    /**
     * Labels used by toString.
     */
    private static final String[] labels = {
        unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /**
     * Converts a string into its characters, masking a lone character.
     *
     * @param s, the string to convert
     * @return the array of characters
     */
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * Unmasks an array of char and turns it into an interned string.
     *
     * @param arrayOfChar, the array of char to unscramble
     * @return the unscrambled string
     */
    private static String unscramble(final char[] arrayOfChar) {
        for (int i = 0, j = arrayOfChar.length; i < j; i++) {
            arrayOfChar[i] ^= (i % 5) == 0 ? 0x2b : ((i % 5) == 1 ? 0x15 : ((i % 5) == 2 ? 0x17: ((i % 5) == 3 ? 0x25 : 0x6b)));
        }
        return new String(arrayOfChar).intern();
    }

}

package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * MLST FTP command (<b><i>List Single File</i></b>) request.
 * Class is meant to be transport independent and may be used
 * with any {@link ClientProtocolInterpreter} implementations.
 * <p>
 * Usage example:
 * <pre>
 * MLSTRequest mlst = new MLSTRequest();
 * mlst.setFilename("/home/user/info.txt");
 * interpreter.execute(mlst);
 * println(mlst.getFile());
 * </pre>
 */
public final class MLSTRequest extends AbstractRequest {

    private static final String plainCommand;
    private static final String commandPrefix;

    private static final MLSDParser parser = new MLSDParser();

    private String filename;
    private FtpFile file;

    static {
        plainCommand = xorToString(xorChars(""));
        commandPrefix = xorToString(xorChars(""));
    }

    /**
     * Gets target file info.
     *
     * @return information about target file.<br>
     *         <code>null</code> value is returned if {@link #execute(ClientProtocolInterpreter)} is not called
     */
    public FtpFile getFile() {
        return file;
    }

    /**
     * Gets file name to list info.
     *
     * @return file name
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets file name to list info.
     * Can be empty, in which case current directory will be listed.
     *
     * @param filename file name
     */
    public void setFilename(String filename) {
        Assert.notNull(filename);
        this.filename = filename;
    }

    @Override
    public boolean isValid() {
        return filename != null;
    }

    @Override
    public void execute(ClientProtocolInterpreter interpreter) throws FtpException {
        Assert.notNull(interpreter);
        assertIsValid();
        interpreter.sendCommand(filename.length() > 0 ? commandPrefix + filename : plainCommand);
        String reply = interpreter.receiveReply();
        assertIsPositive(reply);
        BufferedReader reader = new BufferedReader(new StringReader(reply));
        try {
            reader.readLine(); // first line contains command reply
            String fileInfo = reader.readLine();
            file = parser.parse(fileInfo);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 46;
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, k, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = '#';
                    break;
                case 1:
                    k = 5;
                    break;
                case 2:
                    k = '>';
                    break;
                case 3:
                    k = 117;
                    break;
                default:
                    k = 46;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}

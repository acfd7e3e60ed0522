package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PositiveMatcher;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>
 * The FXP class defines FXP transfer capabilities between two FTP connections.  Before using this class,
 * make sure that both the source and destination servers support FXP transfers.
 * </p>
 *
 * There are two types of FXP transfers supported:
 *
 * <li>Singular Transfer:  is the transfer of a single file from a source to a destination server.</li>
 * <li>Multiple Transfer:  is the transfer based on a search criterion.</li>
 * <br><br><b>Note:</b>  The <a href="#addFxpListener(FxpListener)"><code>addFxpListener</code></a> method can be used to
 * notify listeners of FXP transfer events - <code>fxpStart</code>, 	<code>fxpEnd</code>, and <code>fxpFailed</code>.
 *
 * @see FxpEndEvent
 * @see FxpFailedEvent
 * @see FxpStartEvent
 * @see FxpListener
 */
public class Fxp {

    private static final MatcherFactory matcherFactory;

    static {
        matcherFactory = new JDKMatcherFactory();
    }

    // --------------------------------------------------------------------------

    private Vector listeners = new Vector();

    private static final String[] commands = new String[]{decode(prepareBuffer("")), decode(prepareBuffer(""))};

    /**
     * Adds FxpListener to listener list.
     *
     * @param listener  FxpListener.
     */
    public void addFxpListener(FxpListener listener) {
        Vector vector = (Vector)listeners.clone();
        vector.addElement(listener);

        synchronized (this) {
            listeners = vector;
        }
    }

    /**
     * Remove FxpListener from listener list.
     *
     * @param listener  FxpListener.
     */
    public void removeFxpListener(FxpListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        Vector vector = (Vector)listeners.clone();
        vector.removeElement(listener);

        synchronized (this) {
            listeners = vector;
        }
    }

    // --------------------------------------------------------------------------

    private void connectBoth(Ftp source, Ftp dest) throws FtpException {
        if (!source.isConnected()) {
            source.connect();
        }

        if (!dest.isConnected()) {
            dest.connect();
        }
    }

    /**
     * Transfers an entire directory, specified by directoryName, from the specified source directory to the target
     * directory.  All subdirectories are copied as well.
     *
     * @param source        Source directory - source server.
     * @param dest          Destination directory - destination server.
     * @param directoryName Directory to be replicated at the destination.
     * @throws FtpException If there is a problem logging in or
     *                      creating/changing directories.
     */
    public void transferDir(Ftp source, Ftp dest, String directoryName) throws FtpException {
        // Connect if necessary.
        this.connectBoth(source, dest);

        FtpException error = null;

        String srcDir = source.getDir();
        String destDir = dest.getDir();

        // These steps are repeated recursively.
        source.setDir(directoryName);
        try {
            dest.makeDir(directoryName);
        } catch (Exception e) {
            // Already exists, for example
        }
        dest.setDir(directoryName);

        try {
            // Get dir listing of the directory and repeat the steps recursively.
            Enumeration listing = source.getDirListing();
            while (listing.hasMoreElements()) {
                FtpFile ftpFile = (FtpFile)listing.nextElement();
                if (!ftpFile.isDirectory()) {
                    // FXP transfer if it's a file.
                    this.transfer(source, dest, ftpFile.getFilename());
                } else {
                    // Recurse.
                    this.transferDir(source, dest, ftpFile.getFilename());
                }
            }

            // We need to restore source and destination directories to
            // what they were at the start of this recursion.
        } catch(FtpException e) {
            error = e;
        } finally {
            source.setDir(srcDir);
            dest.setDir(destDir);
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Transfers a file from a source directory to a target directory.
     *
     * @param source   Source directory.
     * @param dest     Target directory.
     * @param fileName Name of file to be transferred.
     * @throws FtpException If there is a network problem.
     */
    public void transfer(Ftp source, Ftp dest, String fileName) throws FtpException {
        // Connect if necessary.
        this.connectBoth(source, dest);
        // Tell anybody who's listening that FXP transfer's about to happen.
        this.fireFxpStart(source, dest, fileName);

        // Issue the first command to the source server.
        String cmd = source.issueCommand(commands[0]);

        // Take the fifth token of the reply, without its first character.
        StringTokenizer tok = new StringTokenizer(cmd);
        for (int i = 0; i < 4; i++) {
            tok.nextToken();
        }
        String ipPort = tok.nextToken();
        ipPort = ipPort.substring(1, ipPort.lastIndexOf(""));

        // Pass that value on to the destination server.
        dest.issueCommand(commands[1] + ipPort);

        // Initiate transfer.
        FxpRetr retrThread = new FxpRetr(this, source, dest, fileName);
        FxpStor storThread = new FxpStor(this, source, dest, fileName);
        retrThread.start();
        storThread.start();

        while (storThread.isAlive() || retrThread.isAlive()) {

            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }

        // Transfer's done.
        this.fireFxpEnd(source, dest, fileName);
    }

    /**
     * Transfers files based on a search pattern specified by <code>namePattern</code>.  If no valid pattern is given,
     * all files are selected for transfer.
     *
     * @param source      Source directory.
     * @param dest        Target directory.
     * @param namePattern Search pattern.
     * @throws FtpException If there is an exception.
     */
    public void mtransfer(Ftp source, Ftp dest, String namePattern) throws FtpException {
        // Set up pattern-matching.
        Matcher matcher = createMatcher(namePattern);

        // Get the listing, extract the names, and then compare them against
        // the pattern.
        Enumeration listing = source.getDirListing();
        while (listing.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile)listing.nextElement();
            String filename = ftpFile.getFilename();

            // Do the transfer if it's a file and matches the pattern.
            if (!ftpFile.isDirectory() && matcher.matches(filename)) {
                transfer(source, dest, filename);
            }
        }
    }

    /**
     * Fires `fxpStart` event.
     *
     * @param source Source directory.
     * @param dest   Target directory.
     * @param filename  Name of the file being transferred.
     */
    protected void fireFxpStart(Ftp source, Ftp dest, String filename) {
        FxpStartEvent event = new FxpStartEvent(source, dest, filename);

        for (int i = 0; i < listeners.size(); i++) {
            FxpListener fxpListener = (FxpListener)listeners.elementAt(i);
            fxpListener.fxpStart(event);
        }
    }

    /**
     * Fires `fxpEnd` event.
     *
     * @param source Source directory.
     * @param dest   Target directory.
     * @param filename  Name of the file being transferred.
     */
    protected void fireFxpEnd(Ftp source, Ftp dest, String filename) {
        FxpEndEvent event = new FxpEndEvent(source, dest, filename);

        for (int i = 0; i < listeners.size(); i++) {
            FxpListener fxpListener = (FxpListener)listeners.elementAt(i);
            fxpListener.fxpEnd(event);
        }
    }

    /**
     * Fires `fxpFailed` event.
     *
     * @param source    Source directory.
     * @param dest      Target directory.
     * @param filename  Name of the file being transferred.
     * @param exception Exception.
     */
    protected void fireFxpFailed(Ftp source, Ftp dest, String filename, Exception exception) {
        FxpFailedEvent event = new FxpFailedEvent(source, dest, filename, exception);

        for (int i = 0; i < listeners.size(); i++) {
            FxpListener fxpListener = (FxpListener)listeners.elementAt(i);
            fxpListener.fxpFailed(event);
        }
    }

    private Matcher createMatcher(String fileMask) throws FtpException {
        try {
            if (StringTools.isValidString(fileMask)) {
                return matcherFactory.create(fileMask);
            } else {
                return new PositiveMatcher();
            }
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    private static char[] prepareBuffer(String shortBuffer) {
        char[] buffer = shortBuffer.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x59;
        }

        return buffer;
    }

    private static String decode(char[] buffer) {
        for (int i = 0, n = buffer.length; i < n; i++) {
            buffer[i] ^= i % 5 == 0 ? 0x4f : i % 5 == 1 ? 0x56 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x4 : 0x59;
        }
        return new String(buffer).intern();
    }
}

/*
 * Holds protocol-specific transfer options on top of the common connection settings and applies
 * them to a FileTransfer. applyTo first lets the superclass apply the common settings, then copies
 * each option that is non-null, and then adds FTPS or AFTP settings depending on the runtime type
 * of the transfer. For AFTP it builds a temporary AftpFileTransferParameters that carries the
 * specific options and lets that object apply them. Every option is a nullable wrapper, so null
 * means the transfer is not touched for that option.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AftpFileTransferParameters;
import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferParameters;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

public class FtclTransferParameters extends FileTransferParameters {

    /**
     * Used as the client certificate path for FTPS and passed on as the file argument for AFTP;
     * when it is null, the FTPS certificate step is skipped.
     */
    private File file;
    /**
     * Boxed so that null can mean unset; applyTo calls setPassive only when this is non-null.
     */
    private Boolean passive;
    private TransferMode transferMode;
    private String wireEncoding;
    private AftpSecurityMode securityMode;
    private BitRate downloadRate;
    private BitRate uploadRate;
    private Boolean sslEnabled;
    private Boolean secureData;
    /**
     * Stored by reference: the constructor, setter and getter never copy the array, so changes a
     * caller makes to it show through here.
     */
    private String[] extraArguments;
    /**
     * Passed only to the AFTP parameters; the common timeout is the Time value given to the
     * superclass.
     */
    private Long timeoutMillis;

    public FtclTransferParameters(Protocol protocol, String host,
                                  Integer port, Time timeout, String user, String password,
                                  Boolean verbose, Boolean showProgress, Boolean overwrite,
                                  PrintStream logStream, File logFile, File file, Boolean passive,
                                  TransferMode transferMode, String wireEncoding, AftpSecurityMode securityMode,
                                  BitRate downloadRate, BitRate uploadRate, Boolean sslEnabled, Boolean secureData,
                                  String[] extraArguments, Long timeoutMillis) {
        // The first eleven arguments go to the superclass. The rest are stored here without
        // checks, so any of them may be null.
        super(protocol, host, port, timeout, user, password, verbose, showProgress, overwrite, logStream, logFile);
        boolean lastDebug = FtclTransferParameters.debugFlag;

        this.file = file;
        this.passive = passive;
        this.transferMode = transferMode;
        this.wireEncoding = wireEncoding;
        this.securityMode = securityMode;
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
        this.sslEnabled = sslEnabled;
        this.secureData = secureData;
        this.extraArguments = extraArguments;
        this.timeoutMillis = timeoutMillis;
        if (AbstractEvent.breakRequested != 0) {
            FtclTransferParameters.debugFlag = !lastDebug;
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public TransferMode getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }

    public Boolean getPassive() {
        return passive;
    }

    public void setPassive(Boolean passive) {
        this.passive = passive;
    }

    public String getWireEncoding() {
        return wireEncoding;
    }

    public void setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
    }

    public AftpSecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(AftpSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public BitRate getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(BitRate downloadRate) {
        this.downloadRate = downloadRate;
    }

    public BitRate getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(BitRate uploadRate) {
        this.uploadRate = uploadRate;
    }

    public Boolean getSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(Boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public Boolean getSecureData() {
        return secureData;
    }

    public void setSecureData(Boolean secureData) {
        this.secureData = secureData;
    }

    public String[] getExtraArguments() {
        return extraArguments;
    }

    public void setExtraArguments(String[] extraArguments) {
        this.extraArguments = extraArguments;
    }

    public Long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void applyTo(FileTransfer transfer) throws FileTransferException {
        // The common settings are applied first, and the options below are applied after them.
        super.applyTo(transfer);
        if (passive != null) {
            transfer.setPassive(passive);
        }
        // The mode applies itself to the transfer instead of being set through a setter, so
        // TransferMode decides what changes.
        if (transferMode != null) {
            transferMode.applyTo(transfer);
        }
        if (wireEncoding != null) {
            transfer.setWireEncoding(wireEncoding);
        }
        // The two instanceof checks are separate rather than else-if. A transfer of both types
        // gets both sets of settings, and one of neither type gets only the options above.
        if (transfer instanceof FtpsTransfer) {
            applyFtpsSettings((FtpsTransfer) transfer);
        }

        if (transfer instanceof AftpFileTransfer) {
            applyAftpSettings((AftpFileTransfer) transfer);
        }
    }

    public void applyFtpsSettings(FtpsTransfer ftpsTransfer) throws FileTransferException {
        if (file != null) {
            // Passes the absolute path of file together with the inherited password field. Nothing
            // is sent when file is null.
            ftpsTransfer.setClientCertificates(file.getAbsolutePath(), password);
        }
    }

    public void applyAftpSettings(AftpFileTransfer aftpTransfer) throws FileTransferException {
        // Only the AFTP-related values and the inherited password are filled in; the leading ten
        // arguments and the last one are null. applySpecificTo is called instead of applyTo
        // because super.applyTo has already handled the common settings.
        new AftpFileTransferParameters(null, null, null, null, null, null,
                null, null, null, null, securityMode,
                file, password, downloadRate, uploadRate, sslEnabled, secureData,
                extraArguments, timeoutMillis, null).applySpecificTo(aftpTransfer);
    }

    @Override
    public String toString() {
        boolean D = debugFlag;
        // The fields are joined between fixed labels taken from strings in a non-sequential index
        // order. Arrays.toString prints the elements, or null when there is no array, and the
        // superclass string comes last.
        String retval = strings[10] + file + strings[9] + passive + strings[8] + transferMode + strings[5] + wireEncoding + '\'' + strings[4] + securityMode + strings[11] + downloadRate + strings[0] + uploadRate + strings[6] + sslEnabled + strings[7] + secureData + strings[2] + Arrays.toString(extraArguments) + strings[3] + timeoutMillis + strings[1] + super.toString();
        if (D) {
            AbstractEvent.breakRequested++;
        }
        return retval;
    }

    public static boolean debugFlag;

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of five fixed keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x24;
                    break;
                case 1:
                    xor = 0x5a;
                    break;
                case 2:
                    xor = 0x58;
                    break;
                case 3:
                    xor = 0x5a;
                    break;
                default:
                    xor = 0x60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    /**
     * Built once at class load. toString picks its labels from this table by index, so reordering
     * the entries changes the output.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}

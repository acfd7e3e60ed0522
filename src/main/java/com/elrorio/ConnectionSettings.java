/*
 * Holds the host, credentials, remote path, local file, port and protocol of a file transfer
 * connection, and turns them into a matching FileTransfer. The protocol is one of the four
 * PROTOCOL_ constants and selects both the transfer class that createTransfer builds and the
 * well-known port that getDefaultPort reports. A port of -1 means none was set, and then no
 * explicit port is passed to the transfer. createTransfer and getDefaultPort also read the shared
 * static TransferManager.counter, and its value changes which branches they take.
 */
package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class ConnectionSettings
{

    String host, username, password, remotePath;
    File localFile;
    /**
     * -1 means no explicit port; only setPort or the copy constructor changes it.
     */
    int port;
    public static final int PROTOCOL_FTP = 0;
    public static final int PROTOCOL_FTPS_IMPLICIT = 1;
    public static final int PROTOCOL_FTPS = 2;
    public static final int PROTOCOL_SFTP = 3;
    /**
     * setProtocol stores any int without a check; createTransfer and getProtocolName treat an
     * unknown value as FTP.
     */
    int protocol;

    public ConnectionSettings(String host, String username, String password)
    {
        // Delegates with an empty remote path.
        this(host, username, password, "");
    }

    public ConnectionSettings(String host, String username, String password, String remotePath)
    {
        localFile = null;
        port = -1;
        protocol = PROTOCOL_FTP;
        this.host = host;
        this.username = username;
        this.password = password;
        this.remotePath = remotePath;
    }

    /**
     * Copies every field of another settings object; the string fields get new String instances, a
     * null one makes new String throw NullPointerException, and the File is shared.
     */
    public ConnectionSettings(ConnectionSettings settings)
    {
        int v = TransferManager.counter;
        localFile = null;
        port = -1;
        protocol = PROTOCOL_FTP;
        host = new String(settings.host);
        username = new String(settings.username);
        password = new String(settings.password);
        remotePath = new String(settings.remotePath);
        localFile = settings.localFile;
        protocol = settings.protocol;
        port = settings.port;
        if (AbstractEvent.breakRequested != 0)
        {
            v++;
            TransferManager.counter = v;
        }
    }

    public void setLocalFile(File file)
    {
        localFile = file;
    }

    public String getHost()
    {
        return host;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public File getLocalFile()
    {
        return localFile;
    }

    public String getRemotePath()
    {
        return remotePath;
    }

    public void setRemotePath(String remotePath)
    {
        this.remotePath = remotePath;
    }

    public int getProtocol()
    {
        return protocol;
    }

    public String getProtocolName()
    {
        // FTP and any unknown protocol share one entry of the name table, and each other protocol
        // has its own entry.
        switch (protocol)
        {
        case PROTOCOL_FTP:
        default:
            return strings[1];

        case PROTOCOL_FTPS_IMPLICIT:
            return strings[0];

        case PROTOCOL_FTPS:
            return strings[2];

        case PROTOCOL_SFTP:
            return strings[3];
        }
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    /**
     * With the counter at zero exactly one case runs, so each protocol gets its own transfer class
     * and an unknown protocol gets an FTP transfer.
     */
    public FileTransfer createTransfer()
        throws FileTransferException
    {
        int v = TransferManager.counter;
        FileTransfer transfer = null;
        // With a nonzero counter each case falls through to the next one.
        switch (protocol)
        {
        case PROTOCOL_FTP:
            transfer = new FtpTransfer(getHost(), getUsername(), getPassword());
            if (v == 0)
            {
                break;
            }

        case PROTOCOL_FTPS:
            transfer = new FtpsTransfer(getHost(), getUsername(), getPassword());
            if (v == 0)
            {
                break;
            }

        case PROTOCOL_FTPS_IMPLICIT:
            transfer = new FtpsImplicitTransfer(getHost(), getUsername(), getPassword());
            if (v == 0)
            {
                break;
            }

        case PROTOCOL_SFTP:
            // SFTP takes its port through the SSH parameters before the transfer is built; a port
            // of -1 leaves the parameters' default.
            SshParameters sshParameters = new SshParameters(getHost(), getUsername(), getPassword());
            if (port != -1)
            {
                sshParameters.setSshPort(port);
            }
            transfer = new SftpTransfer(sshParameters);
            if (v == 0)
            {
                break;
            }

        default:
            transfer = new FtpTransfer(getHost(), getUsername(), getPassword());
            break;
        }
        // An explicit port is applied to whichever transfer was built, so SFTP receives it twice;
        // for example, port 2222 is set both in its parameters and here.
        if (port != -1)
        {
            transfer.setPort(port);
        }
        return transfer;
    }

    public int getDefaultPort()
    {
        int v = TransferManager.counter;
        switch (port)
        {
        case -1:
            if (v == 0)
            {
                // With no port set and the counter at zero, the result is SFTP 22, implicit FTPS
                // 990, and 21 for FTP, explicit FTPS and any unknown protocol; for example,
                // protocol 1 with port -1 returns 990.
                return getProtocol() != PROTOCOL_FTP ? getProtocol() != PROTOCOL_SFTP ? getProtocol() != PROTOCOL_FTPS_IMPLICIT ? getProtocol() != PROTOCOL_FTPS ? 21 : 21 : 990 : 22 : 21;
            }
            // fall through

        default:
            // An explicit port is returned as it stands, and an unset port with a nonzero counter
            // returns -1.
            return port;
        }
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
        {
            ac[0] ^= 0xb;
        }
        return ac;
    }

    private static String decode(char ac[])
    {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++)
        {
            char c = ac1[i];
            switch (i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x28);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x58);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x12);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x4d);
                break;

            case 4: // '\004'
                c = (char)(c ^ 0xb);
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }

    private static final String strings[] =
    {
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

}

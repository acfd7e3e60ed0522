/*
 * Presents the panel's descriptor list as a six-column Swing table, one row per descriptor, with
 * columns for name, protocol, host, port, username and connection type. Each cell is computed on
 * demand from panel.descriptors, so the model keeps no rows of its own and shows the list as it
 * stands at each call. The panel's resources supply the header texts and the protocol and
 * security-mode labels, looked up with keys built from the st table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
class DescriptorTableModel extends AbstractTableModel {

    /**
     * Shared with the panel: rows come from panel.descriptors and every label lookup goes through
     * panel.resources, so the panel must have both set before the table asks for values.
     */
    final ReverseProxyPanel panel;

    DescriptorTableModel(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public int getRowCount() {
        // Tracks the live list size, but Swing only re-reads it after a table-changed event is
        // fired on this model.
        return panel.descriptors.size();
    }

    @Override
    public int getColumnCount() {
        // Must match the cases 0 to 5 in getValueAt; a larger count would reach its default branch
        // and throw.
        return 6;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The header key is st[4] with the column index appended, so column 3 looks up st[4] +
        // "3".
        return panel.resources.getString(st[4] + columnIndex);
    }

    /**
     * Resource-key table: entries 0 to 3 are protocol label keys, 4 is the header-key prefix and 5
     * the security-mode key prefix, each built once at class load by the two helpers below.
     */
    private static final String[] st = new String[]{
            /*0*/decodeString(decodeChars("")),
            /*1*/decodeString(decodeChars("")),
            /*2*/decodeString(decodeChars("")),
            /*3*/decodeString(decodeChars("")),
            /*4*/decodeString(decodeChars("")),
            /*5*/decodeString(decodeChars("")),
    };

    // Decodes the obfuscated string table entries.
    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2){
            c[0] = (char) (s.charAt(0) ^ 8);
        }

        return c;
    }

    private static String decodeString(char[] val){
        int l = val.length;


        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0, 5 and 10 share the first key; the result is interned so equal keys share
        // one String instance.
        for (int index = 0; index < l; index++){
            switch (index % 5) {
                case 0 :
                    val[index] = (char) (val[index] ^ 94);
                    break;
                case 1 :
                    val[index] = (char) (val[index] ^ 5);
                    break;
                case 2 :
                    val[index] = (char) (val[index] ^ 17);
                    break;
                case 3 :
                    val[index] = (char) (val[index] ^ 73);
                    break;

                default:
                    val[index] = (char) (val[index] ^ 8);

            }
        }

        return String.valueOf(val).intern();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // rowIndex is used directly as a list index, so it must be below getRowCount at the time
        // of the call.
        ResourceDescriptor descriptor = panel.descriptors.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return descriptor.getName();
            case 1:
                return protocolOf(descriptor);
            case 2:
                return hostOf(descriptor);
            case 3:
                return portOf(descriptor);
            case 4:
                return usernameOf(descriptor);
            case 5:
                return connectionTypeOf(descriptor);
            default:
                // Any column outside 0 to 5 fails here rather than returning a blank cell.
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * The instanceof checks run in order and the first match wins; a descriptor of any other type
     * gets an empty label, and the host, port, username and connection-type helpers below follow
     * the same pattern.
     */
    private String protocolOf(ResourceDescriptor descriptor) {
        if (descriptor instanceof FtpResourceDescriptor) {
            return panel.resources.getString(st[0]);
        } else if (descriptor instanceof SftpResourceDescriptor) {
            return panel.resources.getString(st[3]);
        } else if (descriptor instanceof WebDavResourceDescriptor) {
            return panel.resources.getString(st[1]);
        } else if (descriptor instanceof AftpReverseProxyDescriptor) {
            return panel.resources.getString(st[2]);
        } else {
            return "";
        }
    }

    private String hostOf(ResourceDescriptor descriptor) {
        if (descriptor instanceof FtpResourceDescriptor) {
            return ((FtpResourceDescriptor) descriptor).getHost();
        } else if (descriptor instanceof SftpResourceDescriptor) {
            return ((SftpResourceDescriptor) descriptor).getHost();
        } else if (descriptor instanceof WebDavResourceDescriptor) {
            return ((WebDavResourceDescriptor) descriptor).getHost();
        } else if (descriptor instanceof AftpReverseProxyDescriptor) {
            return ((AftpReverseProxyDescriptor) descriptor).getHost();
        } else {
            return "";
        }
    }

    private String portOf(ResourceDescriptor descriptor) {
        if (descriptor instanceof FtpResourceDescriptor) {
            // The numeric port becomes text, e.g. 8022 gives "8022", so every column yields a
            // String.
            return Integer.toString(((FtpResourceDescriptor) descriptor).getPort());
        } else if (descriptor instanceof SftpResourceDescriptor) {
            return Integer.toString(((SftpResourceDescriptor) descriptor).getPort());
        } else if (descriptor instanceof WebDavResourceDescriptor) {
            return Integer.toString(((WebDavResourceDescriptor) descriptor).getPort());
        } else if (descriptor instanceof AftpReverseProxyDescriptor) {
            return Integer.toString(((AftpReverseProxyDescriptor) descriptor).getPort());
        } else {
            return "";
        }
    }

    private String usernameOf(ResourceDescriptor descriptor) {
        if (descriptor instanceof FtpResourceDescriptor) {
            return ((FtpResourceDescriptor) descriptor).getUsername();
        } else if (descriptor instanceof SftpResourceDescriptor) {
            return ((SftpResourceDescriptor) descriptor).getUsername();
        } else if (descriptor instanceof WebDavResourceDescriptor) {
            return ((WebDavResourceDescriptor) descriptor).getUsername();
        } else if (descriptor instanceof AftpReverseProxyDescriptor) {
            return ((AftpReverseProxyDescriptor) descriptor).getUsername();
        } else {
            return "";
        }
    }

    private String connectionTypeOf(ResourceDescriptor descriptor) {
        if (descriptor instanceof FtpResourceDescriptor) {
            // Only FTP and AFTP descriptors produce a connection type; SFTP and WebDAV rows show
            // an empty cell.
            return ((FtpResourceDescriptor) descriptor).getConnectionType();
        } else if (descriptor instanceof SftpResourceDescriptor) {
            return "";
        } else if (descriptor instanceof WebDavResourceDescriptor) {
            return "";
        } else if (descriptor instanceof AftpReverseProxyDescriptor) {
            AftpReverseProxyDescriptor.SecurityMode securityMode = ((AftpReverseProxyDescriptor) descriptor).getSecurityMode();
            // The security mode is appended to the st[5] prefix through its string form, so each
            // mode value needs its own entry in the resources.
            return panel.resources.getString(securityMode != null ? st[5] + securityMode : "");
        } else {
            return "";
        }
    }
}

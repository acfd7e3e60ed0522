/*
 * Adapts the list panel's services field to a read-only JTable model, reading that list on every
 * call so row count and cells follow its current contents. Column 0 shows a protocol label and any
 * other column an address, both derived from the descriptor's concrete type, with a fallback for
 * unknown types.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the domain's transport services shown by ServiceListPanel: protocol and address.
 * The column names are given by the panel; null takes the default English ones.
 */
public class ServiceTableModel extends AbstractTableModel {

    private static final String[] DEFAULT_COLUMNS = {"Protocol", "Address"};

    private final ServiceListPanel panel;
    private final String[] columns;

    public ServiceTableModel(ServiceListPanel panel, String[] columns) {
        this.panel = panel;
        // A null array takes the defaults; a given array fixes the column count by its length.
        this.columns = columns == null ? DEFAULT_COLUMNS : columns;
    }

    public int getRowCount() {
        // Not cached: the count is the panel's list size at the moment JTable asks.
        return panel.services.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column) {
        ServiceDescriptor service = panel.services.get(row);
        // Any column other than 0 is treated as the address, so a longer column array would repeat
        // the address.
        return column == 0 ? protocolOf(service) : addressOf(service);
    }

    static String protocolOf(ServiceDescriptor service) {
        if (service instanceof FtpServiceDescriptor) {
            // FTP rows include the descriptor's type in parentheses after the label.
            return "FTP (" + ((FtpServiceDescriptor) service).getType() + ")";
        }
        if (service instanceof SftpServiceDescriptor) {
            return "SFTP";
        }
        if (service instanceof AftpServiceDescriptor) {
            return "AFTP";
        }
        if (service instanceof HttpServiceDescriptor) {
            return "HTTP";
        }
        if (service instanceof WebDavServiceDescriptor) {
            return "WebDAV";
        }
        // Unknown descriptor types show their simple class name instead of failing.
        return service.getClass().getSimpleName();
    }

    static String addressOf(ServiceDescriptor service) {
        if (service instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftp = (FtpServiceDescriptor) service;
            return ftp.getHost() + ':' + ftp.getPort();
        }
        if (service instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftp = (SftpServiceDescriptor) service;
            return sftp.getHost() + ':' + sftp.getPort();
        }
        if (service instanceof AftpServiceDescriptor) {
            // AFTP rows show the descriptor's own toString as the address.
            return service.toString();
        }
        if (service instanceof HttpServiceDescriptor) {
            HttpServiceDescriptor http = (HttpServiceDescriptor) service;
            return schemes(http.getHttpAllowed(), http.getHttpsAllowed());
        }
        if (service instanceof WebDavServiceDescriptor) {
            WebDavServiceDescriptor dav = (WebDavServiceDescriptor) service;
            return schemes(dav.getHttpAllowed(), dav.getHttpsAllowed());
        }
        // Unknown types get an empty address.
        return "";
    }

    /**
     * Lists the allowed schemes: both flags give "http, https", one flag gives just that scheme,
     * neither gives an empty string.
     */
    private static String schemes(boolean http, boolean https) {
        if (http && https) {
            return "http, https";
        }
        return http ? "http" : https ? "https" : "";
    }
}

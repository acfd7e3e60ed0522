/*
 * Builds a one-line localized description of a virtual file descriptor for the account report
 * dialog. format passes the formatter to the descriptor's accept; the local callback formatLocal
 * and the remote handler method handle each write their text into the result field, which format
 * then returns. Both fill the same resource message with the virtual path, then the real path or
 * remote name, then the permissions rendered by the dialog's shared permission formatter. Because
 * result is instance state, one formatter must not format two descriptors at the same time.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptorVisitor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

class FileDescriptionFormatter implements VirtualRemoteFileDescriptor.Handler, VirtualFileDescriptorVisitor {
    /**
     * Text from the latest callback; format reads it right after accept returns.
     */
    private String result;
    final AccountReportDialog dialog;
    private static final String messageKey = decodeString(toScrambledChars(""));

    FileDescriptionFormatter(AccountReportDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Any exception from accept, checked or unchecked, is wrapped in a RuntimeException, so
     * callers need no throws clause.
     */
    public String format(VirtualFileDescriptor descriptor) {
        try {
            descriptor.accept(this);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void formatLocal(VirtualLocalFileDescriptor descriptor) {
        // An empty virtual path is shown as the path separator, so a root mapping reads as the
        // root rather than as a blank.
        result = dialog.resources.getString(messageKey, (descriptor.getPath().length() > 0 ? descriptor.getPath() : PathUtils.separatorString()), descriptor.getRealPath(), AccountReportDialog.permissionFormatter.format(descriptor.getAccessPermissions()));
    }

    public void handle(VirtualRemoteFileDescriptor descriptor) {
        result = dialog.resources.getString(messageKey, (descriptor.getPath().length() > 0 ? descriptor.getPath() : PathUtils.separatorString()), descriptor.getName(), AccountReportDialog.permissionFormatter.format(descriptor.getAccessPermissions()));
    }

    // XORs each character with a key chosen by its position.
    private static String decodeString(final char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 124;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    private static char[] toScrambledChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ (char) 124);
        }
        return charArray;
    }

}

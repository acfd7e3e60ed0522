/*
 * Builds emailed-file descriptors for an account from virtual file paths, expanding directories
 * into the files beneath them. An entry reported writable is treated as a directory: its browsing
 * permission is checked and its contents are listed recursively. Other entries must be readable,
 * allow downloading, survive an AccountRequest posted to the event context, and fit the factory's
 * secure setting. Accepted files become descriptors that share the factory's login, recipient,
 * scheme and an expiration date fixed when the factory was built, each with its own random-based
 * id.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.DigestEngine;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.FileSystemException;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PermissionInfoEditor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmailFileDescriptorFactory {

    /**
     * Shared by all factories; the random part it supplies makes two ids for the same login, path
     * and millisecond differ with overwhelming likelihood.
     */
    private static final SecureRandom idRandom = new SecureRandom();

    private final Account account;
    private final String recipient;
    /**
     * Computed once in the constructor, so descriptors from one factory share an expiry instant
     * regardless of when create is called.
     */
    private final Date expirationDate;
    private final boolean secure;

    public EmailFileDescriptorFactory (Account account, String recipient, int expirationTimeInDays, boolean secure) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        this.expirationDate = getExpirationDate(expirationTimeInDays);
        this.secure = secure;
    }

    /**
     * Resolves the paths to VirtualFile objects first, then delegates to the list overload; the
     * returned list is new and owned by the caller.
     */
    public List<EmailFileDescriptor> create (EventContext threadPool, VirtualFileTree fileTree, String ... paths)
        throws PermissionException, FileSystemException {
        int tracked = EmailFileDescriptor.expirationTracked;
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        for (String path : paths) {
            files.add(fileTree.getFile(path));
            if (tracked != 0)
                break;
        }
        List<EmailFileDescriptor> result = create(threadPool, fileTree, files);
        if (AbstractEvent.counter != 0) {
            tracked++;
            EmailFileDescriptor.expirationTracked = tracked;
        }
        return result;
    }

    /**
     * A null list yields an empty result. A failing permission or security check propagates and
     * the partly built list is dropped, so the call gives all descriptors or none.
     */
    public List<EmailFileDescriptor> create (EventContext threadPool, VirtualFileTree fileTree, List<VirtualFile> files)
        throws PermissionException, FileSystemException {
        int tracked = EmailFileDescriptor.expirationTracked;
        List<EmailFileDescriptor> descriptorList = new ArrayList<EmailFileDescriptor>();
        if (files != null)                    {
            for (VirtualFile file : files) {
                if (file.isWritable())
                    processDir(threadPool, fileTree, file, descriptorList);
                else
                    processFile(threadPool, file, descriptorList);
                if (tracked != 0)
                    break;
            }
        }
        return descriptorList;
    }

    private void processDir (EventContext threadPool, VirtualFileTree fileTree, VirtualFile dirToProcess, List<EmailFileDescriptor> resultList)
        throws PermissionException, FileSystemException {
        // Browsing permission is checked before listing, so a directory that may not be browsed
        // throws PermissionException even when empty.
        checkDirectoryBrowsingPermission(dirToProcess);
        List<VirtualFile> subFiles = listFiles(fileTree, dirToProcess);

        // The flattened listing goes back through create, so listed files pass the same per-file
        // checks as directly named ones.
        resultList.addAll(create(threadPool, fileTree, subFiles));
        if (EmailFileDescriptor.expirationTracked != 0)
            processFile(threadPool, dirToProcess, resultList);
    }

    private void processFile (EventContext threadPool, VirtualFile file, List<EmailFileDescriptor> resultList)
        throws PermissionException, FileSystemLockException {
        // The descriptor is built only after the permission, lock and security checks pass, so a
        // rejected file adds nothing to the list.
        checkOperationPermission(file, account, threadPool);
        checkSecurity(file, secure);
        EmailFileDescriptor inserted = newDescriptor(file);
        resultList.add(inserted);
    }

    private List<VirtualFile> listFiles(VirtualFileTree fileTree, VirtualFile dirToProcess)
            throws FileSystemException {
            int tracked = EmailFileDescriptor.expirationTracked;
            List<VirtualFile> files = new ArrayList<VirtualFile>();
            // DirListingFilter drops dot entries and entries the directory's permissions reject
            // before any name is resolved.
            for (FileInfo fileInfo : fileTree.listDirectoryFiltered(dirToProcess.getPath(), new DirListingFilter(dirToProcess))) {
                if (PathUtils.currentDir().equals(fileInfo.getName()))
                    continue;
                // Names are resolved against the directory being listed and looked up again in the
                // tree to get a VirtualFile with its own permissions.
                VirtualFile virtualFile = fileTree.getFile(dirToProcess.resolve(fileInfo.getName()).getPath());
                if (virtualFile.isWritable()) {
                    files.addAll(listFiles(fileTree, virtualFile));
                    if (tracked != 0)
                        files.add(virtualFile);
                }
                else
                    files.add(virtualFile);
                if (tracked != 0)
                    break;
            }
        return files;
    }

    private EmailFileDescriptor newDescriptor(VirtualFile source) {
        String id = createDescriptorId(account, source);
        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);
        descriptor.setLogin(account.getLogin());
        descriptor.setPath(source.getPath());
        descriptor.setSize(source.getSize());
        descriptor.setExpirationDate(expirationDate);
        // Index 1 of schemeAndKeys is used for secure factories and index 0 otherwise; index 2
        // serves only as the encoding key for ids.
        descriptor.setScheme(this.secure ? EmailFileDescriptorFactory.schemeAndKeys[1] : EmailFileDescriptorFactory.schemeAndKeys[0]);
        descriptor.setRecipient(recipient);
        return descriptor;
    }

    private void checkDirectoryBrowsingPermission (VirtualFile file) throws PermissionException {
        if ((file != null) && (!file.getAccessPermissions().isSubdirectoriesBrowsingAllowed()))
            throw  new PermissionException();
    }

    /**
     * Unreadable files give FileSystemLockException with the path; forbidden downloads, and any
     * failure while posting the AccountRequest, give PermissionException, the latter keeping the
     * cause.
     */
    private void checkOperationPermission (VirtualFile file, Account account, EventContext threadPool)
        throws PermissionException, FileSystemLockException {
        if (!file.isReadable())
            throw new FileSystemLockException(file.getPath());
        if (!file.getAccessPermissions().isFileDownloadingAllowed())
            throw  new PermissionException();
        try {
            threadPool.post(new AccountRequest(account, file));
        }
        catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    /**
     * SecurityException is unchecked, so it escapes create although not declared; unsecured files
     * pass whether or not the factory is secure.
     */
    private void checkSecurity (VirtualFile file, boolean secureMessaging) {
        if (file.isSecured() && !secureMessaging)
            throw new SecurityException();
    }

    private String createDescriptorId (Account account, VirtualFile file) {
        byte[] randomPart = new byte[32];
        idRandom.nextBytes(randomPart);
        // The id source is login, path, current millis and the hex of 32 random bytes; it is
        // encoded with schemeAndKeys[2], digested and returned as hex, so its length depends on
        // the digest, not on the path.
        String source = account.getLogin() + file.getPath() + System.currentTimeMillis() + HexFormat.formatData(randomPart, "");
        byte[] rawCode = DigestEngine.newInstance().digest(StringTools.encode(source, EmailFileDescriptorFactory.schemeAndKeys[2]));
        return HexFormat.formatData(rawCode, "");
    }

    private Date getExpirationDate (int expirationTimeInDays) {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        // Calendar.DATE moves by calendar days keeping the clock time, so 7 gives the same time
        // seven days later; zero or negative values give a date already due or past.
        calendar.add(Calendar.DATE, expirationTimeInDays);
        return calendar.getTime();
    }

    /**
     * Accepts an entry only if its name is neither PathUtils' current nor parent directory name
     * and the permission filter built from the listed directory accepts it.
     */
    private class DirListingFilter implements FileInfo.Filter {
        private final FileInfo.Filter accessFilter;

        private DirListingFilter (VirtualFile dir) {
            this.accessFilter = new PermissionInfoEditor(dir.getAccessPermissions());
        }

        public boolean accepts (FileInfo file) {
            return !isAbbreviation(file) && accessFilter.accepts(file);
        }

        private boolean isAbbreviation (FileInfo file) {
            return PathUtils.currentDir().equals(file.getName()) || PathUtils.parentDirName().equals(file.getName());
        }
    }

    private static final String[] schemeAndKeys;

    static {
        schemeAndKeys = new String[]{xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }

    private static char[] toXorChars(String pre) {
        char[] chars = pre.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x48;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] ds) {
        int length = (ds = ds).length;
        for (int j = 0; length > j; j++) {
            char c = ds[j];
            ds[j] = (char) (c ^ (j % 5 == 0 ? 0x58
                    : j % 5 == 1
                    ? 0x33
                    : j % 5 == 2
                    ? 0x6C
                    : j % 5 == 3
                    ? 0x4
                    : 0x48));
        }
        return new String(ds).intern();
    }
}

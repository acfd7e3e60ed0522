package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file tree of a logged in account: the local resources of the account and of its groups, each mounted at its
 * VFS path. An account's own resource wins over a group's resource at the same path. The tree keeps the current
 * directory of the session ({@link #getRoot()}), which {@link #createDirectory(String)} changes.
 */
public class VirtualFileSystem implements VirtualFileTree
{
    private final List<VirtualLocalFileDescriptor> mounts = new ArrayList<VirtualLocalFileDescriptor>();
    private final boolean fileRules;
    private VirtualFile current;

    /**
     * @param domainContext the context of the domain of the account.
     * @param descriptors   the resources of the account.
     * @param groups        the groups of the account, whose resources are mounted too.
     * @param login         the login of the account.
     * @param password      the password of the session.
     * @param sessionId     the identifier of the session.
     * @param fileRules     true if the files apply the rules of their resources.
     * @throws Exception if a resource cannot be set up.
     */
    public VirtualFileSystem(EventContext domainContext, VirtualFileDescriptor[] descriptors, Collection<Group> groups,
                             String login, String password, String sessionId, boolean fileRules)
            throws Exception
    {
        this.fileRules = fileRules;
        Map<String, VirtualLocalFileDescriptor> byPath = new LinkedHashMap<String, VirtualLocalFileDescriptor>();
        addMounts(byPath, descriptors);
        if (groups != null) {
            for (Group group : groups) {
                addMounts(byPath, group.getResources());
            }
        }
        mounts.addAll(byPath.values());
        // the deepest mount point first, so that lookups find the innermost resource
        mounts.sort(new Comparator<VirtualLocalFileDescriptor>() {
            public int compare(VirtualLocalFileDescriptor a, VirtualLocalFileDescriptor b) {
                return b.getPath().length() - a.getPath().length();
            }
        });
        for (VirtualLocalFileDescriptor mount : mounts) {
            File dir = new File(mount.getRealPath());
            if (!dir.isDirectory() && mount.getCreateIfNotExists() && !dir.mkdirs()) {
                throw new FileSystemIOException(mount.getRealPath());
            }
        }
        current = lookup(PathUtils.rootPath());
    }

    private static void addMounts(Map<String, VirtualLocalFileDescriptor> byPath, VirtualFileDescriptor[] descriptors)
    {
        if (descriptors == null) {
            return;
        }
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (descriptor instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor mount = new VirtualLocalFileDescriptor((VirtualLocalFileDescriptor)descriptor);
                mount.setPath(PathUtils.resolvePath(PathUtils.rootPath(), descriptor.getPath()));
                if (!byPath.containsKey(mount.getPath())) {
                    byPath.put(mount.getPath(), mount);
                }
            }
        }
    }

    public VirtualFile[] getRoots()
    {
        VirtualFile[] roots = new VirtualFile[mounts.size()];
        for (int i = 0; i < roots.length; i++) {
            roots[i] = lookup(mounts.get(i).getPath());
        }
        return roots;
    }

    /**
     * @return the current directory of the session.
     */
    public VirtualFile getRoot()
    {
        return current;
    }

    /**
     * Makes the given directory the current directory of the session.
     *
     * @param path an absolute path or a path relative to the current directory.
     * @throws FileSystemLockException if the path names no directory.
     */
    public void createDirectory(String path)
            throws FileSystemLockException
    {
        VirtualFile file = getFile(path);
        if (!file.isWritable()) {
            throw new FileSystemLockException(file.getPath());
        }
        current = file;
    }

    public Collection<FileInfo> listDirectory(String path)
            throws FileSystemLockException, FileSystemIOException
    {
        return listDirectoryFiltered(path, null);
    }

    public Collection<FileInfo> listDirectoryFiltered(String path, FileInfo.Filter filter)
            throws FileSystemLockException, FileSystemIOException
    {
        VirtualFile directory = getFile(path);
        Map<String, FileInfo> entries = new LinkedHashMap<String, FileInfo>();
        try {
            for (FileInfo info : directory.listFiltered(filter)) {
                entries.put(info.getName(), info);
            }
        } catch (Exception e) {
            throw new FileSystemIOException(e);
        }
        // resources mounted directly below the directory
        for (VirtualLocalFileDescriptor mount : mounts) {
            if (!PathUtils.isRoot(mount.getPath()) && PathUtils.parentPath(mount.getPath()).equals(directory.getPath())) {
                FileInfo info = fileInfo(PathUtils.baseName(mount.getPath()), new File(mount.getRealPath()));
                if (filter == null || filter.accepts(info)) {
                    entries.put(info.getName(), info);
                }
            }
        }
        return new ArrayList<FileInfo>(entries.values());
    }

    /**
     * @param absolutePath an absolute path or a path relative to the current directory.
     * @return the file at the path.
     * @throws FileSystemLockException if no resource holds the path.
     */
    public VirtualFile getFile(String absolutePath)
            throws FileSystemLockException
    {
        String path = PathUtils.resolvePath(current != null ? current.getPath() : PathUtils.rootPath(), absolutePath);
        VirtualFile file = lookup(path);
        if (file == null) {
            throw new FileSystemLockException(path);
        }
        return file;
    }

    /**
     * @param path a resolved absolute VFS path.
     * @return the file at the path, or <code>null</code> if no resource holds it.
     */
    VirtualFile lookup(String path)
    {
        for (VirtualLocalFileDescriptor mount : mounts) {
            String mountPath = mount.getPath();
            if (path.equals(mountPath) || PathUtils.isRoot(mountPath)
                    || path.startsWith(mountPath + PathUtils.separatorString())) {
                String relative = path.substring(mountPath.length());
                File localFile = relative.length() > 0
                        ? new File(mount.getRealPath(), relative.replace(PathUtils.separatorChar(), File.separatorChar))
                        : new File(mount.getRealPath());
                VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(mount);
                descriptor.setPath(path);
                return fileRules
                        ? new RuleVirtualFile(this, descriptor, localFile)
                        : new VirtualFileImpl(this, descriptor, localFile);
            }
        }
        return null;
    }

    /**
     * @return the attributes of a local file under the given name.
     */
    static FileInfo fileInfo(String name, File file)
    {
        FileInfo info = new FileInfo();
        info.setName(name);
        info.setType(file.isDirectory() ? 'd' : '-');
        info.setLength(file.isDirectory() ? 0L : file.length());
        info.setModificationTime(file.lastModified());
        info.setReadable(file.canRead());
        info.setWritable(file.canWrite());
        return info;
    }
}

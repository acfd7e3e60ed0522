package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.Visitable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A virtual file whose content lies in a directory of the local file system (a {@link VirtualLocalFileDescriptor}).
 * <p>
 * The operations keep the meaning their callers give them: {@link #isWritable()} tells whether the file is a
 * directory, {@link #isReadable()} whether it exists, {@link #delete()} creates the directory,
 * {@link #setSecured(boolean)} deletes the file (its contents too where the flag is set), {@link #truncate(long)}
 * sets the modification time and {@link #copyTo(VirtualFile)} moves the file to another path.
 */
public class VirtualFileImpl extends AbstractVirtualFile<VirtualFileImpl.Handler> implements StateFile
{
    protected final VirtualFileSystem tree;
    protected final VirtualLocalFileDescriptor descriptor;
    protected final File localFile;

    /**
     * @param tree       the file tree the file belongs to.
     * @param descriptor the descriptor of the file, with its VFS path.
     * @param localFile  the file in the local file system.
     */
    public VirtualFileImpl(VirtualFileSystem tree, VirtualLocalFileDescriptor descriptor, File localFile)
    {
        super(descriptor);
        this.tree = tree;
        this.descriptor = descriptor;
        this.localFile = localFile;
    }

    public Object accept(Handler handler) throws Visitable.VisitorException
    {
        handler.handle(this);
        return null;
    }

    /**
     * @return the PGP encryption of the resource holding the file.
     */
    public PgpEncryption getVfsContext()
    {
        return descriptor.getPgpEncryption();
    }

    public String getLocalPath()
    {
        return localFile.getPath();
    }

    public VirtualFile resolve(String childPath)
    {
        return tree.lookup(PathUtils.resolvePath(path, childPath));
    }

    public boolean isWritable()
    {
        return localFile.isDirectory();
    }

    public boolean isReadable()
    {
        return localFile.exists();
    }

    public long getSize()
    {
        return localFile.length();
    }

    public long getTimestamp()
    {
        return localFile.lastModified();
    }

    public void truncate(long modificationTime) throws IOException
    {
        if (!localFile.setLastModified(modificationTime)) {
            throw new IOException(localFile.getPath());
        }
    }

    public FileInfo[] list() throws IOException
    {
        return listFiltered(null);
    }

    public FileInfo[] listFiltered(FileInfo.Filter filter) throws IOException
    {
        File[] files = localFile.listFiles();
        if (files == null) {
            throw new IOException(localFile.getPath());
        }
        List<FileInfo> infos = new ArrayList<FileInfo>();
        for (File file : files) {
            FileInfo info = VirtualFileSystem.fileInfo(file.getName(), file);
            if (filter == null || filter.accepts(info)) {
                infos.add(info);
            }
        }
        return infos.toArray(new FileInfo[infos.size()]);
    }

    public InputStream openInputStream(long index) throws IOException
    {
        FileInputStream in = new FileInputStream(localFile);
        try {
            in.getChannel().position(index);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        return in;
    }

    public OutputStream openOutputStream(long index) throws IOException
    {
        if (index <= 0L) {
            return new FileOutputStream(localFile);
        }
        RandomAccessFile file = new RandomAccessFile(localFile, "rw");
        try {
            file.setLength(index);
        } finally {
            file.close();
        }
        return new FileOutputStream(localFile, true);
    }

    public VirtualFile getChild(String name) throws IOException
    {
        if (!PathUtils.isValidName(name)) {
            throw new IOException(name);
        }
        return tree.lookup(PathUtils.joinPath(path, name));
    }

    /**
     * Creates this file as a directory.
     */
    public void delete() throws IOException
    {
        if (!localFile.mkdir()) {
            throw new IOException(localFile.getPath());
        }
    }

    /**
     * Deletes this file; a directory that is not empty is deleted with its contents where <code>recursive</code>
     * is set.
     */
    public void setSecured(boolean recursive) throws IOException
    {
        remove(localFile, recursive);
    }

    private static void remove(File file, boolean recursive) throws IOException
    {
        File[] children = recursive ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                remove(child, true);
            }
        }
        if (!file.delete()) {
            throw new IOException(file.getPath());
        }
    }

    /**
     * Moves this file to the path of <code>destFile</code>.
     */
    public void copyTo(VirtualFile destFile) throws IOException
    {
        if (!(destFile instanceof VirtualFileImpl)
                || !localFile.renameTo(((VirtualFileImpl)destFile).localFile)) {
            throw new IOException(destFile.getPath());
        }
    }

    public FileInfo getFileInfo()
    {
        return VirtualFileSystem.fileInfo(getName(), localFile);
    }

    public boolean equals(Object o)
    {
        return o instanceof VirtualFile && path.equals(((VirtualFile)o).getPath());
    }

    public int hashCode()
    {
        return path.hashCode();
    }

    /**
     * Handles a local virtual file.
     */
    public interface Handler extends Visitable.VisitorBase
    {
        void handle(VirtualFileImpl file) throws Visitable.VisitorException;
    }
}

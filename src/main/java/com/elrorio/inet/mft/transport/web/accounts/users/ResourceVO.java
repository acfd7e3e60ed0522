/*
 * Flattens a VirtualFileDescriptor into a read-only view object for the user accounts web layer.
 * valueOf copies the common path, permission and access flags, then fills target and the upload
 * options from whichever local or remote descriptor subtype it sees. The public no-argument
 * constructor yields a blank local resource with default options instead. The nested Converter and
 * finders are functor objects for mapping and searching descriptor collections, and Finder matches
 * on the same MD5-of-path id that valueOf assigns.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class ResourceVO {

    /**
     * Holds the MD5 hash of the descriptor's raw path for instances from valueOf, and an empty
     * string for instances from the no-argument constructor.
     */
    protected final String id;
    protected String path;
    private String target;
    protected AccessPermissionsVO permissions;
    protected boolean local;
    protected boolean remote;
    protected boolean createIfNotExists;
    protected boolean includeInSearchIndex;
    protected boolean pgpEncryptUploads;
    protected boolean dlpEnabled;
    protected boolean secured;
    protected boolean denied;

    public static ResourceVO valueOf(VirtualFileDescriptor descriptor) {
        ResourceVO vo = new ResourceVO(generateId(descriptor));

        // A path that PathUtils.isRoot accepts is stored as the single separator string; any other
        // path is kept exactly as given.
        vo.path = PathUtils.isRoot(descriptor.getPath()) ? PathUtils.separatorString() : descriptor.getPath() ;
        vo.permissions = AccessPermissionsVO.valueOf(descriptor.getAccessPermissions());
        vo.secured = descriptor.isSecured();
        vo.denied = descriptor.isDenied();

        // isAssignableFrom on the runtime class also accepts subclasses of
        // VirtualLocalFileDescriptor.
        if (VirtualLocalFileDescriptor.class.isAssignableFrom(descriptor.getClass())) {
            VirtualLocalFileDescriptor local = (VirtualLocalFileDescriptor) descriptor;
            vo.local = true;
            vo.remote = false;
            vo.target = local.getRealPath();
            vo.createIfNotExists = local.getCreateIfNotExists();
            vo.includeInSearchIndex = local.isIndexable();
            vo.pgpEncryptUploads = local.getPgpEncryption().isEnabled();
            vo.dlpEnabled = local.getDataLossPrevention().isEnabled();
            // Unless ViewHelper.controlFlag is set, a local descriptor returns here. With the flag
            // set, the remote check below also runs, and for a descriptor that is also a
            // VirtualRemoteFileDescriptor it overwrites the local fields.
            if (!ViewHelper.controlFlag) {
                return vo;
            }
        }

        // A descriptor of neither subtype keeps local and remote false and target null, so only
        // the common fields are filled.
        if (VirtualRemoteFileDescriptor.class.isAssignableFrom(descriptor.getClass())) {
            VirtualRemoteFileDescriptor remote = (VirtualRemoteFileDescriptor) descriptor;
            vo.local = false;
            vo.remote = true;
            vo.target = remote.getName();
            vo.createIfNotExists = false;
            vo.includeInSearchIndex = false;
            vo.pgpEncryptUploads = false;
            vo.dlpEnabled = false;
        }

        return vo;
    }

    private static String generateId(VirtualFileDescriptor descriptor) {
        // The id depends only on the path, so two descriptors with the same path get the same id.
        return new MD5(descriptor.getPath()).getHash();
    }

    /**
     * Starts a new, unsaved resource: local, created if missing and indexed, with PGP off and
     * permissions built from a default AccessPermissions. Path and target stay null, and remote,
     * secured and denied stay false.
     */
    public ResourceVO() {
        id = "";
        local = true;
        createIfNotExists = true;
        includeInSearchIndex = true;
        pgpEncryptUploads = false;
        permissions = AccessPermissionsVO.valueOf(new AccessPermissions());
    }

    private ResourceVO(String id) {
        // Rejects any id that Assert.isValidString does not accept, unlike the public constructor,
        // which stores an empty id.
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTarget() {
        return target;
    }

    public AccessPermissionsVO getPermissions() {
        return permissions;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isCreateIfNotExists() {
        return createIfNotExists;
    }

    public boolean isIncludeInSearchIndex() {
        return includeInSearchIndex;
    }

    public boolean isPgpEncryptUploads() {
        return pgpEncryptUploads;
    }

    public boolean isDlpEnabled() {
        return dlpEnabled;
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isDenied() {
        return denied;
    }

    public static class Converter extends UnaryFunction<VirtualFileDescriptor, ResourceVO> {
        @Override
        public ResourceVO evaluate(VirtualFileDescriptor descriptor) {
            return ResourceVO.valueOf(descriptor);
        }
    }

    public static class PathFinder extends UnaryPredicate<VirtualFileDescriptor> {

        private final String path;

        public PathFinder(String path) {
            Assert.notNull(path);
            this.path = path;
        }

        @Override
        public boolean evaluate(VirtualFileDescriptor vfd) {
            // Uses an exact string comparison on the raw path, without the root normalisation that
            // valueOf applies.
            return path.equals(vfd.getPath());
        }
    }

    public static class Finder extends UnaryPredicate<VirtualFileDescriptor> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(VirtualFileDescriptor vfd) {
            // Recomputes the MD5 of each descriptor's path on every call, so a search over n
            // descriptors hashes n paths.
            return id.equals(generateId(vfd));
        }
    }
}

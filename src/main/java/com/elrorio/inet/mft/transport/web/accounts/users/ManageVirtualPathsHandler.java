package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//Controller for handling virtual paths management
public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg.Handler,
        EditVirtualPathMsg.Handler, DeleteVirtualPathMsg.Handler, OrderVirtualPathsMsg.Handler,
        SetPgpEncryptionMsg.Handler {

    private static final String[] strings = new String[]{
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    //message handlers binding
    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getContext();
        connection.setAttribute(strings[11], AddVirtualPathMsg.class);
        connection.bind(AddVirtualPathMsg.class, this);
        connection.setAttribute(strings[8], EditVirtualPathMsg.class);
        connection.bind(EditVirtualPathMsg.class, this);
        connection.setAttribute(strings[9], DeleteVirtualPathMsg.class);
        connection.bind(DeleteVirtualPathMsg.class, this);
        connection.setAttribute(strings[7], OrderVirtualPathsMsg.class);
        connection.bind(OrderVirtualPathsMsg.class, this);
        connection.setAttribute(strings[10], SetPgpEncryptionMsg.class);
        connection.bind(SetPgpEncryptionMsg.class, this);
    }

    //handling add virtual path post message  
    public void handle(AddVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();

        //if save button was pushed
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);

            //if path is valid
            if (msg.isValid(new VirtualPathValidator<AddVirtualPathMsg>(helper))) {
                //then add new path
                addPath(helper.getManagedUser(), newDescriptor(msg), helper);
            }
        }

        View view;

        //if cancel button or save button was pushed, and opetation was OK
        if (isCancel(msg) || ((isSave(msg)) && result.isSuccess())) {
            //then redirect request to Edit user controller
            view = createEditUserView(msg);

            if (ViewHelper.controlFlag) {
                initDlpEntries(msg);
                view = createAddFormView(msg);
            }
        } else {
            //otherwise show add path form with inputs
            initDlpEntries(msg);
            view = createAddFormView(msg);
        }

        //show appropriate view
        view.render(msg.getRequest(), msg.getResponse());

        //and declare that message was handled
        msg.setHandled();
    }

    //handling edit virtual path post message  
    public void handle(EditVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();

        //if save button was pushed
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);

            //if path is valid
            if (msg.isValid(new VirtualPathValidator<EditVirtualPathMsg>(helper))) {
                //then edit path
                Account managedUser = helper.getManagedUser();
                VirtualFileDescriptor descriptor = newDescriptor(msg);
                editPath(managedUser, msg.getPathId(), descriptor, helper);
            }
        }

        View view;

        //if cancel button or save button was pushed, and opetation was OK
        if (isCancel(msg) || ((isSave(msg)) && result.isSuccess())) {

            //then redirect request to Edit user controller
            view = createEditUserView(msg);

            if (ViewHelper.controlFlag) {
                initDlpEntries(msg);
                view = createEditFormView(msg);
            }
        } else {
            //otherwise show edit path form with inputs
            initDlpEntries(msg);
            view = createEditFormView(msg);
        }

        //shos appropriate view
        view.render(msg.getRequest(), msg.getResponse());

        //and declare that message was handled
        msg.setHandled();
    }

    //handling Delete virtual Path(s) message
    public void handle(DeleteVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        //if msg was valid
        if (msg.isValid(new VirtualPathValidator<DeleteVirtualPathMsg>(helper))) {
            //then delete selected paths
            deletePath(helper.getManagedUser(), msg.getPathIds(), helper);
        }

        //if opetaion was OK result will be empty content, otherwise redirect to Edit user page
        View view = result.isSuccess() ? new NoContentView() : createEditUserView(msg);

        //show appropriate view
        view.render(msg.getRequest(), msg.getResponse());

        //and declare that message has ben handeled
        msg.setHandled();
    }

    //handling Order Virtual Path Message
    public void handle(OrderVirtualPathsMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        //if msg was valid
        if (msg.isValid(new VirtualPathValidator<OrderVirtualPathsMsg>(helper))) {

            //then change paths order as wish of user
            orderPaths(helper.getManagedUser(), msg.getPathIdsOrder(), helper);
        }

        //if opetaion was OK result will be empty content, otherwise redirect to Edit user page
        View view = result.isSuccess() ? new NoContentView() : createEditUserView(msg);

        //show appropriate view
        view.render(msg.getRequest(), msg.getResponse());

        //and declare that message was handled
        msg.setHandled();
    }

    //hanling set pgp key message from user virtual path 
    public void handle(SetPgpEncryptionMsg msg) {
        ResponseResult result = msg.getResult();

        //if save button was pushed
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);

            //if request is valid
            if (msg.isValid(new VirtualPathValidator<SetPgpEncryptionMsg>(helper))) {
                //then create key provider based on request
                helper.setKeyProvider(createKeyProvider(msg));
            }
        }

        View view = null;

        //if save button was pushed, and operation was OK
        if ((isSave(msg)) && result.isSuccess()) {
            //then show pgp encryption suceess view
            view = createPgpEncryptionSuccessView(msg);

            if (ViewHelper.controlFlag) {
                view = createPgpEncryptionFormView(msg);
            }
        } else {
            //otherwise show pgp encryption form page            
            view = createPgpEncryptionFormView(msg);
        }

        //show appropriate view
        view.render(msg.getRequest(), msg.getResponse());

        //and declare that message was handled
        msg.setHandled();
    }

    //adding new descriptor to account resourses
    private void addPath(Account account, VirtualFileDescriptor descriptor, ViewHelper helper) {
        List resResources = new ArrayList(Arrays.asList(account.getResources()));
        resResources.add(descriptor);
        setupResources(account, resResources);
    }

    //editing account descriptor 
    private void editPath(Account account, String pathId, VirtualFileDescriptor descriptor,
            ViewHelper helper) {
        List resResources = new ArrayList(Arrays.asList(account.getResources()));
        VirtualFileDescriptor pathForEdit = helper.findResource(account, pathId);
        int pathIndex = resResources.indexOf(pathForEdit);

        if (pathIndex != -1) {
            resResources.set(pathIndex, descriptor);
        }

        setupResources(account, resResources);
    }

    //Delete account descriptor(s) from virtual paths
    private void deletePath(Account account, String[] pathIds, ViewHelper helper) {
        boolean ignored = ViewHelper.controlFlag;
        Collection resources = new ArrayList(Arrays.asList(account.getResources()));

        for (String id : pathIds) {
            VirtualFileDescriptor descriptor = helper.findResource(account, id);
            resources.remove(descriptor);
            if (ignored) {
                break;
            }
        }

        setupResources(account, resources);
    }

    //ordering account paths
    private void orderPaths(Account account, String[] pathIdsOrder, ViewHelper helper) {
        boolean ignored = ViewHelper.controlFlag;
        List resources = new ArrayList(Arrays.asList(account.getResources()));
        int i = 0;

        while (i < pathIdsOrder.length) {
            VirtualFileDescriptor descriptor = helper.findResource(account, pathIdsOrder[i]);
            int descIdx = resources.indexOf(descriptor);
            if (descIdx != i) {
                Collections.swap(resources, i, descIdx);
            }
            i++;
            if (ignored) {
                break;
            }
        }

        setupResources(account, resources);
    }

    //creating key provider based on requested pgp encrypttion type 
    private KeyProvider createKeyProvider(SetPgpEncryptionMsg msg) {

        //if users pgp key was selected
        if (msg.isUserKeySelected()) {
            //then return pgp key provider
            return new PgpFileKeyProvider();
        }

        //if system key was selected
        if (msg.isSystemKeySelected()) {
            //then return system key provider
            return new ServerKeyProvider(msg.getSystemKey());
        }

        //otherwise return file key provider
        return new FileKeyProvider();
    }

    //seting up new resources list (paths) to user account    
    private void setupResources(Account account, Collection<VirtualFileDescriptor> resources) {
        account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
    }

    //creater view helper id based for BaseUserMsg
    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getSession()));
        helper.setUserId(msg.getUserId());

        return helper;
    }

    //create view helper for BaseVirtualPathMsg
    private ViewHelper getHelper(BaseVirtualPathMsg msg) {
        ViewHelper helper = getHelper((BaseUserMsg) msg);
        helper.setResourceId(msg.getPathId());

        return helper;
    }

    //creates redirect view to Edit User page
    private View createEditUserView(BaseUserMsg msg) {
        return new RedirectView(strings[13]).addObject(strings[12], msg.getUserId());
    }

    //returns add form view
    private View createAddFormView(BaseUserMsg msg) {
        return createFormView(strings[6], msg);
    }

    //returns edit form view
    private View createEditFormView(BaseUserMsg msg) {
        return createFormView(strings[2], msg);
    }

    //returns pgp encryption form view
    private View createPgpEncryptionFormView(BaseUserMsg msg) {
        return createFormView(strings[1], msg);
    }

    //returns pgp encrypton success view
    private View createPgpEncryptionSuccessView(BaseUserMsg msg) {
        return new JstlView(strings[3])
                .addObject(msg.getResult());
    }

    //returns appropriate form view for pgp encryption and virtual path manament
    //using this method wi set helper and results
    private View createFormView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[0], getHelper(msg));
        return view;
    }

    //return true if sent with this msg cancel message 
    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(strings[5], msg);
    }

    //return true if sent with this msg save message 
    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(strings[4], msg);
    }

    //creating new VirtualFileDescriptor instance from request
    private VirtualFileDescriptor newDescriptor(AddVirtualPathMsg msg) {

        //first let's resolve requested path against the root path
        String resolvedPath = PathUtils.resolvePath(PathUtils.rootPath(), msg.getPath());

        //if resolved path equals to root path
        if (resolvedPath.equals(PathUtils.rootPath())) {
            //then add path separator to it
            resolvedPath += PathUtils.separatorString();
        }

        //creating new accesss permisssion instance
        AccessPermissions permissions = new AccessPermissions();

        //setting up needed permissions
        permissions.setFileDownloadingAllowed(msg.isFileDownloadingAllowed());
        permissions.setFileUploadingAllowed(msg.isFileUploadingAllowed());
        permissions.setFileAppendingAllowed(msg.isFileAppendingAllowed());
        permissions.setFileDeletionAllowed(msg.isFileDeletionAllowed());
        permissions.setFileRenamingAllowed(msg.isFileRenamingAllowed());
        permissions.setFileListingAllowed(msg.isFileListingAllowed());
        permissions.setDirectoryMakingAllowed(msg.isDirectoryMakingAllowed());
        permissions.setDirectoryDeletionAllowed(msg.isDirectoryDeletionAllowed());
        permissions.setDirectoriesListingAllowed(msg.isDirectoriesListingAllowed());
        permissions.setSubdirectoriesBrowsingAllowed(msg.isSubDirectoriesBrowsingAllowed());

        //if msg description is remote file
        if (msg.isRemoteFile()) {
            //then create new VirtualRemoteDescriptor
            VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();

            //set up needed properties
            descriptor.setPath(resolvedPath);
            descriptor.setName(msg.getResource());
            descriptor.setAccessPermissions(permissions);
            descriptor.setIndexable(false);
            descriptor.setSecured(msg.isSecured());
            descriptor.setDenied(msg.isDenied());

            //and return it
            return descriptor;
        }

        //otherwise create VirtualLocalDescriptor
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(resolvedPath);
        descriptor.setRealPath(msg.getRealPath());
        descriptor.setAccessPermissions(permissions);
        descriptor.setCreateIfNotExists(msg.isCreateIfNotExists());
        descriptor.setIndexable(msg.isIndexable());
        descriptor.setPgpEncryption(new PgpEncryption(getKeyProvider(msg), msg.isPgpEncryptUploads()));
        descriptor.setDataLossPrevention(new DataLossPrevention(getDlpEntries(msg), msg.isDlpEnabled()));
        descriptor.setSecured(msg.isSecured());
        descriptor.setDenied(msg.isDenied());

        //and retrun it
        return descriptor;
    }

    //getting key provider fro AddVirtualPathMsg
    private KeyProvider getKeyProvider(AddVirtualPathMsg msg) {
        //geting appropriate keyprovider from view helper
        KeyProvider keyProvider = getHelper(msg).getKeyProvider();

        //if it null
        if (keyProvider == null) {
            //then return default file key provider
            return new FileKeyProvider();
        }

        //otherwise return received from helper
        return keyProvider;
    }

    //getting data loss prevention entries for AddVirtualPathMsg
    private List<DataLossPrevention.Entry> getDlpEntries(AddVirtualPathMsg msg) {
        //geting dlp entries from view helper
        List<DataLossPrevention.Entry> dlpEntries = getHelper(msg).getDlpEntries();

        //if it null
        if (dlpEntries == null) {
            //then return empty entries list
            return new LinkedList<>();
        }

        //otherwise return received from helper
        return dlpEntries;
    }

    private void initDlpEntries(AddVirtualPathMsg msg) {
        getHelper(msg).setDlpEntries(new LinkedList<>());
    }

    private void initDlpEntries(EditVirtualPathMsg msg) {
        ViewHelper helper = getHelper(msg);
        VirtualFileDescriptor resource = helper.getManagedResource();
        if (resource instanceof VirtualLocalFileDescriptor) {
            List<DataLossPrevention.Entry> entries = ((VirtualLocalFileDescriptor) resource).getDataLossPrevention().getEntries();
            helper.setDlpEntries(new LinkedList<>(entries));
        }
    }

    //***********************************************************************
    //ultility methods for string decoding
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '"';
        }
        return chars;
    }

    private static String decodeString(char[] crypted) {
        char[] original = crypted;
        int length = original.length;
        for (int i = 0; i < length; i++) {
            original[i] ^= (i % 5) == 0 ? 60 :
                    ((i % 5) == 1 ? 77 :
                    ((i % 5) == 2 ? 111 :
                    ((i % 5) == 3 ? 39 : 34)));
        }
        return new String(original).intern();
    }
}

/*
 * Carries a request that defines a virtual path. It holds a virtual path, a real path, a resource
 * that is either local or remote, switches for creating, indexing, encrypting uploads and DLP, a
 * secured flag, a denied flag, and ten per-operation permission flags. validate passes the message
 * to a VirtualPathValidator, and accept dispatches it to AddVirtualPathMsg.Handler. Every name
 * comes from the static block, which decodes 22 strings and assigns them by index.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends BaseVirtualPathMsg<VirtualPathValidator<? extends AddVirtualPathMsg>>  {

    /**
     * Holds 22 entries, and each index 0 to 21 is assigned to exactly one constant in the static
     * block, in scrambled order. Changing the array means rechecking every index there.
     */
    private static final String[] encodedStrings;
    private static final String NAME;
    private static final String PATH_PARAMETER;
    private static final String REAL_PATH_PARAMETER;
    private static final String CREATE_IF_NOT_EXISTS_PARAMETER;
    private static final String ENABLE_DLP_PARAMETER;
    private static final String PGP_ENCRYPT_UPLOADS_PARAMETER;
    private static final String SECURED_PARAMETER;
    private static final String RESOURCE_TYPE_PARAMETER;
    private static final String REMOTE_FILE_PARAMETER;
    private static final String LOCAL_FILE_PARAMETER;
    private static final String SUBDIRECTORY_BROWSING_PARAMETER;
    private static final String LIST_DIR_PARAMETER;
    private static final String LIST_FILES_PARAMETER;
    private static final String RENAMING_PARAMETER;
    private static final String APPENDING_PARAMETER;
    private static final String DELETION_PARAMETER;
    private static final String UPLOADING_PARAMETER;
    private static final String DOWNLOADING_PARAMETER;
    private static final String MAKE_DIRECTORY_PARAMETER;
    private static final String DELETE_DIRECTORY_PARAMETER;
    private static final String INDEXABLE;
    private static final String DENIED;


    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
       super(requestContext, responseContext);
    }

    @Override
    public String getName() {
       return NAME;
    }

    public String getPath() {
       return requestContext.getParameter(PATH_PARAMETER, "");
    }

    public String getRealPath() {
       return requestContext.getParameter(REAL_PATH_PARAMETER, "");
    }

    public String getResource() {
       // Reads the parameter whose name is REMOTE_FILE_PARAMETER. isRemoteFile uses the same
       // constant as the value expected in the resource-type parameter, so that one string serves
       // as both a name and a value.
       return requestContext.getParameter(REMOTE_FILE_PARAMETER, "");
    }

    public boolean isLocalFile() {
       // Calling equals on the constant turns a missing resource-type parameter into false. If the
       // type is absent or matches neither constant, isLocalFile and isRemoteFile both return
       // false, so callers must handle that third case.
       return LOCAL_FILE_PARAMETER.equals(requestContext.getParameter(RESOURCE_TYPE_PARAMETER));
    }

    public boolean isRemoteFile() {
       return REMOTE_FILE_PARAMETER.equals(requestContext.getParameter(RESOURCE_TYPE_PARAMETER));
    }

    public boolean isCreateIfNotExists() {
       return requestContext.getParameterBoolean(CREATE_IF_NOT_EXISTS_PARAMETER);
    }

    public boolean isIndexable() {
        // Read like the other boolean parameters, although its constant lacks the _PARAMETER
        // suffix. DENIED below works the same way.
        return requestContext.getParameterBoolean(INDEXABLE);
    }

    public boolean isPgpEncryptUploads() {
        return requestContext.getParameterBoolean(PGP_ENCRYPT_UPLOADS_PARAMETER);
    }

    public boolean isDlpEnabled() {
        return requestContext.getParameterBoolean(ENABLE_DLP_PARAMETER);
    }

    /**
     * Together with the nine getters that follow, this gives one flag per operation. Their names
     * match the ten flags of AccessPermissionsVO, and each reads a separate boolean parameter from
     * the request.
     */
    public boolean isFileDownloadingAllowed() {
       return requestContext.getParameterBoolean(DOWNLOADING_PARAMETER);
    }

    public boolean isFileUploadingAllowed() {
       return requestContext.getParameterBoolean(UPLOADING_PARAMETER);
    }

    public boolean isFileDeletionAllowed() {
       return requestContext.getParameterBoolean(DELETION_PARAMETER);
    }

    public boolean isFileAppendingAllowed() {
       return requestContext.getParameterBoolean(APPENDING_PARAMETER);
    }

    public boolean isFileRenamingAllowed() {
       return requestContext.getParameterBoolean(RENAMING_PARAMETER);
    }

    public boolean isFileListingAllowed() {
       return requestContext.getParameterBoolean(LIST_FILES_PARAMETER);
    }

    public boolean isDirectoriesListingAllowed() {
       return requestContext.getParameterBoolean(LIST_DIR_PARAMETER);
    }

    public boolean isDirectoryMakingAllowed() {
       return requestContext.getParameterBoolean(MAKE_DIRECTORY_PARAMETER);
    }

    public boolean isDirectoryDeletionAllowed() {
       return requestContext.getParameterBoolean(DELETE_DIRECTORY_PARAMETER);
    }

    public boolean isSubDirectoriesBrowsingAllowed() {
       return requestContext.getParameterBoolean(SUBDIRECTORY_BROWSING_PARAMETER);
    }

    public boolean isSecured() {
       return requestContext.getParameterBoolean(SECURED_PARAMETER);
    }

    public boolean isDenied() {
        // Read independently of the permission flags, so combining "denied" with individual
        // permissions is left to the handler.
        return requestContext.getParameterBoolean(DENIED);
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddVirtualPathMsg> validator, ResponseResult responseResult) {
       validator.validate(this, responseResult);
    }

    /**
     * The cast throws ClassCastException unless the handler object also implements
     * AddVirtualPathMsg.Handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Does not extend EventHandler, so a receiver must implement both interfaces for accept to
     * reach it.
     */
    public interface Handler {
        void handle(AddVirtualPathMsg msg);
    }

    static {
        // The constants assigned below are static final and depend on this array, so decoding has
        // to finish first within this same block.
        String[] strings = new String[22];
        strings[0] = decodeXor(toXorChars(""));
        strings[1] = decodeXor(toXorChars(""));
        strings[2] = decodeXor(toXorChars(""));
        strings[3] = decodeXor(toXorChars(""));
        strings[4] = decodeXor(toXorChars(""));
        strings[5] = decodeXor(toXorChars(""));
        strings[6] = decodeXor(toXorChars(""));
        strings[7] = decodeXor(toXorChars(""));
        strings[8] = decodeXor(toXorChars(""));
        strings[9] = decodeXor(toXorChars(""));
        strings[10] = decodeXor(toXorChars(""));
        strings[11] = decodeXor(toXorChars(""));
        strings[12] = decodeXor(toXorChars(""));
        strings[13] = decodeXor(toXorChars(""));
        strings[14] = decodeXor(toXorChars(""));
        strings[15] = decodeXor(toXorChars(""));
        strings[16] = decodeXor(toXorChars(""));
        strings[17] = decodeXor(toXorChars(""));
        strings[18] = decodeXor(toXorChars(""));
        strings[19] = decodeXor(toXorChars(""));
        strings[20] = decodeXor(toXorChars(""));
        strings[21] = decodeXor(toXorChars(""));
        encodedStrings = strings;
        NAME = encodedStrings[4];
        PATH_PARAMETER = encodedStrings[0];
        REAL_PATH_PARAMETER = encodedStrings[21];
        CREATE_IF_NOT_EXISTS_PARAMETER = encodedStrings[3];
        ENABLE_DLP_PARAMETER = encodedStrings[2];
        PGP_ENCRYPT_UPLOADS_PARAMETER = encodedStrings[16];
        SECURED_PARAMETER = encodedStrings[9];
        RESOURCE_TYPE_PARAMETER = encodedStrings[6];
        REMOTE_FILE_PARAMETER = encodedStrings[8];
        LOCAL_FILE_PARAMETER = encodedStrings[7];
        SUBDIRECTORY_BROWSING_PARAMETER = encodedStrings[11];
        LIST_DIR_PARAMETER = encodedStrings[14];
        LIST_FILES_PARAMETER = encodedStrings[18];
        RENAMING_PARAMETER = encodedStrings[10];
        APPENDING_PARAMETER = encodedStrings[5];
        DELETION_PARAMETER = encodedStrings[1];
        UPLOADING_PARAMETER = encodedStrings[13];
        DOWNLOADING_PARAMETER = encodedStrings[19];
        MAKE_DIRECTORY_PARAMETER = encodedStrings[17];
        DELETE_DIRECTORY_PARAMETER = encodedStrings[15];
        INDEXABLE = encodedStrings[20];
        DENIED = encodedStrings[12];
    }


    /**
     * Only a one-character input is XORed here, with 0x6c, before decodeXor applies its index-0
     * key 0x23. Longer inputs are returned as they are.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: 0x23, 0x40, 0x66, 0x46,
     * then 0x6c. For example, index 6 gives 6 % 5 = 1 and uses 0x40. The result is interned before
     * it is returned.
     */
    private static String decodeXor(char[] enc) {
        int i, n;
        char c;
        char[] cArr = enc;
        for (i = 0, n = enc.length; n > i; i++) {
            c = cArr[i];
            switch (i % 5) {
                case 0: {
                    cArr[i] = (char) (c ^ 0x23);
                    break;
                }
                case 1: {
                    cArr[i] = (char) (c ^ 0x40);
                    break;
                }
                case 2: {
                    cArr[i] = (char) (c ^ 0x66);
                    break;
                }
                case 3: {
                    cArr[i] = (char) (c ^ 0x46);
                    break;
                }
                default: {
                    cArr[i] = (char) (c ^ 0x6c);
                    break;
                }
            }
            cArr = enc;
        }
        return new String(enc).intern();
    }
}

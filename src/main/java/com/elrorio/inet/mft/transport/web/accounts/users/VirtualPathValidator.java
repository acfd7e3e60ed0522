/*
 * Checks the requests of the user path and DLP pages and writes error keys into the
 * ResponseResult. Most checks first call assertOperationAllowed from the base Validator, and the
 * path and entry lookups stop when it has set an error. Ids are resolved against the managed user
 * and the session's DLP entries held by the ViewHelper.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.StringTools;

import java.util.List;

/**
 * Validates the changes to the virtual paths of a user and to the DLP entries of a path.
 */
public class VirtualPathValidator<T extends BaseUserMsg> extends Validator<T> {
    private static final String PATH_INVALID_KEY = "error.path.invalid";
    private static final String PATH_NOT_FOUND_KEY = "error.path.notFound";
    private static final String KEY_INVALID_KEY = "error.key.invalid";
    private static final String DLP_RULE_INVALID_KEY = "error.dlp.invalid";
    private static final String DLP_ENTRY_NOT_FOUND_KEY = "error.dlp.notFound";

    public VirtualPathValidator(ViewHelper helper) {
        super(helper);
    }

    /** The root path of a new user. */
    @Override
    public void validate(AddUserMsg msg, ResponseResult result) {
        Util.assertIsValid(msg.getRootPath(), result, PATH_INVALID_KEY);
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult result) {
        assertOperationAllowed((BaseUserMsg) msg, result);
        // Returns early on a denied operation, so no path checks run for it.
        if (result.isError()) {
            return;
        }
        Util.assertIsValid(msg.getPath(), result, PATH_INVALID_KEY);
        // A local path also needs a real path and a remote one a resource; any other kind needs
        // only the virtual path.
        if (msg.isLocalFile()) {
            Util.assertIsValid(msg.getRealPath(), result, PATH_INVALID_KEY);
        } else if (msg.isRemoteFile()) {
            Util.assertIsValid(msg.getResource(), result, PATH_INVALID_KEY);
        }
    }

    public void validate(DeleteVirtualPathMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertPathsExist(msg.getPathIds(), result);
    }

    public void validate(OrderVirtualPathsMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertPathsExist(msg.getPathIdsOrder(), result);
    }

    public void validate(SetPgpEncryptionMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        // A key is checked only when a system key is chosen.
        if (msg.isSystemKeySelected()) {
            Util.assertIsValid(msg.getSystemKey(), result, KEY_INVALID_KEY);
        }
    }

    public void validate(DataLossPreventionMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
    }

    public void validate(AddDlpEntryMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        Util.assertIsValid(msg.getRule(), result, DLP_RULE_INVALID_KEY);
        // The access must be the exact name of a DataLossPrevention.Access constant; null or an
        // unknown name throws, and the throw sets the rule error.
        try {
            DataLossPrevention.Access.valueOf(msg.getAccess());
        } catch (RuntimeException e) {
            result.setErrorKey(DLP_RULE_INVALID_KEY);
        }
    }

    public void validate(DeleteDlpEntryMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertEntriesExist(msg.getEntryIds(), result);
    }

    public void validate(OrderDlpEntryMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertEntriesExist(msg.getEntryIdsOrder(), result);
    }

    private void assertPathsExist(String[] pathIds, ResponseResult result) {
        // The user is fetched before the error check, so getManagedUser refreshes the session
        // cache even when the check stops here.
        Account user = helper.getManagedUser();
        if (result.isError() || pathIds == null) {
            return;
        }
        // Every id is checked against the managed user's paths, and a missing one sets the
        // not-found key.
        for (String id : pathIds) {
            Util.assertNotNull(helper.findResource(user, id), result, PATH_NOT_FOUND_KEY);
        }
    }

    private void assertEntriesExist(String[] entryIds, ResponseResult result) {
        List<DataLossPrevention.Entry> entries = helper.getDlpEntries();
        if (result.isError() || entryIds == null) {
            return;
        }
        for (String id : entryIds) {
            // An id fails when the session holds no entries, the id is null or empty, or no entry
            // matches it.
            Util.assertIsTrue(entries != null && StringTools.isValidString(id) && helper.findDlpEntry(id, entries) != null,
                    result, DLP_ENTRY_NOT_FOUND_KEY);
        }
    }
}

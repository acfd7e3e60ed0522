/*
 * Template function that finds the real on-disk location behind a user's virtual root and passes
 * it through a regex-based replacer. evaluate posts an AccountRequest for the first argument on
 * the injected EventContext. It then scans the account's resources for one whose virtual path is
 * the root path, with or without a trailing separator. If that resource is local, the real path is
 * rewritten by a replacer built from the context name, the user ID, the first group and an
 * optional pattern. Every other outcome returns an empty string.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;
import java.util.Set;

@SuppressObfuscation
public class GetUserRootDirectoryExpandedFunction extends Function {

    private final EventContext context;


    public GetUserRootDirectoryExpandedFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    private GetUserRootDirectoryExpandedFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[0], strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        // The shared abortFlag is read once per call. A non-zero value ends the scan after the
        // first resource that does not match the root.
        int i = GetServerVersionFunction.abortFlag;
        try {
            // A missing or null first argument throws here and is caught below.
            String userID = arguments[0].toString();
            AccountRequest request = new AccountRequest(userID);
            Account account = context.post(request).getAccount();
            String rootPath = PathUtils.rootPath();
            // If rootPath is R and the separator is S, resource paths R and R+S both count as the
            // root, while R+S+S does not.
            String rootPathWithSlash = rootPath + PathUtils.separatorString();
            // The pattern is optional. With a single argument, an empty string is passed to the
            // replacer.
            String regex = arguments.length > 1 ? arguments[1].toString() : "";
            final VirtualFileDescriptor[] resources = account.getResources();
            // A null resources array makes this loop throw, and the catch then yields an empty
            // string.
            for (VirtualFileDescriptor resource : resources) {
                final String path = resource.getPath();
                // Only the first matching resource counts. A match that is not local breaks out
                // without looking at later entries.
                if (rootPath.equals(path) || rootPathWithSlash.equals(path)) {
                    if (resource instanceof VirtualLocalFileDescriptor) {
                        final VirtualLocalFileDescriptor localResource = (VirtualLocalFileDescriptor) resource;
                        // The replacer gets the context name, user ID, first group and pattern,
                        // and it is evaluated on the real path instead of the virtual one.
                        return RegexFunctions.fullReplacer(context.getName(), userID, firstGroupOf(account), regex).evaluate(localResource.getRealPath());
                    }
                    break;
                }
                // With a non-zero flag, a root listed second is never reached because the loop
                // stops after one non-matching entry.
                if (i!=0) break;
            }
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * A null or empty group set gives an empty string, and otherwise the first element in
     * iteration order is returned. This keeps a group-less account from failing the whole call.
     */
    private String firstGroupOf(final Account account) {
        final Set<String> accountGroups = account.getGroups();
        return accountGroups != null && !accountGroups.isEmpty() ? accountGroups.iterator().next() : "";
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str){
        char[] value = str.toCharArray();
        // A one-character input gets XOR 11 here and XOR 48 in slot 0.
        if (value.length < 2)
            value[0] ^= 11;
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String decodeString(char[] value){

        int N = value.length;
        // Index 6 maps to slot 6 % 5 = 1 and takes that case's value.
        for (int i=0; i < N; i++) switch (i % 5) {
            case 0:
                value[i] ^= 48;
                break;
            case 1:
                value[i] ^= 69;
                break;
            case 2:
                value[i] ^= 91;//[
                break;
            case 3:
                value[i] ^= 92;//\\
                break;
            default:
                value[i] ^= 11;
        }

        return new String(value).intern();
    }
}

/*
 * Template function that returns the current content of the public static VERSION field and
 * ignores its arguments. VERSION starts as an empty string and any class may assign it, so
 * evaluate reports the latest value written. The class also holds abortFlag, which the
 * user-root-directory functions read to limit their resource scans.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class GetServerVersionFunction extends Function {

    /**
     * Shared and writable. evaluate returns it as it stands at call time.
     */
    public static String VERSION;
    /**
     * GetUserRootDirectoryFunction and GetUserRootDirectoryExpandedFunction read this flag. With
     * the default 0 they scan every resource, while any non-zero value stops their loops after the
     * first resource that does not match the root.
     */
    public static int abortFlag;
    static {
        VERSION="";
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1], strings[0]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        return VERSION;
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String str) {
        char[] value = str.toCharArray();
        // A one-character input gets XOR 11 here and XOR 85 in slot 0 of decodeString.
        if (value.length < 2)
            value[0] ^= 11;
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String decodeString(char[] value) {

        int N = value.length;
        // Slot i % 5 chooses the value, so index 9 gives 9 % 5 = 4 and falls to the default case.
        for (int i = 0; i < N; i++) switch (i % 5) {
            case 0:
                value[i] ^= 85;//U
                break;
            case 1:
                value[i] ^= 103;//g
                break;
            case 2:
                value[i] ^= 121;//y
                break;
            case 3:
                value[i] ^= 53;
                break;
            default:
                value[i] ^= 11;
        }

        return new String(value).intern();
    }
}

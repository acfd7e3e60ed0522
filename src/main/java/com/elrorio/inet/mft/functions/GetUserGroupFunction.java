/*
 * Template function that reports one group of a user account. evaluate builds an AccountRequest
 * from the first argument's text, posts it through the injected EventContext, and reads the
 * returned account's group set. The result is the first element in the set's iteration order. When
 * the set is null or empty, or when any step throws, the result is an empty string. Name, template
 * and help come from the static strings table built at class load.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.vfs.Account;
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
public class GetUserGroupFunction extends Function {

    /**
     * Account requests are posted here. The field is fixed at construction and is never null.
     */
    private final EventContext context;


    public GetUserGroupFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    /**
     * Supplies a fresh CommonEventContext, so the non-null check in the public constructor still
     * holds.
     */
    private GetUserGroupFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[3], strings[2]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[1]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        // A missing or null first argument, a failing post or a null account all raise exceptions,
        // and the empty catch turns every one of them into the empty-string return below.
        try {
            AccountRequest request = new AccountRequest(arguments[0].toString());
            Account account = context.post(request).getAccount();
            Set<String> groups = account.getGroups();
            // Null and empty sets both yield an empty string. With groups {a, b}, whichever
            // element the iterator yields first is returned.
            return groups!= null && !groups.isEmpty() ? groups.iterator().next() : "";
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public String toString() {
        return getName();
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str){
        char[] value = str.toCharArray();
        // A single character gets XOR 53 here, then XOR 121 from slot 0.
        if (value.length < 2)
            value[0] ^= 53;
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String decodeString(char[] value){

        int N = value.length;
        // For index 13 the slot is 13 % 5 = 3, so the case 3 value applies.
        for (int i=0; i < N; i++) switch (i % 5) {
            case 0:
                value[i] ^= 121;//y
                break;
            case 1:
                value[i] ^= 115;//s
                break;
            case 2:
                value[i] ^= 46;
                break;
            case 3:
                value[i] ^= 111;//o
                break;
            default:
                value[i] ^= 53;//5
        }

        return new String(value).intern();
    }
}

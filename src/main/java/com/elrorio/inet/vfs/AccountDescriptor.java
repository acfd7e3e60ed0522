package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

/**
 * Container describing an account, its groups and its file tree.
 */
public class AccountDescriptor
{
    /** Account for which this descriptor is for. */
    public final Account account;
    /** Groups the account belongs to. */
    public final Collection<Group> groups;
    /** File tree visible by the account. */
    public final VirtualFileTree tree;

    /**
     * Creates a new <Code>AccountDescriptor</Code>.
     * @param account The account for which this descriptor is for.
     * @param groups The groups the account belongs to.
     * @param tree The file tree visible by the account.
     */
    public AccountDescriptor(Account account, Collection<Group> groups, VirtualFileTree tree)
    {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(tree);
        this.tree = tree;
    }

    @Override
    public String toString()
    {
        return labels[2] + account + labels[0] + groups + labels[1] + tree + '}';
    }

    private static char[] toXorChars(String cs) {
        char[] el = cs.toCharArray();
        if (el.length < 2) {
            el[0] ^= 0x7e;
        }
        return el;
    }

    private static String xorDecode(char[] el) {
        for (int i = 0, n; (n = el.length) > i; i++) {
            el[i] ^= i % 5 == 0 ? 0x0f : i % 5 == 1 ? 0x74 : i % 5 == 2 ? 0x18 : i % 5 == 3 ? 0x5d : 0x7e;
        }
        return new String(el).intern();
    }

    private static final String[] labels = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
}

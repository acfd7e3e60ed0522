/*
 * Forwards runnables to a static, replaceable Provider. setProvider rejects null and must be
 * called before post, because post dereferences the stored provider directly.
 */
package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public class EDT {
    private static Provider provider;

    public static Provider getProvider() {
        return provider;
    }

    public static void setProvider(Provider provider) {
        Assert.notNull(provider);
        EDT.provider = provider;
    }

    public static void post(Runnable runnable) {
        provider.post(runnable);
    }

    public static interface Provider {
        void post(Runnable runnable);
    }
}

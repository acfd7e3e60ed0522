/*
 * Checks that FileStoreService rolls back a group deletion when the accounts cannot be saved. Both
 * stores are StubFiles: the accounts file throws on every write, and the groups file accepts
 * writes and discards them. The service has to be started with an event context before events
 * reach it.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The file store of accounts and groups: a group deletion that cannot be saved leaves the group and its
 * memberships as they were.
 */
public class FileStoreServiceTest {

    @Test
    public void groupDeletionThatCannotBeSavedKeepsGroupAndMemberships() throws Exception {
        Account account = new Account();
        account.setLogin("alice");
        account.addGroup("staff");
        account.addGroup("sales");
        // The true flag makes every write of the accounts file fail with an IOException, which is
        // the save failure under test.
        FileStoreService service = new FileStoreService(new StubFile<Account[]>(new Account[]{account}, true),
                new StubFile<Group[]>(new Group[]{new Group("staff"), new Group("sales")}, false));
        // A proxy context that answers every call with null, enough for start to run without real
        // event delivery.
        service.start((EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(),
                new Class[]{EventContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                }));

        // An account event that carries only the group name "staff".
        service.onAccountEvent(new AccountEvent(null, "staff"));

        // The account's groups are still both there and in the same order, so any change made
        // before the failed save was undone.
        assertEquals(Arrays.asList("staff", "sales"), Arrays.asList(account.getGroups().toArray()));
        GroupRequest request = new GroupRequest("staff");
        // The group can still be found by name, so it was not dropped from the store.
        service.fillGroup(request, null);
        assertEquals("staff", request.getGroup().getName());
    }

    /**
     * Reading always returns the array it was built with. Writing never keeps anything and throws
     * when failWrite is set.
     */
    private static class StubFile<T> implements DataFile<T> {

        private final T data;
        private final boolean failWrite;

        StubFile(T data, boolean failWrite) {
            this.data = data;
            this.failWrite = failWrite;
        }

        public boolean readAllowed() {
            return true;
        }

        public boolean writeAllowed() {
            return true;
        }

        public T read() {
            return data;
        }

        public void write(T data) throws IOException {
            if (failWrite) {
                throw new IOException("disk full");
            }
        }
    }
}

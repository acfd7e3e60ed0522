/*
 * Checks Manager.findAccount on top of getAccount: a found account comes back unchanged, an
 * ACCOUNT_NOT_FOUND remote error becomes null, and every other ManagerException, whether remote or
 * I/O, reaches the caller as the same object. Each test builds a Manager whose getAccount forwards
 * to the static answer method with a fixed reply bound in, so findAccount runs against that reply
 * alone.
 */
package com.elrorio.inet.mft.subsystems.management.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerIOException;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerRemoteException;
import com.elrorio.inet.vfs.Account;

import java.lang.invoke.LambdaMetafactory;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.junit.Test;

/**
 * "Does this account exist?": the lookup answers null for the server's account-not-found error alone.
 */
public class AccountLookupTest {

    /**
     * A manager whose getAccount answers the account or throws the error, its other methods left out: a proxy of
     * Manager cannot initialise (it loads every parameter type, some of which hold hidden-string tables).
     */
    private static Manager manager(Object answer) throws Throwable {
        // The lookup belongs to this class, so it can reach the private static answer method.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        // getAccount takes a domain and a name and returns an Account; this one type serves as
        // both the interface signature and the instantiated one.
        MethodType getAccount = MethodType.methodType(Account.class, String.class, String.class);
        // The call site's target takes one Object and returns a Manager; invoking it with answer
        // captures that value as the first argument, so each getAccount call runs answer(answer,
        // domain, name).
        return (Manager) LambdaMetafactory.metafactory(lookup, "getAccount", MethodType.methodType(Manager.class, Object.class),
                getAccount, lookup.findStatic(AccountLookupTest.class, "answer", getAccount.insertParameterTypes(0, Object.class)),
                getAccount).getTarget().invoke(answer);
    }

    /**
     * Throws a bound ManagerException and otherwise casts the bound value, so an Account or null
     * passes straight through.
     */
    private static Account answer(Object answer, String domain, String name) throws ManagerException {
        if (answer instanceof ManagerException) {
            throw (ManagerException) answer;
        }
        return (Account) answer;
    }

    @Test
    public void answersTheAccountOrNullWhereTheServerHasNone() throws Throwable {
        Account account = new Account();
        assertSame(account, manager(account).findAccount("domain", "joe"));
        assertNull(manager(new ManagerRemoteException(ErrorCode.ACCOUNT_NOT_FOUND, "", "")).findAccount("domain", "joe"));
    }

    @Test
    public void raisesEveryOtherError() throws Throwable {
        // Two other remote error codes and one I/O error, none of which findAccount may turn into
        // null.
        ManagerException[] errors = {
                new ManagerRemoteException(ErrorCode.DOMAIN_NOT_FOUND, "", ""),
                new ManagerRemoteException(ErrorCode.SERVER_ERROR, "", ""),
                new ManagerIOException(new Exception())};
        for (ManagerException error : errors) {
            try {
                manager(error).findAccount("domain", "joe");
                fail();
            } catch (ManagerException e) {
                // The caller must receive the exact instance thrown by getAccount, not a wrapper.
                assertSame(error, e);
            }
        }
    }
}

/*
 * Checks the static UserController.isUsed against two account templates built with empty
 * descriptor arrays, so that only their names can decide the answer.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// A new account template needs a name no other template of the domain has (case ignored).
public class UserControllerTest {

    @Test
    public void templateNamesAreComparedWithoutCase() {
        List<AccountTemplate> templates = Arrays.asList(
                new AccountTemplate("Partners", new VirtualFileDescriptor[0]),
                new AccountTemplate("staff", new VirtualFileDescriptor[0]));
        // Here the query is lower case and the stored name capitalised, and the next line reverses
        // this, so both sides must be compared case-insensitively.
        assertTrue(UserController.isUsed(templates, "partners"));
        assertTrue(UserController.isUsed(templates, "STAFF"));
        // A name that no template carries is free.
        assertFalse(UserController.isUsed(templates, "guests"));
    }
}

/*
 * Presenter contract for the user info form. It offers submit, cancel and dispose actions, plus
 * getters for the entered name, email, company, phone, expiration date and enabled flag.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Phone;

import java.util.Date;

public interface UserInfoPresenter {

    void submit();

    void dispose();

    void cancel();

    String getName();

    String getEmail();

    Company getCompany();

    Phone getPhone();

    Date getExpirationDate();

    boolean isEnabled();
}

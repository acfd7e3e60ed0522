/*
 * Presents the view's account list as a five-column read-only table of name, login, owner, company
 * and an administrator flag. Rows are read live from view.accounts, so the row count follows that
 * list directly. Column headers come from resource keys made of a fixed prefix plus the column
 * index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import javax.swing.table.AbstractTableModel;

class AccountTableModel extends AbstractTableModel {
final AccountTemplatesView view;
/**
 * Decoded once; header keys are this prefix plus the column number.
 */
private static final String columnKeyPrefix = decode(prepare(""));

private AccountTableModel(AccountTemplatesView view) {
this.view = view;
}

public int getRowCount() {
return view.accounts.size();
}

public int getColumnCount() {
return 5;
}

public String getColumnName(int column) {
return view.resources.getString(columnKeyPrefix + column);
}

public Class<?> getColumnClass(int column) {
// Reporting Boolean for column 4 lets JTable's default renderer show the administrator flag as a
// checkbox.
return (column != 4) ? Object.class : Boolean.class;
}

public Object getValueAt(int row, int column) {
AccountInfo account = view.accounts.get(row);
switch (column) {
case 0:
return account.getName();

case 1:
return account.getLogin();

case 2:
return account.getOwner();

case 3:
return account.getCompany();

case 4:
return account.isAdministrator();
}
// Any column outside 0–4 throws.
throw new IndexOutOfBoundsException();
}

/**
 * The only constructor open to other classes, since it needs an AccessMarker.
 */
AccountTableModel(AccountTemplatesView view, AccessMarker marker) {
this(view);
}

// Reverses the XOR masking applied to the stored string.
private static char[] prepare(String value) {
char[] chars = value.toCharArray();
if (chars.length < 2) {
chars[0] ^= 0x4c;
}
return chars;
}

private static String decode(char[] chars) {
for (int i = 0; i < chars.length; i++) {
int key;
switch (i % 5) {
case 0:
key = 126;
break;
case 1:
key = 126;
break;
case 2:
key = 27;
break;
case 3:
key = 35;
break;
default:
key = 76;
break;
}
chars[i] = (char) (chars[i] ^ key);
}
return new String(chars).intern();
}
}

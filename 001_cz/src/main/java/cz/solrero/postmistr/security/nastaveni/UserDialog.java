/*
 * Modal dialog for creating or editing one user. An inner form lays out name, password,
 * password-confirmation and type fields at fixed coordinates and fills them from a User passed to
 * setup. On apply it validates the input, then writes it back into that same User and saves it
 * through UserAPI. The name field and type combo can only be edited in admin mode. Validation
 * stops at the first problem, shows a localized error and leaves the user untouched.
 */
package cz.solrero.postmistr.security.nastaveni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Dialog;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserDialog extends ElementFormDialog {

    private static final int WIDTH = 280;
    private static final int HEIGHT = 220;

    public UserDialog(Dialog parent) {
        super(parent, "userDialog", "properties");
        setModal(true);
        setSize(WIDTH, HEIGHT);
        setResizable(false);
        setForm(new UserForm());
        setActions(getSaveCancelActions());
    }

    /**
     * Prefixes the key, so "userForm.userName" is looked up as "userDialog.userForm.userName".
     */
    private String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("userDialog." + code);
    }

    private class UserForm extends FormExplorerVisual {

        private static final int TOP_MARGIN = 20;

        private JTextField nameField;
        private JPasswordField passwordField, passwordConfirmationField;
        private JComboBox typeCombo;

        /**
         * Element given to setup; apply changes and saves this same object, so the caller's
         * reference sees the edits.
         */
        private User user;

        public UserForm() {
            initGUI();
        }

        private void initGUI() {
            setLayout(null);
            // Rows start at y=20 and step by 24 px, giving label rows at 20, 44, 68 and 92; each
            // 22 px field sits 2 px higher than its 18 px label so the two line up.
            int position = TOP_MARGIN;
            JLabel nameLabel = new JLabel(getMessage("userForm.userName"));
            nameLabel.setBounds(10, position, 80, 18);
            add(nameLabel);
            nameField = new JTextField();
            // TOP_MARGIN - 2 equals position - 2 here, because position has not yet advanced.
            nameField.setBounds(100, TOP_MARGIN - 2, 150, 22);
            // V normal modu nelze menit nazev uzivatele
            nameField.setEnabled(PostmistrConfiguration.isAdminMode());
            add(nameField);
            position += 24;
            JLabel passwordLabel = new JLabel(getMessage("userForm.userPassword"));
            passwordLabel.setBounds(10, position, 80, 18);
            add(passwordLabel);
            passwordField = new JPasswordField();
            passwordField.setBounds(100, position - 2, 150, 22);
            add(passwordField);
            position += 24;
            JLabel passwordConfirmationLabel = new JLabel(getMessage("userForm.userPasswordConfirmation"));
            passwordConfirmationLabel.setBounds(10, position, 80, 18);
            add(passwordConfirmationLabel);
            passwordConfirmationField = new JPasswordField();
            passwordConfirmationField.setBounds(100, position - 2, 150, 22);
            add(passwordConfirmationField);
            position += 24;
            JLabel typeLabel = new JLabel(getMessage("userForm.userType"));
            typeLabel.setBounds(10, position, 80, 18);
            add(typeLabel);
            typeCombo = new JComboBox();
            typeCombo.setBounds(100, position - 2, 150, 22);
            typeCombo.setModel(getTypeComboModel());
            // Like the name, the user type can only be changed in admin mode.
            typeCombo.setEnabled(PostmistrConfiguration.isAdminMode());
            add(typeCombo);
        }

        /**
         * The first argument of each UserType is the code stored on the User; the second is the
         * label shown in the combo through toString. A model built from an array starts with its
         * first entry, the admin one, selected.
         */
        private ComboBoxModel getTypeComboModel() {
            DefaultComboBoxModel model = new DefaultComboBoxModel(new UserType[]{
                new UserType("admin", getMessage("userForm.userType.admin")),
                new UserType("user", getMessage("userForm.userType.user")),});
            return model;
        }

        public void setup(Element element) {
            // Anything other than a User leaves the fields as they are and does not replace the
            // user field.
            if (element == null | !(element instanceof User)) {
                return;
            }
            user = (User) element;
            nameField.setText(user.getName());
            // Both password boxes get the stored password, so an untouched form passes the
            // confirmation check.
            passwordField.setText(user.getPassword());
            passwordConfirmationField.setText(user.getPassword());
            // Selects the entry whose code equals the user's type; if none matches, the combo
            // keeps its current selection.
            for (int i = 0; i < typeCombo.getModel().getSize(); i++) {
                UserType type = (UserType) typeCombo.getItemAt(i);
                if (type.getType().equals(user.getType())) {
                    typeCombo.setSelectedIndex(i);
                    break;
                }
            }
        }

        /**
         * Runs the base apply first, then validation; on failure it returns false before any field
         * of the user is written or anything is saved.
         */
        public boolean apply() throws Exception {
            super.apply();
            if (checkUser() == false) {
                return false;
            }
            user.setName(nameField.getText());
            user.setPassword(String.valueOf(passwordField.getPassword()));
            // Stores the code, e.g. "user", not the localized label.
            UserType selectedType = (UserType) typeCombo.getSelectedItem();
            user.setType(selectedType.getType());
            UserAPI.getInstance().saveUser(user);
            return true;
        }

        /**
         * Checks in order: non-blank name, no other user with that name, non-empty password,
         * non-empty confirmation, then equal passwords. Blankness is tested on the trimmed name,
         * but apply stores the text untrimmed.
         */
        private boolean checkUser() {
            String name = nameField.getText();
            if (name == null || name.trim().isEmpty()) {
                PostmistrDialogFactory.error(getMessage("userForm.emptyName"));
                return false;
            }
            // Kontrola zduplikovani - pokud ma uzivatel id a jmeno nemeni, nekontroluje se,
            // pokud je to novy nebo prejmenovany uzivatel, nesmi se shodovat s jinym
            if (user == null || user.getId() == null || !name.equals(user.getName())) {
                // Only new and renamed users are checked for duplicates: an edited user's own
                // unchanged name must not count as a clash. This local shadows the field, so
                // the form's user is not replaced.
                User user = UserAPI.getInstance().getUser(name);
                if (user != null) {
                    PostmistrDialogFactory.error(getMessage("userForm.duplicatedName"));
                    return false;
                }
            }
            // An empty array means nothing was typed in the box.
            char[] password = passwordField.getPassword();
            if (password == null || password.length < 1) {
                PostmistrDialogFactory.error(getMessage("userForm.emptyPassword"));
                return false;
            }
            char[] passwordConfirmation = passwordConfirmationField.getPassword();
            if (passwordConfirmation == null || passwordConfirmation.length < 1) {
                PostmistrDialogFactory.error(getMessage("userForm.emptyPasswordConfirmation"));
                return false;
            }
            // Compared as Strings, so the match is exact and case-sensitive.
            String passwordString = String.valueOf(password);
            String passwordConfirmationString = String.valueOf(passwordConfirmation);
            if (!passwordConfirmationString.equals(passwordString)) {
                PostmistrDialogFactory.error(getMessage("userForm.badPasswordConfirmation"));
                return false;
            }

            return true;
        } // checkUser()

        /**
         * Pairs a stored type code with the label the combo box displays.
         */
        private class UserType {

            private String type;
            private String name;

            UserType(String type, String name) {
                this.type = type;
                this.name = name;
            }

            private String getType() {
                return type;
            }

            public String toString() {
                return name;
            }
        }
    } // private class UserForm


}

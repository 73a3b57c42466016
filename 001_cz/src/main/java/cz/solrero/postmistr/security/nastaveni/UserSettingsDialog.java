/*
 * Modal dialog that lists users and lets them be added, edited or removed. In admin mode the list
 * shows every user from UserAPI; otherwise it shows only the logged-in user. Add and Edit open a
 * modal UserDialog on a new or the selected User. Because that call blocks until the child closes,
 * the list is rebuilt right after it returns. Remove deletes the selected user at once and
 * rebuilds the list the same way.
 */
package cz.solrero.postmistr.security.nastaveni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.security.auth.PostmistrAuthUtil;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class UserSettingsDialog extends ElementFormDialog {

  private static final int WINDOW_WIDTH = 294;
  private static final int WINDOW_HEIGHT = 220;

  /**
   * Held by the outer dialog so the button listeners and refreshUserList can reach it; it is
   * assigned in getUserTablePanel.
   */
  private JList userList;

  public UserSettingsDialog() {
    super(PostmistrFrame.getInstance(), "UserSettingsDialog", "properties");
    setModal(true);
    setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
    // The minimum equals the initial size, so the window can grow but not shrink below 294 by 220.
    setMinimumSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
    setTitle(getMessage("title"));
    setForm(new UserSettingsForm());
  }

  /**
   * Keys are prefixed, so "title" is looked up as "userSettingsDialog.title".
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage("userSettingsDialog." + code);
  }

  private class UserSettingsForm extends FormExplorerVisual {

    public UserSettingsForm() {
      setName(getMessage("name"));
      setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
      initGUI();
    }

    private void initGUI() {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(Box.createVerticalStrut(15));
      add(getUserTablePanel());
      add(Box.createVerticalStrut(10));
      add(getButtonsPanel());
      add(Box.createVerticalStrut(5));
    }

    private JPanel getUserTablePanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.setOpaque(false);
      userList = new JList();
      // The list must exist before its model is set, so this call comes after the assignment
      // above.
      refreshUserList();
      JScrollPane scrollPane = new JScrollPane(userList);
      panel.add(Box.createHorizontalStrut(10));
      panel.add(scrollPane);
      panel.add(Box.createHorizontalStrut(10));
      return panel;
    }

    private ListModel getUserModel() {
      DefaultListModel model = new DefaultListModel();
      if (PostmistrConfiguration.isAdminMode()) { // v admin modu zobrazi vsechny uzivatele
        List<User> users = UserAPI.getInstance().getAllUsers();
        // In admin mode a null result from getAllUsers gives an empty list.
        if (users != null) {
          for (User user : users) {
            model.addElement(user);
          }
        }
      } else {// bez admin rezimu jen aktualniho uzivatele
        model.addElement(PostmistrAuthUtil.getCurrentUser());
      }
      return model;
    }

    private void refreshUserList() {
      // Replacing the model drops any current selection, so Edit and Remove need a new pick after
      // each refresh.
      userList.setModel(getUserModel());
    }

    private JPanel getButtonsPanel() {
      JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      JButton addButton = new JButton(getMessage("button.add"));
      panel.add(addButton);
      panel.add(Box.createHorizontalStrut(5));
      addButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // A blank User is handed to the child dialog, whose form fills and saves it when its
          // apply passes validation.
          User user = new User();
          UserDialog dialog = new UserDialog(UserSettingsDialog.this);
          // The title key is resolved under this dialog's prefix, as
          // "userSettingsDialog.userDialog.newUser".
          dialog.setTitle(getMessage("userDialog.newUser"));
          dialog.setElement(user);
          dialog.setVisible(true);
          refreshUserList();
        }
      });

      JButton editButton = new JButton(getMessage("button.edit"));
      panel.add(editButton);
      panel.add(Box.createHorizontalStrut(5));
      editButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // Does nothing unless a user is selected.
          User user = (User) userList.getSelectedValue();
          if (user == null) {
            return;
          }
          UserDialog dialog = new UserDialog(UserSettingsDialog.this);
          dialog.setTitle(getMessage("userDialog.editUser"));
          dialog.setElement(user);
          dialog.setVisible(true);
          refreshUserList();
        }
      });

      JButton removeButton = new JButton(getMessage("button.remove"));
      panel.add(removeButton);
      removeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          User user = (User) userList.getSelectedValue();
          if (user == null) {
            return;
          }
          UserAPI.getInstance().removeUser(user);
          refreshUserList();
        }
      });
      return panel;
    }

    /**
     * The form builds its list by itself and ignores any element passed in.
     */
    @Override
    public void setup(Element element) {
    }
  } // private class UserSettingsForm extends FormExplorerVisual 
}

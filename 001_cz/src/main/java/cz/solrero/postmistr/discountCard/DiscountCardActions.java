/*
 * Defines the add, edit and remove actions for discount cards and registers each for the popup
 * menu, with edit as the default. Add and edit open a DiscountCardSettingsDialog on a new card or
 * on the selected card. Remove deletes the selected cards through DiscountCardAPI. Add and remove
 * then refresh the children of the DiscountCardSettingsElement instance so the list shows the
 * change. Action names and error text come from the i18n bundle, under keys prefixed with this
 * class's simple name.
 */
package cz.solrero.postmistr.discountCard;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.discountCard.settings.DiscountCardSettingsDialog;
import cz.solrero.postmistr.discountCard.settings.DiscountCardSettingsElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Component;

public class DiscountCardActions extends UIActionEnumeration
{
    @Override
    public void init()
    {
        clear();
        a = adda(new AddDiscountCardAction());
        a.addEnv(null, null, "popupmenu");
        a = adda(new EditDiscountCardAction());
        a.addEnv(null, null, "popupmenu");
        // At this point a holds the edit action, so edit becomes the default action.
        a.setDefault();
        a = adda(new RemoveDiscountCardAction());
        a.addEnv(null, null, "popupmenu");
    }

    public static class AddDiscountCardAction extends UIAction
    {
        public AddDiscountCardAction()
        {
            setName(getMessage("AddDiscountCardAction.name"));
            setIcon(PostmistrIcon.POKLADNICKA_PRASATKO_ADD_SMALL);
        }

        @Override
        public void exec(ExecEnv env)
        {
            super.exec(env);
            DiscountCardSettingsElement parent = null;
            Element el = env.getRef();
            // The new card gets a parent only when the referenced element is itself the settings
            // element and has a parent of its own. Otherwise the parent stays null.
            if ((el.getParentElement() != null) && (el instanceof DiscountCardSettingsElement))
            {
                parent = (DiscountCardSettingsElement) el;
            }
            DiscountCard discountCard = new DiscountCard();
            discountCard.setParentElement(parent);
            DiscountCardSettingsDialog window = new DiscountCardSettingsDialog();
            window.setElement(discountCard);
            window.setVisible(true);
            // The refresh runs after setVisible returns, whatever the dialog did with the card.
            DiscountCardSettingsElement.getInstance().refreshChildren();
        }
    }

    public static class EditDiscountCardAction extends UIAction
    {
        public EditDiscountCardAction()
        {
            setName(getMessage("EditDiscountCardAction.name"));
            setIcon(PostmistrIcon.POKLADNICKA_PRASATKO_EDIT_SMALL);
        }

        @Override
        public void exec(ExecEnv env)
        {
            super.exec(env);
            Component component = env.getControlAsComponent();
            Element selectedElement = null;
            // A selection in an ElementPanel takes precedence over the reference element. The
            // instanceof test below still rejects a selection that is not a discount card.
            if (component instanceof ElementPanel)
            {
                selectedElement = ((ElementPanel) component).getSelectedElement();
            }
            else if (env.getRef() instanceof DiscountCard)
            {
                selectedElement = (DiscountCard) env.getRef();
            }
            if ((selectedElement != null) && selectedElement instanceof DiscountCard)
            {
                DiscountCardSettingsDialog window = new DiscountCardSettingsDialog();
                window.setElement(selectedElement);
                window.setVisible(true);
            }
        }
    }

    public static class RemoveDiscountCardAction extends UIAction
    {
        public RemoveDiscountCardAction()
        {
            setName(getMessage("RemoveDiscountCardAction.name"));
            setIcon(PostmistrIcon.POKALDNICKA_PRASATKO_REMOVE_SMALL);
        }

        @Override
        public void exec(ExecEnv env)
        {
            super.exec(env);
            Element[] selectedElements = null;
            // The panel selection is tried first. The reference elements are used when the panel
            // gives nothing or its first element is not a card. Only the first element's type is
            // checked.
            if (env.getControl() instanceof ElementPanel)
            {
                selectedElements = ((ElementPanel) env.getControl()).getSelectedElements();
                if ((selectedElements.length > 0) && !(selectedElements[0] instanceof DiscountCard))
                {
                    selectedElements = null;
                }
            }
            if ((selectedElements == null) || (selectedElements.length <= 0))
            {
                selectedElements = env.getRefElements();
                if ((selectedElements.length > 0) && !(selectedElements[0] instanceof DiscountCard))
                {
                    selectedElements = null;
                }
            }
            if ((selectedElements != null) && (selectedElements.length > 0))
            {
                try
                {
                    // A failure stops the loop at that element: cards already deleted stay
                    // deleted, the remaining cards are kept, and a single error dialog appears.
                    for (Element element : selectedElements)
                    {
                        DiscountCardAPI.deleteDiscountCard((DiscountCard) element);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    PostmistrDialogFactory.error(getMessage("error.delete"));
                }
                // The refresh also runs after an error, so the list shows the partial deletions.
                DiscountCardSettingsElement.getInstance().refreshChildren();
            }
        }
    }

    /**
     * Prefixes the code with this class's simple name. For example, AddDiscountCardAction.name
     * becomes the key DiscountCardActions.AddDiscountCardAction.name.
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage(DiscountCardActions.class.getSimpleName() + "." + code);
    }
}

package cz.solrero.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.ui.SPIcon;

/**
 * A user action: a Swing Action (name, icon, tooltip, accelerator, enabled state) and an Element
 * (so it can be listed in action panels and menus). Its environments (addEnv) say where it is
 * offered: "popupmenu", "treepopup", "multipopup", "toolbar.N", "buttons", the action panels,
 * or "keystroke" with a KeyStroke parameter. Subclasses do their work in exec(ExecEnv).
 */
public class UIAction extends AbstractAction implements Element {

    private static final long serialVersionUID = 1L;

    /**
     * Kept in the order added. getEnv returns the first match, so the order decides which env's
     * params win.
     */
    private final List<ExecEnv> envs = new ArrayList<ExecEnv>();
    private final List<ElementListener> elementListeners = new ArrayList<ElementListener>();
    private String menuPosition;
    private boolean defaultAction;
    private int idAkce;
    private Element parentElement;
    /**
     * While false, both fire methods return without calling any listener.
     */
    private boolean notifyEnabled = true;

    public UIAction() {
        super();
    }

    public UIAction(String name) {
        super(name);
    }

    public UIAction(String name, SPIcon icon) {
        super(name, icon);
    }

    /** Runs the action. The base implementation does nothing; subclasses do the work. */
    public void exec(ExecEnv env) {
    }

    /** Runs the action on the given element (as the env's ref). */
    public void exec(Element element) {
        exec(new ExecEnv(element));
    }

    /** Swing entry point (button, menu item): runs exec with the event's source as the control. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The action command becomes the control id, and window and class stay null. A null event
        // yields an env with every field null.
        ExecEnv env = new ExecEnv(null, null, e == null ? null : e.getActionCommand());
        if (e != null) {
            env.setSource(e.getSource());
            if (e.getSource() instanceof Component) {
                env.setControl(e.getSource());
            }
        }
        exec(env);
    }

    // ---- environments

    public void addEnv(ExecEnv env) {
        if (env != null) {
            envs.add(env);
            // Only a KeyStroke param in a "keystroke" env sets the accelerator. A later keystroke
            // env replaces the earlier accelerator.
            if (env.getParams() instanceof KeyStroke && "keystroke".equals(env.getControlId())) {
                putValue(Action.ACCELERATOR_KEY, env.getParams());
            }
        }
    }

    public void addEnv(Object window, Object windowClass, String controlId) {
        addEnv(new ExecEnv(window, windowClass, controlId));
    }

    /** param: a KeyStroke for "keystroke", an Integer order for toolbars. */
    public void addEnv(Object window, Object windowClass, String controlId, Serializable param) {
        ExecEnv env = new ExecEnv(window, windowClass, controlId);
        env.setParams(param);
        addEnv(env);
    }

    public List<ExecEnv> getEnvs() {
        // This is the live list. Adding to it directly skips the accelerator handling in addEnv.
        return envs;
    }

    /** The first environment of this action offered in the requested one, or null. */
    public ExecEnv getEnv(ExecEnv requested) {
        for (ExecEnv env : envs) {
            if (env.matches(requested)) {
                return env;
            }
        }
        return null;
    }

    /** True when the action is offered in the requested environment. */
    public boolean isAvailable(ExecEnv requested) {
        // A null request means the action is available everywhere.
        return requested == null || getEnv(requested) != null;
    }

    // ---- properties

    @Override
    public String getName() {
        Object o = getValue(Action.NAME);
        return o == null ? null : o.toString();
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    public String getDescription() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    public void setDescription(String description) {
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    /** Accepts an SPIcon, any Icon, or an image URL / resource path. */
    public void setIcon(Object icon) {
        Icon i;
        // A null icon clears the icon. A URL is wrapped in an SPIcon.
        if (icon == null || icon instanceof Icon) {
            i = (Icon) icon;
        } else if (icon instanceof URL) {
            i = new SPIcon(icon);
        } else {
            // Any other value is taken as a classpath path resolved by Class.getResource. A path
            // without a leading "/" resolves inside the cz/solrero/actions package.
            i = new SPIcon(UIAction.class.getResource(icon.toString()));
        }
        putValue(Action.SMALL_ICON, i);
    }

    @Override
    public Icon getIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /** The icon scaled to size x size (SPIcon), else the icon as it is. */
    @Override
    public Icon getIcon(int size) {
        Icon icon = getIcon();
        // Only an SPIcon is scaled. Any other icon comes back at its own size, whatever size is
        // asked for.
        return icon instanceof SPIcon ? ((SPIcon) icon).getScaledInstance(size) : icon;
    }

    @Override
    public SPIcon getSPIcon() {
        Icon icon = getIcon();
        if (icon == null || icon instanceof SPIcon) {
            return (SPIcon) icon;
        }
        // A non-SPIcon icon is wrapped in a new SPIcon on every call.
        return new SPIcon(icon);
    }

    /** The KeyStroke of the "keystroke" environment, if any. */
    public KeyStroke getMenuAccelerator() {
        return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    }

    public String getMenuAcceleratorAsText() {
        KeyStroke ks = getMenuAccelerator();
        if (ks == null) {
            return "";
        }
        String mods = KeyEvent.getModifiersExText(ks.getModifiers());
        String key = KeyEvent.getKeyText(ks.getKeyCode());
        // With no modifiers only the key text is returned, e.g. "F5". Both texts come from
        // KeyEvent and follow the locale.
        return mods.isEmpty() ? key : mods + "+" + key;
    }

    /** Name of the submenu the action is grouped under in action panels (null = top level). */
    public String getMenuPosition() {
        return menuPosition;
    }

    public void setMenuPosition(String menuPosition) {
        this.menuPosition = menuPosition;
    }

    /** Marks this action as the default one (run on double click / Enter). */
    public void setDefault() {
        defaultAction = true;
    }

    public boolean isDefault() {
        return defaultAction;
    }

    public int getIdAkce() {
        return idAkce;
    }

    public void setIdAkce(int idAkce) {
        this.idAkce = idAkce;
    }

    // ---- Element

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public Element getParentElement() {
        return parentElement;
    }

    @Override
    public void setParentElement(Element parent) {
        this.parentElement = parent;
    }

    @Override
    public void addElementListener(ElementListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !elementListeners.contains(listener)) {
            elementListeners.add(listener);
        }
    }

    @Override
    public void removeElementListener(ElementListener listener) {
        elementListeners.remove(listener);
    }

    @Override
    public void fireElementChanged(ElementEvent event) {
        if (!notifyEnabled) {
            return;
        }
        // The loop runs over a copy, so a listener may add or remove listeners while being
        // notified.
        for (ElementListener l : new ArrayList<ElementListener>(elementListeners)) {
            l.elementChanged(event);
        }
    }

    @Override
    public void fireElementChildrenChanged(ElementEvent event) {
        if (!notifyEnabled) {
            return;
        }
        for (ElementListener l : new ArrayList<ElementListener>(elementListeners)) {
            l.elementChildrenChanged(event);
        }
    }

    @Override
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /** An action has no actions of its own. */
    @Override
    public UIActionEnumeration getActions(UIActionFilter filter) {
        return new UIActionEnumeration();
    }

    /** An action has no children. */
    @Override
    public ElementEnumeration getChildren(ElementFilter... filter) {
        // Returns null, not an empty enumeration, so callers must handle null.
        return null;
    }

    /** Actions are not stored, so there is nothing to delete. */
    @Override
    public void delete() {
    }

    @Override
    public ViewMode getPreferredViewMode() {
        return null;
    }

    @Override
    public ViewMode[] getSupportedViewModes() {
        return new ViewMode[0];
    }

    @Override
    public ElementComparator[] getSupportedComparators() {
        return new ElementComparator[0];
    }

    @Override
    public boolean isElementEditable() {
        return false;
    }

    @Override
    public boolean isPropertyEditable(ElementProperty property) {
        return false;
    }

    @Override
    public String toString() {
        String name = getName();
        // Falls back to Object.toString() when the action has no name.
        return name != null ? name : super.toString();
    }
}

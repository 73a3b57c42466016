/*
 * Defines the element contract through defaults that fall back on one another: display name to
 * name, sized and SP icons to the plain icon, and the preferred view mode to the first supported
 * one. The listener, fire, parent, notify, delete and exec defaults do nothing, so listeners hear
 * nothing unless an implementation overrides both adding and firing.
 */
package cz.solrero.explorer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.viewmode.ViewMode;

import javax.swing.Icon;

/**
 * A node of the explorer: it has a name, an icon, actions, children, view modes and listeners.
 * The defaults describe a plain leaf without actions; the framework classes implement them for real.
 */
public interface Element extends UserEditableElement {

    default void addElementListener(ElementListener l) {
    }

    default void removeElementListener(ElementListener l) {
    }

    default void delete() {
    }

    default void exec(ExecEnv env) {
    }

    default void fireElementChanged(ElementEvent e) {
    }

    default void fireElementChildrenChanged(ElementEvent e) {
    }

    default UIActionEnumeration getActions(UIActionFilter filter) {
        return null;
    }

    default ElementEnumeration getChildren(ElementFilter... filter) {
        return null;
    }

    default String getName() {
        return null;
    }

    default String getDisplayName() {
        return getName();
    }

    default Icon getIcon() {
        return null;
    }

    /**
     * The size is ignored by default, so getIcon(16) and getIcon(32) both return getIcon().
     */
    default Icon getIcon(int size) {
        return getIcon();
    }

    default Object getSPIcon() {
        return getIcon();
    }

    default Element getParentElement() {
        return null;
    }

    default void setParentElement(Element parent) {
    }

    default ViewMode getPreferredViewMode() {
        // A null or empty array gives null; modes {A, B} give A.
        ViewMode[] modes = getSupportedViewModes();
        return modes != null && modes.length > 0 ? modes[0] : null;
    }

    default ViewMode[] getSupportedViewModes() {
        return null;
    }

    default ElementComparator[] getSupportedComparators() {
        return null;
    }

    /**
     * Stays true by default, because setNotifyEnabled stores nothing.
     */
    default boolean isNotifyEnabled() {
        return true;
    }

    default void setNotifyEnabled(boolean enabled) {
    }
}

package cz.solrero.explorer;

import cz.solrero.explorer.properties.ElementProperty;

/**
 * An element whose properties the user may edit in forms and tables.
 */
public interface UserEditableElement {

    default boolean isElementEditable() {
        return true;
    }

    default boolean isPropertyEditable(ElementProperty property) {
        // A null property asks only about the element; otherwise both the element and the property
        // must allow editing.
        return isElementEditable() && (property == null || property.isEditable());
    }
}

/*
 * Turns the rows of a database table into child elements. getChildren joins the model's show
 * column names into a select list and reads the rows through DBUtil.select, using the order part
 * set here. Each row's show column values are copied into a new DefaultPropertyElement, which is
 * kept only if every filter accepts it. The model and table come only from the two-argument
 * constructor; if either is missing, the enumeration has no children.
 */
package cz.solrero.db;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;

import java.util.Map;

/**
 * Element whose children are the rows of a code-list table (the show columns of its model),
 * e.g. the values of a pick list.
 */
public class SimpleDBValueElement extends PropertyElement {

    private SimpleElementModel model;
    private String table;
    private String orderByPart = "";
    private String name;

    public SimpleDBValueElement() {
    }

    public SimpleDBValueElement(SimpleElementModel model, String table) {
        this.model = model;
        this.table = table;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setOrderByPart(String orderByPart) {
        this.orderByPart = orderByPart;
    }

    /** One child per table row with the model's show columns (filters accepted element by element). */
    public ElementEnumeration getChildren(ElementFilter[] filters) {
        DefaultElementEnumeration result = new DefaultElementEnumeration(this, null);
        // Without a model or table there is nothing to query, so an empty enumeration is returned
        // instead of null.
        if (model == null || table == null) {
            return result;
        }
        StringBuilder select = new StringBuilder();
        for (ElementProperty p : model.getShowColumns()) {
            // The separator goes only between names, so show columns a and b give "a, b".
            select.append(select.length() > 0 ? ", " : "").append(p.getName());
        }
        try {
            // Each row map is read back by the same show column names that went into the select
            // list.
            for (Map row : DBUtil.select(select.toString(), table, "", "", orderByPart)) {
                PropertyElement el = new DefaultPropertyElement();
                for (ElementProperty p : model.getShowColumns()) {
                    el.set(p.getName(), row.get(p.getName()));
                }
                boolean ok = true;
                // A null filter array or a null entry counts as accepting; because of &=, every
                // filter is still asked even after one rejects.
                for (int i = 0; filters != null && i < filters.length; i++) {
                    ok &= filters[i] == null || filters[i].accept(el);
                }
                if (ok) {
                    result.add(el);
                }
            }
        } catch (Exception e) {
            // On failure, the elements added before the exception stay in the result, and it is
            // still returned.
            e.printStackTrace();
        }
        return result;
    }
}

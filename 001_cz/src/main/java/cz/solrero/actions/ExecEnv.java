package cz.solrero.actions;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;

/**
 * Execution environment of a UI action. As a description (window, window class, control id and an
 * optional parameter such as a KeyStroke or a toolbar order) it says where an action is offered; as
 * a run context it carries the control (panel/frame), the source visual, the element the action
 * runs on (ref), the selected elements and free parameters. A null window, window class or control
 * id matches anything.
 */
public class ExecEnv implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private Object window;
    private Object windowClass;
    private String controlId;
    /**
     * The run-time fields below are transient, so serialization drops them and they come back
     * null. Only the description survives: window, window class, control id, params and exec
     * params.
     */
    private transient Object control;
    private transient Object source;
    private transient Element ref;
    private transient Element element;
    private transient Element[] refElements;
    private Object params;
    private HashMap<String, String> execParams = new HashMap<String, String>();

    public ExecEnv() {
    }

    /** Environment for running an action directly on the given element. */
    public ExecEnv(Element ref) {
        this.ref = ref;
        // element starts as the ref itself. setElement changes it when the ref is a child shown by
        // a parent element.
        this.element = ref;
    }

    public ExecEnv(Object window, Object windowClass, String controlId) {
        this.window = window;
        this.windowClass = windowClass;
        this.controlId = controlId;
    }

    /** Environment of a visual (source), e.g. a form shown in the "properties" window class. */
    public ExecEnv(Object window, Object windowClass, String controlId, Object source) {
        this(window, windowClass, controlId);
        this.source = source;
    }

    /** True when this (action) environment is offered in the requested environment. */
    public boolean matches(ExecEnv req) {
        if (req == null) {
            return true;
        }
        // Each field is compared on its own, and a null on either side matches. Example: the
        // action env (null, null, "toolbar.1") matches the request (w, "properties", "toolbar.1").
        return same(window, req.window) && same(windowClass, req.windowClass) && same(controlId, req.controlId);
    }

    private static boolean same(Object a, Object b) {
        // A null on either side counts as equal; otherwise a.equals(b) decides.
        return a == null || b == null || a.equals(b);
    }

    public Object getWindow() {
        return window;
    }

    public void setWindow(Object window) {
        this.window = window;
    }

    public Object getWindowClass() {
        return windowClass;
    }

    public void setWindowClass(Object windowClass) {
        this.windowClass = windowClass;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public Object getControl() {
        return control;
    }

    public void setControl(Object control) {
        this.control = control;
    }

    /** The control as a component (e.g. a dialog parent); the source when the control is none. */
    public Component getControlAsComponent() {
        if (control instanceof Component) {
            return (Component) control;
        }
        return source instanceof Component ? (Component) source : null;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Element getRef() {
        return ref;
    }

    public void setRef(Element ref) {
        this.ref = ref;
    }

    /** The element shown by the control (the parent of the ref when the ref is a child). */
    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    /**
     * The elements the action runs on; when none were given, the selected elements of a visual control
     * (e.g. an element panel's list), else the ref alone; empty (never null) without a ref.
     */
    public Element[] getRefElements() {
        // refElements that were set explicitly win over the control's selection. The selection is
        // read at each call and not stored.
        if (refElements == null && control instanceof ExplorerVisual) {
            return ((ExplorerVisual) control).getSelectedElements();
        }
        // Never returns null. Without a ref the result is an empty array.
        return refElements != null ? refElements : ref != null ? new Element[] { ref } : new Element[0];
    }

    public void setRefElements(Element[] refElements) {
        this.refElements = refElements;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    /** A named run parameter, e.g. a hint for the visual that gets the env. */
    public void setExecParam(String key, String value) {
        execParams.put(key, value);
    }

    public String getExecParam(String key) {
        return execParams.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ExecEnv clone() {
        try {
            ExecEnv copy = (ExecEnv) super.clone();
            // execParams is copied so that setExecParam on the clone leaves the original
            // unchanged. All other fields, including control and params, stay shared references.
            copy.execParams = (HashMap<String, String>) execParams.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ExecEnv[" + window + "," + windowClass + "," + controlId + "]";
    }
}

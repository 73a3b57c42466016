package cz.solrero.tools;

import cz.solrero.actions.ExecEnv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Swing action that runs a method without parameters: a public method of a target object (e.g. a
 * dialog's "removeAction") or a static method of a class. Subclasses may override actionPerformed
 * instead. It carries the action id, priority and menu position of the framework's action lists.
 */
public class SPAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private Object target;
    private Method method;
    private int idAkce;
    private int priorita;
    private String menuPosition;
    private ExecEnv env;

    public SPAction() {
    }

    /** Action calling target.methodName(); icons are names of images in /resource/img/. */
    public SPAction(Object target, String methodName, String name, int idAkce, int priorita, String icon, String smallIcon) {
        this.target = target;
        this.idAkce = idAkce;
        this.priorita = priorita;
        putValue(Action.NAME, name);
        putValue(Action.ACTION_COMMAND_KEY, methodName);
        try {
            this.method = target.getClass().getMethod(methodName);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Metoda " + methodName + " neexistuje v " + target.getClass().getName(), e);
        }
        setIcon(loadIcon(icon), Action.LARGE_ICON_KEY);
        setIcon(loadIcon(smallIcon), Action.SMALL_ICON);
    }

    /** Action calling the static method (or a method of a new instance of the class). */
    public SPAction(Class<?> targetClass, Method method, String name) {
        this.target = targetClass;
        this.method = method;
        putValue(Action.NAME, name);
    }

    private static Icon loadIcon(String name) {
        if (name == null) {
            return null;
        }
        URL url = SPAction.class.getResource("/resource/img/" + name);
        return url == null ? null : new ImageIcon(url);
    }

    private void setIcon(Icon icon, String key) {
        if (icon != null) {
            putValue(key, icon);
        }
    }

    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    public void setIdAkce(int idAkce) {
        this.idAkce = idAkce;
    }

    public int getIdAkce() {
        return idAkce;
    }

    public void setPriorita(int priorita) {
        this.priorita = priorita;
    }

    public int getPriorita() {
        return priorita;
    }

    public void setMenuPosition(String menuPosition) {
        this.menuPosition = menuPosition;
    }

    public String getMenuPosition() {
        return menuPosition;
    }

    /** Environment of the last run: the window of the control that fired the action. */
    public ExecEnv getEnv() {
        if (env == null) {
            env = new ExecEnv();
        }
        return env;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e != null && e.getSource() instanceof Component) {
            ExecEnv current = new ExecEnv();
            Component c = (Component) e.getSource();
            current.setSource(c);
            current.setControl(SwingUtilities.getWindowAncestor(c));
            env = current;
        }
        if (method == null) {
            return;
        }
        try {
            Object instance = target;
            if (target instanceof Class) {
                instance = Modifier.isStatic(method.getModifiers()) ? null : ((Class<?>) target).getDeclaredConstructor().newInstance();
            }
            method.invoke(instance);
        } catch (InvocationTargetException ex) {
            ex.getCause().printStackTrace();
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
    }
}

package cz.solrero.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared, initialised instance of each action enumeration class, so elements of the
 * same kind share their action set.
 */
public class UIActionProvider {

    private static final Map<Class<?>, UIActionEnumeration> INSTANCES = new HashMap<Class<?>, UIActionEnumeration>();

    private UIActionProvider() {
    }

    /**
     * Synchronized so that concurrent callers get one instance per class and init() runs once.
     */
    public static synchronized UIActionEnumeration getInstance(Class<? extends UIActionEnumeration> cls) {
        UIActionEnumeration en = INSTANCES.get(cls);
        if (en == null) {
            try {
                java.lang.reflect.Constructor<? extends UIActionEnumeration> c = cls.getDeclaredConstructor();
                // setAccessible allows private no-arg constructors. A class without a no-arg
                // constructor ends in IllegalArgumentException.
                c.setAccessible(true);
                en = c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create actions " + cls.getName(), e);
            }
            // The set is initialised before it is cached. If init() throws, nothing is cached and
            // the next call retries. Every caller shares the instance and its walking position.
            en.ensureInitialized();
            INSTANCES.put(cls, en);
        }
        return en;
    }
}

package cz.solrero.postmistr;

import org.springframework.context.ApplicationContext;

/**
 * Static holder of the Spring application context (filled by AppContextProvider when the context
 * from application.xml starts) and access to its beans.
 */
public class AppContext
{
    private static ApplicationContext ctx;

    public static void setApplicationContext(ApplicationContext applicationContext)
    {
        ctx = applicationContext;
    }

    /**
     * The facade bean "postmistrFacade"; the first call starts the context if nothing did yet.
     */
    public static PostmistrFacade getPostmistrFacade()
    {
        // The context is started here so that it fills ctx through setApplicationContext before
        // getBean below.
        if (ctx == null) {
            PostmistrFrame.getApliactionContext();
        }
        return (PostmistrFacade) ctx.getBean("postmistrFacade");
    }
}

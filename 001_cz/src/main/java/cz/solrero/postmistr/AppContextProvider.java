/*
 * Receives the Spring application context when Spring calls setApplicationContext and hands it to
 * the static AppContext holder.
 */
package cz.solrero.postmistr;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class AppContextProvider implements ApplicationContextAware
{

    public void setApplicationContext(ApplicationContext ctx)
    {
        AppContext.setApplicationContext(ctx);
    }

}

/*
 * Builds the session factory on first request from the XML configuration, then overrides URL, user
 * and password from SPConfigure settings, and driver and dialect for jdbc:sqlserver: URLs. A blank
 * connection setting throws IllegalStateException and leaves the field null, so the next call
 * tries the build again.
 */
package cz.solrero.wsds.dao.impl;

import cz.solrero.tools.SPConfigure;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * The application's Hibernate session factory, built once from classpath /hibernate.cfg.xml on
 * the database of the workstation settings (the same one DefaultApp connects to).
 */
public class HibernateUtil {

    /**
     * Suffix of the database.connection, database.user and database.password setting keys.
     */
    private static final String CONNECTION = "postmistr";

    private static SessionFactory sessionFactory;

    /**
     * Synchronized so that concurrent first calls build only one factory.
     */
    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            sessionFactory = buildSessionFactory();
        }
        return sessionFactory;
    }

    private static SessionFactory buildSessionFactory() {
        AnnotationConfiguration cfg = new AnnotationConfiguration().configure("/hibernate.cfg.xml");
        SPConfigure config = SPConfigure.getConfig();
        String setting = config.get("database.connection." + CONNECTION);
        if (setting == null || setting.trim().isEmpty()) {
            throw new IllegalStateException("Neni nastaveno databazove pripojeni database.connection." + CONNECTION);
        }
        setting = setting.trim();
        // A bare setting such as server:/data/app.fdb becomes
        // jdbc:firebirdsql:server:/data/app.fdb; a setting already starting with jdbc: is used
        // unchanged.
        String url = setting.startsWith("jdbc:") ? setting : "jdbc:firebirdsql:" + setting;
        cfg.setProperty("hibernate.connection.url", url);
        String user = config.get("database.user." + CONNECTION);
        cfg.setProperty("hibernate.connection.username", user == null ? "SYSDBA" : user);
        String password = config.get("database.password." + CONNECTION);
        // Without a password setting, whatever the XML configuration gives is kept.
        if (password != null) {
            cfg.setProperty("hibernate.connection.password", password);
        }
        if (url.startsWith("jdbc:sqlserver:")) {
            cfg.setProperty("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
            cfg.setProperty("hibernate.dialect", "cz.solrero.explorer.hibernate.CustomSQLServerDialect");
        }
        return cfg.buildSessionFactory();
    }
}

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSaver;

/**
 * Build step: compiles every report template <srcdir>/<name>.jrxml and saves the JasperReport object
 * as <outdir>/resource/tisk/<name>.class, the name the program loads it by.
 * Run with the java source launcher after the classes are compiled, because some templates call
 * project classes (cz.solrero.tisk.AuxPost, VykazOdchozi); <outdir> is added to the compiler's class path:
 *   java -cp <classpath> scripts/CompileReports.java 001_cz/src/main/jasper target/classes
 */
public class CompileReports {

    public static void main(String[] args) throws Exception {
        // Exit code 2 on wrong usage.
        if (args.length < 2) {
            System.err.println("usage: CompileReports <srcdir> <outdir>");
            System.exit(2);
        }
        File srcDir = new File(args[0]);
        File outDir = new File(args[1]);
        File tiskDir = new File(outDir, "resource/tisk");
        tiskDir.mkdirs();
        // Templates that call project classes compile only if outDir is on the context class
        // loader.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { outDir.toURI().toURL() },
                CompileReports.class.getClassLoader()));

        File[] sources = srcDir.listFiles((dir, name) -> name.endsWith(".jrxml"));
        // listFiles gives null when srcDir is not a directory or cannot be read.
        if (sources == null) {
            throw new IllegalArgumentException("no directory " + srcDir);
        }
        // Sorted so templates compile in the same order on every run.
        Arrays.sort(sources);
        int count = 0;
        for (File source : sources) {
            // For example, "Vykaz.jrxml" gives "Vykaz".
            String name = source.getName().substring(0, source.getName().length() - ".jrxml".length());
            File target = new File(tiskDir, name + ".class");
            // A missing target has lastModified 0, so it is always compiled. Equal times are
            // compiled again. Only a target strictly newer than its template is skipped.
            if (target.lastModified() > source.lastModified()) {
                continue;
            }
            JasperReport report = JasperCompileManager.compileReport(source.getPath());
            JRSaver.saveObject(report, target);
            count++;
        }
        System.out.println("CompileReports: " + count + " of " + sources.length + " templates compiled to " + tiskDir);
    }
}

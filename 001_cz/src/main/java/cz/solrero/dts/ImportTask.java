package cz.solrero.dts;

/** Task run after an import has finished; execute(boolean) gets whether it succeeded. */
public class ImportTask {
    /**
     * Both forms do nothing here. A subclass overrides the one it is called through.
     */
    public void execute() {
    }

    public void execute(boolean success) {
    }
}

package cz.solrero.tools;

/** Values computed per report row, handed to a print template as a parameter. Rows are numbered from 1. */
public abstract class ValueSource {

    public ValueSource() {
    }

    public abstract Object getValue(int row);
}

package game.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import app.core.Log;

/**
 * One row in the table.
 */
public class Row implements Persistable {

    /** the Table where this row belongs */
    private final Table table;

    /** one row is comprised of values */
    private final Vector values;

    /**
     * Constructor.  Initialize with default values.
     */
    public Row(final Table table) {
        this.table = table;

        final Column[] columns = table.getColumns();
        this.values = new Vector(columns.length);
        // Initialize with default values
        for (int i = 0; i < columns.length; i++) {
            Object defaultValue = columns[i].defaultValue();
            this.values.addElement(defaultValue);
        }
    }


    /**
     * Fill in value for one column in this row.
     * @param value  the value to use.
     * @param col    target column number.
     */
    public void setValue(final Object value, final int col) {
        if (this.table.getColumns()[col].isValidValue(value)) {
            this.values.setElementAt(value, col);
        } else {
            Log.warn(this, "Invalid value: " + value);
        }
    }


    /**
     * Retrieve value.
     * @param col  target column number.
     * @return  the value of interest.
     */
    public Object getValue(final int col) {
        return this.values.elementAt(col);
    }


    /**
     * Write myself into the stream.
     * @param stream  the outfile to write into.
     * 
     * @throws IOException  if anything goes wrong.
     */
    public void write(final DataOutputStream stream) 
        throws IOException {

        final Column[] columns = this.table.getColumns();
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            column.writeValue(stream, values.elementAt(i));
        }
    }


    /**
     * Read data from the file.
     * @param stream  the stream to read from.
     * @throws IOException if anything goes wrong.
     */
    public void read(final DataInputStream stream) 
        throws IOException {

        final Column[] columns = this.table.getColumns();
        this.values.removeAllElements();
        this.values.ensureCapacity(columns.length);
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            Object value = column.readValue(stream);
            this.values.addElement(value);
        }
    }


    /**
     * Format one row into string.
     * @return a string representation of one row.
     */
    public String toString() {
        StringBuffer bf = new StringBuffer();
        Enumeration value = this.values.elements();
        while (value.hasMoreElements()) {
            bf.append('|');
            bf.append(value.nextElement());
            bf.append('\t');
        }
        bf.append('|');
        bf.append("\n");
        return bf.toString();
    }

}

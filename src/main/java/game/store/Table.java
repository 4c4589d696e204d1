package game.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Database table.  It should only be used internally by
 * singleton objects for persisting data.
 */
public class Table implements Persistable {

    /** table columns */
    private Column[]  columns;

    /** table rows */
    private Vector rows = new Vector();

    /** table name */
    private final String name;

    /** used for formatting */
    private static final String SEPARATOR = makeSeparator(40);


    /**
     * Constructor.  Create a new table.
     * This should only be called from subclasses.
     * 
     * @param name  the table name.
     * @param columns  the table colums.
     */
    protected Table(final String name, final Column[] columns) {
        this.name = name;
        this.columns = columns;
    }


    /**
     * Populate data with default values.
     */
    protected void populateDefaults() {
        // intentionally empty.
    }


    /**
     * Retrieve the columns.
     * @return  all columns in the table.  The result could be null. 
     */
    protected final Column[] getColumns() {
        return this.columns;
    }


    /**
     * Append row at the end of this table.
     * 
     * @param row  the row to add.  It should be consistent with the columns,
     * but we don't check that.
     */
    public final void addRow(final Row row) {
        // Always set the ID.
        Integer id = (Integer)row.getValue(0);
        // Column 0 must hold an Integer ID. Column.DEFAULT_INTEGER marks it unassigned, and it is
        // then replaced by the next free ID. Any other ID is kept as given, even if another row
        // already has it.
        if (id.equals(Column.DEFAULT_INTEGER)) {
            id = this.nextId();
        }
        row.setValue(id, 0);

        // Append new row.
        this.rows.addElement(row);
    }


    /**
     * Retrieve the rows.
     * @return  all rows in the table.
     */
    public Vector getRows() {
        // The live Vector is returned. Callers that change it change the table and what the next
        // save writes.
        return this.rows;
    }


    // ================================================================== //
    //  Persistable methods
    // ================================================================== //

    /** {@inheritDoc} */
    public final void write(final DataOutputStream stream) 
        throws IOException {

        // The layout is the UTF name, an int column count, the columns, an int row count, then the
        // rows. read() consumes the same order.
        stream.writeUTF(this.name);
        this.writeColumns(stream);
        this.writeRows(stream, this.rows);
    }

    /**
     * Write the column info into the file.
     * @throws IOException  if anything goes wrong.
     */
    private final void writeColumns(final DataOutputStream stream) 
        throws IOException {

        stream.writeInt(this.columns.length);
        for (int i = 0; i < this.columns.length; i++) {
            this.columns[i].write(stream);
        }
    }

    /**
     * write the rows into the file.
     * @throws IOException  if anything goes wrong.
     */
    private final void writeRows(
            final DataOutputStream stream, 
            final Vector data) 
        throws IOException {

        stream.writeInt(data.size());
        Enumeration rownum = data.elements();
        while (rownum.hasMoreElements()) {
            Row row = (Row)rownum.nextElement();
            row.write(stream);
        }
    }

    /** {@inheritDoc} */
    public final void read(final DataInputStream stream) 
        throws IOException {

        final String readName = stream.readUTF();
        // The name is checked before anything is replaced, so a stream holding tables in another
        // order changes nothing in this table.
        if (!readName.equals(this.name)) {
            throw new IOException(readName + " != " + this.name);
        }

        // Columns are replaced by those in the stream, so the stored columns override the ones
        // given to the constructor.
        this.readColumns(stream);
        this.readRows(stream);
    }

    /**
     * Read column info.
     */
    private final void readColumns(final DataInputStream stream) 
        throws IOException {

        final int numColumns = stream.readInt();
        this.columns = new Column[numColumns];
        for (int i = 0; i < numColumns; i++) {
            this.columns[i] = new Column();
            this.columns[i].read(stream);
        }
    }

    /**
     * Read row info.
     */
    private final void readRows(final DataInputStream stream) 
        throws IOException {

        // Rows are cleared first. A failure part way leaves only the rows read so far.
        this.rows.removeAllElements();
        final int rowCount = stream.readInt();
        // Capacity is reserved up front and trimmed afterwards, so the Vector does not grow
        // repeatedly while reading.
        this.rows.ensureCapacity(rowCount);
        for (int i = 0; i < rowCount; i++) {
            Row row = new Row(this);
            row.read(stream);
            this.rows.addElement(row);
        }
        this.rows.trimToSize();
    }


    // ================================================================== //
    //  Helper methods
    // ================================================================== //

    /** {@inheritDoc} */
    public String toString() {
        return this.formatRows(this.rows);
    }

    /**
     * Format a table in to multi-line string.
     * @return a string representation of the table. 
     */
    public String formatRows(final Vector toFormat) {
        // Rows come from the argument, but the header uses this table's name and columns, so
        // toFormat should hold rows of this table.
        StringBuffer bf = new StringBuffer(
                this.name + ": " + toFormat.size() + " rows\n");
        bf.append(SEPARATOR);

        // Print columns
        for (int col = 0; col < this.columns.length; col++) {
            bf.append('|');
            bf.append(this.columns[col]);
            bf.append('\t');
        }
        bf.append("|\n");
        bf.append(SEPARATOR);

        // Print rows
        Enumeration rownum = toFormat.elements();
        while (rownum.hasMoreElements()) {
            Row row = (Row)rownum.nextElement();
            bf.append(row);
        }

        bf.append(SEPARATOR);
        return bf.toString();
    }

    /**
     * Make a horizontal separator with specified size.
     * @param size  the size to create.  Should be positive.
     * @return a separator string. 
     */
    private static String makeSeparator(final int size) {
        // For 40 this gives 40 dashes and a newline, 41 characters in all.
        char[] tail = new char[size + 1];
        for (int i = 0; i < size; i++) {
            tail[i] = '-';
        }
        tail[size] = '\n';
        return new String(tail);
    }

    /**
     * Find the next available ID.
     * @return the next usable ID.
     */
    protected final Integer nextId() {
        // The next ID is the largest existing ID plus one, never below 0. An empty table gives 0,
        // and IDs 3 and 7 give 8. A result that wraps past Integer.MAX_VALUE also becomes 0.
        int next = Integer.MIN_VALUE;
        Enumeration row = rows.elements();
        while (row.hasMoreElements()) {
            int rowId = ((Integer)((Row)row.nextElement()).getValue(0)).intValue();
            if (rowId > next) {
                next = rowId;
            }
        }

        next++;
        if (next < 0) {
            next = 0;
        }

        return new Integer(next);
    }

}

package game.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.Log;

/**
 * Column info.
 * This class is used internally only.  It is actually
 * similar to SQL column definition.
 */
public final class Column implements Persistable {

    /** column name */
    private String name;

    /** column type */
    private int type;

    /**
     * Default value for an 'Integer' type column.
     */
    protected static final Integer DEFAULT_INTEGER = new Integer(-1);

    /**
     * Default value for a 'Boolean' type column.
     */
    protected static final Boolean DEFAULT_BOOLEAN = new Boolean(false);

    /**
     * Default value for a 'Byte' type column.
     */
    protected static final Byte DEFAULT_BYTE = new Byte((byte)0);


    /**
     * Default Constructor.  This will create illegal object, 
     * so we better make it protected and use only internally.
     */
    protected Column() {
        // c'tor for internal use only
    }


    /**
     * Constructor.
     * @param name  column name.  Should not be null.
     * @param type  column type.
     */
    protected Column(final String name, final int type) {
        this.name = name;
        this.type = type;
    }



    // ================================================================== //
    //  Persistable methods
    // ================================================================== //

    /** {@inheritDoc} */
    public void write(final DataOutputStream stream) 
        throws IOException {

        stream.writeUTF(this.name);
        stream.writeInt(this.type);
    }


    /**
     * Write one column value into the stream.
     * The object passed should correspond to the expected type.
     * @param stream  the Stream to write into.
     * @param value   the object value to be written.
     * @throws IOException  if error occurs. 
     */
    protected void writeValue(final DataOutputStream stream,
                        final Object value) 
        throws IOException {

        switch(this.type) {
        case INT:
            stream.writeInt(((Integer)value).intValue());
            break;
        case STRING:
            stream.writeUTF((String)value);
            break;
        case BOOL:
            stream.writeBoolean(((Boolean)value).booleanValue());
            break;
        case BYTE:
            stream.writeByte(((Byte)value).byteValue());
            break;
        default:
            throw new IOException("Invalid type: " + this.type);
        }
    }


    /** {@inheritDoc} */
    public void read(final DataInputStream stream) 
        throws IOException {

        this.name = stream.readUTF();
        this.type = stream.readInt();
    }


    /**
     * Read one column value from the stream.
     * @param stream  the stream to read from.
     * @return the value read from the stream.
     * @throws IOException  if read error occurs. 
     */
    protected Object readValue(final DataInputStream stream) 
        throws IOException {

        switch(this.type) {
        case INT:
            return new Integer(stream.readInt());
        case STRING:
            return stream.readUTF();
        case BOOL:
            return new Boolean(stream.readBoolean());
        case BYTE:
            return new Byte(stream.readByte());
        default:
            throw new IOException("Invalid type: " + this.type);
        }
    }


    /**
     * Column types. 
     */
    protected final static int INT = 0;
    protected final static int STRING = 1;
    protected final static int BOOL = 2;
    protected final static int BYTE = 3;


    /**
     * Retrieve the default value for this column's type.
     * @return a useful default value for convenience.
     */
    protected Object defaultValue() {
        switch(this.type) {
        case INT:
            return DEFAULT_INTEGER;
        case STRING:
            return "null";
        case BOOL:
            return DEFAULT_BOOLEAN;
        case BYTE:
            return DEFAULT_BYTE;
        default:
            // this column is messed up already!
        	Log.warn(this, "Invalid type: " + this.type);
            break;
        }

        return null;
    }


    /**
     * Check if the value object corresponds to the type of this column.
     * This method is useful when we want to make the column APIs type-safe.
     * 
     * @param value  the value to check.  Can be null.
     * @return true if the value is acceptable for this column.
     */
    protected boolean isValidValue(final Object value) {
        switch(this.type) {
        case INT:
            return (value instanceof Integer);
        case STRING:
            return (value instanceof String);
        case BOOL:
            return (value instanceof Boolean);
        case BYTE:
            return (value instanceof Byte);
        default:
            // this column is messed up already!
        	Log.warn(this, "Invalid type: " + this.type);
            break;
        }

        return false;
    }


    /**
     * Retrieve the type name for this column.
     * @return the type name of this column.
     */
    private String typeName() {
        switch(this.type) {
        case INT:
            return "Integer";
        case STRING:
            return "String";
        case BOOL:
            return "Boolean";
        case BYTE:
            return "Byte";
        default:
            // this column is messed up already!
        	Log.warn(this, "Invalid type: " + this.type);
        }

        return "null";
    }


    /**
     * Format column info into string.
     * @return a string representation of the column.
     */
    public String toString() {
        StringBuffer bf = new StringBuffer();
        bf.append(this.name);
        bf.append("(" + this.typeName() + ")");
        return bf.toString();
    }

}

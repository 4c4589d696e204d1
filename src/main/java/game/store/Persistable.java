package game.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Objects of this interface can be persisted in a file. 
 */
public interface Persistable {

    /**
     * Write yourself into the file.
     * @param stream  the stream to write into.
     * @throws IOException if anything goes wrong.
     */
    public void write(final DataOutputStream stream) throws IOException ;

    /**
     * Read data from the file.
     * @param stream  the stream to read from.
     * @throws IOException if anything goes wrong.
     */
    public void read(final DataInputStream stream) throws IOException ;
    
}

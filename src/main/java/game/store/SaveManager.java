package game.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import app.core.Log;

/**
 * Persistent store (like a database).
 */
public class SaveManager implements Persistable {
    
    /** the single instance */
    private static final SaveManager INSTANCE = new SaveManager();
    
    /** all data tables */
    private final Vector tables = new Vector();

    /** thread executor */
    private Thread saveThread;


    /**
     * Retrieve the single instance.
     * @return the instance.
     */
    public static SaveManager getInstance() {
        return INSTANCE;
    }

    
    /**
     * Constructor.
     */
    private SaveManager() {
        // Table order is the serialized order. read() walks this same Vector and each Table checks
        // its own name, so reordering or inserting tables makes existing saves fail to load.
        this.addTable(SettingsTable.getInstance());
        this.addTable(LevelsTable.getInstance());
    }


    /**
     * Add a table.
     * @param table the table to add.
     */
    protected void addTable(final Table table) {
        this.tables.addElement(table);
    }


    // ================================================================== //
    //  File record IO.
    // ================================================================== //

    /**
     * Load data from persistent storage.
     * May create new record if empty.
     */
    public void load(final boolean immediate) {
        if (immediate) {
            this.readStore();
        } else {
            // Any earlier load or save is awaited first, so only one background thread uses
            // saveThread and the record store at a time.
            this.waitForPending();
            
            // Start a new background thread
            this.saveThread = new Thread(new Runnable() {
                public void run() {
                    SaveManager.this.readStore();
                    SaveManager.this.saveThread = null;
                }
            });
            this.saveThread.setPriority(Thread.MIN_PRIORITY);
            this.saveThread.start();
        }
    }


    /**
     * Wait for the pending background thread, if any.
     */
    private void waitForPending() {
        // The field is copied to a local because the background thread sets it to null when it
        // finishes, which can happen between the null check and join().
        final Thread pending = this.saveThread;
        if (pending != null) {
            try {
                pending.join();
            } catch (InterruptedException ex) {
                Log.error(this, "opening is interrupted!", ex);
            }
        }
    }


    /**
     * Read data from the record store.
     */
    private void readStore() {
        
        // Only record 1 is ever read. writeStore keeps the store at zero or one record.
        if (this.hasRecordStore("Carnivora_RMSDB_40")) {
            // Existing data, read it from store

            // - Open the store
            RecordStore store = this.openStore("Carnivora_RMSDB_40");
            if (store == null) {
                return;
            }

            // - Retrieve data
            byte[] data = null;
            try {
                // There should be only one record at present.
                data = store.getRecord(1);
            } catch (RecordStoreException ex) {
                Log.error(this, "Unable to read record store", ex);
                this.closeStore(store);
                return;
            }
            this.closeStore(store);

            // A record holding no data comes back from getRecord as null.
            if (data == null) {
                Log.error(this, "Record store is empty");
                return;
            }

            // - Read into tables
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            try {
                // Tables reached before a failure keep what they read. The table that fails may
                // hold part of the stream, and later tables keep their previous contents.
                this.read(in);
            } catch (IOException ex) {
                Log.error(this, "Unable to load record store", ex);
            }


        } else {
            // Record store does not exist.  Create default
            // values, and write into new file.

            // - Write default values
            Enumeration table = this.tables.elements();
            // Defaults are filled only when no store exists. An existing but unreadable store
            // leaves the tables as they were.
            while (table.hasMoreElements()) {
                Table nextTable = (Table)table.nextElement();
                nextTable.populateDefaults();
            }

            // - Write out
            this.writeStore();
            // writeStore logs its own errors and returns nothing, so this existence check is the
            // only sign here that the first write failed.
            if (!this.hasRecordStore("Carnivora_RMSDB_40")) {
                Log.warn(this, "Unable to initialize RMSDB!!!");
            }
        }
    }


    /**
     * Open the record store.
     */
    private RecordStore openStore(final String storeName) {
        RecordStore store = null;

        try {
            // The store is created only when it is missing. Mode 0 makes it private to the suite,
            // and false keeps other suites from writing it. A failure returns null, which every
            // caller checks.
            store = RecordStore.openRecordStore(
                    storeName, !this.hasRecordStore(storeName), 0, false);
        } catch(RecordStoreException ex) {
            Log.error(this, "Unable to open record store", ex);
        }
        return store;
    }


    /**
     * Close the record store.
     */
    private void closeStore(final RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            Log.error(this, "Unable to close record store", ex);
        }
    }


    /**
     * Check if a record store exists.
     * @param name  the record store name to look for.
     * @return true if the record store exists.
     */
    private boolean hasRecordStore(final String name) {
        final String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null, not an empty array, when the suite owns no stores.
        if (names == null) {
            return false;
        }

        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }



    // ================================================================== //
    //  Persistable methods
    // ================================================================== //

    /** {@inheritDoc} */
    public void write(final DataOutputStream stream) 
        throws IOException {

        // Write table count
        stream.writeInt(this.tables.size());

        // The layout is an int table count followed by each table in Vector order, and read()
        // expects exactly this.
        Enumeration table = this.tables.elements();
        while (table.hasMoreElements()) {
            Table nextTable = (Table)table.nextElement();
            nextTable.write(stream);
        }
    }


    /** {@inheritDoc} */
    public void read(final DataInputStream stream) 
        throws IOException {

        final int size = stream.readInt();
        // The count is checked before any table is touched, so a save with a different number of
        // tables leaves every table unchanged.
        if (size != this.tables.size()) {
            throw new IOException(
                    "Number of tables doesn't match: " + 
                    size +
                    " != " +
                    this.tables.size());
        }

        Enumeration table = this.tables.elements();
        while (table.hasMoreElements()) {
            Table nextTable = (Table)table.nextElement();
            nextTable.read(stream);
        }
    }


    /**
     * Save data into persistent storage immediately.
     */
    public void saveNow() {
        this.save(true);
    }


    /**
     * Save data into persistent storage.
     * We create one file to store all data.
     * See the <code>write()</code> method.
     */
    public void save(final boolean immediate) {
        // Immediate saves also wait, so a new write never overlaps a background load or save
        // started earlier.
        this.waitForPending();

        if (immediate) {
            this.writeStore();
        } else {
            // Start a new background thread
            this.saveThread = new Thread(new Runnable() {
                public void run() {
                    SaveManager.this.writeStore();
                    SaveManager.this.saveThread = null;
                }
            });
            this.saveThread.setPriority(Thread.MIN_PRIORITY);
            this.saveThread.start();
        }
    }

    
    /**
     * Save all data into record store.
     */
    private void writeStore() {
        // - Write all objects into temporary buffer
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            // Serializing into memory first means a serialization error leaves the stored record
            // untouched.
            this.write(data);
        } catch (IOException ex) {
            Log.error(this, "Unable to serialize data", ex);
            return;
        }
        
        // - open RMSDB
        RecordStore store = this.openStore("Carnivora_RMSDB_40");
        if (store == null) {
            return;
        }
        
        // - Get existing record count
        int count = 0;
        try {
            count = store.getNumRecords();
        } catch (RecordStoreNotOpenException ex) {
            Log.error(this, "Unable to read record size", ex);
            this.closeStore(store);
            return;
        }

        // - Check record size
        if (count > 1) {
            // More than one record is refused rather than guessed at, since readStore only reads
            // record 1.
            Log.error(this, "invalid size: " + count, null);
            this.closeStore(store);
            return;
        }
        
        // - Update RMSDB 
        byte[] everything = out.toByteArray();
        try {
            // In a new store the first added record gets ID 1, the same ID that readStore and
            // setRecord use.
            if (count == 0) {
                // Add the only record
                store.addRecord(everything, 0, everything.length);
            } else {
                // Overwrite existing record
                store.setRecord(1, everything, 0, everything.length);
            }
        } catch (RecordStoreException ex) {
            Log.error(this, "Unable to store data", ex);
            this.closeStore(store);
            return;
        }

        // - commit and cleanup
        this.closeStore(store);
    }


    /** {@inheritDoc} */
    public String toString() {
        // Each table's text is wrapped in newlines.
        StringBuffer bf = new StringBuffer();
        Enumeration table = tables.elements();
        while (table.hasMoreElements()) {
            bf.append('\n');
            bf.append(table.nextElement());
            bf.append('\n');
        }
        return bf.toString();
    }

}

package game.store;

/**
 * Table that stores game settings.
 * It is designed as a singleton.
 */
public final class SettingsTable extends Table {

    // Column info
    protected static final Column[] SETTINGS_COLUMNS = {
        new Column("ID", Column.INT),
        new Column("ACTIVATED", Column.BYTE),
        new Column("GRAPHICS", Column.INT),
        new Column("VOLUME", Column.BYTE),
        new Column("SPEED", Column.INT),
        new Column("LEVEL", Column.BYTE),
        new Column("DIFFICULTY", Column.BYTE),
        new Column("SCORE", Column.INT),
    };

    /** The only instance in the application */
    private static final SettingsTable instance = new SettingsTable();


    /**
     * Retrieve the single instance.
     * @return the instance.
     */
    public static SettingsTable getInstance() {
        return instance;
    }

    
    /**
     * Constructor.  Create a new table.
     */
    private SettingsTable() {
        super("Settings", SETTINGS_COLUMNS);
    }


    // ================================================================== //
    //  Var initialization.
    // ================================================================== //

    /**
     * Populate data with default values.
     */
    protected void populateDefaults() {
        Row row = new Row(this);
        row.setValue(new Byte((byte) 1), 1);
        row.setValue(new Integer(9), 2);
        row.setValue(new Byte((byte) 0), 3);
        row.setValue(new Integer(4), 4);
        row.setValue(new Byte((byte) -1), 5);
        row.setValue(new Byte((byte) 0), 6);
        row.setValue(new Integer(0), 7);

        this.addRow(row);
    }

}

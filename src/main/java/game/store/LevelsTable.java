package game.store;

/**
 * Table that stores level info.
 * It is designed as a singleton.
 */
public final class LevelsTable extends Table {

    // Column info
    protected static final Column[] LEVEL_COLUMNS = {
        new Column("ID", Column.INT),
        new Column("SCORE", Column.INT),
    };

    /** The only instance in the application */
    private static final LevelsTable instance = new LevelsTable();


    /**
     * Retrieve the single instance.
     * @return the instance.
     */
    public static LevelsTable getInstance() {
        return instance;
    }

    
    /**
     * Constructor.  Create a new table.
     */
    private LevelsTable() {
        super("Levels", LEVEL_COLUMNS);
    }


    /**
     * Populate data with default values.
     */
    protected void populateDefaults() {
        for (int level = 0; level < 4; level++) {
            Row row = new Row(this);
            row.setValue(new Integer(0), 1);

            this.addRow(row);
        }
    }

}

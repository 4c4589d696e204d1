/*
 * Loads record 1 of a record store and parses it as a table count followed by Settings then
 * Levels. value re-reads the whole store for each cell it returns.
 */
package game.store;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Reads the game's record store into tables of its own.
 */
public final class Stored {

	public static Table[] read() throws Exception {
		// Passing false means a missing store is not created, so the open fails instead.
		RecordStore store = RecordStore.openRecordStore("Carnivora_RMSDB_40",
				false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				data));
		Table[] tables = { new Table("Settings", SettingsTable.SETTINGS_COLUMNS),
				new Table("Levels", LevelsTable.LEVEL_COLUMNS) };
		// The stored count must be exactly 2, or parsing stops before any table is read.
		if (in.readInt() != tables.length) {
			throw new AssertionError("table count");
		}
		// Each table consumes its own bytes from the shared stream, so the read order must match
		// the stored order.
		for (int i = 0; i < tables.length; i++) {
			tables[i].read(in);
		}
		return tables;
	}

	/**
	 * One stored value: table 0 is Settings, 1 is Levels.
	 */
	public static Object value(int table, int row, int column)
			throws Exception {
		// An out-of-range table or row index throws here.
		return ((Row) read()[table].getRows().elementAt(row)).getValue(column);
	}

	private Stored() {
	}
}

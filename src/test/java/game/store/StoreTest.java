/*
 * Checks the record store that keeps the settings and the levels. It checks its creation with
 * defaults on the first start, a table written and read back, and the refusal of wrong values,
 * table names, table counts and column types. written runs a write into a byte array and returns a
 * stream over those bytes, so each round trip stays in memory.
 */
package game.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.ui.Phone;
import game.MainMenu;

public class StoreTest {
	/**
	 * Four columns, one each of INT, STRING, BOOL and BYTE, shared by the tests.
	 */
	private static final Column[] ALL_TYPES = { new Column("ID", Column.INT),
			new Column("NAME", Column.STRING), new Column("ON", Column.BOOL),
			new Column("LEVEL", Column.BYTE) };

	private static DataInputStream written(Persistable persistable)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		persistable.write(new DataOutputStream(out));
		return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void theFirstStartCreatesTheStoreWithTheDefaults() throws Exception {
		Phone.start();
		Phone.waitFor(MainMenu.class);
		// Exactly one record store must exist after the first start.
		String[] names = RecordStore.listRecordStores();
		assertEquals(1, names.length);
		assertEquals("Carnivora_RMSDB_40", names[0]);
		Table[] tables = Stored.read();
		Row settings = (Row) tables[0].getRows().elementAt(0);
		// Defaults of the settings row, column by column. Integer and Byte values must match in
		// class too, since equals compares it.
		Object[] defaults = { new Integer(0), new Byte((byte) 1),
				new Integer(9), new Byte((byte) 0), new Integer(4),
				new Byte((byte) -1), new Byte((byte) 0), new Integer(0) };
		for (int i = 0; i < defaults.length; i++) {
			assertEquals(defaults[i], settings.getValue(i));
		}
		// The levels table has four rows, each with its index in column 0 and a score of 0.
		assertEquals(4, tables[1].getRows().size());
		for (int i = 0; i < 4; i++) {
			Row level = (Row) tables[1].getRows().elementAt(i);
			assertEquals(new Integer(i), level.getValue(0));
			assertEquals(new Integer(0), level.getValue(1));
		}

		// a later start reads the store back over what was not saved
		Row first = (Row) LevelsTable.getInstance().getRows().elementAt(0);
		// The 77 set only in memory must be replaced by the stored 0 after load(true).
		first.setValue(new Integer(77), 1);
		SaveManager.getInstance().load(true);
		first = (Row) LevelsTable.getInstance().getRows().elementAt(0);
		assertEquals(new Integer(0), first.getValue(1));
	}

	@Test
	public void aTableReadsBackWhatItWrote() throws Exception {
		Table table = new Table("Test", ALL_TYPES);
		Row row = new Row(table);
		// Column 0 is left unset and reads back as each row's index, 0 and 1. The second row's
		// unset string reads back as the text null.
		row.setValue("car", 1);
		row.setValue(Boolean.TRUE, 2);
		row.setValue(new Byte((byte) -3), 3);
		table.addRow(row);
		table.addRow(new Row(table));

		Table copy = new Table("Test", new Column[0]);
		copy.read(written(table));
		assertEquals(table.toString(), copy.toString());
		Row first = (Row) copy.getRows().elementAt(0);
		assertEquals(new Integer(0), first.getValue(0));
		assertEquals("car", first.getValue(1));
		assertEquals(Boolean.TRUE, first.getValue(2));
		assertEquals(new Byte((byte) -3), first.getValue(3));
		Row second = (Row) copy.getRows().elementAt(1);
		assertEquals(new Integer(1), second.getValue(0));
		assertEquals("null", second.getValue(1));
	}

	@Test
	public void wrongValuesAndWrongDataAreRefused() throws Exception {
		Table table = new Table("Test", ALL_TYPES);
		Row row = new Row(table);
		// A String given to the INT column is refused, and the default integer stays.
		row.setValue("not a number", 0);
		assertEquals(Column.DEFAULT_INTEGER, row.getValue(0));

		try {
			// Reading a table written as Test into one named Other must fail with both names in
			// the message.
			new Table("Other", ALL_TYPES).read(written(table));
			fail();
		} catch (IOException expected) {
			assertEquals("Test != Other", expected.getMessage());
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A stream that starts with a table count of 3 must be refused by the save manager.
			new DataOutputStream(out).writeInt(3);
			SaveManager.getInstance().read(new DataInputStream(
					new ByteArrayInputStream(out.toByteArray())));
			fail();
		} catch (IOException expected) {
			assertTrue(expected.getMessage().startsWith(
					"Number of tables doesn't match"));
		}
		try {
			// Type 9 is none of the column types, so writing a value with it must fail.
			new Column("X", 9).writeValue(new DataOutputStream(
					new ByteArrayOutputStream()), new Integer(1));
			fail();
		} catch (IOException expected) {
			assertEquals("Invalid type: 9", expected.getMessage());
		}
	}
}

/*
 * Wraps the first row of the settings table as the game-wide settings. Graphics and speed are
 * cached in fields when the instance is built, while level, difficulty, score and volume are read
 * from the row on each call. Setters only change the row; nothing is written out until saveAll or
 * flush asks the save manager to save.
 */
package game;

import app.core.GameLoop;
import game.store.Row;
import game.store.SaveManager;
import game.store.SettingsTable;

public final class Settings {
	/**
	 * Column of a levels table row, not of the settings row.
	 */
	public static final int LEVEL_INDEX_SCORE = 1;

	private static final int FIELD_INDEX_LEVEL = 5;
	private static final int FIELD_INDEX_DIFFICULTY = 6;
	private static final int FIELD_INDEX_GRAPHICS = 2;
	private static final int FIELD_INDEX_VOLUME = 3;
	private static final int FIELD_INDEX_SPEED = 4;
	public static final int FIELD_INDEX_SCORE = 7;

	private static final Settings instance = new Settings();

	public static final Settings getInstance() {
		return instance;
	}

	private final Row store;
	private int graphics;
	private int speed;

	/**
	 * Needs row 0 of the settings table to exist, with boxed Integer values at the graphics and
	 * speed columns.
	 */
	private Settings() {
		// Init
		store = (Row) SettingsTable.getInstance().getRows().elementAt(0);
		graphics = readInt(FIELD_INDEX_GRAPHICS);
		speed = readInt(FIELD_INDEX_SPEED);
		// Setup
		GameLoop.getInstance().setSpeed(speed);
	}

	protected byte getLevel() {
		return readByte(FIELD_INDEX_LEVEL);
	}

	protected byte getDifficulty() {
		return readByte(FIELD_INDEX_DIFFICULTY);
	}

	protected int getScore() {
		return readInt(FIELD_INDEX_SCORE);
	}

	/**
	 * Writes all three values, then flushes once, so a partial update is never saved on its own.
	 */
	protected void saveAll(int level, int difficulty, int score) {
		writeByte((byte) level, FIELD_INDEX_LEVEL);
		writeByte((byte) difficulty, FIELD_INDEX_DIFFICULTY);
		writeInt(score, FIELD_INDEX_SCORE);
		flush();
	}

	protected void flush() {
		SaveManager.getInstance().saveNow();
	}

	/**
	 * Not flushed here; the new volume is saved only by a later flush or saveAll.
	 */
	protected void setVolume(byte volume) {
		writeByte(volume, FIELD_INDEX_VOLUME);
	}

	public byte getVolume() {
		return readByte(FIELD_INDEX_VOLUME);
	}

	/**
	 * The column must hold a Byte; any other boxed type makes the cast fail.
	 */
	private byte readByte(int index) {
		return ((Byte) store.getValue(index)).byteValue();
	}

	private void writeByte(byte value, int index) {
		store.setValue(new Byte(value), index);
	}

	private int readInt(int index) {
		return ((Integer) store.getValue(index)).intValue();
	}

	private void writeInt(int value, int index) {
		store.setValue(new Integer(value), index);
	}

	public int getGraphics() {
		return graphics;
	}

	protected void setGraphics(int v) {
		graphics = v;
		writeInt(v, FIELD_INDEX_GRAPHICS);
	}

	public int getSpeed() {
		return speed;
	}

	protected void setSpeed(int spd) {
		speed = spd;
		writeInt(spd, FIELD_INDEX_SPEED);
	}
}

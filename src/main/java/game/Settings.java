package game;

import app.core.GameLoop;
import game.store.Row;
import game.store.SaveManager;
import game.store.SettingsTable;

public final class Settings {
	public static final int LEVEL_INDEX_SCORE = 1;

	private static final int FIELD_INDEX_MUSIC = 5;
	private static final int FIELD_INDEX_SOUND = 6;
	private static final int FIELD_INDEX_VOLUME = 2;
	private static final int FIELD_INDEX_FLAGS = 3;
	private static final int FIELD_INDEX_DIFFICULTY = 4;
	public static final int FIELD_INDEX_SCORE = 7;

	private static final Settings instance = new Settings();

	public static final Settings getInstance() {
		return instance;
	}

	private final Row store;
	private int volume;
	private int difficulty;

	private Settings() {
		// Init
		store = (Row) SettingsTable.getInstance().getRows().elementAt(0);
		volume = readInt(FIELD_INDEX_VOLUME);
		difficulty = readInt(FIELD_INDEX_DIFFICULTY);
		// Setup
		GameLoop.getInstance().setSpeed(difficulty);
	}

	protected byte getMusicEnabled() {
		return readByte(FIELD_INDEX_MUSIC);
	}

	protected byte getSfxEnabled() {
		return readByte(FIELD_INDEX_SOUND);
	}

	protected int getScore() {
		return readInt(FIELD_INDEX_SCORE);
	}

	protected void saveAll(int music, int sound, int score) {
		writeByte((byte) music, FIELD_INDEX_MUSIC);
		writeByte((byte) sound, FIELD_INDEX_SOUND);
		writeInt(score, FIELD_INDEX_SCORE);
		flush();
	}

	protected void flush() {
		SaveManager.getInstance().saveNow();
	}

	protected void setSoundFlag(byte flag) {
		writeByte(flag, FIELD_INDEX_FLAGS);
	}

	public byte getStore() {
		return readByte(FIELD_INDEX_FLAGS);
	}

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

	public int getVolume() {
		return volume;
	}

	protected void setVolume(int v) {
		volume = v;
		writeInt(v, FIELD_INDEX_VOLUME);
	}

	public int getDifficulty() {
		return difficulty;
	}

	protected void setDifficulty(int diff) {
		difficulty = diff;
		writeInt(diff, FIELD_INDEX_DIFFICULTY);
	}
}

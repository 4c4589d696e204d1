/*
 * Balance tables: difficultyDamage is added to every hit on the player by difficulty 0 to 3, and
 * timeLimits sets each level's countdown for levels 0 to 3.
 */
package game;

/**
 * Constants shared by the game screens.
 */
public final class Tuning {

	protected static final int rivalTable[][] = {
		new int[] { 40, 4, 25, 4000, 4, 5 },
		new int[] { 63, 7, 35, 2500, 4, 8 },
		new int[] { 75, 10, 40, 2000, 5, 10 },
		new int[] { 100, 20, 50, 1500, 6, 15 },
		new int[] { 100, 30, 60, 1000, 7, 20 }
	};

	protected static final int[] difficultySpeed = new int[] { 0, 1, 2, 3 };
	protected static final int[] difficultyDamage = new int[] { 0, 2, 4, 6 };
	protected static final int[] timeLimits = new int[] {
		200, 220, 260, 260 };

	private Tuning() {}
}

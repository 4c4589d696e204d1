/*
 * Runs a rival fighter's AI. Each attack call turns the enemy toward the player, then picks melee,
 * movement or a ranged attack from the horizontal distance and lane, rolling against per-type
 * percentages in Tuning.rivalTable[type]. Every chosen attack goes through tryAttack, which
 * enforces a cooldown through lastMoveTime and GameLoop.lastFrameTime. Speed follows the player's
 * speed when both face the same way. Incoming damage is reduced by difficulty, and each hit shows
 * a reward popup.
 */
package game;

import app.core.GameLoop;
import app.core.MathUtil;
import app.ui.MainCanvas;

public final class AiController extends Enemy {
    private final Weapon fistWeapon = new Weapon(3);
    private final Weapon knifeWeapon = new Weapon(2);
    private final Weapon gunWeapon = new Weapon(0);
    private final Weapon grenadeWeapon = new Weapon(4);

    /**
     * Frame time of the last attack that passed the cooldown. All four weapons share it, so they
     * share one cooldown.
     */
    private long lastMoveTime;

    protected AiController(int type) {
        super(type);
    }

    protected void attack(PlayerCar player, boolean blocked) {
        if (!this.isDead()) {
            int distance = player.getWorldX() - this.getWorldX();
            // Facing 0 when the player is to the right; 1 otherwise, including distance 0.
            this.facing = distance > 0 ? 0 : 1;
            if (player.getLiftedY() == this.getWorldY()) {
                // Close range: column 0 is rolled against randomInt(100) to pick the knife over
                // the fist.
                if (Math.abs(distance) < this.halfWidth) {
                    if (MathUtil.randomInt(100) < Tuning.rivalTable[this.type][0]) {
                        this.tryAttack(this.knifeWeapon, blocked);
                    } else {
                        this.tryAttack(this.fistWeapon, blocked);
                    }
                } else if (distance > MainCanvas.halfWidth) {
                    // Facing 0 means the player faces away. The enemy then closes half the gap at
                    // once, e.g. distance 300 gives moveRightBy(150).
                    if (player.getFacing() == 0) {
                        this.moveRightBy(distance / 2);
                    } else {
                        this.moveRight();
                    }
                } else if (distance < -MainCanvas.halfWidth) {
                    if (player.getFacing() == 1) {
                        this.moveLeftBy(distance / -2);
                    } else {
                        this.moveLeft();
                    }
                } else if (MathUtil.randomInt(100) < Tuning.rivalTable[this.type][1]) {
                    this.tryAttack(this.grenadeWeapon, blocked);
                } else if (MathUtil.randomInt(100) < Tuning.rivalTable[this.type][2]) {
                    this.tryAttack(this.gunWeapon, blocked);
                }
            } else if (this.getWorldY() == Fighter.farLane) {
                if (Math.abs(distance) < MainCanvas.halfWidth) {
                    this.tryAttack(this.grenadeWeapon, blocked);
                } else if (distance > MainCanvas.halfWidth) {
                    this.moveRight();
                } else if (distance < -MainCanvas.halfWidth) {
                    this.moveLeft();
                }
            }
        }

        // Runs on every call, even when the enemy is dead.
        this.update();
    }

    /**
     * Blocked calls, or calls inside the cooldown, leave lastMoveTime unchanged. The timer is
     * reset before the player check, so a skipped attack on a dead or stunned player still uses up
     * the cooldown.
     */
    private void tryAttack(Weapon weapon, boolean blocked) {
        int delay = Tuning.rivalTable[this.type][3];
        if (weapon == this.knifeWeapon) {
            delay = 500;
        }

        if (!blocked && GameLoop.lastFrameTime - this.lastMoveTime > delay) {
            this.lastMoveTime = GameLoop.lastFrameTime;
            if (!PlayerCar.getInstance().isDead() && !PlayerCar.getInstance().isStunned()) {
                if (this.getWeapon() != weapon) {
                    this.setWeapon(weapon);
                }

                this.useWeapon();
                if (weapon.getAmmoCount() < 1) {
                    // Refills by 10 once ammo drops below 1, so the AI keeps firing.
                    weapon.addAmmo(10);
                }
            }
        }
    }

    protected int getMaxSpeed() {
        int speed = Tuning.rivalTable[this.type][4] + Tuning.difficultySpeed[GameScreen.getInstance().getDifficulty()];
        // When facing the same way as the player, the table speed is replaced by the player's max
        // speed.
        if (GameScreen.getInstance().getPlayer().facing == this.facing) {
            speed = GameScreen.getInstance().getPlayer().getMaxSpeed();
        }

        return speed;
    }

    protected boolean takeDamage(int damage) {
        if (this.isDead()) {
            return true;
        } else {
            this.flashRed = true;
            // Reduction is clamped at 0. For example, damage 5 against a reduction of 7 passes 0
            // to super.
            int reduced = damage - Tuning.difficultyDamage[GameScreen.getInstance().getDifficulty()];
            if (reduced < 0) {
                reduced = 0;
            }

            boolean killed = super.takeDamage(reduced);
            int reward = Tuning.rivalTable[this.type][5];
            if (killed) {
                // Kills multiply the column-5 reward, e.g. 10 becomes 50. The popup appears even
                // for zero damage.
                reward *= 5;
            }

            GameScreen.getInstance().addPopup(reward, this.getWorldX(), this.getLiftedY());
            return killed;
        }
    }

    protected final int getMaxHealth(int level) {
        // Level 10 gives 50.
        return 30 + level * 2;
    }
}

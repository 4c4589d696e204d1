package game;

import app.core.GameLoop;
import app.core.MathUtil;
import app.ui.MainCanvas;

public final class AiController extends Enemy {
    private final Weapon attackMove = new Weapon(3);
    private final Weapon rushMove = new Weapon(2);
    private final Weapon retreatMove = new Weapon(0);
    private final Weapon holdMove = new Weapon(4);

    private long lastMoveTime;

    protected AiController(int type) {
        super(type);
    }

    protected void attack(PlayerCar player, boolean blocked) {
        if (!this.isDead()) {
            int distance = player.getWorldX() - this.getWorldX();
            this.facing = distance > 0 ? 0 : 1;
            if (player.getLiftedY() == this.getWorldY()) {
                if (Math.abs(distance) < this.halfWidth) {
                    if (MathUtil.randomInt(100) < Tuning.levelTable[this.type][0]) {
                        this.tryMove(this.rushMove, blocked);
                    } else {
                        this.tryMove(this.attackMove, blocked);
                    }
                } else if (distance > MainCanvas.halfWidth) {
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
                } else if (MathUtil.randomInt(100) < Tuning.levelTable[this.type][1]) {
                    this.tryMove(this.holdMove, blocked);
                } else if (MathUtil.randomInt(100) < Tuning.levelTable[this.type][2]) {
                    this.tryMove(this.retreatMove, blocked);
                }
            } else if (this.getWorldY() == Fighter.farLane) {
                if (Math.abs(distance) < MainCanvas.halfWidth) {
                    this.tryMove(this.holdMove, blocked);
                } else if (distance > MainCanvas.halfWidth) {
                    this.moveRight();
                } else if (distance < -MainCanvas.halfWidth) {
                    this.moveLeft();
                }
            }
        }

        this.update();
    }

    private void tryMove(Weapon move, boolean blocked) {
        int delay = Tuning.levelTable[this.type][3];
        if (move == this.rushMove) {
            delay = 500;
        }

        if (!blocked && GameLoop.lastFrameTime - this.lastMoveTime > (long) delay) {
            this.lastMoveTime = GameLoop.lastFrameTime;
            if (!PlayerCar.getInstance().isDead() && !PlayerCar.getInstance().isStunned()) {
                if (this.getWeapon() != move) {
                    this.setWeapon(move);
                }

                this.checkIdle();
                if (move.getAmmoCount() < 1) {
                    move.addAmmo(10);
                }
            }
        }
    }

    protected int getMaxSpeed() {
        int speed = Tuning.levelTable[this.type][4] + Tuning.laneIndexes[GameScreen.getInstance().getDifficulty()];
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
            int reduced = damage - Tuning.speedOffsetsAlias[GameScreen.getInstance().getDifficulty()];
            if (reduced < 0) {
                reduced = 0;
            }

            boolean killed = super.takeDamage(reduced);
            int reward = Tuning.levelTable[this.type][5];
            if (killed) {
                reward *= 5;
            }

            GameScreen.getInstance().addPopup(reward, this.getWorldX(), this.getLiftedY());
            return killed;
        }
    }

    protected final int getMaxHealth(int level) {
        return 30 + level * 2;
    }
}

/*
 * A computer-controlled Player whose think method turns the target's position, the map's zone
 * checks and the difficulty into a move direction and firing on or off each frame. dodgeGrenade,
 * chaseItem and think all turn a zone action code into moveDir: 0 stops, 1 jumps, 2 calls
 * handleLanding, 3 moves left and 4 moves right. update runs every frame: it advances frameCount
 * and aggression, tries a recovery jump when the bot is not over ground, toggles charging at
 * random and steers away from segment edges, then hands off to Player.update. A forced move set by
 * setMoveDelta (pendingMove, idleTicks) overrides think's steering until its ticks run out, and
 * moveTimer paces bursts of fire.
 */
package game.main;

import game.engine.Graphics;

/**
 * AI-controlled player entity: extends Player with difficulty-scaled decision making.
 */
public class Bot extends Player {
    /**
     * Zero makes think only stand still; it also indexes turnDelays and turnResets, so only values
     * 0 to 5 fit those tables.
     */
    byte difficulty;
    /**
     * Zone index the bot is heading for: random while wandering, the target's lane while chasing.
     */
    byte targetIndex;
    /**
     * Random offset that shifts the bot's preferred standing spot; 40 + random*42 truncates to a
     * value from 40 to 81.
     */
    byte jitter;

    /**
     * Frames since the bot was last hit: hitBy resets it to 0 and update adds 1 each frame.
     */
    int aggression;
    int frameCount;
    /**
     * Forced move direction, applied by think while idleTicks is above zero; the constructor
     * starts the bot with 4 such ticks of pendingMove 0.
     */
    byte pendingMove;
    byte idleTicks;
    /**
     * Fire pacing: the bot fires while this is 0 or more, and once it passes the burst limit it is
     * set to a negative value and counts back up.
     */
    int moveTimer;

    /**
     * Highest moveTimer value of a burst, per difficulty.
     */
    static byte[] turnDelays = new byte[]{0, 4, 12, 16, 20, 24};
    /**
     * Value moveTimer restarts from after a burst. For difficulty 2 the bot fires until moveTimer
     * reaches 13, then it is set to -28 and holds fire for about 28 frames.
     */
    static byte[] turnResets = new byte[]{-100, -36, -28, -22, -15, -8};

    public Bot(byte playerIndex, byte weaponId, String name, PlayerListener playerListener, float startX, float startY, byte team, Stage map, byte difficulty) {
        super(playerIndex, weaponId, name, playerListener, startX, startY, team, map);
        this.difficulty = difficulty;
        idleTicks = 4;
        frameCount = 0;
        aggression = 100;
    }

    /**
     * Picks a number from 0 up to range-1: 0, 10 and 11 give the ammo bonus, 1, 12 and 13 speed, 2
     * and 14 ghost, 15 shrink and 16 fly, and every other number gives nothing. A range of 17
     * reaches every power, and a larger range raises the chance of nothing.
     */
    public void pickRandomPower(int range) {
        switch ((int) (Math.random() * ((double) range))) {
            case 0:
            case 10:
            case 11:
                setAmmoBonus(true);
                return;
            case 1:
            case 12:
            case 13:
                setSpeedMode(true);
                return;
            case 2:
            case 14:
                setGhostMode(true);
                return;
            case 15:
                setShrinkMode(true);
                return;
            case 16:
                setFlyMode(true);
                return;
            default:
                return;
        }
    }

    /**
     * Both values are cast to byte, so think keeps steering by move for the next ticks calls. A
     * tick count of zero or less forces nothing.
     */
    public void setMoveDelta(int move, int ticks) {
        pendingMove = (byte) move;
        idleTicks = (byte) ticks;
    }

    /**
     * Turns to face away from the thrown object, then steps away from it while there is room and
     * jumps over it when there is not.
     */
    public void dodgeGrenade(Jumper jumper) {
        byte action;
        setFacing(jumper.x - posX > 0.0f ? (byte) -1 : (byte) 1);
        if (jumper.x - posX > 0.0f) {
            // Reduces to jumper.x + jumper.speedX - 30 >= target.left: while the object's next
            // position, less 30, is still inside the target's left edge, the bot backs off left
            // (3); otherwise it jumps (1).
            action = posX - 30.0f + (jumper.x + jumper.speedX - posX) >= target.left ? (byte) 3 : (byte) 1;
        } else {
            action = posX + 30.0f + jumper.x + jumper.speedX - posX < target.right ? (byte) 4 : (byte) 1;
        }
        switch (action) {
            case 0:
                moveDir = 0;
                return;
            case 1:
                // No jump while getState() is 2 or 3.
                if (getState() == 2 || getState() == 3) {
                    return;
                }
                jump();
                // After jumping, the bot drifts toward the object when it is more than 10 units
                // away horizontally, so it clears it in the air.
                if (jumper.x - posX > 10.0f) {
                    moveDir = 1;
                    return;
                } else if (jumper.x - posX < -10.0f) {
                    moveDir = -1;
                    return;
                } else {
                    return;
                }
            case 2:
                handleLanding();
                moveDir = 0;
                return;
            case 3:
                moveDir = -1;
                return;
            case 4:
                moveDir = 1;
                return;
            default:
                return;
        }
    }

    /**
     * Steers in one of three modes: it stands still at difficulty 0, wanders when there is no
     * target, and chases and shoots the given player otherwise.
     */
    public void think(Player playerEntity) {
        if (difficulty == 0) {
            moveDir = 0;
        } else if (playerEntity == null) {
            // With no target it fires only while posY is above mapOffsetY - 150. After 11 frames
            // of fire moveTimer restarts at difficulty*3 - 60, which is -51 for difficulty 3.
            if (posY > ((float) (Stage.mapOffsetY + -150)) && moveTimer >= 0) {
                setFiring(true);
                if (moveTimer > 10) {
                    setFiring(false);
                    moveTimer = (difficulty * 3) + -60;
                }
            }
            moveTimer++;
            if (idleTicks > 0) {
                idleTicks = (byte) (idleTicks - 1);
                moveDir = pendingMove;
                return;
            }
            // A new random zone is chosen every 25th frame.
            if (frameCount % 25 == 0) {
                targetIndex = (byte) ((int) (Math.random() * ((double) map.zones.length)));
            }
            switch (map.checkZone(this, targetIndex)) {
                case 0:
                    moveDir = 0;
                    return;
                case 1:
                    if (getState() == 2 || getState() == 3) {
                        return;
                    }
                    jump();
                    moveDir = 0;
                    return;
                case 2:
                    handleLanding();
                    moveDir = 0;
                    return;
                case 3:
                    moveDir = -1;
                    return;
                case 4:
                    moveDir = 1;
                    return;
                default:
                    return;
            }
        } else {
            // The bot always faces the target while chasing.
            setFacing(playerEntity.posX - posX > 0.0f ? (byte) 1 : (byte) -1);
            // Every weapon id outside 11 to 14 fires in timed bursts whenever the target's posY is
            // no more than the bot's and less than 60 below it.
            if (weaponId <= 10 || weaponId >= 15) {
                if (posY - playerEntity.posY < 60.0f && posY - playerEntity.posY >= 0.0f) {
                    if (moveTimer >= 0) {
                        // In lane 0, the bot jumps while the target is above mapOffsetY - 10 and
                        // the bot has no jumps in use.
                        if (lane == 0 && playerEntity.posY < Stage.mapOffsetY - 10 && jumpCount == 0) {
                            jump();
                        }
                        setFiring(true);
                        if (moveTimer > turnDelays[difficulty]) {
                            setFiring(false);
                            moveTimer = turnResets[difficulty];
                        }
                    }
                } else {
                    setFiring(false);
                }
            } else if (posY - playerEntity.posY < 60.0f && posY - playerEntity.posY > -4.0f && Math.abs(posX - playerEntity.posX) < 200.0f) {
                setFiring(true);
            } else {
                setFiring(false);
            }
            moveTimer++;
            // A forced move from setMoveDelta takes over the steering below until its ticks run
            // out; the fire logic above still runs.
            if (idleTicks > 0) {
                idleTicks = (byte) (idleTicks - 1);
                moveDir = pendingMove;
                return;
            }
            // When the bot is already in its chosen lane but the target is not, it picks a new
            // jitter and only steers again on frames where frameCount % 25 equals difficulty*4 (8
            // for difficulty 2); on other frames moveDir keeps its last value.
            if (targetIndex == lane && playerEntity.lane != targetIndex) {
                jitter = (byte) ((int) (40.0d + Math.random() * 14.0d * 3.0d));
                if (!(frameCount % 25 - (difficulty * 4) == 0)) {
                    return;
                }
            }
            // Weapon ids 11 to 14 steer toward the target's own segment; every other weapon steers
            // toward the target's lane.
            byte action = weaponId > 10 && weaponId < 15
                    ? map.checkZoneTo(this, playerEntity.target)
                    : map.checkZone(this, playerEntity.lane);
            targetIndex = playerEntity.lane;
            switch (action) {
                case 0:
                    // When the target is within 30 units to the right, the bot steps away to
                    // whichever side has 100 units of room past the target, trying left first.
                    if (playerEntity.posX - posX < 30.0f && playerEntity.posX - posX >= 0.0f) {
                        if (playerEntity.posX - 100.0f > target.left) {
                            moveDir = -1;
                            return;
                        } else if (playerEntity.posX + 100.0f < target.right) {
                            moveDir = 1;
                            return;
                        } else {
                            return;
                        }
                    } else if (posX - playerEntity.posX < 30.0f && posX - playerEntity.posX >= 0.0f) {
                        if (playerEntity.posX + 100.0f < target.right) {
                            moveDir = 1;
                            return;
                        } else if (playerEntity.posX - 100.0f > target.left) {
                            moveDir = -1;
                            return;
                        } else {
                            return;
                        }
                    } else if (weaponId > 10 && weaponId < 15) {
                        if (predictX() - 130.0f > playerEntity.posX) {
                            moveDir = -1;
                            return;
                        } else if (predictX() + 130.0f < playerEntity.posX) {
                            moveDir = 1;
                            return;
                        } else {
                            moveDir = 0;
                            return;
                        }
                    } else if (aggression > (5 - difficulty) * 15) {
                        // The bot keeps its jittered position out of the outer part of the
                        // segment. The edge fraction is 0.3 + difficulty*0.04: for difficulty 2 on
                        // a segment from 0 to 1000 it goes left when posX - jitter > 620 and right
                        // when posX + jitter < 380, but only if the shifted spot stays more than
                        // 30 units from the target.
                        if (posX - ((float) jitter) > target.right - (target.right - target.left) * (0.3d + difficulty * 0.04f) && Math.abs((posX - ((float) jitter)) - playerEntity.posX) > 30.0f) {
                            moveDir = -1;
                            return;
                        } else if (posX + ((float) jitter) < target.left + (target.right - target.left) * (0.3d + difficulty * 0.04f) && Math.abs((posX + ((float) jitter)) - playerEntity.posX) > 30.0f) {
                            moveDir = 1;
                            return;
                        } else {
                            moveDir = 0;
                            return;
                        }
                    } else {
                        moveDir = 0;
                        return;
                    }
                case 1:
                    if (getState() == 2 || getState() == 3) {
                        return;
                    }
                    jump();
                    moveDir = 0;
                    return;
                case 2:
                    handleLanding();
                    moveDir = 0;
                    return;
                case 3:
                    moveDir = -1;
                    return;
                case 4:
                    moveDir = 1;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Steers toward an item, using its segment index and x in the zone check, and maps the result
     * as think does.
     */
    public void chaseItem(Enemy item) {
        setFacing(item.posX - posX > 0.0f ? (byte) 1 : (byte) -1);
        switch (map.checkZoneAt(this, item.target.index, item.posX)) {
            case 0:
                moveDir = 0;
                return;
            case 1:
                if (getState() == 2 || getState() == 3) {
                    return;
                }
                jump();
                moveDir = 0;
                return;
            case 2:
                handleLanding();
                moveDir = 0;
                return;
            case 3:
                moveDir = -1;
                return;
            case 4:
                moveDir = 1;
                return;
            default:
                return;
        }
    }

    @Override
    public boolean update(byte dir) {
        frameCount++;
        // Over ground the hover flag is cleared; otherwise bots above difficulty 1 try a recovery
        // jump.
        if (isOnSolidGround()) {
            if (hovering) {
                hovering = false;
            }
        } else if (difficulty > 1) {
            moveToSafeSpot();
        }
        aggression++;
        // When chargeTime is -1, every 100th frame has a 5% chance to start charging; once
        // charging, it stops at the next frame that is a multiple of 10.
        if (chargeTime == -1) {
            if (frameCount % 100 == 0 && Math.random() * 100.0d < 5.0d) {
                setCharging(true);
            }
        } else if (frameCount % 10 == 0) {
            setCharging(false);
        }
        // An idle bot whose predicted x comes within 30 units of a segment edge is pushed inward:
        // for 10 ticks if 300 units of room lie ahead, for 5 if not.
        if (moveDir == 0) {
            if (predictX() - 30.0f <= target.left) {
                if (predictX() + 300.0f < target.right) {
                    setMoveDelta(1, 10);
                } else {
                    setMoveDelta(1, 5);
                }
            } else if (predictX() + 30.0f >= target.right) {
                if (predictX() - 300.0f > target.left) {
                    setMoveDelta(-1, 10);
                } else {
                    setMoveDelta(-1, 5);
                }
            }
        }
        return super.update(dir);
    }

    @Override
    public boolean hitBy(Shot shot) {
        if (super.hitBy(shot)) {
            setMoveDelta(shot.velocityX > 0.0f ? -1 : 1, (byte) ((difficulty - 1) * 2 + difficulty));
            aggression = 0;
            flashTimer = 33;
            return true;
        } else if (difficulty > 1 && Math.random() * ((double) (84 - (difficulty * 12))) < 4.0d && Graphics.pointInRect(shot.x, shot.y, posX - ((float) (facing > 0 ? -135 : 174)), posY - 68.0f, 80.0f, 50.0f)) {
            jump();
            return false;
        } else {
            return false;
        }
    }

    /**
     * The row is the height below mapOffsetY divided by rowHeight, rounded up: with rowHeight 100
     * and a height of 150, (150 + 99)/100 gives row 2. It returns true when any segment in that
     * row or a lower one covers posX, and false when the bot is below the last row.
     */
    boolean isOnSolidGround() {
        byte row = (byte) ((int) ((posY - ((float) Stage.mapOffsetY) + Stage.rowHeight - 1.0f) / Stage.rowHeight));
        if (row < 0) {
            row = 0;
        } else if (row > map.getLastIndex()) {
            return false;
        }
        byte current = row;
        while (current <= map.getLastIndex()) {
            byte index = 0;
            while (index < map.zones[current].length) {
                if (map.zones[current][index].covers(posX)) {
                    return true;
                }
                index = (byte) (index + 1);
            }
            current = (byte) (current + 1);
        }
        return false;
    }

    void moveToSafeSpot() {
        // At difficulty 2 the bot skips this while jumpCount is above its allowance (1 with
        // extraJump, else 0).
        if (difficulty != 2 || jumpCount <= (extraJump?1:0)) {
            byte row = (byte) ((int) ((posY - ((float) Stage.mapOffsetY) + Stage.rowHeight - 1.0f) / Stage.rowHeight));
            float nearest = 10000.0f;
            if (row < 0) {
                row = 0;
            } else if (row > map.getLastIndex()) {
                row = (byte) map.getLastIndex();
            } else if (row > 0) {
                row = (byte) (row - 1);
            }
            for (byte index = 0; index < map.zones[row].length; index = (byte) (index + 1)) {
                float min = Math.min(Math.abs(map.zones[row][index].left - posX), Math.abs(map.zones[row][index].right - posX));
                if (min < nearest) {
                    nearest = min;
                }
            }
            // The bot jumps when no segment edge in that row is within 90 units, or when it is
            // more than 75 units below the row's top.
            if (nearest > 90.0f || posY - 75.0f > ((float) (Stage.mapOffsetY + (row * Stage.rowHeight)))) {
                jump();
            }
        }
    }
}

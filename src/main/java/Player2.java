/*
 * Carries one player character from the start of a level to its death. setupState fills the
 * sprite-rectangle tables and places the player for the level. handleAction and handleRelease
 * never change state directly; they call resetState, so each change waits for the next update.
 * Each update adopts the pending state and runs one tick of the current state: it picks a frame
 * from animFrames by timer, calls moveBy, and leaves worldX and worldY ready for render. moveBy
 * can itself request landing, falling, grabbing or knockback, so a state can end inside its own
 * tick. render must follow update, and setupState must run before render because the rectangle
 * tables stay null until then.
 */
import java.util.Vector;

/**
 * The player runs as a numeric state machine. handleAction requests states from key codes,
 * update() applies the request and steps the current state once per tick, and moveBy resolves
 * movement against the Level tile tests. Several members are static, so all instances share them.
 */
public final class Player2 extends GameObject {

    public static final short NUM_SPRITE_FRAMES = 6;
    public static final byte STEP_SIZE = 2;
    /**
     * While set, a fall (15) cannot catch a hang tile. takeHit and the knockback-to-fall switch in
     * moveBy set it, each after calling resetState, which clears it.
     */
    boolean bounced = false;
    int frameCount;
    /**
     * Downward step for state 55. resetState puts it back to 14, and each tick of 55 adds 2 up to
     * 20, giving steps of 16, 18, 20, 20 and so on.
     */
    int dropSpeed = 14;
    /**
     * While set, state 50 zeroes both of its drop steps, so the drop makes no vertical progress.
     * resetState and the end of each state 50 cycle clear it.
     */
    boolean frozen;
    /**
     * Vertical step for ticks 5 to 7 of state 50: 14 normally, or 0 while frozen.
     */
    byte dropStep = 14;
    /**
     * Vertical steps for each tick, rebuilt on every tick by states 5, 6, 50 and 57 and indexed by
     * timer. Its length therefore matches that state's animFrames.
     */
    byte[] stepsY;
    /**
     * Frame that state 19 shows while stuck is set. handleRelease copies currentAnim into it when
     * a climb (20) or a hang descent (49) is released.
     */
    int savedAnim;
    static int swingRange = 10;
    /**
     * Set when a jump starts from a hang (state 19), so that the rising jump in moveBy does not
     * catch the hang tile it just left. resetState clears it, so handlers assign it after that
     * call.
     */
    boolean grabbed = false;
    /**
     * When set, state 17 uses the four-frame animation, draws its effect 10 px lower and ends in
     * state 4 instead of 9. resetState clears it.
     */
    boolean powered = false;
    byte[] frameNums;
    byte[] frameOffsets;
    /**
     * Set by handleRelease when a climb (20) or hang descent (49) is released, so that state 19
     * keeps the frame that was showing. It is cleared when a new hang begins from idle or from a
     * rising jump.
     */
    boolean stuck = false;
    /**
     * Vertical step for the first five ticks of state 50. It is derived from the height between
     * the last idle position and the point where the drop began.
     */
    byte dropStartStep;
    /**
     * Static, so every Player2 shares the world passed to the most recent constructor.
     */
    public static GameWorld game;
    /**
     * Static flag written by the last branch of moveBy's horizontal phase. It becomes true after x
     * advanced by dx, and false after the head-level probe blocked the move and x was snapped to
     * the tile edge. Other branches leave it unchanged.
     */
    public static boolean canMove = false;
    public static boolean debugMode = false;
    byte pendingEvent = 0;
    Vector pendingActions = new Vector();
    /**
     * Rectangle tables filled by setupState; each row is {x, y, w, h} of a source region.
     * spriteRects feeds drawFrame from image 65. standRects feeds states 52 and 54 and drawParts
     * from image 45. duckRects feeds state 40 from image 60.
     */
    short[][] spriteRects;
    short[][] standRects;
    short[][] duckRects;
    /**
     * worldY stored on every idle tick; state 50 measures its drop height from it.
     */
    short lastY;
    /**
     * worldY stored when a rising jump (state 5) is turned into the drop (state 50).
     */
    short landingY;
    /**
     * Static. resetState stores here the state that was current when a new one was requested, not
     * the pending request.
     */
    public static byte previousState;

    /**
     * Static and shared by all instances. update copies it into state whenever they differ, unless
     * state is 7. When resetState runs several times before the next update, only the last request
     * counts.
     */
    public static byte requestedState;

    public static int scoreBonus;
    public static int scoreLimit;
   short baseOffset;
    /**
     * Draw position, rebuilt from zero on every update. Most states add x and y, a few assign
     * them, and the pose's draw offset is subtracted at the end.
     */
    int worldX;
    int worldY;
    /**
     * Horizontal step per tick, used by states 5, 6 and 15 and set by handleAction. resetState
     * zeroes it, so handlers assign it after resetState. For example, a right jump from idle sets
     * 10, a charge jump 16 and steering a fall 2.
     */
    byte moveSpeed = 0;
     byte spawnDir;
    static byte lastRoom;
    byte pendingDir;
    /**
     * Ticks of protection after a hit. takeHit sets 7 and ignores further hits until update has
     * counted it back to 0, so at most one hit lands every 7 ticks.
     */
    byte cooldown;
    
    /**
     * Static; handleRelease clears it while the player is idle.
     */
    static boolean resting = false;
    int spawnX;
    int spawnY;
    /**
     * Ticks spent idle since the last resetState; every 30th such tick runs the ledge check in
     * state 9.
     */
    int idleTimer;
   /**
    * Copy of game.itemsLeft, taken when the up key switches GameWorld.phase at a door or a climb
    * tile.
    */
   byte savedItemsLeft = 0;
     /**
      * Extra rise per tick for a jump: each of the four rise steps of state 5 grows by this
      * amount. With 0 the rise is 21 + 19 + 17 + 15 = 72 px. The charge jump sets 1 after
      * resetState, which gives 22 + 20 + 18 + 16 = 76 px.
      */
     byte bounceCount;
     /**
      * Frame table of the current state, rebuilt on every tick and indexed by timer. Each state
      * either wraps timer or ends when timer reaches the table's length.
      */
     byte[] animFrames;
    boolean dead;
    /**
     * Copy of worldX and worldY, taken on every idle tick.
     */
    int savedY = 0;
    int savedX = 0;
    int chargeResumes = 0;
    int walkLeftResumes = 0;
    int walkRightResumes = 0;
    /**
     * Static; set when the state 53 sequence ends. While it is set, update and handleAction return
     * at once. setupState clears it.
     */
    static boolean halted = false;
    /**
     * Frame index of the current state. setPose, setCrouchPose or setAttackPose turn it into
     * width, height and draw offsets, and render uses it to choose what to draw.
     */
    byte currentAnim;
    byte bonusState = 0;
    byte bonusStep;

    /**
     * Stores the world in the static field. setupState must still be called before render, which
     * reads the rectangle tables.
     */
    public Player2(GameWorld game) {
        Player2.game = game;
    }

    public void setupState(int level) {
        this.spriteRects = new short[][]{
                {0, 1, 28, 18},
                {29, 1, 23, 16},
                {52, 1, 14, 11},
                {66, 1, 13, 11},
                {79, 1, 12, 11},
                {91, 1, 11, 8},
                {102, 1, 13, 12},
                {115, 1, 12, 13},
                {52, 12, 11, 10},
                {57, 22, 3, 1},
                {63, 12, 11, 9},
                {74, 12, 11, 9},
                {85, 12, 11, 9},
                {96, 12, 11, 10},
                {107, 14, 11, 10},
                {118, 14, 10, 9},
                {0, 19, 21, 21},
                {20, 18, 20, 19},
                {40, 22, 13, 9},
                {53, 23, 13, 6},
                {66, 21, 11, 10},
                {77, 21, 17, 10},
                {94, 22, 10, 8},
                {95, 30, 8, 3},
                {105, 24, 15, 9},
                {0, 40, 19, 17},
                {19, 47, 5, 10},
                {21, 37, 14, 9},
                {24, 46, 10, 8},
                {35, 43, 18, 13},
                {40, 31, 15, 7},
                {40, 38, 12, 5},
                {55, 31, 14, 9},
                {70, 32, 10, 10},
                {80, 30, 15, 13},
                {96, 33, 15, 10},
                {111, 34, 10, 11},
                {65, 42, 18, 12},
                {53, 40, 12, 8},
                {26, 55, 5, 11},
                {31, 60, 9, 9},
                {12, 57, 11, 14},
                {23, 64, 5, 6},
                {0, 57, 12, 11},
                {0, 68, 10, 12},
                {10, 71, 11, 10},
                {0, 80, 9, 15},
                {0, 95, 13, 9},
                {0, 116, 30, 12},
                {30, 115, 18, 14},
                {121, 23, 7, 7},
                {121, 31, 7, 7},
                {121, 39, 7, 6},
                {121, 46, 7, 7},
                {114, 45, 7, 9},
                {106, 44, 7, 8},
                {96, 43, 10, 9},
                {83, 50, 12, 7},
                {84, 43, 12, 7},
                {69, 54, 7, 9},
                {62, 54, 7, 10},
                {53, 48, 9, 8},
                {95, 52, 16, 7},
                {87, 57, 8, 6},
                {112, 54, 6, 7},
                {118, 54, 6, 6},
                {125, 55, 3, 5},
                {95, 60, 7, 7},
                {108, 67, 4, 5},
                {102, 59, 8, 7},
                {112, 61, 8, 8},
                {120, 61, 8, 7},
                {112, 69, 8, 3},
                {121, 68, 7, 6},
                {119, 73, 9, 11},
                {114, 73, 5, 6},
                {113, 80, 6, 3},
                {111, 86, 10, 5},
                {99, 81, 6, 5},
                {105, 82, 6, 4},
                {99, 81, 12, 9},
                {121, 84, 7, 7},
                {119, 91, 9, 9},
                {113, 92, 5, 7},
                {99, 92, 7, 7},
                {106, 90, 5, 7},
                {104, 99, 8, 7},
                {113, 103, 4, 6},
                {95, 99, 8, 9},
                {97, 108, 7, 8},
                {111, 111, 7, 7},
                {121, 108, 7, 14},
                {122, 122, 6, 5},
                {121, 100, 7, 8},
                {118, 100, 3, 13},
                {101, 115, 9, 5},
                {83, 111, 6, 8},
                {88, 116, 11, 3},
                {90, 105, 5, 6},
                {84, 106, 6, 5},
                {82, 69, 10, 10},
                {116, 125, 6, 4},
                {116, 118, 5, 7},
                {112, 119, 4, 10},
                {98, 121, 14, 8},
                {85, 120, 13, 9},
                {72, 119, 11, 7},
                {66, 119, 6, 10},
                {58, 121, 8, 8},
                {34, 57, 13, 3},
                {47, 56, 13, 19},
                {60, 64, 8, 14},
                {68, 70, 9, 9},
                {77, 70, 5, 7},
                {76, 57, 10, 13},
                {92, 67, 15, 13},
                {107, 77, 7, 4},
                {34, 71, 9, 11},
                {21, 71, 12, 10},
                {9, 81, 12, 13},
                {21, 82, 17, 11},
                {38, 85, 7, 6},
                {39, 91, 8, 10},
                {43, 75, 12, 11},
                {45, 86, 3, 2},
                {56, 81, 5, 7},
                {56, 88, 10, 7},
                {47, 88, 9, 6},
                {63, 79, 11, 6},
                {27, 97, 9, 8},
                {21, 93, 6, 10},
                {27, 94, 6, 3},
                {13, 96, 8, 7},
                {0, 104, 16, 6},
                {20, 103, 7, 7},
                {20, 110, 9, 6},
                {0, 110, 20, 6},
                {29, 105, 11, 10},
                {40, 101, 7, 14},
                {49, 95, 15, 12},
                {48, 107, 12, 10},
                {64, 99, 12, 8},
                {73, 92, 11, 7},
                {71, 94, 2, 4},
                {74, 84, 11, 8},
                {84, 91, 11, 14},
                {85, 82, 9, 9},
                {94, 84, 5, 10},
                {76, 99, 8, 9},
                {60, 107, 13, 12},
                {73, 108, 10, 11},
                {48, 117, 10, 8},
                {48, 125, 9, 4},
                {30, 129, 19, 11},
                {0, 128, 19, 12},
                {20, 128, 10, 9},
                {17, 137, 8, 9},
                {49, 129, 11, 14},
                {60, 129, 11, 8},
                {60, 137, 6, 7},
                {72, 127, 16, 13},
                {88, 129, 22, 12},
                {88, 141, 18, 12},
                {95, 153, 12, 8},
                {107, 141, 21, 20},
                {66, 85, 7, 8},
                {30, 140, 12, 7},
                {42, 143, 13, 9},
                {46, 152, 10, 9},
                {56, 144, 10, 11},
                {36, 151, 9, 10},
                {16, 155, 17, 8},
                {7, 146, 11, 10},
                {0, 141, 6, 15},
                {18, 147, 18, 8},
                {68, 140, 18, 8},
                {82, 157, 9, 5},
                {110, 129, 15, 6},
                {110, 135, 17, 6},
                {66, 148, 5, 4},
                {72, 148, 5, 5},
                {78, 148, 4, 4},
                {69, 153, 4, 4},
                {75, 153, 5, 4},
                {81, 152, 5, 5},
                {67, 153, 2, 2}
        };
        // render indexes this table by currentAnim in states 52 and 54, and drawParts indexes it
        // through its part table.
        this.standRects = new short[][]{
                {0, 38, 35, 40},
                {37, 45, 39, 27},
                {77, 47, 46, 27},
                {0, 0, 36, 38},
                {36, 0, 40, 39},
                {76, 0, 34, 35},
                {110, 0, 36, 37}
        };
        // render indexes this table by currentAnim in state 40, whose frames run from 1 to 7.
        this.duckRects = new short[][]{
                {0, 42, 29, 47},
                {69, 0, 42, 39},
                {29, 0, 40, 42},
                {0, 0, 29, 42},
                {69, 39, 36, 45},
                {29, 42, 38, 39},
                {106, 46, 39, 45},
                {111, 0, 36, 46}
        };
        this.state = 9;
        this.dead = false;
        this.pendingDir = 0;
        this.cooldown = 0;
        this.baseOffset = 9;
        this.spawnDir = 1;
        // state is written directly here, but requestedState keeps its old value, so the first
        // update replaces state with requestedState whenever the two differ.
        this.state = 1;
        // timer restarts so that the first tick reads animFrames[0].
        this.timer = 0;
        // Clearing halted lets update and handleAction run again after a state 53 sequence has
        // ended.
        halted = false;
        this.bonusState = 0;
        this.bonusStep = 0;
        // Start point for each level. Levels 1, 2 and 5 start elsewhere when game.bonusVisit is
        // set and then keep the old damage. Levels 7–9 copy health into damage, so health comes
        // out unchanged.
        switch (level) {
            case 0:
                // Levels 0 to 6 place the player 20 px left of x = 0. moveBy clamps x to at least
                // 0 only while GameCanvas.gameState is 7.
                this.x = -20;
                this.y = 384;
                this.damage = 5;
                // speed is set only for levels 0 to 6; levels 7 to 9 leave it as it was.
                this.speed = 1;
                break;
            case 1:
                if (!game.bonusVisit) {
                    this.x = -20;
                    this.y = 312;
                    this.damage = 5;
                } else {
                    this.x = 1921;
                    this.y = 240;
                }

                this.speed = 1;
                break;
            case 2:
                if (!game.bonusVisit) {
                    this.x = -20;
                    this.y = 408;
                    this.damage = 8;
                } else {
                    this.x = 2067;
                    this.y = 147;
                }

                this.speed = 1;
                break;
            case 3:
                this.x = -20;
                this.y = 260;
                this.damage = 8;
                this.speed = 1;
                break;
            case 4:
                this.x = -20;
                this.y = 434;
                this.damage = 12;
                this.speed = 2;
                break;
            case 5:
                if (!game.bonusVisit) {
                    this.x = -20;
                    this.y = 360;
                    this.damage = 12;
                } else {
                    this.x = 2330;
                    this.y = 216;
                }

                this.speed = 3;
                break;
            case 6:
                this.x = -20;
                this.y = 192;
                this.damage = 20;
                this.speed = 4;
                break;
            case 7:
                this.x = 72;
                this.y = 216;
                this.damage = this.health;
                break;
            case 8:
                this.x = 72;
                this.y = 168;
                this.damage = this.health;
                break;
            case 9:
                this.x = 72;
                this.y = 168;
                this.damage = this.health;
                break;
            default:
                break;
        }

        this.health = this.damage;
    }

    private void maybeResetState() {
        // Called by moveBy when downward movement is stopped. States 15, 6, 20 and 50 become idle
        // (9); every other state keeps running, so landing in the middle of a walk does not
        // interrupt the walk.
        if (this.state == 15
                || this.state == 6
                || this.state == 20
                || this.state == 50) {

            resetState((byte) 9);
            this.moveSpeed = 0;
        }
    }

    public void moveBy(int dx, int dy) {
        // setPose must run before any probe, because the width and height used below come from the
        // pose table for currentAnim. State 40 uses the attack table, and states 52 and 54 use the
        // crouch table.
        if (this.state != 54 && this.state != 52 && this.state != 40) {
            this.setPose(this.currentAnim);
        } else if (this.state == 40) {
            this.setAttackPose(this.currentAnim);
        } else {
            this.setCrouchPose(this.currentAnim);
        }
        // facingLeft true means moving toward negative x, so the left edge (dx) leads; otherwise
        // the right edge (dx + width) leads. With x = 100, width 22 and dx = 6, the probe is at x =
        // 128.
        int leadX = dx + (this.facingLeft ? 0 : this.width);
        // break vertical leaves the vertical phase but still runs the horizontal checks. The
        // returns inside the block skip horizontal movement and the map clamp as well.
        vertical:
        {
            //falling
            if (dy > 0) {
                // The first floor probe sits 10 px inside the left edge at the new foot height;
                // with x = 100 and dx = 6 it tests x = 116. The drop (50) and the hang descent
                // (49) skip both floor probes.
                if (this.state != 50 && this.state != 49) {
                    if (!Level.isPassable(this.x + dx + 10, this.y + dy)) {
                        // snap onto the tile row
                        this.y = (this.y + dy) / Level.tileHeight * Level.tileHeight + 2;
                        this.moveSpeed = 0;
                        this.maybeResetState();
                        break vertical;
                    }
                }
                if (this.state != 50 && this.state != 49) {
                    if (!Level.isPassable(this.x + (dx + this.width) - 10, this.y + dy)) {
                        // Same snap as above, shown with a tile height of 24: y + dy = 250 rounds
                        // down to 240, and adding 2 gives 242.
                        this.y = (this.y + dy) / Level.tileHeight * Level.tileHeight + 2;
                        this.moveSpeed = 0;
                        this.maybeResetState();
                        break vertical;
                    }
                }
                // During a hang descent (49), finding no hang tile 3 px below the new foot
                // position turns the descent into a fall.
                if (this.state == 49 && !game.camera.isHangTile(this.x + this.width / 2, this.y + dy + 3)) {
                    this.resetState((byte) 15);
                } else if (this.state != 50 && game.camera.hitWall(this.x + dx, this.y + dy)) {
                    this.y = game.camera.snapY;
                    this.maybeResetState();
                } else {
                    // For the drop, a solid tile at either side edge at the current y ends the
                    // drop through maybeResetState, which gives idle. The method then returns
                    // before y or x change.
                    if (this.state == 50) {
                        if (!Level.isPassable(this.x + dx + this.width, this.y)) {
                            this.maybeResetState();
                            return;
                        }
                        if (!Level.isPassable(this.x + dx, this.y)) {
                            this.maybeResetState();
                            return;
                        }
                    }

                    // A fall that meets an item at head height becomes state 37 and is held 4 px
                    // below camera.snapY. The probe is at x when facing left and at x + 10
                    // otherwise.
                    if (this.state == 15 && game.camera.collideWithItem(this.facingLeft ? this.x : this.x + 10, this.y - this.height + dy)) {
                        this.resetState((byte) 37);
                        this.y = game.camera.snapY + 4;
                        return;
                    }

                    // A fall that has not bounced catches a hang tile under its centre. x rounds
                    // down to the tile column, and y goes to the tile row plus the pose height
                    // plus 8.
                    if (!this.bounced && this.state == 15 && game.camera.isHangTile(this.x + this.width / 2 + dx, this.y + dy)) {
                        this.resetState((byte) 19);
                        this.x = (this.x + this.width / 2 + dx) / Level.tileWidth * Level.tileWidth;
                        this.y = (this.y + dy) / Level.tileHeight * Level.tileHeight + this.height + 8;
                    } else {
                        this.y += dy;
                        // Any state not in this list that moves down without landing turns into a
                        // fall (15). The counters below record whether a charge (51), state 0 or
                        // state 1 was cut off, so state 9 can resume it after landing. State 19
                        // and handleRelease clear them.
                        if (this.state != 15
                                && this.state != 10
                                && this.state != 7
                                && this.state != 5
                                && this.state != 6
                                && this.state != 46
                                && this.state != 50
                                && this.state != 49
                                && this.state != 55) {
                            if (this.state != 17) {
                                if (this.state == 51) {
                                    this.chargeResumes++;
                                }

                                if (this.state == 0) {
                                    this.walkLeftResumes++;
                                }

                                if (this.state == 1) {
                                    this.walkRightResumes++;
                                }

                                this.resetState((byte) 15);
                            } else if (this.state == 17) {
                                this.resetState((byte) 15);
                                this.bounced = true;
                            }
                        }
                    }
                }

                //rising
            } else if (dy < 0) {
                // y only rises when the camera reports the tile at head height after the step as
                // walkable. Otherwise the rising state keeps advancing its timer without moving
                // up.
                if (game.camera.isWalkable(this.x + this.width / 2, this.y + dy - this.height)) {
                    this.y += dy;
                }

                // A climb up (20) that runs out of hang tile above the head stops and hangs (19).
                if (this.state == 20 && !game.camera.isHangTile(this.x + this.width / 2, this.y - this.height + dy)) {
                    this.resetState((byte) 19);
                }

                // A rising jump that did not start from a hang catches a hang tile at either top
                // corner. x snaps to the column of the corner that hit, and the return skips
                // horizontal movement.
                if (!this.grabbed && this.state == 5 && (game.camera.isHangTile(this.x + dx, this.y + dy - this.height) || game.camera.isHangTile(this.x + dx + this.width, this.y + dy - this.height))) {
                    this.stuck = false;
                    this.resetState((byte) 19);
                    if (game.camera.isHangTile(this.x + dx, this.y + dy - this.height)) {
                        this.x = (this.x + dx) / Level.tileWidth * Level.tileWidth + 2;
                    } else {
                        this.x = (this.x + dx + this.width) / Level.tileWidth * Level.tileWidth;
                    }

                    return;
                }

                // A rising jump whose head meets an item becomes state 37. x moves to camera.landX
                // only if the jump had horizontal speed, and y goes to 2 px above camera.snapY.
                if (this.state == 5 && game.camera.collideWithItem(this.x, this.y - this.height + 10 + dy)) {
                    this.resetState((byte) 37);
                    if (this.moveSpeed != 0) {
                        this.x = game.camera.landX;
                    }

                    this.y = game.camera.snapY - 2;
                    return;
                }
            }
        }

        // The horizontal phase starts here: a platform hit sets x to camera.landX and ends the
        // move.
        if (game.camera.collideWithPlatform(this.x + dx, this.y)) {
            this.x = game.camera.landX;
            return;
        }

        // Walking right probes the right edge; walking left and charging probe the left edge,
        // whatever the facing. A spring hit puts the player against it at landX in state 47.
        if (this.state == 0 && game.camera.collideWithSpring(this.x + dx, this.y) || this.state == 1 && game.camera.collideWithSpring(this.x + dx + this.width, this.y) || this.state == 51 && game.camera.collideWithSpring(this.x + dx, this.y)) {
            this.resetState((byte) 47);
            this.x = game.camera.landX;
            return;
        }

        // Pushing (56) probes both edges and stops at landX, but stays in state 56.
        if (this.state == 56 && (game.camera.collideWithSpring(this.x + dx, this.y) || game.camera.collideWithSpring(this.x + dx + this.width, this.y))) {
            this.x = game.camera.landX;
            return;
        }

        // Wall probe at the leading edge, 5 px above the feet. If it is blocked, x is snapped
        // beside the tile. Continuing the example above with a tile width of 24: the probe at 128
        // lies in the column starting at 120, so x becomes 120 − 22 + 3 = 101.
        if (this.state != 17 && !game.camera.canStand(this.x + leadX, this.y - 5)) {
            if (this.facingLeft) {
                this.x = (this.x + leadX) / Level.tileWidth * Level.tileWidth + Level.tileWidth;
            } else {
                this.x = (this.x + leadX) / Level.tileWidth * Level.tileWidth - this.width + 3;
            }

        } else if (this.state == 17 && (!game.camera.canStand(this.facingLeft ? this.x + this.width + dx : this.x + dx, this.y - 5) || !game.camera.canStand(this.facingLeft ? this.x + this.width + dx : this.x + dx, this.y - this.height - 5))) {
            // Knockback moves against the facing, so the back edge leads: the right edge when
            // facingLeft, the left edge otherwise. Both foot and head level are probed.
            if (this.facingLeft) {
                this.x = (this.x + dx + this.width) / Level.tileWidth * Level.tileWidth - this.width;
            } else {
                this.x = (this.x + dx) / Level.tileWidth * Level.tileWidth + Level.tileWidth;
            }
        } else {
            // Moving along an item (40) and reaching a hang tile ahead at head height snaps x to
            // the tile column and y to the tile row, and then hangs.
            if (this.state == 40 && (!this.facingLeft && game.camera.isHangTile(this.x + this.width + dx, this.y - this.height) || this.facingLeft && game.camera.isHangTile(this.x + dx, this.y - this.height))) {
                if (this.facingLeft) {
                    this.x = (this.x + dx) / Level.tileWidth * Level.tileWidth + 2;
                } else {
                    this.x = (this.x + dx + this.width) / Level.tileWidth * Level.tileWidth;
                }

                this.y = this.y / Level.tileHeight * Level.tileHeight;
                this.resetState((byte) 19);
                return;
            }

            // Moving along an item with no item left ahead at head height turns into a fall.
            if (this.state == 40 && (!this.facingLeft && !game.camera.collideWithItem(this.x + this.width + dx, this.y - this.height) || this.facingLeft && !game.camera.collideWithItem(this.x + dx, this.y - this.height))) {
                this.resetState((byte) 15);
                return;
            }

            // A charge that finds a solid tile 10 px beyond its leading edge at mid-height turns
            // into knockback (17).
            if (this.state == 51 && (this.facingLeft && !game.camera.canStand(this.x + dx - 10, this.y - this.height / 2) || !this.facingLeft && !game.camera.canStand(this.x + dx + this.width + 10, this.y - this.height / 2))) {
                this.resetState((byte) 17);
            } else if (!game.camera.canStand(this.x + leadX, this.y - this.height) && this.state != 10) {
                canMove = false;
                if (this.facingLeft) {
                    this.x = (this.x + leadX) / Level.tileWidth * Level.tileWidth + Level.tileWidth;
                } else {
                    this.x = (this.x + leadX) / Level.tileWidth * Level.tileWidth - this.width;
                }
            } else {
                // Only this branch moves x by the full dx without snapping.
                this.x += dx;
                canMove = true;
            }
        }

        // keep inside the map horizontally
        if (GameCanvas.gameState == 7) {
            this.x = Math.max(0, this.x);
            // The right limit is the map width in 24 px tiles minus 20; with mapSize[0] = 100, x
            // is capped at 2380.
            this.x = Math.min(this.x, Level.mapSize[0] * 24 - 20);
        }
    }

    /**
     * Picks one of four drawing paths by state. All of them use worldX and worldY from the last
     * update and draw on layer 30.
     */
    public void render() {
        if (this.state != 52
                && this.state != 53
                && this.state != 54
                && this.state != 40) {
            // Frames 30 and 32 are drawn 1 px higher and frames 31 and 33 10 px higher; all other
            // frames are drawn at worldY.
            this.drawFrame(this.worldX, this.currentAnim != 31 && this.currentAnim != 33 && this.currentAnim != 30 && this.currentAnim != 32 ? this.worldY : this.currentAnim != 31 && this.currentAnim != 33 ? this.worldY - 1 : this.worldY - 10, this.currentAnim, this.facingLeft, 30);
        } else if (this.state == 40) {
            // The item-moving state draws duckRects from image 60. Frames 1 and 5 are raised by 10
            // px and the others by 3 px, and the image is mirrored when facing left.
            SpriteRenderer.addImageItemShorts(60, this.worldX, this.currentAnim != 1 && this.currentAnim != 5 ? this.worldY - 3 : this.worldY - 10, this.duckRects[this.currentAnim], SpriteRenderer.BOTTOM_ANCHOR, this.facingLeft ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE, 30);
        } else if (this.state == 53) {
            this.drawParts(this.worldX, this.worldY, this.currentAnim);
        } else {
            // States 52 and 54 draw a single standRects region from image 45.
            SpriteRenderer.addImageItemShorts(45, this.worldX, this.worldY, this.standRects[this.currentAnim], SpriteRenderer.BOTTOM_ANCHOR, this.facingLeft ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE, 30);
        }

    }

    public void update() {
            // One tick runs in this order: return if halted, adopt the pending state, cancel
            // walking during the intro, rebuild the draw position, count down the hit cooldown,
            // check for death, run the current state and subtract the pose's draw offset.
            if (halted) {
                return;
            } else {
                // apply the state requested through resetState
                if (requestedState != this.state && this.state != 7) {
                    // States usually advance timer after moveBy, which may already have requested
                    // a new state. timer is therefore zeroed again here so the new state starts at
                    // frame 0.
                    this.timer = 0;
                    this.state = requestedState;
                }

                // While gameState is 7 and the intro has not been shown, a walk still runs this
                // tick, but idle is requested for the next one.
                if (GameCanvas.gameState == 7 && !GameCanvas.introShown && (this.state == 0 || this.state == 1)) {
                    this.resetState((byte) 9);
                }

                this.worldX = 0;
                this.worldY = 0;
                if (this.cooldown > 0) {
                    // cooldown drops by one per tick, so takeHit's value of 7 gives 7 ticks
                    // without damage.
                    --this.cooldown;
                }

                if (this.state != 7) {
                    // Death is set directly, not through resetState. It happens when health is
                    // below 0 (0 is still alive) or when y is more than 20 px below the map's
                    // bottom; for example, mapSize[1] = 20 gives a limit of 500. requestedState
                    // keeps its old value, and the guard above keeps state at 7.
                    if (this.health < 0 || this.y > Level.mapSize[1] * 24 + 20) {
                        this.timer = 0;
                        this.state = 7;
                    }
                }

            // Most states pick currentAnim from animFrames[timer], move through moveBy, add x and
            // y to the draw position and advance timer. Looping states wrap timer; the others
            // request their next state when timer runs out.
            switch (this.state) {
                case 0:
                    // frameCount counts ticks spent in states 0 and 1 since the last handleRelease.
                    // handleAction allows the switch to 51 only while it is below 10.
                    ++this.frameCount;
                    // Walking left moves 6 px per tick with a 5 px downward step, so walking off
                    // an edge turns into a fall inside moveBy. The six frames loop.
                    this.animFrames = new byte[]{
                            5,
                            6,
                            7,
                            8,
                            9,
                            7};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(-6, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                       if (this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                    break;
                case 1:
                    // Mirror of state 0: 6 px to the right per tick.
                    ++this.frameCount;
                    this.animFrames = new byte[]{
                            5,
                            6,
                            7,
                            8,
                            9,
                            7};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(6, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }

                    break;
               case 4:
                    // Pose 10 with no moveBy call, so this state neither moves nor falls. A
                    // direction key turns it into 23, and the up key leaves it when the space
                    // above is open.
                    this.currentAnim = 10;
                    this.setPose(this.currentAnim);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    break;
                case 5:
                    // Jump rise: four ticks, then the descent state 6. Horizontal speed comes from
                    // moveSpeed, set by the key that started the jump.
                    this.animFrames = new byte[]{
                            1,
                            1,
                            1,
                            1};
                    this.stepsY = new byte[]{
                            (byte) (-21 - this.bounceCount),
                            (byte) (-19 - this.bounceCount),
                            (byte) (-17 - this.bounceCount),
                            (byte) (-15 - this.bounceCount)};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.moveSpeed, this.stepsY[this.timer]);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 6);
                    }
                    break;

                case 6:
                    // Descent: four ticks of 18 px. A floor stops it through maybeResetState,
                    // which gives idle; otherwise state 15 keeps falling at 12 px per tick.
                    this.animFrames = new byte[]{
                            2,
                            2,
                            3,
                            4};
                    this.stepsY = new byte[]{
                            18,
                            18,
                            18,
                            18};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.moveSpeed, this.stepsY[this.timer]);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 15);
                    }
                        break;
                case 7:
                    // Death loop: nine ticks of frame 12 with gravity from moveBy. Once state is
                    // 7, update does not change it; setupState assigns state directly.
                    this.animFrames = new byte[]{
                            12,
                            12,
                            12,
                            12,
                            12,
                            12,
                            12,
                            12,
                            12};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(0, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    // There are nine ticks, with an effect on ticks 1 and 5. The cycle then
                    // restarts, replaying the sound and clearing both bonusVisit flags each time
                    // round.
                    switch (this.timer) {
                        case 1:
                        case 5:
                            GameWorld.addEffect(this.facingLeft ? this.x - 23 : this.x + 27, this.worldY - 9, 3, this.facingLeft ? 1 : 0);
                            break;
                        default:
                            break;
                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 0;
                        GameCanvas.playSound((byte) 15);
                        game.bonusVisit = false;
                        game.camera.bonusVisit = false;
                    }
                    break;

                case 9:
                    // All three checks can fire. Each resetState overwrites requestedState, so
                    // walkRightResumes wins over walkLeftResumes, which wins over chargeResumes.
                    // moveBy runs afterwards, so a fall it detects replaces whichever was chosen.
                    if (this.chargeResumes > 0) {
                        this.resetState((byte) 51);
                    }

                    if (this.walkLeftResumes > 0) {
                        this.resetState((byte) 0);
                    }

                    if (this.walkRightResumes > 0) {
                        this.resetState((byte) 1);
                    }

                    // idleTimer restarts at 0 on each resetState, so the ledge check first runs
                    // after 30 idle ticks and then every 30 ticks.
                    ++this.idleTimer;
                    this.currentAnim = 0;
                    this.moveBy(0, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    // savedX, savedY and lastY record the idle draw position; lastY later sets the
                    // step size of a drop (50).
                    this.savedX = this.worldX;
                    this.savedY = this.worldY;
                    this.lastY = (short) this.worldY;
                    if (this.idleTimer % 30 == 0) {
                        // Ledge check: the tile 5 px below the feet just beyond the facing edge is
                        // open, while the tile under the centre of the feet is solid. The player
                        // is therefore standing at an edge and switches to state 52.
                        if ((this.facingLeft && Level.isPassable(this.x - 1, this.y + 5) || !this.facingLeft && Level.isPassable(this.x + 1 + this.width, this.y + 5)) && !Level.isPassable(this.x + this.width / 2, this.y)) {
                            this.resetState((byte) 52);
                        }
                    }
                    break;

                case 10:
                    // Six-tick action started from idle by handleAction: frames 20 and 19, then
                    // 18, then back to idle. The setPose call here sets the same pose that moveBy
                    // sets again.
                    this.animFrames = new byte[]{
                            20,
                            19,
                            18,
                            18,
                            18,
                            18};
                    this.currentAnim = this.animFrames[this.timer];
                    this.setPose(this.currentAnim);
                    this.moveBy(0, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 9);
                    }
                    break;

                case 15:
                    // Fall: 12 px per tick, plus moveSpeed sideways (±2 when steered). It ends
                    // inside moveBy, on landing, on a hang tile or at an item.
                    this.currentAnim = 3;
                    this.moveBy(this.moveSpeed, 12);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    break;
                case 17:
                    // Knockback moves 3 px per tick against the facing, with gravity. The
                    // unpowered version lasts six ticks, with effect images at ticks 0, 2 and 4.
                    // The powered version lasts four ticks, with images at ticks 0 and 2.
                    if (this.powered) {
                        this.animFrames = new byte[]{10, 11, 11, 10};
                    } else {
                        this.animFrames = new byte[]{17, 17, 15, 15, 16, 16};
                    }

                    this.currentAnim = this.animFrames[this.timer];
                    if (this.facingLeft) {
                        this.moveBy(3, 5);
                    } else {
                        this.moveBy(-3, 5);
                    }

                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (!this.powered) {
                        switch (this.timer) {
                            case 0:
                                SpriteRenderer.addImageRegionItem(34, this.facingLeft ? this.x - 6 : this.x + 5, this.y - 27, 104, 0, 22, 22, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 31);
                                break;
                            case 2:
                                SpriteRenderer.addImageRegionItem(34, this.facingLeft ? this.x - 6 : this.x + 5, this.y - 27, 126, 0, 20, 23, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 31);
                                break;
                            case 4:
                                SpriteRenderer.addImageRegionItem(34, this.facingLeft ? this.x - 6 : this.x + 5, this.y - 27, 104, 0, 22, 22, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 31);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (this.timer) {
                            case 0:
                                SpriteRenderer.addImageRegionItem(34, this.facingLeft ? this.x - 6 : this.x + 5, this.y - 17, 104, 0, 22, 22, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 31);
                                break;
                            case 2:
                                SpriteRenderer.addImageRegionItem(34, this.facingLeft ? this.x - 6 : this.x + 5, this.y - 17, 126, 0, 20, 23, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 31);
                                break;
                            default:
                                break;
                        }
                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        if (!this.powered) {
                            this.resetState((byte) 9);
                        } else {
                            this.resetState((byte) 4);
                        }

                        // chargeResumes is cleared so that idle does not resume the charge after
                        // knockback.
                        game.camera.state = 0;
                        this.chargeResumes = 0;
                    }
                    break;

                case 19:
                    // Hanging clears all three resume counters, so the idle state reached later
                    // does not restart a walk or a charge. There is no moveBy call, so there is no
                    // gravity while hanging.
                    this.chargeResumes = 0;
                    this.walkLeftResumes = 0;
                    this.walkRightResumes = 0;
                    if (!this.stuck) {
                        this.currentAnim = 26;
                    } else {
                        // stuck keeps the frame that handleRelease saved from state 49 or 20,
                        // instead of frame 26.
                        this.currentAnim = (byte) this.savedAnim;
                    }
                    this.setPose(this.currentAnim);
                    // Assigned rather than added; worldX and worldY were zeroed above, so the
                    // result is the same.
                    this.worldX = this.x;
                    this.worldY = this.y;
                    break;

                case 20:
                    // Climb up: 8 px on each even tick, which is 32 px per eight-tick cycle. It
                    // loops until moveBy finds no hang tile above.
                    this.animFrames = new byte[]{25, 25, 27, 27, 26, 26, 28, 28};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(0, this.timer % 2 == 0 ? -8 : 0);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (++this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                    break;
                case 23:
                    // Entered from state 4 with a direction key: 6 px per tick along the facing,
                    // with a 1 px downward step. Releasing the key goes back to 4.
                    this.animFrames = new byte[]{10, 11, 11, 10};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.facingLeft ? -6 : 6, 1);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (++this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                    break;
                case 37:
                    // Held against an item with frame 29 and no movement; handleAction moves on
                    // from here.
                    this.currentAnim = 29;
                    this.setPose(this.currentAnim);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    break;
                case 40:
                    // Moving along an item: 6 px on even ticks. After the first pass timer wraps
                    // to 2, so frames 1,1 play only once, and each later 12-tick cycle moves 36
                    // px.
                    this.animFrames = new byte[]{
                            1,
                            1,
                            2,
                            2,
                            3,
                            3,
                            4,
                            4,
                            5,
                            5,
                            7,
                            7,
                            6,
                            6};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.timer % 2 == 0 ? (this.facingLeft ? -6 : 6) : 0, 0);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 2;
                    }

                    break;
                case 45: {
                    this.animFrames = new byte[]{14, 34, 35, 15, 4, 4};
                    byte[] shifts = {0, 26, 45, 45, 0, 0};
                    if (this.facingLeft) {
                        // x moves directly by the shift table, with no collision test: 26 + 45 +
                        // 45 = 116 px in the starting direction, because the turn happens after
                        // the third shift is applied. Then the player goes idle.
                        this.x += -shifts[this.timer];
                    } else {
                        this.x += shifts[this.timer];
                    }
                    this.currentAnim = this.animFrames[this.timer];
                    // turns around halfway through
                    if (this.currentAnim == 15) {
                        this.facingLeft = !this.facingLeft;
                    }
                    this.setPose(this.currentAnim);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 9);
                    }
                    break;
                }
                case 47:
                    // Held at a spring with frame 21. The direction key matching the facing starts
                    // pushing (56); the other direction key, up or down returns to idle.
                    this.currentAnim = 21;
                    this.setPose(this.currentAnim);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    break;
                case 49:
                    // Hang descent: 8 px on even ticks. It loops until moveBy finds no hang tile
                    // below and starts a fall.
                    this.animFrames = new byte[]{25, 25, 27, 27, 26, 26, 28, 28};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(0, this.timer % 2 == 0 ? 8 : 0);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (++this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                    break;

                case 50:
                    this.animFrames = new byte[]{
                            13,
                            13,
                            14,
                            14,
                            14,
                            14,
                            14,
                            14,
                            14};
                    // The drop: five ticks at dropStartStep, three at dropStep and one of 0. After
                    // the last tick timer wraps to 2 and frozen clears, so the drop keeps stepping
                    // until moveBy finds a solid tile at a side edge.
                    this.currentAnim = this.animFrames[this.timer];
                    // Example: lastY = 300 and landingY = 240 give 60 / 5 = 12. A 20 px difference
                    // gives 4, which is raised to 10; 150 px gives 30, which is capped at 20.
                    this.dropStartStep = (byte) (Math.abs(this.lastY - this.landingY) / 5);
                    if (this.dropStartStep < 10) {
                        this.dropStartStep = 10;
                    }

                    if (this.dropStartStep > 20) {
                        this.dropStartStep = 20;
                    }

                    if (this.frozen) {
                        this.dropStep = 0;
                        this.dropStartStep = 0;
                    } else {
                        this.dropStep = 14;
                    }

                    this.stepsY = new byte[]{
                            this.dropStartStep,
                            this.dropStartStep,
                            this.dropStartStep,
                            this.dropStartStep,
                            this.dropStartStep,
                            this.dropStep,
                            this.dropStep,
                            this.dropStep,
                            0};
                    // Sideways movement is 3 px along the facing for the first five ticks, and
                    // only when moveSpeed is exactly 8 or −8; otherwise the drop goes straight
                    // down.
                    this.moveBy(this.moveSpeed != 8 && this.moveSpeed != -8 ? 0 : (this.timer < 5 ? (this.facingLeft ? -3 : 3) : 0), this.stepsY[this.timer]);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    // A solid tile on the leading side at foot level adds an effect 15 px out and
                    // starts a two-tick shake, unless a shake is already running.
                    if (this.timer == 4 && (this.facingLeft && !Level.isPassable(this.x, this.y) || !this.facingLeft && !Level.isPassable(this.x + this.width, this.y))) {
                        GameWorld.addEffect(this.facingLeft ? this.x - 15 : this.x + 15, this.y + 8, 0, 0);
                        if (GameWorld.shakeTimer == 0) {
                            GameWorld.shakeTimer = 2;
                        }

                    } else if (this.facingLeft && !Level.isPassable(this.x, this.y) || !this.facingLeft && !Level.isPassable(this.x + this.width, this.y)) {
                        GameWorld.addEffect(this.facingLeft ? this.x - 15 : this.x + 15, this.y + 8, 0, 0);
                        if (GameWorld.shakeTimer == 0) {
                            GameWorld.shakeTimer = 2;
                        }

                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 2;
                        this.frozen = false;
                    }
                        break;
                case 51:
                    // Charge: swingRange px per tick along the facing, with gravity and three
                    // looping frames. An effect appears behind the player at the start of each
                    // cycle.
                    this.animFrames = new byte[]{34, 35, 36};
                    this.currentAnim = this.animFrames[this.timer];
                    // swingRange is static and shared. handleRelease puts it back to 10.
                    this.moveBy(this.facingLeft ? -swingRange : swingRange, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (this.timer == 0) {
                        GameWorld.addEffect(!this.facingLeft ? this.x - 18 : this.x + 20, this.worldY - 2, 5, 0);
                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                        break;
                case 52:
                    // Seven ticks of standRects frames with no moveBy call, so no movement or
                    // gravity, then back to idle.
                    this.animFrames = new byte[]{
                            0,
                            1,
                            2,
                            2,
                            2,
                            2,
                            2};
                    this.currentAnim = this.animFrames[this.timer];
                    this.setCrouchPose(this.currentAnim);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 9);
                    }
                    break;
                case 53:
                    // Twelve ticks drawn by drawParts with no movement. An effect is added at tick
                    // 9, and when the ticks run out halted stops all further updates and input.
                    this.animFrames = new byte[]{2, 0, 3, 1, 2, 0, 3, 1, 4, 5, 5, 5};
                    this.currentAnim = this.animFrames[this.timer];
                    this.worldX = this.x;
                    this.worldY = this.y;
                    if (this.timer == 9) {
                        GameWorld.addEffect(this.facingLeft ? this.worldX - 15 : this.worldX - 25, this.worldY + 6, 12, 0);
                    }

                    if (++this.timer >= this.animFrames.length) {
                        halted = true;
                    }
                    break;
                case 54:
                    // Three ticks of 4 px along the facing with gravity and an effect on the first
                    // tick, then idle. It is reached from a charge when the opposite direction key
                    // is pressed.
                    this.animFrames = new byte[]{
                            0,
                            0,
                            0};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.facingLeft ? -4 : 4, 5);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    switch (this.timer) {
                        case 0:
                        case 3:
                            GameWorld.addEffect(!this.facingLeft ? this.x - 10 : this.x + 13, this.worldY - 2, 5, 0);
                            break;
                        default:
                            break;
                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 9);
                    }
                    break;
                case 55:
                    // Falls straight down, faster on each tick up to 20 px (see dropSpeed).
                    this.currentAnim = 14;
                    this.dropSpeed += 2;
                    if (this.dropSpeed >= 20) {
                        this.dropSpeed = 20;
                    }


                    this.moveBy(0, this.dropSpeed);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    break;
                case 56:
                    // Pushing: 3 px per tick with a 1 px downward step, and moveBy holds the
                    // player at a spring's landX. Releasing the key returns to 47.
                    this.animFrames = new byte[]{22, 23, 24, 21};
                    this.currentAnim = this.animFrames[this.timer];
                    this.moveBy(this.facingLeft ? -3 : 3, 1);
                    this.worldX += this.x;
                    this.worldY += this.y;
                    if (this.timer == 0) {
                        GameWorld.addEffect(!this.facingLeft ? this.x - 23 : this.x + 25, this.worldY + 2, 5, 0);
                    }

                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.timer = 0;
                    }
                    break;
                case 57:
                    // Rises 20 px in four 5 px steps by changing y directly, with no collision
                    // test, then falls.
                    this.animFrames = new byte[]{
                            1,
                            1,
                            2,
                            2};
                    this.stepsY = new byte[]{
                            -5,
                            -5,
                            -5,
                            -5};
                    this.y += this.stepsY[this.timer];
                    this.worldX = this.x;
                    this.worldY = this.y;
                    ++this.timer;
                    if (this.timer >= this.animFrames.length) {
                        this.resetState((byte) 15);
                    }
                    break;
                default:
                    break;
            }
        }
        // drawOffset and drawOffsetLeft hold the current pose's horizontal draw offsets from the
        // setPose tables. drawOffsetLeft is used when facingLeft and drawOffset otherwise.
        this.worldX += this.facingLeft ? -this.drawOffsetLeft : -this.drawOffset;
    }


    public void handleAction(int key) {
        // Maps each pair of key codes to a request that depends on the current state. Nothing
        // changes state directly, so a handler that sets moveSpeed, grabbed or bounceCount must do
        // it after resetState, which clears them. Keys are ignored while halted.
        if (halted) {
            return;
        } else {
            switch (key) {
                case -20:
                case 53:
                    switch (this.state) {
                        // Only idle reacts to this key, by starting state 10.
                        case 9:
                            this.resetState((byte) 10);
                            break;
                        default:
                            break;
                    }
                    break;
                case -6:
                case 56:
                    switch (this.state) {
                        case 5:
                            // A rising jump turns into the drop; landingY keeps the height where
                            // the drop began, which sets state 50's step size.
                            this.landingY = (short) this.worldY;
                            this.resetState((byte) 50);
                            break;

                        case 9:
                            // From idle, with no hang tile above either top corner, the player
                            // goes to state 4. Otherwise x snaps to the tile column and the player
                            // hangs.
                            this.stuck = false;
                            if (!game.camera.isHangTile(this.x, this.y - this.height) && !game.camera.isHangTile(this.x + this.width, this.y - this.height)) {
                                this.resetState((byte) 4);
                                break;
                            }
                            if (game.camera.isHangTile(this.x, this.y - this.height)) {
                                // Example with a tile width of 24: x = 50 becomes 48, plus 2 when
                                // facing left.
                                this.x = this.x / Level.tileWidth * Level.tileWidth + (this.facingLeft ? 2 : 0);
                            } else {
                                this.x = (this.x + this.width) / Level.tileWidth * Level.tileWidth + Level.tileWidth - this.width + 1 + (this.facingLeft ? 0 : -3);
                            }

                            this.resetState((byte) 19);
                            return;
                        case 19:
                            // Letting go of a hang: a hang tile just below the feet starts the
                            // hang descent (49); otherwise the player falls.
                            if (!game.camera.isHangTile(this.x + this.width / 2, this.y + 5 + 1)) {
                                this.resetState((byte) 15);
                            } else {
                                this.resetState((byte) 49);
                            }
                            break;
                        case 37:
                            this.resetState((byte) 15);
                            break;
                        case 47:
                            this.resetState((byte) 9);
                            break;
                        default:
                            break;
                    }
                    break;
                case -5:
                case 54:
                    switch (this.state) {
                        case 1:
                            // This applies only while frameCount is under 10, as counted since the
                            // last handleRelease.
                            if (this.frameCount < 10) {
                                this.resetState((byte) 51);
                            }
                            break;
                        case 4:
                            // Facing is set before the request, so state 23 moves right from its
                            // first tick.
                            this.facingLeft = false;
                            this.resetState((byte) 23);
                            break;
                        case 5:
                        case 15:
                            // In the air this key steers without changing state: 2 px per tick in
                            // a fall and 10 in a rising jump.
                            this.facingLeft = false;
                            if (this.state == 15) {
                                this.moveSpeed = 2;
                            } else {
                                this.moveSpeed = 10;
                            }
                            break;
                        case 9:
                            this.facingLeft = false;
                            this.resetState((byte) 1);
                            break;
                        case 19:
                            // If there is an item 10 px right of x at head height, the player
                            // moves along it (40), with x taken from camera.landX and shifted one
                            // tile left when facingLeft. Otherwise it jumps right with grabbed set,
                            // after resetState has cleared it.
                            if (game.camera.collideWithItem(this.x + 10, this.y - this.height + 10)) {
                                if (!this.facingLeft) {
                                    this.x = game.camera.landX;
                                    this.facingLeft = false;
                                } else {
                                    this.x = game.camera.landX - Level.tileWidth;
                                    this.facingLeft = false;
                                }
                                this.y = game.camera.snapY;
                                this.resetState((byte) 40);
                            } else {
                                this.facingLeft = false;
                                this.resetState((byte) 5);
                                this.grabbed = true;
                                this.moveSpeed = 10;
                            }
                            break;
                        case 37:
                            this.facingLeft = false;
                            // Against an item: if a hang tile lies 6 px beyond the right edge at
                            // mid-height, the player snaps to it and hangs; otherwise the player
                            // moves along the item (40).
                            if (game.camera.isHangTile(this.x + 6 + this.width, this.y - this.height / 2)) {
                                this.x = (this.x + 6 + this.width) / Level.tileWidth * Level.tileWidth;
                                this.y = this.y / Level.tileHeight * Level.tileHeight;
                                this.resetState((byte) 19);
                            } else {
                                this.resetState((byte) 40);
                            }
                            break;
                        case 47:
                            // At a spring, pushing starts only when the player already faces
                            // right; otherwise the player returns to idle.
                            if (!this.facingLeft) {
                                this.resetState((byte) 56);
                            } else {
                                this.resetState((byte) 9);
                            }
                            break;
                        case 51:
                            // During a charge to the left, this key starts state 54.
                            if (this.facingLeft) {
                                this.resetState((byte) 54);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case -2:
                case 52:
                    // Left key: mirror of the right-key block, probing the left side and using
                    // negative speeds.
                    switch (this.state) {
                        case 0:
                            if (this.frameCount < 10) {
                                this.resetState((byte) 51);
                            }
                            break;
                        case 4:
                            this.facingLeft = true;
                            this.resetState((byte) 23);
                            break;
                        case 5:
                        case 15:
                            this.facingLeft = true;
                            if (this.state == 15) {
                                this.moveSpeed = -2;
                            } else {
                                this.moveSpeed = -10;
                            }
                            break;
                        case 9:
                            this.facingLeft = true;
                            this.resetState((byte) 0);
                            break;
                        case 19:
                            // The item probe lies 10 px left of x, at head height.
                            if (game.camera.collideWithItem(this.x - 10, this.y - this.height + 10)) {
                                if (!this.facingLeft) {
                                    this.x = game.camera.landX;
                                    this.facingLeft = true;
                                } else {
                                    this.x = game.camera.landX - Level.tileWidth;
                                    this.facingLeft = true;
                                }

                                this.y = game.camera.snapY;
                                this.resetState((byte) 40);
                            } else {
                                this.facingLeft = true;
                                this.resetState((byte) 5);
                                this.grabbed = true;
                                this.moveSpeed = -10;
                            }
                            break;
                        case 37:
                            this.facingLeft = true;
                            if (game.camera.isHangTile(this.x - 6, this.y - this.height / 2)) {
                                this.x = (this.x - 6) / Level.tileWidth * Level.tileWidth;
                                this.y = this.y / Level.tileHeight * Level.tileHeight;
                                this.resetState((byte) 19);
                            } else {
                                this.resetState((byte) 40);
                            }
                            break;
                        case 47:
                            if (this.facingLeft) {
                                this.resetState((byte) 56);
                            } else {
                                this.resetState((byte) 9);
                            }
                            break;
                        case 51:
                            if (!this.facingLeft) {
                                this.resetState((byte) 54);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case -1:
                case 50:
                    switch (this.state) {
                        case 4:
                            // In state 4, a solid tile 10 px above the head requests state 4
                            // again, which also restarts its timer; open space returns to idle.
                            if (!Level.isPassable(this.x, this.y - this.height - 10)) {
                                this.resetState((byte) 4);
                            } else {
                                this.resetState((byte) 9);
                            }
                            break;
                        case 9:
                            if (!game.camera.isHangTile(this.x, this.y - this.height) && !game.camera.isHangTile(this.x + this.width, this.y - this.height)) {
                                // Phases 1 and 7, and 2 and 8, swap with each other here; 5 and 9
                                // swap on a climb tile. Any other phase is left unchanged, but
                                // savedItemsLeft is still set and the sound still plays.
                                if (game.camera.touchesDoor(this.x, this.y, this.width, this.height)) {
                                    switch (GameWorld.phase) {
                                        case 1:
                                            GameWorld.phase = 7;
                                            break;
                                        case 2:
                                            GameWorld.phase = 8;
                                            break;
                                        case 7:
                                            GameWorld.phase = 1;
                                            break;
                                        case 8:
                                            GameWorld.phase = 2;
                                            break;
                                        default:
                                            break;
                                    }

                                    this.savedItemsLeft = (byte) game.itemsLeft;
                                    GameCanvas.playSound((byte) 15);
                                } else if (game.camera.isClimbTile(this.x, this.y - this.height / 2)) {
                                    switch (GameWorld.phase) {
                                        case 5:
                                            GameWorld.phase = 9;
                                            break;
                                        case 9:
                                            GameWorld.phase = 5;
                                            break;
                                        default:
                                            break;
                                    }

                                    this.savedItemsLeft = (byte) game.itemsLeft;
                                    GameCanvas.playSound((byte) 15);
                                } else {
                                    // No door, climb tile or hang tile: a straight jump, since
                                    // resetState leaves moveSpeed at 0.
                                    this.resetState((byte) 5);
                                }
                                break;
                            }

                            this.stuck = false;
                            if (game.camera.isHangTile(this.x, this.y - this.height)) {
                                // Snap under a hang tile at the left corner; the right-corner
                                // branch lines the right edge up with the tile's far side.
                                this.x = this.x / Level.tileWidth * Level.tileWidth + 2 + (this.facingLeft ? 0 : -2);
                            } else {
                                this.x = (this.x + this.width) / Level.tileWidth * Level.tileWidth + Level.tileWidth - this.width - 2 + (this.facingLeft ? 2 : 0);
                            }

                            this.resetState((byte) 19);
                            return;
                        case 19:
                            // Pressing up while hanging climbs (20) only if a hang tile lies 5 px
                            // above the head. Otherwise state 19 is requested again, which
                            // restarts its timer.
                            if (!game.camera.isHangTile(this.x + this.width / 2, this.y - this.height - 5)) {
                                this.resetState((byte) 19);
                                return;
                            }
                            this.resetState((byte) 20);
                            break;
                        case 37:
                            // Against an item, up starts a straight jump.
                            this.resetState((byte) 5);
                            break;
                        case 47:
                            this.resetState((byte) 9);
                            break;
                        case 51:
                            // A charge turns into a jump with bounceCount 1 and speed 16 along the
                            // facing, which rises 76 px instead of 72.
                            this.resetState((byte) 5);
                            this.bounceCount = 1;
                            if (this.facingLeft) {
                                this.facingLeft = true;
                                this.moveSpeed = -16;
                            } else {
                                this.facingLeft = false;
                                this.moveSpeed = 16;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 49:
                    // Diagonal jump to the left from idle, from a hang or from an item.
                    switch (this.state) {
                        case 9:
                        case 19:
                        case 37:
                            this.facingLeft = true;
                            this.resetState((byte) 5);
                            // state still holds the state from key time, because resetState only
                            // sets requestedState; this tells whether the jump starts from a hang.
                            if (this.state == 19) {
                                this.grabbed = true;
                            }

                            this.moveSpeed = -10;
                            break;
                        case 51:
                            // During a left charge this key gives the same charge jump as up, to
                            // the left.
                            if (this.facingLeft) {
                                this.resetState((byte) 5);
                                this.bounceCount = 1;
                                this.moveSpeed = -16;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 51:
                    // Mirror of the previous key: a diagonal jump to the right, and the charge
                    // jump for a rightward charge.
                    switch (this.state) {
                        case 9:
                        case 19:
                        case 37:
                            this.facingLeft = false;
                            this.resetState((byte) 5);
                            if (this.state == 19) {
                                this.grabbed = true;
                            }

                            this.moveSpeed = 10;
                            break;
                        case 51:
                            if (!this.facingLeft) {
                                this.resetState((byte) 5);
                                this.bounceCount = 1;
                                this.moveSpeed = 16;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public void handleRelease() {
        // Clears frameCount and the resume counters, so a later idle cannot resume a walk or a
        // charge, and the next walk may switch to a charge again.
        this.frameCount = 0;
        this.walkLeftResumes = 0;
        this.chargeResumes = 0;
        this.walkRightResumes = 0;
        if (this.state != 0 && this.state != 1) {
            if (this.state == 23) {
                // Releasing ends state 23 and returns to 4.
                this.resetState((byte) 4);
            } else if (this.state == 29) {
                this.moveSpeed = 0;
            } else if (this.state == 9 && resting) {
                resting = false;
            } else if (this.state == 40) {
                this.resetState((byte) 37);
            } else if (this.state != 49 && this.state != 20) {
                if (this.state == 40) {
                    this.resetState((byte) 37);
                } else if (this.state == 56) {
                    // Releasing while pushing returns to the spring hold and moves 3 px further
                    // along the facing. It also clears frozen on every sprite in
                    // GameWorld.sprites.
                    this.resetState((byte) 47);
                    if (this.facingLeft) {
                        this.x -= 3;
                    } else {
                        this.x += 3;
                    }

                    for (int i = 0; i < GameWorld.sprites.length; ++i) {
                        if (GameWorld.sprites[i].frozen) {
                            GameWorld.sprites[i].frozen = false;
                        }
                    }
                }
            } else {
                // Releasing while climbing (20) or descending a hang (49) hangs in place.
                // resetState does not touch currentAnim, so savedAnim receives the frame that was
                // on screen.
                this.stuck = true;
                this.savedAnim = 0;
                this.resetState((byte) 19);
                this.savedAnim = this.currentAnim;
            }

        } else {
            // Releasing while walking restores the charge step to 10 and returns to idle.
            swingRange = 10;
            this.resetState((byte) 9);
        }

    }

    //____  SET SPRITE POSTURE __________________________________________________________________________

    public void setPose(byte pose) {
        // Every pose starts from a 22 × 39 box. The row for the pose gives drawOffset,
        // drawOffsetLeft and a height change, read from its first three columns. Example: pose 12,
        // used by state 7, gives drawOffset 15, drawOffsetLeft 11 and height 39 − 26 = 13. pose
        // must lie within 0 to 36.
        this.width = 22;
        this.height = 39;
        this.drawOffset = 0;
        this.drawOffsetLeft = 0;

        final int[][] table = new int[][]{
                {11, 3, -6, 0},
                {14, 3, 0, 1},
                {3, 5, -4, 3},
                {6, 7, -6, 0},
                {11, 7, -10, 0},
                {12, 3, -3, 0},
                {18, 3, -4, 0},
                {17, 3, -5, 0},
                {14, 3, -3, 0},
                {16, 3, -5, 0},
                {24, 3, -18, 0},
                {21, 3, -17, 0},
                {15, 11, -26, 1},
                {15, 4, -7, 0},
                {22, 3, -10, 0},
                {5, 3, -1, 0},
                {5, 3, -1, 0},
                {5, 3, -1, 0},
                {5, 15, -5, 0},
                {8, 4, -5, 0},
                {14, 3, -6, 0},
                {23, -1, -15, 0},
                {18, -1, -16, 0},
                {18, -1, -16, 0},
                {18, -1, -16, 0},
                {4, 5, -2, 6},
                {2, 7, -2, 6},
                {-1, 4, 3, 8},
                {1, 2, 3, 8},
                {7, -1, 0, 8},
                {11, 3, 0, 6},
                {8, 8, 0, 0},
                {13, 4, 0, 6},
                {13, 9, 0, 0},
                {11, 8, -8, 0},
                {11, 8, -8, 2},
                {11, 8, -8, 1}
        };

        this.drawOffset = table[pose][0];
        this.drawOffsetLeft = table[pose][1];
        this.height += table[pose][2];
    }

    public void setCrouchPose(final byte pose) {
        // Crouch table for states 52 and 54, with rows 0 to 6; pose 1 gives height 39 − 12 = 27.
        this.width = 22;
        this.height = 39;
        this.drawOffset = 0;
        this.drawOffsetLeft = 0;


        final int[][] table = new int[][]{
                {8, 5, 1, 0},
                {13, 4, -12, 0},
                {16, 8, -12, 0},
                {7, 7, -1, 0},
                {8, 10, -1, 1},
                {8, 4, -4, 0},
                {10, 4, -2, 0}
        };
        this.drawOffset = table[pose][0];
        this.drawOffsetLeft = table[pose][1];
        this.height += table[pose][2];
    }


    public void setAttackPose(final byte pose) {
        // Table for state 40, with rows 0 to 8. Every row has a height change of 0, so the height
        // stays 39 and only the draw offsets vary.
        this.width = 22;
        this.height = 39;
        this.drawOffset = 0;
        this.drawOffsetLeft = 0;


        final int[][] table = new int[][]{
                {3, 4, 0, 8},
                {10, 10, 0, 0},
                {11, 7, 0, 3},
                {7, 0, 0, 3},
                {5, 9, 0, 6},
                {5, 11, 0, 0},
                {11, 3, 0, 7},
                {8, 9, 0, 6},
                {1, 19, 0, 0}
        };

        this.drawOffset = table[pose][0];
        this.drawOffsetLeft = table[pose][1];
        this.height += table[pose][2];
    }

    public void drawParts(int x, int y, int part) {
        // Draws state 53's frames. Each part selects row 3, 4, 5 or 6 of standRects and draws it
        // unmirrored at x, y from image 45. The loop reads only the first value of each five-value
        // group.
        byte[] parts;
        switch (part) {
            case 0:
                parts = new byte[]{3, 0, 0, 0, 0};
                break;
            case 1:
                parts = new byte[]{3, 0, 0, 0, 1};
                break;
            case 2:
                parts = new byte[]{4, 0, 0, 0, 0};
                break;
            case 3:
                parts = new byte[]{4, 0, 0, 0, 1};
                break;
            case 4:
                parts = new byte[]{5, 0, 0, 0, 0};
                break;
            case 5:
                parts = new byte[]{6, 0, 0, 0, 0};
                break;
            default:
                parts = null;
                break;
        }
        for (int i = 0; i < parts.length; i += 5) {
            SpriteRenderer.addImageRegionItem( 45,x, y, standRects[parts[i]][0], standRects[parts[i]][1], standRects[parts[i]][2], standRects[parts[i]][3], SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 30);
        }
    }

    // each group is 5 values: sprite rect index, x offset, y offset, mirrored x offset, flip flag
    public void drawFrame(int x, int y, int anim, boolean flipped, int layer) {
        // anim must be 0–36; otherwise the table stays null, and the loop throws
        // NullPointerException.
        short[] groups = null;
        // For each group, the x offset (the mirrored one when flipped) is added to x and the y
        // offset to y, and spriteRects[index] is drawn from image 65. The flip flag is inverted
        // when flipped, so a part flagged 1 is drawn unmirrored in a mirrored frame. Example: anim
        // 12 has group {49, 30, 0, 0, 0}; unflipped it draws region {30, 115, 18, 14} at (x + 30,
        // y) with mirror value 0, and flipped at (x, y) with value 1.
        switch (anim) {
            case 0:
                groups = new short[]{0, 8, -15, 0, 0, 14, 20, -18, 5, 0, 38, 14, -9, 10, 0, 90, 24, -7, 5, 0, 152, 15, -5, 12, 0, 136, 11, 0, 5, 0, 175, 0, -7, 18, 0, 106, 3, -10, 22, 0};
                break;
            case 1:
                groups = new short[]{0, 11, -22, 0, 0, 13, 24, -25, 4, 0, 33, 20, -14, 9, 0, 65, 14, -14, 19, 0, 132, 13, -8, 18, 0, 134, 6, -6, 26, 0, 135, 6, 0, 24, 0, 170, 0, -8, 30, 0, 151, 21, -8, 8, 0, 68, 16, -20, 19, 0, 102, 26, -12, 8, 0};
                break;
            case 2:
                groups = new short[]{0, 0, -20, 2, 0, 14, 12, -23, 7, 0, 32, 9, -13, 7, 0, 70, 1, -14, 21, 0, 93, 23, -14, 0, 0, 98, 9, -10, 16, 0, 99, 18, -10, 6, 0, 151, 14, -5, 6, 0, 163, 6, 0, 12, 0, 137, 6, -3, 13, 0};
                break;
            case 3:
                groups = new short[]{0, 3, -15, 4, 0, 14, 15, -18, 9, 0, 35, 12, -8, 8, 0, 83, 8, -13, 22, 0, 81, 1, -14, 27, 0, 71, 27, -12, 0, 0, 150, 18, 0, 7, 0, 149, 5, 0, 17, 0, 176, 0, -6, 26, 1};
                break;
            case 4:
                groups = new short[]{0, 8, -11, 4, 0, 15, 21, -14, 9, 0, 27, 15, -8, 11, 0, 108, 32, -14, 0, 0, 105, 4, -15, 23, 0, 116, 21, -1, 12, 0, 80, 11, 0, 17, 0, 109, 9, -1, 18, 0, 167, 0, -3, 27, 0};
                break;
            case 5:
                groups = new short[]{0, 9, -18, 0, 0, 14, 21, -21, 5, 0, 131, 18, -9, 13, 0, 37, 13, -11, 6, 0, 142, 21, -3, 5, 0, 131, 17, -8, 14, 0, 130, 12, -4, 19, 0, 151, 8, 0, 19, 0, 143, 19, -3, 16, 0, 178, 0, -8, 20, 0};
                break;
            case 6:
                groups = new short[]{139, 14, -2, 14, 0, 141, 26, 0, 5, 0, 174, 0, -9, 25, 0, 37, 19, -10, 6, 0, 0, 15, -17, 0, 0, 14, 27, -20, 5, 0};
                break;
            case 7:
                groups = new short[]{140, 17, -3, 13, 0, 109, 19, 0, 10, 0, 37, 18, -9, 6, 0, 0, 14, -16, 0, 0, 14, 26, -19, 5, 0, 175, 0, -10, 24, 0};
                break;
            case 8:
                groups = new short[]{0, 11, -18, 0, 0, 14, 23, -21, 5, 0, 37, 15, -11, 6, 0, 148, 13, -5, 18, 0, 151, 10, 0, 19, 0, 142, 23, -5, 5, 0, 178, 0, -11, 22, 0, 143, 21, -6, 16, 0};
                break;
            case 9:
                groups = new short[]{0, 13, -16, 0, 0, 14, 25, -19, 5, 0, 37, 17, -9, 6, 0, 115, 13, -1, 13, 0, 109, 19, 0, 9, 0, 116, 27, 0, 7, 0, 167, 0, -8, 28, 0};
                break;
            case 10:
                groups = new short[]{46, 18, 0, 22, 0, 47, 27, 0, 9, 0, 0, 21, -3, 0, 0, 175, 0, -10, 31, 0, 11, 34, -6, 4, 0};
                break;
            case 11:
                groups = new short[]{0, 18, -4, 0, 0, 96, 27, 0, 13, 0, 97, 32, 0, 3, 0, 36, 17, -3, 19, 0, 120, 4, 0, 25, 0, 175, 0, -11, 28, 0, 5, 31, -7, 4, 0};
                break;
            case 12:
                groups = new short[]{49, 30, 0, 0, 0, 48, 0, -1, 18, 0};
                break;
            case 13:
                groups = new short[]{0, 12, -14, 1, 0, 6, 23, -16, 5, 0, 30, 16, -12, 10, 0, 31, 16, -7, 13, 0, 145, 11, 0, 19, 0, 169, 0, 0, 31, 0, 138, 4, 0, 30, 0, 104, 4, -13, 23, 0, 91, 34, -15, 0, 0};
                break;
            case 14:
                groups = new short[]{64, 41, -7, 0, 0, 95, 36, -2, 2, 0, 42, 31, -2, 11, 0, 82, 22, -20, 16, 0, 17, 25, -5, 2, 0, 87, 24, -14, 19, 0, 41, 20, 0, 16, 0, 119, 13, 0, 22, 0, 119, 0, -9, 35, 1, 173, 12, -12, 29, 0, 112, 10, -8, 28, 0};
                break;
            case 15:
                groups = new short[]{0, 2, -20, 0, 0, 2, 13, -23, 3, 0, 45, 15, -13, 4, 0, 44, 5, -13, 15, 0, 118, 9, -6, 9, 0, 125, 18, -5, 7, 0, 133, 13, 0, 1, 0, 67, 8, -11, 15, 0, 170, 0, -11, 21, 0};
                break;
            case 16:
                groups = new short[]{0, 2, -20, 0, 0, 45, 15, -13, 4, 0, 44, 5, -13, 15, 0, 118, 9, -6, 9, 0, 125, 18, -5, 7, 0, 133, 13, 0, 1, 0, 67, 8, -11, 15, 0, 170, 0, -11, 21, 0, 3, 14, -23, 3, 0};
                break;
            case 17:
                groups = new short[]{0, 2, -20, 0, 0, 45, 15, -13, 4, 0, 44, 5, -13, 15, 0, 118, 9, -6, 9, 0, 125, 18, -5, 7, 0, 133, 13, 0, 1, 0, 67, 8, -11, 15, 0, 170, 0, -11, 21, 0, 4, 14, -23, 4, 0};
                break;
            case 18:
                groups = new short[]{0, 2, -16, 12, 0, 24, 14, -9, 13, 0, 92, 8, -15, 28, 0, 74, 0, -13, 33, 0, 126, 13, -5, 19, 0, 133, 8, 0, 18, 0, 168, 3, -2, 29, 0, 127, 29, -13, 4, 0, 122, 34, -14, 0, 0, 121, 33, -24, 2, 0, 11, 14, -19, 17, 0};
                break;
            case 19:
                groups = new short[]{0, 5, -16, 1, 0, 11, 17, -19, 6, 0, 43, 11, -11, 11, 0, 57, 2, -19, 20, 0, 113, 22, -11, 7, 0, 118, 22, -8, 0, 0, 154, 0, -3, 15, 0, 133, 4, 0, 14, 0};
                break;
            case 20:
                groups = new short[]{75, 27, -6, 7, 0, 73, 20, -5, 12, 0, 100, 9, -5, 20, 0, 133, 5, 0, 18, 0, 147, 9, -17, 25, 0, 146, 0, -20, 30, 0, 57, 12, -26, 15, 0, 0, 11, -12, 0, 0, 28, 12, -12, 17, 0, 11, 23, -15, 5, 0};
                break;
            case 21:
                groups = new short[]{151, 17, 0, 17, 0, 161, 0, 0, 22, 1, 166, 6, -10, 26, 1, 26, 20, -7, 19, 1, 25, 25, -7, 0, 1};
                break;
            case 22:
                groups = new short[]{166, 0, -10, 27, 1, 160, 2, -1, 21, 1, 128, 9, 0, 19, 1, 26, 15, -6, 19, 1, 25, 20, -6, 0, 1};
                break;
            case 23:
                groups = new short[]{144, 13, 0, 15, 1, 171, 0, -6, 22, 1, 129, 3, 0, 27, 1, 26, 15, -6, 19, 1, 25, 20, -6, 0, 1};
                break;
            case 24:
                groups = new short[]{129, 8, 0, 22, 1, 153, 0, -4, 20, 1, 26, 15, -6, 19, 1, 25, 20, -6, 0, 1};
                break;
            case 25:
                groups = new short[]{164, 6, 0, 4, 0, 19, 10, -20, 8, 0, 1, 5, -26, 3, 0, 66, 25, -32, 3, 0, 72, 2, -23, 21, 0, 60, 0, -26, 24, 0, 52, 24, -37, 0, 0};
                break;
            case 26:
                groups = new short[]{164, 4, 0, 6, 1, 19, 8, -20, 10, 1, 72, 21, -23, 2, 1, 1, 3, -26, 5, 0, 60, 24, -26, 0, 1, 66, 3, -32, 25, 1, 52, 0, -37, 24, 1};
                break;
            case 27:
                groups = new short[]{162, 1, -8, 6, 0, 163, 8, 0, 5, 0, 18, 5, -20, 7, 0, 1, 0, -28, 2, 0, 54, 18, -21, 0, 0, 61, 2, -42, 14, 0};
                break;
            case 28:
                groups = new short[]{162, 6, -8, 1, 1, 163, 5, 0, 8, 1, 18, 7, -20, 5, 1, 1, 2, -28, 0, 0, 54, 0, -21, 18, 1, 61, 14, -42, 2, 1};
                break;
            case 29:
                groups = new short[]{0, 0, -27, 0, 0, 14, 12, -30, 5, 0, 62, 9, -40, 3, 0, 103, 9, -30, 15, 0, 22, 9, -22, 9, 0, 23, 10, -19, 10, 0, 110, 7, 0, 8, 0};
                break;
            case 30:
                groups = new short[]{16, 9, -23, 6, 0, 53, 10, -38, 19, 0, 59, 29, -24, 0, 0, 20, 13, -15, 12, 0, 63, 24, -18, 4, 0, 124, 9, -4, 24, 0, 111, 0, 0, 28, 0, 123, 7, -6, 17, 0};
                break;
            case 31:
                groups = new short[]{1, 6, -22, 9, 0, 21, 9, -15, 12, 0, 88, 25, -22, 5, 0, 89, 31, -31, 0, 0, 117, 10, -5, 19, 0, 114, 0, 0, 28, 0, 130, 3, -23, 29, 1, 86, 0, -32, 30, 0};
                break;
            case 32:
                groups = new short[]{0, 9, -23, 2, 0, 12, 22, -26, 6, 0, 34, 13, -12, 11, 0, 77, 27, -17, 2, 0, 50, 32, -22, 0, 0, 94, 15, -25, 21, 0, 51, 13, -38, 19, 0, 158, 8, -8, 20, 0, 159, 7, -1, 26, 0, 111, 0, 0, 31, 0};
                break;
            case 33:
                groups = new short[]{0, 8, -20, 8, 0, 29, 15, -13, 11, 0, 69, 8, -23, 28, 0, 56, 5, -30, 29, 0, 76, 32, -26, 6, 0, 76, 35, -29, 3, 0, 55, 37, -31, 0, 0, 155, 11, -9, 23, 0, 156, 8, 0, 28, 0, 157, 0, -2, 33, 0, 10, 20, -23, 13, 0};
                break;
            case 34:
                groups = new short[]{17, 21, -12, 0, 0, 39, 20, -9, 16, 0, 40, 25, -7, 7, 0, 85, 34, -6, 2, 0, 107, 16, -10, 19, 0, 112, 17, -5, 15, 0, 72, 18, -5, 15, 0, 175, 0, -9, 23, 0, 179, 11, -4, 25, 0, 181, 17, 0, 20, 0, 182, 27, -1, 10, 0, 84, 27, -4, 7, 0, 185, 23, 0, 16, 0};
                break;
            case 35:
                groups = new short[]{17, 21, -14, 0, 0, 39, 20, -11, 16, 0, 40, 25, -9, 7, 0, 85, 34, -8, 2, 0, 107, 16, -12, 19, 0, 112, 17, -7, 15, 0, 72, 18, -7, 15, 0, 84, 27, -6, 7, 0, 180, 10, -8, 26, 0, 175, 0, -11, 23, 0, 180, 14, -2, 22, 0, 181, 23, 0, 14, 0, 185, 31, -2, 8, 0};
                break;
            case 36:
                groups = new short[]{17, 21, -13, 0, 0, 39, 20, -10, 16, 0, 40, 25, -8, 7, 0, 85, 34, -7, 2, 0, 107, 16, -11, 19, 0, 112, 17, -6, 15, 0, 72, 18, -6, 15, 0, 84, 27, -5, 7, 0, 175, 0, -10, 23, 0, 184, 11, -4, 25, 0, 182, 17, 0, 20, 0, 183, 25, 0, 11, 0, 185, 33, -4, 6, 0};
                break;
            default:
                break;
        }
        for (int i = 0; i < groups.length; i += 5) {
            SpriteRenderer.addImageRegionItem(65, x + (!flipped ? groups[i + 1] : groups[i + 3]), y + groups[i + 2], spriteRects[groups[i]][0], spriteRects[groups[i]][1], spriteRects[groups[i]][2], spriteRects[groups[i]][3], SpriteRenderer.BOTTOM_ANCHOR, (byte) (!flipped ? (groups[i + 4] == 0 ? 0 : 1) : (groups[i + 4] == 0 ? 1 : 0)), layer);
        }
    }

    // Requests a new state; update() switches to it on its next call.
    public void resetState(byte newState) {
        // Besides the request, this clears per-state values: timer, bounceCount, frozen,
        // moveSpeed, grabbed, bounced, powered, idleTimer and game.camera.state, and it puts
        // dropSpeed back to 14. Callers that need any of these set must do it after this call.
        // previousState records the state at request time.
        this.timer = 0;
        this.bounceCount = 0;
        this.frozen = false;
        this.dropSpeed = 14;
        previousState = this.state;
        requestedState = newState;
        this.moveSpeed = 0;
        this.grabbed = false;
        this.bounced = false;
        game.camera.state = 0;
        this.powered = false;
        this.idleTimer = 0;
    }

    public void takeHit(int enemyDamage) {
        // Health drops by one per accepted hit, whatever enemyDamage is. With health 5, the sixth
        // hit makes it −1, and update then switches to state 7. Hits during the 7-tick cooldown
        // are ignored.
        if (this.cooldown == 0) {
            --this.health;
            this.cooldown = 7;

            this.resetState((byte) 17);

            // Set after resetState, which clears it, so the knockback's fall cannot grab a hang
            // tile.
            this.bounced = true;
        }

    }
}

/*
 * Runs one level of a platform game. It builds sprites from per-phase spawn tables, updates and
 * culls them around the camera, resolves player contact with them, queues HUD, sprite and effect
 * images for SpriteRenderer, and steps between numbered phases. Each update() resolves collisions,
 * moves sprites and the player, runs the triggers and counters that choose the next phase, then
 * follows, shakes and clamps the camera. onEvent(2) resets per-level state and loads images, and
 * onEvent(7) builds the sprite array that update() reads. phase, sprites, player and the effect
 * list are static and shared with the static drawing helpers, and only phase is saved.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameWorld
{
    /**
     * Set from GameCanvas.instance in the constructor. setPhase writes phase requests into its
     * nextState rather than changing phase here.
     */
    GameCanvas canvas;
    /**
     * Viewport and map holder built for a 176 by 208 view. Its camX and camY anchor the HUD and
     * bound the sprite update window, the draw window and the respawn test. scrollCamera moves
     * them and clampCamera then limits camY.
     */
    Level camera;
    /**
     * Static so the static drawEffects can read the player's state and facing, and can reset its
     * state when a type 0 effect ends. Each new GameWorld replaces it.
     */
    static Player2 player;
    static boolean paused = false;
    /**
     * While set, loadLevel keeps the stored present flags instead of rebuilding them, and
     * onEvent(2) takes player.savedItemsLeft for phases 1, 2 and 5. update sets it on every frame
     * of phases above 6 and clears it, together with camera.bonusVisit, whenever stageCounter
     * reaches 20.
     */
    boolean bonusVisit = false;
    boolean bossDefeated = false;
    boolean showingMessage = false;
    /**
     * checkStageStart sets it once in phase 0 and is then blocked from repeating, and touching a
     * type 25 sprite also sets it. In phase 6 it makes update count GameCanvas.stageTimer up every
     * frame. No line here sets it back to false.
     */
    boolean stageCleared = false;
    boolean playerHit = false;
    boolean flag = false;
    boolean auxFlag = false;
    boolean spareFlag = false;
    boolean extraFlag = false;
    boolean reserveFlag = false;
    boolean holdFlag = false;
    int lives = 10;
    int playerY = 0;
    int frameCount = 0;
    int score = 0;
    /**
     * Pickups still to collect. onEvent(2) sets it per phase, and each type 18 pickup lowers it by
     * one, never below 0. Reaching 0 outside phase 6 moves the player to state 53 once per level,
     * and drawHud shows the value as digits.
     */
    int itemsLeft = 0;
    int delay = 0;
    byte saveSlot = 0;
    static short nTiles;
    static short tileAreaW;
    static short tileHeight;
    /**
     * Limits the state 53 reset that follows itemsLeft reaching 0 to once per level. onEvent(2)
     * clears it.
     */
    boolean hintShown = false;
    static byte prevMode;
    static byte difficulty;
    /**
     * loadLevel rebuilds it with one Hero per spawnTable row, in row order, so an index here is
     * also the index into presentFlags or presentFlagsAlt. update and checkCollisions loop over it
     * without a null check.
     */
    static Hero[] sprites;
    static Hero[] bulletSprites;
    static Hero[] itemSprites;
    short lastSpawnX;
    short lastSpawnY;
    /**
     * Non-null only inside loadLevel, which fills it and clears it again after the sprites are
     * built.
     */
    short[][] spawnTable;
    /**
     * Source rectangles for the effect being drawn. drawEffects replaces them for each effect
     * type, and drawTrack and drawWall index into whatever the field holds at the moment they are
     * called.
     */
    static short[][] spriteRects;
    short[][] extraTable;
    short[][] spareTable;
    /**
     * Holds int[] entries of nine values as built by addEntry, which drawItems queues on every
     * update. Nothing here removes single entries; clearLevel and onEvent(2) replace the whole
     * vector.
     */
    Vector effects;
    Vector pendingEffects;
    /**
     * One-shot guard for the position triggers in update. Phases 0 and 1 share it, and onEvent(2)
     * clears it only when loading phase 1.
     */
    boolean triggered = false;
    boolean hitFacingLeft;
    int mapWidth;
    int mapState;
    int spawnX;
    int spawnY;
    int scrollX;
    int scrollY;
    int jumpCount;
    int dropCount;
    int maxJumps = 3;
    int timer;
    int comboCount;
    byte flashTimer = 0;
    int bonus = 0;
    /**
     * Current phase, 0 to 9. It indexes the HUD tables and picks the spawn table, the images, the
     * item count and the phase-change route. setPhase leaves it alone. update changes it directly
     * when stageCounter reaches 20, and loadGame sets it from the save.
     */
    static byte phase;
    static Random random = new Random();
    public static int totalFrames = 0;
    byte musicTrack;
    static byte shakeTimer = 0;   // screen shake frames remaining
    int gravity = 15;
    short timeLimit = 500;
    public static final byte MODE_TITLE = 0;
    public static final byte MODE_PLAY = 1;
    public static final byte MODE_OVER = 2;
    int tileCount;
    int[] presentFlagsAlt;        // per-sprite flag for phases above 6 (1 = present, 0 = collected)
    int[] presentFlags;           // per-sprite flag for phases 1-5 (1 = present, 0 = collected)
    public static final byte TILE_EMPTY = 0;
    public static final byte TILE_SOLID = 1;
    public static final byte TILE_SPIKE = 5;
    public static final byte TILE_LADDER = 6;
    public static final byte TILE_ROPE = 2;
    public static final byte TILE_COIN = 3;
    public static final byte TILE_DOOR = 4;
    public static final byte TILE_EXIT = 9;
    /**
     * Per-frame movement offsets for the current effect type. drawEffects reassigns them before it
     * reads them.
     */
    public static byte[] xOffsets = null;
    public static byte[] yOffsets = null;
    public static byte[] xOffsetsMirrored = null;   // x offsets used when the effect is mirrored
    public static final byte SOUND_HURT = 7;
    public static final byte SOUND_COIN = 8;
    public static final byte SOUND_JUMP = 10;
    public static final byte EVENT_11 = 11;
    public static final byte EVENT_12 = 12;
    public static final byte EVENT_13 = 13;
    public static final byte EVENT_14 = 14;
    public static final byte EVENT_15 = 15;
    public static final byte EVENT_16 = 16;
    public static final byte EVENT_17 = 17;
    public static final byte EVENT_18 = 18;
    public static final byte EVENT_19 = 19;
    public static final byte EVENT_20 = 20;
    public static final byte EVENT_21 = 21;
    /**
     * Active effects, each an int[]{x, y, frame, type, direction} from addEffect. drawEffects
     * advances and removes them, and clearLevel and onEvent(2) replace the vector.
     */
    public static Vector effectList = new Vector();
    static short comboRecord;
    static final byte TILE_ENEMY = 0;
    /**
     * Opened by openSave. saveGame and loadGame close it again after each use.
     */
    RecordStore saveStore;

    public GameWorld()
    {
        // Level.game is pointed at this world before Player2 is built with it, so camera and
        // player refer to the same instance. The new player replaces the static one left by any
        // earlier world.
        this.canvas = GameCanvas.instance;
        this.camera = new Level(176, 208);
        Level.game = this;
        player = new Player2(this);
    }

    /**
     * Input goes to the player unchanged, and this world keeps no input state of its own.
     */
    public void onRelease() {
        player.handleRelease();
    }

    // Packs the values into an int array and appends it to the vector
    public static Vector addEntry(int type, int param, byte frame,
                                       boolean flag, int xFeet, int yBody,
                                       int yHead, int xArm, int param2, Vector vec) {
        // drawItems reads this layout back. Slot 0 is x, slot 1 is y, slot 2 is the image id (only
        // 65 is drawn), slot 3 is the facing sign and slot 8 is a region index from 0 to 9. A flag
        // of true stores -1, which drawItems draws mirrored; false stores 1, which is drawn
        // unflipped. The same vector is returned so that calls can be chained.
        int[] data = new int[9];
        data[0] = type;
        data[1] = param;
        data[2] = frame;
        data[3] = flag ? -1 : 1;
        data[4] = xFeet;
        data[5] = yBody;
        data[6] = yHead;
        data[7] = xArm;
        data[8] = param2;
        vec.addElement(data);
        return vec;
    }

    public void onAction(int keyCode) {
        player.handleAction(keyCode);
    }


    /**
     * Sprites outside the window are not updated, so they keep their position and state until the
     * camera comes back near them.
     */
    public void updateSprites() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                // The same window as drawing: with camX 100 a sprite is updated up to x 804.
                if (sprites[i].x >= camera.camX - 176
                        && sprites[i].x <= camera.camX + (176 << 2)
                        && sprites[i].y >= camera.camY - 208
                        && sprites[i].y <= camera.camY + (208 << 2)) {
                    sprites[i].update();
                }
            }
        }
    }

    public void drawSprites(Graphics g) {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                // This window must match updateSprites, where 704 and 832 are written as 176 and
                // 208 shifted left by two. Changing one without the other draws sprites that are
                // not moving, or moves sprites that are not drawn.
                if (sprites[i].x >= camera.camX - 176
                        && sprites[i].x <= camera.camX + 704
                        && sprites[i].y >= camera.camY - 208
                        && sprites[i].y <= camera.camY + 832) {
                    sprites[i].render();
                }
            }
        }
    }

    public void render(Graphics g, boolean showHud) {
        // After this translation everything is given in world coordinates, and the HUD lands at
        // the view's top-left because drawHud adds camX and camY back. The player, HUD, sprites
        // and effects go to the renderer in that order, and camera.draw runs last.
        g.translate(-camera.camX, -camera.camY);
        onReset();
        camera.loadLayout(phase);
        player.render();
        drawHud(g, camera.camX, camera.camY);
        drawSprites(g);
        drawEffects(g);
        camera.draw(g);
    }

    /**
     * In phase 0, requests phase 1 once, when the player is within 30 px of the map's right edge
     * and itemsLeft is above 0. stageCleared blocks repeats.
     */
    public void checkStageStart() {
        // Only phase 0 has a case. It falls into an empty default, so other phases do nothing
        // here.
        switch (phase) {
            case 0: {
                // mapSize[0] * tileWidth is the map width in pixels. With 100 tiles of 32 px, the
                // test passes once player.x exceeds 3170.
                if (!stageCleared && player.x
                        > camera.mapSize[0] * camera.tileWidth - 30
                        && itemsLeft > 0) {
                    setPhase(1);
                    stageCleared = true;
                }
            }
            default:
        }
    }

    /**
     * Order matters. Collisions are resolved (through resolveCollisions) before sprites and the
     * player move. The camera follows the player after the phase bookkeeping, and the shake and
     * vertical clamp run last so nothing later in the frame overrides them. sprites must be
     * non-null here, because unlike updateSprites these loops do not check.
     */
    public void update() {
        // frameCount counts the updates of this world, while the static totalFrames keeps counting
        // across GameWorld instances.
        frameCount++;
        totalFrames++;
        resolveCollisions();
        updateSprites();

        // Phases above 6 set both bonusVisit flags on every frame. Both stay set until the phase
        // change at stageCounter 20 clears them.
        if (phase > 6) {

            camera.bonusVisit = true;
            bonusVisit = true;
        }
        // drawItems reads effects, which onEvent(2) or clearLevel must have created first. It runs
        // from the update step, not from render.
        drawItems();
        player.update();

        // every 50 frames, respawn inactive enemies whose start point is off screen
        if (++GameCanvas.frameCounter % 50 == 0) {
            for (int i = 0; i < sprites.length; i++) {
                // Respawn applies to type 3 and to types 9 to 16 other than 13, and only to
                // inactive sprites. The start point must lie outside a box reaching 88 px left and
                // 264 px right of camX, and 104 px above and 312 px below camY. With camX 1000
                // that means startX below 912 or above 1264, which keeps the reset sprite clear of
                // the 176 by 208 view.
                if ((sprites[i].type == 3
                        || sprites[i].type >= 9
                        && sprites[i].type != 13
                        && sprites[i].type <= 16)
                        && !sprites[i].active
                        && !(sprites[i].startX <= camera.camX + 264
                        && sprites[i].startX >= camera.camX - 88
                        && sprites[i].startY <= camera.camY + 312
                        && sprites[i].startY >= camera.camY - 104)) {
                    sprites[i].active = true;
                    // Types 3 and 9 restart in state 9, and types 10 to 16 (without 13) restart in
                    // state 21. Position returns to the start point, and health returns to the
                    // sprite's damage value.
                    if (sprites[i].type == 9
                            || sprites[i].type == 3) {
                        sprites[i].setState((byte) 9);
                    } else if (sprites[i].type >= 10
                            && sprites[i].type != 13
                            && sprites[i].type <= 16) {
                        sprites[i].setState((byte) 21);
                    }
                    sprites[i].x = sprites[i].startX;
                    sprites[i].y = sprites[i].startY;
                    sprites[i].health = sprites[i].damage;
                }
            }
        }
        // Phase 0's trigger at x 2600 queues a type 13 effect and requests phase 2 through
        // setPhase. That effect alternates two frames for 24 drawEffects calls without moving.
        // triggered keeps the trigger from repeating.
        if (!triggered && phase == 0 && player.x > 2600) {
            addEffect(2660, 350, 13, 0);
            triggered = true;
            setPhase(2);

        }
        // Phase 1's trigger queues the same effect at (1942, 160) but requests no phase change.
        if (!triggered && phase == 1 && player.x > 1860) {
            addEffect(1942, 160, 13, 0);
            triggered = true;

        }
        // Since onEvent(2) clears hintShown, this fires at most once per level. State 53 then
        // drives stageCounter below, so emptying itemsLeft brings the phase change 20 frames later
        // if the player stays in state 53 and stageCounter started at 0.
        if (phase != 6 && itemsLeft == 0 && !hintShown) {
            player.resetState((byte) 53);
            hintShown = true;
        }

        // In phase 6, stageCleared comes from touching a type 25 sprite. From then on stageTimer
        // rises by one per frame.
        if (phase == 6 && stageCleared) {
            GameCanvas.stageTimer++;
        }

        // The switch runs in every phase and reads only stageTimer's value. At 1 it requests phase
        // 3, at 2 phase 4, and at 3 it puts the player in state 53. Counting up from 0 in phase 6,
        // these come on three consecutive frames, so the later request overwrites the earlier one
        // in canvas.nextState.
        switch (GameCanvas.stageTimer) {
            case 1: {
                setPhase(3);
            }
            break;
            case 2: {
                setPhase(4);
            }
            break;
            case 3: {
                player.resetState((byte) 53);
            }
            break;
            default:
        }
        // after 20 frames in state 53 the next phase starts
        if (player.state == 53) {
            GameCanvas.stageCounter++;
        }
        if (GameCanvas.stageCounter == 20) {
            // phase is changed directly here, unlike in setPhase, which only records a request.
            // Phases 0 to 5 step to the next phase. Phase 6 keeps its value and only gets the
            // sound and the resets that follow.
            if (phase < 6) {
                phase++;
                bonusVisit = false;
                camera.bonusVisit = false;
            } else if (phase > 6) {
                // phases above 6 lead back to a fixed phase
                switch (phase) {
                    case 7: {
                        phase = 2;
                        bonusVisit = false;
                        camera.bonusVisit = false;
                        break;
                    }
                    case 8: {
                        phase = 3;
                        bonusVisit = false;
                        camera.bonusVisit = false;
                        break;
                    }
                    case 9: {
                        phase = 6;
                        bonusVisit = false;
                        camera.bonusVisit = false;
                        break;
                    }
                }
            }

            GameCanvas.playSound((byte) 15);
            // Dropping both flag arrays and clearing bonusVisit makes the next loadLevel build
            // fresh all-present flags.
            presentFlags = null;
            presentFlagsAlt = null;
            bonusVisit = false;
            camera.bonusVisit = false;
            // Releases the freeze that checkCollisions sets when a state 50 strike connects.
            player.frozen = false;
        }
        // The camera gets the player's horizontal centre (x plus half the width), together with
        // the player's y and facing.
        camera.scrollCamera(
                player.x + player.width / 2, player.y, player.facingLeft);
        // Every frame, after the player has moved, the state of each type 8 sprite is forced. It
        // is 21 only while the sprite is frozen and the player is in state 56, and 9 otherwise.
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].type == 8) {

                if (sprites[i].frozen) {
                    if (player.state == 56) {
                        sprites[i].setState((byte) 21);
                    } else {
                        sprites[i].setState((byte) 9);
                    }
                } else {
                    sprites[i].setState((byte) 9);
                }
            }
        }
        checkStageStart();
        clampCamera();

    }

    public void setPhase(int phase) {
        // Nothing here changes phase. The target is left in canvas.nextState with transitionStep
        // reset to 0 and transitionTime set to 10, and phase keeps its value until other code acts
        // on the request.
        GameCanvas.transitionStep = 0;
        GameCanvas.transitionTime = 10;
        this.canvas.nextState = (byte) phase;
    }

    public void onReset() {
    }

    public void clampCamera() {
        // The shake alternates around the current position. With shakeTimer 2, the first frame
        // lowers it to 1 (odd) and moves camY up 10. The second frame lowers it to 0 (even) and
        // moves camY down 10, leaving no net offset when neither step is clamped.
        if (shakeTimer > 0) {
            shakeTimer--;
            camera.camY =
                    (shakeTimer % 2 == 0
                            ? camera.camY + 10
                            : camera.camY - 10);
        }

        // The clamp runs after the shake so that the view stays inside the map. Example: a map 20
        // tiles of 24 px tall with viewHeight 208 allows camY from 0 to 272. If the map is shorter
        // than the view, max followed by min leaves camY negative.
        camera.camY = Math.max(camera.camY, 0);
        camera.camY =
                Math.min(
                        camera.camY,
                        camera.mapSize[1] * camera.tileHeight
                                - camera.viewHeight);
    }

    public void resolveCollisions() {
        checkCollisions();
    }

    final void drawHud(Graphics g, int startX, int startY) {
        // Image 46 supplies the whole health display. A fixed 35 by 33 backdrop goes at the view's
        // top-left, then one piece is added for each health threshold passed (above 0, 1, 2, 3 and
        // 4). Health 3 therefore shows three pieces, and health 5 or 6 shows all five.
        SpriteRenderer.addImageRegionItem(
                46, camera.camX, camera.camY, 0, 20,
                35, 33, Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                100);
        if (player.health > 0) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 2, camera.camY,
                    0, 0, 7, 9, Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        if (player.health > 1) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX, camera.camY + 9, 8,
                    0, 3, 10, Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        if (player.health > 2) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 2,
                    camera.camY + 18, 12, 0, 6, 9,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        if (player.health > 3) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 6,
                    camera.camY + 25, 0, 10, 8, 6,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        if (player.health > 4) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 15,
                    camera.camY + 29, 9, 11, 8, 3,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        // The last region depends on the health band: 4 and up, 2 to 3, or below 2 (including 0
        // and negative values). Health 3 therefore adds the region at 17, 9.
        if (player.health >= 4) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 19,
                    camera.camY + 11, 28, 0, 10, 11,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        } else if (player.health >= 2 && player.health < 4) {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 19,
                    camera.camY + 11, 17, 9, 11, 11,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        } else {
            SpriteRenderer.addImageRegionItem(
                    46, camera.camX + 19,
                    camera.camY + 11, 18, 0, 11, 10,
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    101);
        }
        // Phase 6 shows no counter. Its row in phaseRegions is all zeros and is never read.
        if (phase != 6) {

            // Digit regions in image 57, indexed by the digit value from 0 to 9. Row 0 is the same
            // rectangle that the units zero below passes as literals.
            final byte[][] uiRegions = {
                {0, 0, 8, 7},
                {8, 0, 6, 7},
                {14, 0, 8, 7},
                {22, 0, 8, 7},
                {30, 0, 8, 7},
                {0, 7, 8, 7},
                {8, 7, 8, 7},
                {16, 7, 8, 7},
                {24, 7, 8, 7},
                {32, 7, 8, 7}
            };
            // Both tables are indexed by phase, so phase must be 0 to 9 here. phaseOffsets moves
            // each phase's region left by its value. Phase 2, for example, draws region 0,19,21,20
            // of image 32 at camX + 120.
            final byte[][] phaseRegions = {
                {4, 1, 13, 17},
                {17, 0, 16, 16},
                {0, 19, 21, 20},
                {21, 16, 15, 23},
                {36, 18, 10, 21},
                {46, 17, 20, 22},
                {0, 0, 0, 0},
                {17, 0, 16, 16},
                {0, 19, 21, 20},
                {46, 17, 20, 22}
            };
            final byte[] phaseOffsets = {
                0, -5, -10, -5, 0, -10, 0, -5, -10, -10
            };
            SpriteRenderer.addImageItemBytes(
                    32,
                    camera.camX + 130 + phaseOffsets[phase],
                    camera.camY + 5, phaseRegions[phase],
                    Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    200);
            // itemsLeft is drawn as digits, with each digit used as the uiRegions index. Tens go
            // at +145 and units at +153, or a single digit is centred at +148. Example: 37 draws
            // uiRegions[3], then uiRegions[7]. A count of 0 shows one zero at +153, and counts
            // from 51 up draw at most a lone zero.
            if (itemsLeft % 10 == 0) {
                switch (itemsLeft) {
                    case 10: {
                        SpriteRenderer.addImageItemBytes(
                                57,
                                camera.camX + 145, camera.camY + 10,
                                uiRegions[1], Graphics.TOP | Graphics.LEFT,
                                SpriteRenderer.FACING_NONE, 200);
                        break;
                    }
                    case 20: {
                        SpriteRenderer.addImageItemBytes(
                                57,
                                camera.camX + 145, camera.camY + 10,
                                uiRegions[2], Graphics.TOP | Graphics.LEFT,
                                SpriteRenderer.FACING_NONE, 200);
                        break;
                    }
                    case 30: {
                        SpriteRenderer.addImageItemBytes(
                                57,
                                camera.camX + 145, camera.camY + 10,
                                uiRegions[3], Graphics.TOP | Graphics.LEFT,
                                SpriteRenderer.FACING_NONE, 200);
                        break;
                    }
                    case 40: {
                        SpriteRenderer.addImageItemBytes(
                                57,
                                camera.camX + 145, camera.camY + 10,
                                uiRegions[4], Graphics.TOP | Graphics.LEFT,
                                SpriteRenderer.FACING_NONE, 200);
                        break;
                    }
                    case 50: {
                        SpriteRenderer.addImageItemBytes(
                                57,
                                camera.camX + 145, camera.camY + 10,
                                uiRegions[5], Graphics.TOP | Graphics.LEFT,
                                SpriteRenderer.FACING_NONE, 200);
                        break;
                    }
                }
                SpriteRenderer.addImageRegionItem(
                        57, camera.camX + 153,
                        camera.camY + 10, 0, 0, 8, 7,
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            } else if (itemsLeft > 10 && itemsLeft < 20) {
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 145,
                        camera.camY + 10, uiRegions[1],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 153,
                        camera.camY + 10, uiRegions[itemsLeft - 10],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            } else if (itemsLeft > 20 && itemsLeft < 30) {
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 145,
                        camera.camY + 10, uiRegions[2],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 153,
                        camera.camY + 10, uiRegions[itemsLeft - 20],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            } else if (itemsLeft > 30 && itemsLeft < 40) {
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 145,
                        camera.camY + 10, uiRegions[3],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 153,
                        camera.camY + 10, uiRegions[itemsLeft - 30],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            } else if (itemsLeft > 40 && itemsLeft < 50) {
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 145,
                        camera.camY + 10, uiRegions[4],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 153,
                        camera.camY + 10, uiRegions[itemsLeft - 40],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            } else if (itemsLeft < 10) {
                SpriteRenderer.addImageItemBytes(
                        57, camera.camX + 148,
                        camera.camY + 10, uiRegions[itemsLeft],
                        Graphics.TOP | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                        200);
            }
        }
    }

    /**
     * Sprites are kept when leaving phase 7 or above. itemsLeft is reset to 0, so the HUD shows 0
     * until onEvent(2) sets the next count.
     */
    public void clearLevel() {
        if (phase < 7) {
            sprites = null;
        }
        // All images are released here whatever the phase, while onEvent(2) releases them only
        // below phase 7.
        SpriteRenderer.releaseAllImages();
        effectList = new Vector();
        effectList.removeAllElements();
        itemsLeft = 0;
        // pendingEffects is left as it is. onEvent(2) renews it along with effects.
        effects = new Vector();
    }

    public void onEvent(int event) {
        // Only events 2, 4 and 7 do anything. update and checkCollisions index sprites without a
        // null check, and drawItems reads effects, so events 2 and 7 must both have run for the
        // current phase before the first update.
        switch (event) {
            case 2: {
                // Phases 7 to 9 keep the loaded images, just as clearLevel keeps the sprite array
                // when leaving those phases.
                if (phase < 7) {
                    SpriteRenderer.releaseAllImages();
                }
                // effectList, effects and pendingEffects start empty for every level, so any
                // running effect is dropped.
                effectList = new Vector();
                effectList.removeAllElements();
                effects = new Vector();
                pendingEffects = new Vector();
                hintShown = false;
                // Starting counts are 50 for phases 0, 1 and 5, 45 for phase 2, 30 for phase 3 and
                // 40 for phase 4. While bonusVisit is set, phases 1, 2 and 5 take
                // player.savedItemsLeft instead, and phases 7-9 always do. Phase 6 keeps the
                // current count, and phases 7-9 leave stageCounter as it is.
                switch (phase) {
                    case 0: {
                        itemsLeft = 50;
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 1: {
                        if (!bonusVisit) {
                            itemsLeft = 50;
                        } else {
                            itemsLeft = player.savedItemsLeft;
                        }
                        // Only phase 1 clears triggered. Phase 0's trigger leaves it set and phase
                        // 1's trigger needs it clear, so this reset is what lets the second
                        // trigger fire.
                        triggered = false;
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 2: {
                        if (!bonusVisit) {
                            itemsLeft = 45;
                        } else {
                            itemsLeft = player.savedItemsLeft;
                        }
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 3: {
                        itemsLeft = 30;
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 4: {
                        itemsLeft = 40;
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 5: {
                        if (!bonusVisit) {
                            itemsLeft = 50;
                        } else {
                            itemsLeft = player.savedItemsLeft;
                        }
                        GameCanvas.stageCounter = 0;
                        break;
                    }
                    case 7: {
                        itemsLeft = player.savedItemsLeft;
                        break;
                    }
                    case 8: {
                        itemsLeft = player.savedItemsLeft;
                        break;
                    }
                    case 9: {
                        itemsLeft = player.savedItemsLeft;
                        break;
                    }
                    default:
                }
                // Images are requested first, then camera.loadLevel runs. loadImages has no case
                // for phase 6, so nothing is requested for it here.
                loadImages(phase);
                camera.loadLevel(phase);
                break;
            }
            case 4: {
                player.setupState(phase);
                break;
            }
            case 7: {
                // Event 7 rebuilds sprites from the phase's spawn table. With bonusVisit set, the
                // present flags kept from the earlier visit decide which sprites start in state 7.
                loadLevel(phase);
                break;
            }
            default:
        }
    }

    /**
     * Requests the images a phase uses through SpriteRenderer.getImage. Phases 7 to 9 take one
     * image each, and phase 6 or any other value requests none.
     */
    public void loadImages(int level) {
        switch (level) {
            case 0: {
                SpriteRenderer.getImage(64);
                SpriteRenderer.getImage(39);
                SpriteRenderer.getImage(42);
                SpriteRenderer.getImage(68);
                SpriteRenderer.getImage(71);
                SpriteRenderer.getImage(21);
                SpriteRenderer.getImage(22);
                SpriteRenderer.getImage(23);
                SpriteRenderer.getImage(24);
                SpriteRenderer.getImage(25);
                break;
            }

            case 1: {
                SpriteRenderer.getImage(64);
                SpriteRenderer.getImage(39);
                SpriteRenderer.getImage(42);
                SpriteRenderer.getImage(70);
                SpriteRenderer.getImage(20);
                SpriteRenderer.getImage(21);
                SpriteRenderer.getImage(22);
                SpriteRenderer.getImage(23);
                SpriteRenderer.getImage(24);
                SpriteRenderer.getImage(25);
                break;
            }

            case 2: {
                SpriteRenderer.getImage(6);
                SpriteRenderer.getImage(68);
                SpriteRenderer.getImage(71);
                SpriteRenderer.getImage(36);
                SpriteRenderer.getImage(38);
                SpriteRenderer.getImage(43);
                SpriteRenderer.getImage(19);
                SpriteRenderer.getImage(18);
                break;
            }

            case 3: {
                SpriteRenderer.getImage(6);
                SpriteRenderer.getImage(68);
                SpriteRenderer.getImage(71);
                SpriteRenderer.getImage(72);
                SpriteRenderer.getImage(36);
                SpriteRenderer.getImage(38);
                SpriteRenderer.getImage(43);
                SpriteRenderer.getImage(18);
                SpriteRenderer.getImage(10);
                break;
            }

            case 4: {
                SpriteRenderer.getImage(7);
                SpriteRenderer.getImage(8);
                SpriteRenderer.getImage(35);
                SpriteRenderer.getImage(40);
                SpriteRenderer.getImage(41);
                SpriteRenderer.getImage(11);
                SpriteRenderer.getImage(12);
                SpriteRenderer.getImage(14);
                SpriteRenderer.getImage(15);
                SpriteRenderer.getImage(16);
                SpriteRenderer.getImage(17);
                break;
            }

            case 5: {
                SpriteRenderer.getImage(27);
                SpriteRenderer.getImage(73);
                SpriteRenderer.getImage(7);
                SpriteRenderer.getImage(8);
                SpriteRenderer.getImage(35);
                SpriteRenderer.getImage(40);
                SpriteRenderer.getImage(41);
                SpriteRenderer.getImage(11);
                SpriteRenderer.getImage(12);
                SpriteRenderer.getImage(14);
                SpriteRenderer.getImage(15);
                SpriteRenderer.getImage(16);
                SpriteRenderer.getImage(17);
                break;
            }

            case 7: {
                SpriteRenderer.getImage(74);
                break;
            }

            case 8: {
                SpriteRenderer.getImage(75);
                break;
            }

            case 9: {
                SpriteRenderer.getImage(76);
                break;
            }
        }
    }

    /**
     * Gives images back by per-phase lists, and for phases 0 to 4 the ids match loadImages one for
     * one. Phases 6 and above release nothing here; clearLevel calls releaseAllImages instead.
     */
    public void releaseImages(int level) {
        switch (level) {
            case 0: {
                SpriteRenderer.releaseImage(64);
                SpriteRenderer.releaseImage(39);
                SpriteRenderer.releaseImage(42);
                SpriteRenderer.releaseImage(68);
                SpriteRenderer.releaseImage(71);
                SpriteRenderer.releaseImage(21);
                SpriteRenderer.releaseImage(22);
                SpriteRenderer.releaseImage(23);
                SpriteRenderer.releaseImage(24);
                SpriteRenderer.releaseImage(25);
                break;
            }

            case 1: {
                SpriteRenderer.releaseImage(64);
                SpriteRenderer.releaseImage(39);
                SpriteRenderer.releaseImage(42);
                SpriteRenderer.releaseImage(70);
                SpriteRenderer.releaseImage(20);
                SpriteRenderer.releaseImage(21);
                SpriteRenderer.releaseImage(22);
                SpriteRenderer.releaseImage(23);
                SpriteRenderer.releaseImage(24);
                SpriteRenderer.releaseImage(25);
                break;
            }

            case 2: {
                SpriteRenderer.releaseImage(6);
                SpriteRenderer.releaseImage(68);
                SpriteRenderer.releaseImage(71);
                SpriteRenderer.releaseImage(36);
                SpriteRenderer.releaseImage(38);
                SpriteRenderer.releaseImage(43);
                SpriteRenderer.releaseImage(19);
                SpriteRenderer.releaseImage(18);
                break;
            }

            case 3: {
                SpriteRenderer.releaseImage(6);
                SpriteRenderer.releaseImage(68);
                SpriteRenderer.releaseImage(71);
                SpriteRenderer.releaseImage(72);
                SpriteRenderer.releaseImage(36);
                SpriteRenderer.releaseImage(38);
                SpriteRenderer.releaseImage(43);
                SpriteRenderer.releaseImage(18);
                SpriteRenderer.releaseImage(10);
                break;
            }

            case 4: {
                SpriteRenderer.releaseImage(7);
                SpriteRenderer.releaseImage(8);
                SpriteRenderer.releaseImage(35);
                SpriteRenderer.releaseImage(40);
                SpriteRenderer.releaseImage(41);
                SpriteRenderer.releaseImage(11);
                SpriteRenderer.releaseImage(12);
                SpriteRenderer.releaseImage(14);
                SpriteRenderer.releaseImage(15);
                SpriteRenderer.releaseImage(16);
                SpriteRenderer.releaseImage(17);
                break;
            }

            case 5: {
                SpriteRenderer.releaseImage(27);
                SpriteRenderer.releaseImage(7);
                SpriteRenderer.releaseImage(8);
                SpriteRenderer.releaseImage(35);
                SpriteRenderer.releaseImage(40);
                SpriteRenderer.releaseImage(41);
                SpriteRenderer.releaseImage(11);
                SpriteRenderer.releaseImage(12);
                SpriteRenderer.releaseImage(14);
                SpriteRenderer.releaseImage(15);
                SpriteRenderer.releaseImage(16);
                SpriteRenderer.releaseImage(17);
                break;
            }
        }
    }

    /**
     * Each row is seven shorts handed to Hero.load. Row i becomes sprites[i] and is tied to
     * presentFlags[i] (levels 1-5) or presentFlagsAlt[i] (levels 7-9). Reordering, inserting or
     * removing rows therefore changes which stored flag belongs to which sprite. Levels 0 and 6
     * keep no flags, and any unlisted level leaves sprites null.
     */
    public void loadLevel(int level) {
        // Clearing first means that a level with no case leaves sprites null instead of the
        // previous level's array.
        sprites = null;
        spawnTable = null;
        switch (level) {
            case 0: {
                // Phase 0's table has fifty rows whose third value is 18, the same number as its
                // starting itemsLeft of 50. No present flags are kept for phase 0, so every sprite
                // starts fresh each time the level is rebuilt.
                spawnTable = new short[][]{
                    {2665, 385, 3, 0, 0, 1, 0},
                    {2642, 385, 3, 0, 0, 1, 0},
                    {2882, 384, 6, 0, 0, 1, 0},
                    {2388, 265, 10, 0, 0, 1, 0},
                    {2343, 145, 10, 0, 0, 1, 0},
                    {1116, 384, 9, 0, 0, 1, 0},
                    {1045, 265, 17, 0, 0, 1, 0},
                    {2352, 385, 17, 0, 0, 1, 0},
                    {3219, 336, 17, 0, 0, 1, 0},
                    {2722, 336, 17, 0, 0, 1, 0},
                    {1285, 385, 17, 0, 0, 1, 0},
                    {1287, 266, 10, 0, 0, 1, 0},
                    {1031, 146, 10, 0, 0, 1, 0},
                    {2440, 385, 9, 0, 0, 1, 0},
                    {1289, 145, 9, 0, 0, 1, 0},
                    {1152, 265, 9, 0, 0, 1, 0},
                    {412, 302, 18, 0, 0, 1, 0},
                    {444, 302, 18, 0, 0, 1, 0},
                    {1035, 254, 18, 0, 0, 1, 0},
                    {1067, 254, 18, 0, 0, 1, 0},
                    {1099, 254, 18, 0, 0, 1, 0},
                    {1131, 254, 18, 0, 0, 1, 0},
                    {1032, 138, 18, 0, 0, 1, 0},
                    {1064, 138, 18, 0, 0, 1, 0},
                    {1096, 138, 18, 0, 0, 1, 0},
                    {1128, 138, 18, 0, 0, 1, 0},
                    {1283, 138, 18, 0, 0, 1, 0},
                    {1315, 138, 18, 0, 0, 1, 0},
                    {1347, 138, 18, 0, 0, 1, 0},
                    {1379, 138, 18, 0, 0, 1, 0},
                    {1280, 254, 18, 0, 0, 1, 0},
                    {1312, 254, 18, 0, 0, 1, 0},
                    {1344, 254, 18, 0, 0, 1, 0},
                    {1376, 254, 18, 0, 0, 1, 0},
                    {1693, 382, 18, 0, 0, 1, 0},
                    {1725, 382, 18, 0, 0, 1, 0},
                    {1757, 382, 18, 0, 0, 1, 0},
                    {1789, 382, 18, 0, 0, 1, 0},
                    {2708, 513, 18, 0, 0, 1, 0},
                    {2758, 513, 18, 0, 0, 1, 0},
                    {2808, 513, 18, 0, 0, 1, 0},
                    {2858, 513, 18, 0, 0, 1, 0},
                    {2908, 513, 18, 0, 0, 1, 0},
                    {2356, 253, 18, 0, 0, 1, 0},
                    {2406, 253, 18, 0, 0, 1, 0},
                    {2456, 253, 18, 0, 0, 1, 0},
                    {678, 372, 18, 0, 0, 1, 0},
                    {710, 372, 18, 0, 0, 1, 0},
                    {742, 372, 18, 0, 0, 1, 0},
                    {774, 372, 18, 0, 0, 1, 0},
                    {677, 345, 18, 0, 0, 1, 0},
                    {709, 345, 18, 0, 0, 1, 0},
                    {741, 345, 18, 0, 0, 1, 0},
                    {773, 345, 18, 0, 0, 1, 0},
                    {2880, 182, 18, 0, 0, 1, 0},
                    {2880, 212, 18, 0, 0, 1, 0},
                    {2880, 242, 18, 0, 0, 1, 0},
                    {2880, 272, 18, 0, 0, 1, 0},
                    {2880, 302, 18, 0, 0, 1, 0},
                    {2880, 332, 18, 0, 0, 1, 0},
                    {2880, 362, 18, 0, 0, 1, 0},
                    {3093, 380, 18, 0, 0, 1, 0},
                    {3128, 380, 18, 0, 0, 1, 0},
                    {3159, 355, 18, 0, 0, 1, 0},
                    {3191, 355, 18, 0, 0, 1, 0},
                    {3260, 332, 18, 0, 0, 1, 0}
                };
                break;
            }

            case 1: {
                spawnTable = new short[][]{
                    {1921, 240, 23, 0, 0, 1, 0},
                    {275, 257, 18, 0, 0, 1, 0},
                    {307, 256, 18, 0, 0, 1, 0},
                    {341, 257, 18, 0, 0, 1, 0},
                    {374, 258, 18, 0, 0, 1, 0},
                    {275, 297, 18, 0, 0, 1, 0},
                    {308, 298, 18, 0, 0, 1, 0},
                    {342, 299, 18, 0, 0, 1, 0},
                    {374, 301, 18, 0, 0, 1, 0},
                    {473, 174, 18, 0, 0, 1, 0},
                    {506, 175, 18, 0, 0, 1, 0},
                    {542, 175, 18, 0, 0, 1, 0},
                    {573, 177, 18, 0, 0, 1, 0},
                    {482, 101, 18, 0, 0, 1, 0},
                    {519, 103, 18, 0, 0, 1, 0},
                    {561, 103, 18, 0, 0, 1, 0},
                    {969, 297, 18, 0, 0, 1, 0},
                    {1002, 296, 18, 0, 0, 1, 0},
                    {1031, 297, 18, 0, 0, 1, 0},
                    {851, 228, 18, 0, 0, 1, 0},
                    {891, 228, 18, 0, 0, 1, 0},
                    {934, 228, 18, 0, 0, 1, 0},
                    {978, 229, 18, 0, 0, 1, 0},
                    {1022, 229, 18, 0, 0, 1, 0},
                    {2269, 176, 18, 0, 0, 1, 0},
                    {2305, 178, 18, 0, 0, 1, 0},
                    {2347, 179, 18, 0, 0, 1, 0},
                    {2391, 178, 18, 0, 0, 1, 0},
                    {2427, 180, 18, 0, 0, 1, 0},
                    {2270, 214, 18, 0, 0, 1, 0},
                    {2306, 214, 18, 0, 0, 1, 0},
                    {2346, 214, 18, 0, 0, 1, 0},
                    {2390, 214, 18, 0, 0, 1, 0},
                    {2426, 214, 18, 0, 0, 1, 0},
                    {1458, 168, 18, 0, 0, 1, 0},
                    {1501, 169, 18, 0, 0, 1, 0},
                    {1547, 169, 18, 0, 0, 1, 0},
                    {1468, 60, 18, 0, 0, 1, 0},
                    {1507, 62, 18, 0, 0, 1, 0},
                    {1544, 61, 18, 0, 0, 1, 0},
                    {1582, 62, 18, 0, 0, 1, 0},
                    {461, 217, 10, 0, 0, 2, 0},
                    {469, 121, 10, 0, 0, 2, 0},
                    {1461, 96, 10, 0, 0, 2, 0},
                    {1452, 217, 10, 0, 0, 2, 0},
                    {866, 240, 10, 0, 0, 2, 0},
                    {536, 312, 9, 0, 0, 2, 0},
                    {656, 313, 9, 0, 0, 2, 0},
                    {1457, 217, 9, 0, 0, 2, 0},
                    {1542, 312, 9, 0, 0, 2, 0},
                    {2277, 217, 9, 0, 0, 2, 0},
                    {2358, 217, 9, 0, 0, 2, 0},
                    {2289, 120, 9, 0, 0, 2, 0},
                    {1030, 241, 17, 0, 0, 1, 0},
                    {1799, 241, 17, 0, 0, 1, 0},
                    {2361, 121, 17, 0, 0, 1, 0},
                    {405, 312, 5, 0, 0, 1, 0},
                    {2257, 312, 5, 0, 0, 1, 0}
                };
                // While bonusVisit is set, the stored array is kept, so items already taken stay
                // taken. In that case the array must already exist and be at least as long as this
                // table.
                if (!bonusVisit) {
                    presentFlags = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlags[i] = 1;
                    }
                }
                break;
            }

            case 2: {
                spawnTable = new short[][]{
                    {696, 199, 0, 0, 0, 1, 0},
                    {720, 199, 0, 0, 0, 1, 1},
                    {744, 199, 0, 0, 0, 1, 1},
                    {768, 199, 0, 0, 0, 1, 1},
                    {792, 199, 0, 0, 0, 1, 1},
                    {816, 199, 0, 0, 0, 1, 1},
                    {840, 199, 0, 0, 0, 1, 1},
                    {864, 199, 0, 0, 0, 1, 1},
                    {888, 199, 0, 0, 0, 1, 1},
                    {912, 199, 0, 0, 0, 1, 1},
                    {936, 199, 0, 0, 0, 1, 1},
                    {1776, 79, 0, 0, 0, 1, 1},
                    {1800, 79, 0, 0, 0, 1, 1},
                    {1824, 79, 0, 0, 0, 1, 1},
                    {1848, 79, 0, 0, 0, 1, 1},
                    {1872, 79, 0, 0, 0, 1, 1},
                    {1896, 79, 0, 0, 0, 1, 1},
                    {1920, 79, 0, 0, 0, 1, 1},
                    {1944, 79, 0, 0, 0, 1, 1},
                    {1968, 79, 0, 0, 0, 1, 1},
                    {1992, 79, 0, 0, 0, 1, 1},
                    {2017, 79, 0, 0, 0, 1, 1},
                    {2041, 79, 0, 0, 0, 1, 1},
                    {2065, 79, 0, 0, 0, 1, 1},
                    {2089, 79, 0, 0, 0, 1, 1},
                    {2113, 79, 0, 0, 0, 1, 1},
                    {1364, 406, 6, 1, 0, 1, 1},
                    {2067, 147, 24, 0, 0, 1, 0},
                    {2016, 267, 3, 0, 0, 1, 0},
                    {1270, 408, 3, 0, 0, 1, 0},
                    {2298, 408, 6, 0, 0, 1, 0},
                    {1367, 408, 6, 0, 0, 1, 0},
                    {374, 288, 18, 0, 0, 1, 0},
                    {416, 288, 18, 0, 0, 1, 0},
                    {796, 230, 18, 0, 0, 1, 0},
                    {827, 230, 18, 0, 0, 1, 0},
                    {858, 230, 18, 0, 0, 1, 0},
                    {1185, 407, 18, 0, 0, 1, 0},
                    {1227, 407, 18, 0, 0, 1, 0},
                    {1102, 350, 18, 0, 0, 1, 0},
                    {1149, 350, 18, 0, 0, 1, 0},
                    {1198, 350, 18, 0, 0, 1, 0},
                    {1245, 350, 18, 0, 0, 1, 0},
                    {1366, 202, 18, 0, 0, 1, 0},
                    {1367, 255, 18, 0, 0, 1, 0},
                    {1367, 317, 18, 0, 0, 1, 0},
                    {1368, 375, 18, 0, 0, 1, 0},
                    {1542, 385, 18, 0, 0, 1, 0},
                    {1572, 385, 18, 0, 0, 1, 0},
                    {1602, 385, 18, 0, 0, 1, 0},
                    {1929, 263, 18, 0, 0, 1, 0},
                    {1960, 263, 18, 0, 0, 1, 0},
                    {1991, 263, 18, 0, 0, 1, 0},
                    {1803, 118, 18, 0, 0, 1, 0},
                    {1853, 118, 18, 0, 0, 1, 0},
                    {1903, 118, 18, 0, 0, 1, 0},
                    {1953, 118, 18, 0, 0, 1, 0},
                    {2003, 118, 18, 0, 0, 1, 0},
                    {2301, 365, 18, 0, 0, 1, 0},
                    {2303, 314, 18, 0, 0, 1, 0},
                    {2302, 261, 18, 0, 0, 1, 0},
                    {2302, 206, 18, 0, 0, 1, 0},
                    {2579, 414, 13, 0, 0, 3, 0},
                    {2086, 414, 13, 0, 0, 3, 0},
                    {1695, 410, 12, 0, 0, 3, 0},
                    {652, 409, 12, 0, 0, 3, 0},
                    {796, 409, 12, 0, 0, 3, 0},
                    {711, 410, 11, 0, 0, 3, 0},
                    {2086, 410, 11, 0, 0, 3, 0},
                    {839, 409, 17, 0, 0, 1, 0},
                    {1203, 361, 17, 0, 0, 1, 0},
                    {1923, 361, 17, 0, 0, 1, 0},
                    {2109, 147, 17, 0, 0, 1, 0},
                    {2440, 314, 17, 0, 0, 1, 0}
                };
                if (!bonusVisit) {
                    presentFlags = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlags[i] = 1;
                    }
                }
                break;
            }

            case 3: {
                // Thirty rows here carry 18 as their third value, equal to phase 3's starting
                // itemsLeft of 30.
                spawnTable = new short[][]{
                    {1176, 79, 0, 0, 0, 1, 0},
                    {1200, 79, 0, 0, 0, 1, 0},
                    {1224, 79, 0, 0, 0, 1, 0},
                    {1248, 79, 0, 0, 0, 1, 0},
                    {1272, 79, 0, 0, 0, 1, 0},
                    {1296, 79, 0, 0, 0, 1, 0},
                    {1320, 79, 0, 0, 0, 1, 0},
                    {1344, 79, 0, 0, 0, 1, 0},
                    {1368, 79, 0, 0, 0, 1, 0},
                    {165, 199, 18, 0, 0, 1, 0},
                    {218, 160, 18, 0, 0, 1, 0},
                    {284, 202, 18, 0, 0, 1, 0},
                    {428, 90, 18, 0, 0, 1, 0},
                    {594, 90, 18, 0, 0, 1, 0},
                    {760, 90, 18, 0, 0, 1, 0},
                    {988, 244, 18, 0, 0, 1, 0},
                    {1017, 244, 18, 0, 0, 1, 0},
                    {1046, 244, 18, 0, 0, 1, 0},
                    {963, 172, 18, 0, 0, 1, 0},
                    {1007, 172, 18, 0, 0, 1, 0},
                    {1051, 172, 18, 0, 0, 1, 0},
                    {1199, 114, 18, 0, 0, 1, 0},
                    {1243, 114, 18, 0, 0, 1, 0},
                    {1287, 114, 18, 0, 0, 1, 0},
                    {1331, 114, 18, 0, 0, 1, 0},
                    {1526, 199, 18, 0, 0, 1, 0},
                    {1579, 155, 18, 0, 0, 1, 0},
                    {1626, 113, 18, 0, 0, 1, 0},
                    {1672, 190, 18, 0, 0, 1, 0},
                    {1672, 256, 18, 0, 0, 1, 0},
                    {1672, 324, 18, 0, 0, 1, 0},
                    {1519, 380, 18, 0, 0, 1, 0},
                    {1580, 380, 18, 0, 0, 1, 0},
                    {1641, 380, 18, 0, 0, 1, 0},
                    {1702, 380, 18, 0, 0, 1, 0},
                    {1461, 351, 18, 0, 0, 1, 0},
                    {1918, 263, 18, 0, 0, 1, 0},
                    {1955, 263, 18, 0, 0, 1, 0},
                    {1992, 263, 18, 0, 0, 1, 0},
                    {1655, 121, 3, 0, 0, 1, 0},
                    {1679, 121, 3, 0, 0, 1, 0},
                    {1753, 264, 6, 0, 0, 1, 0},
                    {517, 270, 13, 0, 0, 4, 0},
                    {712, 270, 13, 0, 0, 4, 0},
                    {1330, 270, 13, 0, 0, 4, 0},
                    {1820, 270, 13, 0, 0, 4, 0},
                    {1203, 265, 12, 0, 0, 4, 0},
                    {1308, 265, 12, 0, 0, 4, 0},
                    {437, 265, 12, 0, 0, 4, 0},
                    {657, 266, 12, 0, 0, 4, 0},
                    {2108, 266, 12, 0, 0, 4, 0},
                    {1759, 265, 12, 0, 0, 4, 0},
                    {381, 266, 11, 0, 0, 4, 0},
                    {545, 266, 11, 0, 0, 4, 0},
                    {1115, 266, 11, 0, 0, 4, 0},
                    {595, 265, 17, 0, 0, 1, 0},
                    {778, 265, 17, 0, 0, 1, 0},
                    {1450, 428, 17, 0, 0, 1, 0},
                    {2048, 265, 17, 0, 0, 1, 0},
                    {1317, 266, 7, 0, 0, 1, 0}
                };
                if (!bonusVisit) {
                    presentFlags = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlags[i] = 1;
                    }
                }
                break;
            }

            case 4: {
                // Forty rows here carry 18 as their third value, equal to phase 4's starting
                // itemsLeft of 40.
                spawnTable = new short[][]{
                    {481, 247, 1, 0, 0, 1, 0},
                    {697, 247, 1, 1, 1, 1, 0},
                    {961, 152, 1, 0, 0, 1, 0},
                    {1129, 152, 1, 1, 1, 1, 0},
                    {1921, 152, 1, 0, 0, 1, 0},
                    {2186, 152, 1, 1, 1, 1, 0},
                    {505, 247, 2, 0, 0, 1, 0},
                    {529, 247, 2, 0, 0, 1, 0},
                    {553, 247, 2, 0, 0, 1, 0},
                    {577, 247, 2, 0, 0, 1, 0},
                    {601, 247, 2, 0, 0, 1, 0},
                    {625, 247, 2, 0, 0, 1, 0},
                    {649, 247, 2, 0, 0, 1, 0},
                    {673, 247, 2, 0, 0, 1, 0},
                    {985, 152, 2, 0, 0, 1, 0},
                    {1009, 152, 2, 0, 0, 1, 0},
                    {1033, 152, 2, 0, 0, 1, 0},
                    {1057, 152, 2, 0, 0, 1, 0},
                    {1081, 152, 2, 0, 0, 1, 0},
                    {1105, 152, 2, 0, 0, 1, 0},
                    {1945, 152, 2, 0, 0, 1, 0},
                    {1969, 152, 2, 0, 0, 1, 0},
                    {1993, 152, 2, 0, 0, 1, 0},
                    {2018, 152, 2, 0, 0, 1, 0},
                    {2042, 152, 2, 0, 0, 1, 0},
                    {2066, 152, 2, 0, 0, 1, 0},
                    {2090, 152, 2, 0, 0, 1, 0},
                    {2114, 152, 2, 0, 0, 1, 0},
                    {2138, 152, 2, 0, 0, 1, 0},
                    {2162, 152, 2, 0, 0, 1, 0},
                    {1468, 433, 3, 0, 0, 1, 0},
                    {182, 232, 18, 0, 0, 1, 0},
                    {221, 232, 18, 0, 0, 1, 0},
                    {349, 232, 18, 0, 0, 1, 0},
                    {388, 232, 18, 0, 0, 1, 0},
                    {202, 346, 18, 0, 0, 1, 0},
                    {242, 346, 18, 0, 0, 1, 0},
                    {353, 346, 18, 0, 0, 1, 0},
                    {396, 346, 18, 0, 0, 1, 0},
                    {752, 346, 18, 0, 0, 1, 0},
                    {882, 346, 18, 0, 0, 1, 0},
                    {770, 230, 18, 0, 0, 1, 0},
                    {893, 230, 18, 0, 0, 1, 0},
                    {980, 196, 18, 0, 0, 1, 0},
                    {1040, 196, 18, 0, 0, 1, 0},
                    {1100, 196, 18, 0, 0, 1, 0},
                    {517, 288, 18, 0, 0, 1, 0},
                    {580, 288, 18, 0, 0, 1, 0},
                    {643, 288, 18, 0, 0, 1, 0},
                    {1935, 188, 18, 0, 0, 1, 0},
                    {1991, 188, 18, 0, 0, 1, 0},
                    {2047, 188, 18, 0, 0, 1, 0},
                    {2103, 188, 18, 0, 0, 1, 0},
                    {2159, 188, 18, 0, 0, 1, 0},
                    {1492, 430, 18, 0, 0, 1, 0},
                    {1532, 430, 18, 0, 0, 1, 0},
                    {1203, 324, 18, 0, 0, 1, 0},
                    {1202, 227, 18, 0, 0, 1, 0},
                    {1241, 227, 18, 0, 0, 1, 0},
                    {1201, 131, 18, 0, 0, 1, 0},
                    {1799, 301, 18, 0, 0, 1, 0},
                    {1851, 301, 18, 0, 0, 1, 0},
                    {1788, 421, 18, 0, 0, 1, 0},
                    {1848, 421, 18, 0, 0, 1, 0},
                    {2052, 417, 18, 0, 0, 1, 0},
                    {2095, 417, 18, 0, 0, 1, 0},
                    {2248, 277, 18, 0, 0, 1, 0},
                    {2299, 277, 18, 0, 0, 1, 0},
                    {2350, 277, 18, 0, 0, 1, 0},
                    {2542, 368, 18, 0, 0, 1, 0},
                    {2600, 368, 18, 0, 0, 1, 0},
                    {2084, 337, 17, 0, 0, 1, 0},
                    {2346, 289, 17, 0, 0, 1, 0},
                    {1220, 337, 17, 0, 0, 1, 0},
                    {1532, 433, 17, 0, 0, 1, 0},
                    {866, 361, 17, 0, 0, 1, 0},
                    {161, 433, 16, 0, 0, 5, 0},
                    {1061, 434, 16, 0, 0, 5, 0},
                    {2171, 433, 16, 0, 0, 5, 0},
                    {1382, 250, 14, 0, 0, 5, 0},
                    {520, 433, 15, 0, 0, 5, 0},
                    {889, 432, 15, 0, 0, 5, 0},
                    {751, 146, 15, 0, 0, 5, 0}
                };
                if (!bonusVisit) {
                    presentFlags = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlags[i] = 1;
                    }
                }
                break;
            }

            case 5: {
                spawnTable = new short[][]{
                    {793, 221, 1, 0, 0, 1, 0},
                    {913, 221, 1, 1, 0, 1, 0},
                    {2136, 104, 1, 0, 0, 1, 0},
                    {2256, 104, 1, 1, 0, 1, 0},
                    {817, 221, 2, 0, 0, 1, 0},
                    {841, 221, 2, 0, 0, 1, 0},
                    {865, 221, 2, 0, 0, 1, 0},
                    {889, 221, 2, 0, 0, 1, 0},
                    {2160, 104, 2, 0, 0, 1, 0},
                    {2184, 104, 2, 0, 0, 1, 0},
                    {2208, 104, 2, 0, 0, 1, 0},
                    {2232, 104, 2, 0, 0, 1, 0},
                    {1680, 361, 8, 0, 0, 1, 0},
                    {209, 288, 18, 0, 0, 1, 0},
                    {239, 288, 18, 0, 0, 1, 0},
                    {269, 288, 18, 0, 0, 1, 0},
                    {618, 202, 18, 0, 0, 1, 0},
                    {654, 202, 18, 0, 0, 1, 0},
                    {690, 202, 18, 0, 0, 1, 0},
                    {726, 202, 18, 0, 0, 1, 0},
                    {351, 253, 18, 0, 0, 1, 0},
                    {407, 253, 18, 0, 0, 1, 0},
                    {811, 253, 18, 0, 0, 1, 0},
                    {853, 253, 18, 0, 0, 1, 0},
                    {895, 253, 18, 0, 0, 1, 0},
                    {971, 198, 18, 0, 0, 1, 0},
                    {1020, 198, 18, 0, 0, 1, 0},
                    {1064, 202, 18, 0, 0, 1, 0},
                    {1110, 202, 18, 0, 0, 1, 0},
                    {1153, 202, 18, 0, 0, 1, 0},
                    {1196, 202, 18, 0, 0, 1, 0},
                    {1259, 202, 18, 0, 0, 1, 0},
                    {1313, 202, 18, 0, 0, 1, 0},
                    {1023, 84, 18, 0, 0, 1, 0},
                    {1085, 84, 18, 0, 0, 1, 0},
                    {1147, 84, 18, 0, 0, 1, 0},
                    {1209, 84, 18, 0, 0, 1, 0},
                    {1271, 84, 18, 0, 0, 1, 0},
                    {1510, 160, 18, 0, 0, 1, 0},
                    {1562, 160, 18, 0, 0, 1, 0},
                    {1573, 256, 18, 0, 0, 1, 0},
                    {1963, 356, 18, 0, 0, 1, 0},
                    {1998, 356, 18, 0, 0, 1, 0},
                    {2031, 363, 18, 0, 0, 1, 0},
                    {2064, 363, 18, 0, 0, 1, 0},
                    {2062, 179, 18, 0, 0, 1, 0},
                    {2017, 92, 18, 0, 0, 1, 0},
                    {2063, 93, 18, 0, 0, 1, 0},
                    {2330, 89, 18, 0, 0, 1, 0},
                    {2379, 91, 18, 0, 0, 1, 0},
                    {2422, 90, 18, 0, 0, 1, 0},
                    {2326, 340, 18, 0, 0, 1, 0},
                    {2381, 339, 18, 0, 0, 1, 0},
                    {2434, 339, 18, 0, 0, 1, 0},
                    {2159, 134, 18, 0, 0, 1, 0},
                    {2204, 136, 18, 0, 0, 1, 0},
                    {2245, 138, 18, 0, 0, 1, 0},
                    {1150, 217, 17, 0, 0, 1, 0},
                    {1211, 97, 17, 0, 0, 1, 0},
                    {1196, 361, 17, 0, 0, 1, 0},
                    {2090, 192, 17, 0, 0, 1, 0},
                    {2358, 217, 17, 0, 0, 1, 0},
                    {609, 73, 16, 0, 0, 6, 0},
                    {1041, 362, 16, 0, 0, 6, 0},
                    {1272, 361, 16, 0, 0, 6, 0},
                    {2197, 225, 14, 0, 0, 6, 0},
                    {2578, 242, 14, 0, 0, 6, 0},
                    {2013, 167, 14, 0, 0, 6, 0},
                    {529, 362, 15, 0, 0, 6, 0},
                    {986, 99, 15, 0, 0, 6, 0},
                    {997, 218, 15, 0, 0, 6, 0},
                    {2175, 362, 15, 0, 0, 6, 0}
                };
                if (!bonusVisit) {
                    presentFlags = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlags[i] = 1;
                    }
                }
                break;
            }

            case 6: {
                // The boss patrols patrolLength (240) px right of its start and has damage (100)
                // health. The prize stays hidden until the boss falls.
                spawnTable = new short[][]{
                    {360, 192, 19, 0, 240, 100, 0},
                    {480, 192, 25, 0, 0, 1, 0}
                };
                break;
            }

            // Phases 7 to 9 mark taken sprites in presentFlagsAlt, so they are tracked apart from
            // presentFlags.
            case 7: {
                spawnTable = new short[][]{
                    {65, 216, 23, 0, 0, 1, 0},
                    {155, 172, 18, 0, 0, 1, 0},
                    {206, 173, 18, 0, 0, 1, 0},
                    {255, 174, 18, 0, 0, 1, 0},
                    {300, 174, 18, 0, 0, 1, 0},
                    {348, 172, 18, 0, 0, 1, 0},
                    {349, 205, 18, 0, 0, 1, 0},
                    {299, 205, 18, 0, 0, 1, 0},
                    {255, 206, 18, 0, 0, 1, 0},
                    {208, 207, 18, 0, 0, 1, 0},
                    {157, 206, 18, 0, 0, 1, 0}
                };
                if (!bonusVisit) {
                    presentFlagsAlt = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlagsAlt[i] = 1;
                    }
                }
                break;
            }

            case 8: {
                spawnTable = new short[][]{
                    {65, 168, 24, 0, 0, 1, 0},
                    {150, 139, 18, 0, 0, 1, 0},
                    {150, 110, 18, 0, 0, 1, 0},
                    {150, 167, 18, 0, 0, 1, 0},
                    {190, 111, 18, 0, 0, 1, 0},
                    {190, 141, 18, 0, 0, 1, 0},
                    {229, 110, 18, 0, 0, 1, 0},
                    {268, 110, 18, 0, 0, 1, 0},
                    {272, 143, 18, 0, 0, 1, 0},
                    {229, 142, 18, 0, 0, 1, 0},
                    {230, 169, 18, 0, 0, 1, 0},
                    {273, 170, 18, 0, 0, 1, 0},
                    {190, 168, 18, 0, 0, 1, 0},
                    {118, 110, 18, 0, 0, 1, 0},
                    {117, 139, 18, 0, 0, 1, 0},
                    {119, 168, 18, 0, 0, 1, 0}
                };
                if (!bonusVisit) {
                    presentFlagsAlt = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlagsAlt[i] = 1;
                    }
                }
                break;
            }

            case 9: {
                spawnTable = new short[][]{
                    {119, 167, 18, 0, 0, 1, 0},
                    {155, 167, 18, 0, 0, 1, 0},
                    {194, 167, 18, 0, 0, 1, 0},
                    {233, 167, 18, 0, 0, 1, 0},
                    {274, 167, 18, 0, 0, 1, 0},
                    {50, 167, 18, 0, 0, 1, 0}
                };
                if (!bonusVisit) {
                    presentFlagsAlt = new int[spawnTable.length];
                    for (int i = 0; i < spawnTable.length; i++) {
                        presentFlagsAlt[i] = 1;
                    }
                }
                break;
            }

            default:
        }

        if (spawnTable != null) {
            // One Hero is made per row, given this world, and then set up from its row through
            // load.
            sprites = new Hero[spawnTable.length];
            for (int i = 0; i < spawnTable.length; i++) {
                sprites[i] = new Hero(this);
                sprites[i].load(spawnTable[i]);
                // After the loop these hold the last row's position. For phase 6 that is (480,
                // 192).
                lastSpawnX = spawnTable[i][0];
                lastSpawnY = spawnTable[i][1];
                // && binds before ||. Short-circuiting reads presentFlagsAlt only for levels above
                // 6 and presentFlags only for levels 1-5. State 7 marks the sprite as already
                // taken, and checkCollisions skips sprites in state 7.
                if (level > 6 && presentFlagsAlt[i] == 0
                        || (level != 0 && level < 6) && presentFlags[i] == 0) {
                    sprites[i].animState = 7;
                }
            }
        }
        spawnTable = null;
    }

    public static void drawEffects(Graphics g) {
        // Steps and queues every active effect once per call. Each type first sets the shared
        // spriteRects, frame list and offset arrays. Types 3 and 11 draw through drawWall or
        // drawTrack instead of the common draw below. An effect is removed when its frame counter
        // reaches the frame list's length, or at once while the player is in state 15.
        for (int i = 0; i < effectList.size(); i++) {
            int[] effect = (int[]) effectList.elementAt(i);
            int imgId = -1;
            byte[] frames = null;
            switch (effect[3]) {
                case 0: {
                    spriteRects = new short[][]{
                        {0, 3, 20, 23},
                        {21, 6, 15, 17},
                        {35, 8, 12, 13}
                    };
                    // Type 0 is the effect that checkCollisions adds on strikes. It runs three
                    // frames, and when it ends the player is returned to state 9.
                    frames = new byte[]{0, 1, 2};
                    yOffsets = new byte[]{0, -3, -2};
                    xOffsets = new byte[]{0, 3, 1};
                    xOffsetsMirrored = new byte[]{0, 2, 2};
                    imgId = 34;
                    break;
                }

                case 3: {
                    spriteRects = new short[][]{
                        {137, 23, 19, 18},
                        {99, 11, 5, 5},
                        {92, 11, 7, 8}
                    };
                    frames = new byte[]{0, 1, 2};
                    imgId = 34;
                    // spriteRects is assigned before this call because drawWall reads it. The
                    // frame counter doubles as the wall type, so frames 0, 1 and 2 draw the three
                    // layouts in turn. They are flipped by the player's current facing, not by the
                    // effect's direction.
                    drawWall(effect[0], effect[1], effect[2],
                            player.facingLeft);
                    break;
                }

                case 5: {
                    spriteRects = new short[][]{
                        {76, 8, 15, 13},
                        {59, 11, 12, 9},
                        {47, 10, 9, 9}
                    };
                    frames = new byte[]{0, 1, 2};
                    yOffsets = new byte[]{0, -1, 0};
                    xOffsets = new byte[]{0, 2, 2};
                    xOffsetsMirrored = new byte[]{0, 1, 1};
                    imgId = 34;
                    break;
                }

                case 11: {
                    spriteRects = new short[][]{
                        {0, 58, 53, 59},
                        {0, 0, 50, 58},
                        {53, 51, 65, 46},
                        {51, 0, 42, 41}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 0, -9, 0};
                    xOffsets = new byte[]{0, -9, -2, 13};
                    xOffsetsMirrored = new byte[]{0, 0, -1, 10};
                    imgId = 33;
                    // drawTrack gets the stored position plus this frame's unmirrored offsets.
                    // Because the common step below is skipped for type 11, the stored x and y
                    // never change. An effect added at (100, 200) draws frame 1 at (91, 200) and
                    // frame 2 at (98, 191).
                    drawTrack(
                            effect[0] + xOffsets[effect[2]],
                            effect[1] + yOffsets[effect[2]], effect[2]);
                    break;
                }

                case 12: {
                    spriteRects = new short[][]{
                        {1, 26, 71, 61},
                        {75, 23, 62, 64}
                    };
                    frames = new byte[]{0, 1};
                    yOffsets = new byte[]{0, 5};
                    xOffsets = new byte[]{0, 3};
                    xOffsetsMirrored = new byte[]{0, 5};
                    imgId = 34;
                    break;
                }

                case 13: {
                    spriteRects = new short[][]{
                        {0, 26, 13, 18},
                        {13, 26, 13, 18}
                    };
                    // The 24 entries alternate the two rectangles with zero offsets, so the effect
                    // blinks in place for 24 calls before it is removed.
                    frames = new byte[]{0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                        0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
                    yOffsets = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    xOffsets = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    xOffsetsMirrored = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    imgId = 64;
                    break;
                }

                // Types 17 to 20 share their frame order and offsets and differ only in the row of
                // image 63 they read. An offset change therefore has to be made in all four to
                // keep them alike.
                case 17: {
                    spriteRects = new short[][]{
                        {26, 10, 12, 11},
                        {0, 4, 25, 22},
                        {42, 7, 21, 20},
                        {68, 1, 42, 37}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 7, -3, 10};
                    xOffsets = new byte[]{0, -7, 2, -10};
                    xOffsetsMirrored = new byte[]{0, -7, 2, -10};
                    imgId = 63;
                    break;
                }

                case 18: {
                    spriteRects = new short[][]{
                        {26, 48, 11, 11},
                        {0, 41, 25, 22},
                        {41, 45, 22, 19},
                        {69, 38, 41, 37}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 7, -3, 10};
                    xOffsets = new byte[]{0, -7, 2, -10};
                    xOffsetsMirrored = new byte[]{0, -7, 2, -10};
                    imgId = 63;
                    break;
                }

                case 19: {
                    spriteRects = new short[][]{
                        {26, 84, 12, 11},
                        {0, 78, 25, 22},
                        {41, 81, 22, 20},
                        {69, 75, 41, 37}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 7, -3, 10};
                    xOffsets = new byte[]{0, -7, 2, -10};
                    xOffsetsMirrored = new byte[]{0, -7, 2, -10};
                    imgId = 63;
                    break;
                }

                case 20: {
                    spriteRects = new short[][]{
                        {26, 121, 11, 11},
                        {0, 115, 24, 22},
                        {40, 118, 22, 20},
                        {68, 112, 42, 37}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 7, -3, 10};
                    xOffsets = new byte[]{0, -7, 2, -10};
                    xOffsetsMirrored = new byte[]{0, -7, 2, -10};
                    imgId = 63;
                    break;
                }

                // Four 104-px-wide strips of image 62, shown in turn without moving.
                case 21: {
                    spriteRects = new short[][]{
                        {0, 38, 104, 38},
                        {0, 0, 104, 38},
                        {0, 76, 104, 38},
                        {0, 114, 104, 37}
                    };
                    frames = new byte[]{0, 1, 2, 3};
                    yOffsets = new byte[]{0, 0, 0, 0};
                    xOffsets = new byte[]{0, 0, 0, 0};
                    xOffsetsMirrored = new byte[]{0, 0, 0, 0};
                    imgId = 62;
                    break;
                }
            }

            if (effect[3] != 3 && effect[3] != 11
                    && effect[3] != 9) {
                // the effect moves by the frame's offset before it is drawn
                int drawX = effect[0] += effect[4] == 0
                        ? xOffsets[effect[2]]
                        : xOffsetsMirrored[effect[2]];
                // The offsets are added into the stored effect, so movement accumulates. Example:
                // a type 0 effect added unflipped at x 100, y 200 is drawn at (100, 200), (103,
                // 197), then (104, 195). Direction 0 uses xOffsets; any other value uses
                // xOffsetsMirrored and flips the image.
                int drawY = effect[1] += yOffsets[effect[2]];
                SpriteRenderer.addImageItemShorts(
                        imgId, drawX, drawY, spriteRects[frames[effect[2]]],
                        Graphics.BOTTOM | Graphics.LEFT,
                        effect[4] == 0 ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR,
                        effect[3] != 12 ? 50 : 20);
            }
            // After a removal, i is stepped back so that the element that slid into slot i is not
            // skipped.
            if (++effect[2] == frames.length
                    || player.state == 15) {
                if (effect[3] == 0) {
                    player.resetState((byte) 9);
                }
                effectList.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Every effect starts at frame 0. A direction of 0 draws unflipped with xOffsets; any other
     * value mirrors the image and uses xOffsetsMirrored.
     */
    public static void addEffect(int x, int y, int type, int direction) {
        effectList.addElement(new int[]{x, y, 0, type, direction});
    }

    /**
     * Draws one type 11 frame from image 33 as pieces of five bytes each: rectangle index at 0, y
     * offset at 2, x offset at 3. frame must be 0 to 3. Frame 1 has two pieces: rectangle 0 at (x,
     * y) and rectangle 1 at (x + 12, y - 3).
     */
    public static void drawTrack(int x, int y, int frame) {
        byte[] segments = null;
        switch (frame) {
            case 0: {
                segments = new byte[]{0, 0, 0, 0, 0};
                break;
            }

            case 1: {
                segments = new byte[]{0, 9, 0, 0, 0, 1, 0, -3, 12, 0};
                break;
            }

            case 2: {
                segments = new byte[]{2, 0, 0, 0, 0};
                break;
            }

            case 3: {
                segments = new byte[]{3, 0, 0, 0, 0};
                break;
            }
        }

        for (int i = 0; i < segments.length; i += 5) {
            SpriteRenderer.addImageItemShorts(
                    33,
                    x + segments[i + 3], y + segments[i + 2],
                    spriteRects[segments[i]],
                    Graphics.BOTTOM | Graphics.LEFT, SpriteRenderer.FACING_NONE,
                    29);
        }
    }

    /**
     * Draws one type 3 frame from image 34 as pieces of five bytes: rectangle index at 0,
     * unflipped x offset at 1, y offset at 2, flipped x offset at 3. wallType must be 0 to 2. For
     * type 0, rectangle 1 lands at (posX + 4, posY - 3) unflipped and at (posX + 10, posY - 3)
     * flipped, and rectangle 0 sits at (posX, posY) either way.
     */
    public static void drawWall(
            int posX, int posY, int wallType, boolean flipX) {
        byte[] wallParts = null;
        switch (wallType) {
            case 0: {
                wallParts = new byte[]{0, 0, 0, 0, 0, 1, 4, -3, 10, 0};
                break;
            }

            case 1: {
                wallParts = new byte[]{0, 0, 0, 0, 0, 1, 7, -5, 7, 0};
                break;
            }

            case 2: {
                wallParts = new byte[]{0, 0, 0, 0, 0, 2, 9, -7, 3, 0};
                break;
            }
        }

        for (int i = 0; i < wallParts.length; i += 5) {
            SpriteRenderer.addImageItemShorts(
                    34,
                    posX + wallParts[flipX ? i + 3 : i + 1],
                    posY + wallParts[i + 2],
                    spriteRects[wallParts[i]],
                    Graphics.BOTTOM | Graphics.LEFT,
                    flipX ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE,
                    29);
        }
    }

    public short[][] readLevelTable(int mode) {
        // Reads a table from the initprop.dat resource. A mode of 0 to 5 picks a byte offset
        // (0x2F2 is 754, for example), and any other mode reads from 0, like mode 0. At that
        // offset, one short gives the row count, followed by that many rows of eight shorts.
        DataInputStream dis =
                new DataInputStream(getClass().getResourceAsStream("/initprop.dat"));
        int offset = 0;
        short[][] entries = null;
        switch (mode) {
            case 0: {
                offset = 0;
                break;
            }

            case 1: {
                offset = 0x2F2;
                break;
            }

            case 2: {
                offset = 0x8E4;
                break;
            }

            case 3: {
                offset = 0xB86;
                break;
            }

            case 4: {
                offset = 0xF68;
                break;
            }

            case 5: {
                offset = 0x150A;
                break;
            }
        }

        // A missing resource makes skip throw, and the outer catch swallows it, so null is
        // returned. If a read fails partway, the inner catch prints it and the array comes back
        // with the rows read so far and zeros after them.
        try {
            dis.skip(offset);
            int count = 0;
            try {
                count = dis.readShort();
                // A negative count makes this allocation throw, and the outer catch turns that
                // into a null return as well.
                entries = new short[count][8];
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < 8; j++) {
                        entries[i][j] = dis.readShort();
                    }
                }
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
        }
        return entries;
    }

    public void onDragged(int x, int y) {
    }

    public void drawItems() {
        // Only entries whose image id in slot 2 is 65 are drawn, with slot 8 choosing one of ten
        // regions and a slot 3 of 1 drawing unflipped. Other ids are passed over. Entries stay in
        // effects after drawing, so they are queued again on every update.
        int total = effects.size();
        for (int i = 0; i < total; i++) {
            int[] item = (int[]) effects.elementAt(i);
            switch (item[2]) {
                case 65: {
                    short[][] regions = new short[][]{
                        {89, 66, 13, 8},
                        {95, 74, 10, 8},
                        {91, 82, 7, 7},
                        {91, 82, 7, 7},
                        {91, 82, 7, 7},
                        {91, 82, 7, 7},
                        {102, 66, 2, 2},
                        {102, 68, 2, 2},
                        {75, 66, 14, 13},
                        {70, 79, 15, 15}
                    };
                    SpriteRenderer.addImageItemShorts(
                            item[2], item[0], item[1], regions[item[8]],
                            Graphics.BOTTOM | Graphics.LEFT,
                            item[3] == 1 ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR,
                            22);
                    continue;
                }
            }
        }
    }

    /**
     * In these helpers, -1 marks a slot as unset, and b wins wherever it holds a value. a {5, 6,
     * ...} merged with b {-1, 7, ...} starts {5, 7, ...}. Both arrays need at least 16 slots, and
     * a new array is returned.
     */
    public short[] mergeStates(short[] a, short[] b) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1};
        for (int i = 0; i < result.length; i++) {
            result[i] = b[i] == -1 ? a[i] : b[i];
        }
        return result;
    }

    /**
     * Combines a flag in slot 11 with movement from one of two helpers. Slot 11 becomes 1 when the
     * sprite's box touches a 10 by 10 box 70 px left of home or 90 px right of it, raised by lift.
     * It becomes 0 when the sprite's box touches a 30 by 30 box at the target, which wins because
     * it is checked second. Neither helper writes slot 11, so the merge keeps it.
     */
    public short[] computeEnemyState(
            short posX, short posY, short width, boolean dirX,
            boolean dirY, short height, short homeX, short homeY,
            short targetW, short targetH, short lift, short targetX,
            short targetY, short modeX, short modeY, short behaviour) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1};
        if (SpriteRenderer.rectsOverlap(
                posX, posY, width, height,
                homeX - 70, homeY - lift, 10, 10)
                || SpriteRenderer.rectsOverlap(
                posX, posY, width, height,
                homeX + 90, homeY - lift, 10, 10)) {
            result[11] = 1;
        }
        if (SpriteRenderer.rectsOverlap(
                posX, posY, width, height,
                targetX, targetY, 30, 30)) {
            result[11] = 0;
        }
        short[] merged;
        // behaviour 1 moves on both axes toward or away from the target, as modeX and modeY say,
        // with home as the fallback position. Any other value patrols a 600 by 80 box whose left
        // edge is 300 px left of home and whose top is 80 + lift above it, stepping 7 across and 2
        // down. Home (1000, 300) with lift 20 gives x from 700 to 1300 and y from 200 to 280.
        // Slots 4, 9 and 10 are then set to zero.
        if (behaviour == 1) {
            merged = mergeStates(result,
                    computeMoveTarget(
                            homeX, homeY, targetW, targetH,
                            posX, posY, width, height,
                            targetX, targetY, modeX, modeY,
                            (short) 2));
        } else {
            merged = mergeStates(result,
                    computePatrol(
                            (short) 600, (short) 80, (short) (homeX - 300),
                            (short) (homeY - 80 - lift), posX,
                            posY, dirX, dirY, (byte) 7, (byte) 2,
                            true));
            merged[9] = 0;
            merged[10] = 0;
            merged[4] = 0;
        }
        return merged;
    }

    /**
     * Fills x, y and their direction flags in slots 0 to 3, and the fallback position and axis
     * state in slots 7 to 10. A mode of -1 or 0 on an axis stores the default position with state
     * 1. Mode 1 steps toward the target and mode 2 away from it, by max(5, (150 - distance) / 10)
     * on x or max(5, (180 - distance) / 10) on y, so nearer targets give bigger steps. axes 0
     * handles x only, 1 handles y only and 2 handles both.
     */
    public short[] computeMoveTarget(
            short defaultX,
            short defaultY,
            short targetW,
            short targetH,
            short posX,
            short posY,
            short width,
            short height,
            short targetX,
            short targetY,
            short modeX,
            short modeY,
            short axes) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1};

        if (modeX == -1 || modeX == 0) {
            result[7] = defaultX;
            result[9] = 1;
        }
        if (modeY == -1 || modeY == 0) {
            result[8] = defaultY;
            result[10] = 1;
        }
        if (axes == 0 || axes == 2) {
            if (modeX == 1) {
                // Example: posX 200 and target 150. A distance of 50 gives (150 - 50) / 10 = 10,
                // so mode 1 returns x 190 with slot 2 = 0, and mode 2 returns 210 with slot 2 = 1.
                // At a distance of 200, (150 - 200) / 10 is -5 and the floor of 5 applies. When
                // posX equals targetX, mode 1 moves right by 15.
                result[0] =
                        (short) Math.max(
                                5, (150 - Math.abs(posX - targetX))
                                / 10);
                if (posX - targetX > 0) {
                    result[2] = 0;
                    result[0] = (short) (posX - result[0]);
                } else {
                    result[2] = 1;
                    result[0] = (short) (posX + result[0]);
                }

                if (SpriteRenderer.rectsOverlap(
                        targetX, targetY, targetW, targetH, posX,
                        posY, width, height)) {

                    // State 2 on an axis means the two boxes overlap during an approach. Only mode
                    // 1 sets it.
                    result[9] = 2;
                }
            }
            if (modeX == 2) {
                result[0] =
                        (short) Math.max(
                                5, (150 - Math.abs(posX - targetX))
                                / 10);
                if (posX - targetX > 0) {
                    result[2] = 1;
                    result[0] = (short) (posX + result[0]);
                } else {
                    result[2] = 0;
                    result[0] = (short) (posX - result[0]);
                }
            }
        }
        if (axes == 1 || axes == 2) {
            if (modeY == 1) {
                result[1] =
                        (short) Math.max(
                                5, (180 - Math.abs(posY - targetY))
                                / 10);
                // On y, a slot 3 of 1 means y is shrinking, the same sense that computePatrol
                // gives its y flag. On x, a slot 2 of 1 means x is growing.
                if (posY - targetY > 0) {
                    result[3] = 1;
                    result[1] = (short) (posY - result[1]);
                } else {
                    result[3] = 0;
                    result[1] = (short) (posY + result[1]);
                }

                if (SpriteRenderer.rectsOverlap(
                        targetX, targetY, targetW, targetH, posX,
                        posY, width, height)) {

                    result[10] = 2;
                }
            }
            if (modeY == 2) {
                result[1] =
                        (short) Math.max(
                                5, (180 - Math.abs(posY - targetY))
                                / 10);
                if (posY - targetY > 0) {
                    result[3] = 0;
                    result[1] = (short) (posY + result[1]);
                } else {
                    result[3] = 1;
                    result[1] = (short) (posY - result[1]);
                }
            }
        }
        return result;
    }


    public short[] computeChase(short rangeX, short rangeY, short startX, short startY,
            short posX, short posY, boolean dirX, boolean dirY, byte stepX, byte stepY,
            short targetX, short targetY, short targetW, short targetH) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

        // Tests whether the target's box touches a strip 70 px wide that starts 20 px left of posX
        // and has the target's height; posX 500 gives x from 480 to 550. On contact, slot 4 is 10
        // and slot 2 points toward player.x, not targetX: it is 1 when the player is more than 5
        // px to the right. Slots 0 and 1 then stay -1. Otherwise the sprite patrols and slot 4 is
        // set to 0.
        if (SpriteRenderer.rectsOverlap(targetX, targetY, targetW, targetH,
                posX - 20, posY, 70, targetH)) {
            result[4] = 10;
            result[2] = (short) (player.x - posX > 5 ? 1 : 0);
        } else {
            result = computePatrol(rangeX, rangeY, startX, startY, posX, posY,
                    dirX, dirY, stepX, stepY, true);
            result[4] = 0;
        }
        return result;
    }

    /**
     * Bounces a position back and forth inside a box. rangeX is the horizontal span from startX
     * and rangeY the vertical span from startY. A span of 0 or less leaves that axis unchanged.
     * Only slots 0-3 are filled (x, y and the two direction flags).
     */
    public short[] computePatrol(
            short rangeX, short rangeY, short startX, short startY,
            short spriteX, short spriteY, boolean dirX, boolean dirY,
            byte stepX, byte stepY, boolean startsRight) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1};
        // With startsRight false, dirX has the reversed meaning both on the way in and in slot 2,
        // so the caller's flag keeps its own sense across calls. In that case dirX false means
        // moving right, and it comes back as 0 while the sprite keeps moving right. With rangeX of
        // 0 or less, the flag is returned as given.
        boolean movingRight = startsRight ? dirX : !dirX;
        if (rangeX > 0) {
            if (movingRight) {
                spriteX = (short) (spriteX + stepX);
                // The turn comes after the step, so the sprite may stand one step past the limit
                // for a frame. Example: startX 100, rangeX 50, step 7 at x 148 moving right goes
                // to 155, turns, and is back at 148 on the next frame.
                if (spriteX > startX + rangeX) {
                    movingRight = false;
                }
            } else {
                // Moving left, the turn also comes after the step, so x can sit one step below
                // startX for a frame before it heads right.
                spriteX = (short) (spriteX - stepX);
                if (spriteX < startX) {
                    movingRight = true;
                }
            }
        }
        if (rangeY > 0) {
            // y runs between startY and startY + rangeY. dirY false means y grows, dirY true means
            // it shrinks.
            if (!dirY) {
                spriteY = (short) (spriteY + stepY);
                if (spriteY > startY + rangeY) {
                    dirY = true;
                }
            } else {
                spriteY = (short) (spriteY - stepY);
                if (spriteY < startY) {
                    dirY = false;
                }
            }
        }
        result[0] = spriteX;
        result[1] = spriteY;
        result[2] = (short) (startsRight ? (movingRight ? 1 : 0) : (movingRight ? 0 : 1));
        result[3] = (short) (dirY ? 1 : 0);
        return result;
    }

    // Moves a point along a circle of the given diameter until it is at least
    // step away from the target position.
    public short[] computeOrbit(
            short centerX,
            short centerY,
            int diameter,
            int targetX,
            int targetY,
            boolean dirX,
            boolean dirY,
            byte step) {
        short[] result = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        // centerX and centerY are the top-left corner of the circle's bounding square, and the
        // centre lies diameter / 2 further in. startRelX and startRelY give the target's position
        // relative to that centre.
        int startRelX = targetX - centerX - diameter / 2;
        int startRelY = targetY - centerY - diameter / 2;
        int relY = startRelY;
        int relX = startRelX;
        // Within 7/20 of the diameter above or below the centre, y is walked one pixel at a time
        // and x is solved from the circle. Elsewhere x is walked and y is solved. The walk goes up
        // on the left half and down on the right half, so with y growing downward the point moves
        // clockwise.
        if (relY > -diameter * 7 / 20 && relY < diameter * 7 / 20) {
            dirY = relX < 0;
            if (relY >= diameter / 2) {
                dirY = true;
                relY = diameter / 2;
            }
            if (relY <= -diameter / 2) {
                dirY = false;
            }
            int rootVal = isqrt(diameter * diameter / 4 - relY * relY);
            // The loop stops once the squared distance from the starting point reaches step
            // squared. Example: diameter 100 and relY 30 give isqrt(2500 - 900) = 40, so x is
            // placed 40 right of the centre, or 40 left when dirY is set.
            for (relX = dirY ? -rootVal : rootVal;
                    (relY - startRelY) * (relY - startRelY) + (relX - startRelX) * (relX - startRelX)
                            < step * step;
                    relX = dirY ? -rootVal : rootVal) {
                // Reaching the bottom (relY at least diameter / 2) sets dirY, which both reverses
                // y and moves x to the left side, so the point carries on round the circle instead
                // of bouncing.
                if (relY >= diameter / 2) {
                    dirY = true;
                    relY = diameter / 2;
                }
                if (relY <= -diameter / 2) {
                    dirY = false;
                }
                relY += dirY ? -1 : 1;
                rootVal = isqrt(diameter * diameter / 4 - relY * relY);
            }
        } else {
            dirX = relY > 0;
            if (relX >= diameter / 2) {
                dirX = true;
                relX = diameter / 2;
            }
            if (relX <= -diameter / 2) {
                dirX = false;
            }
            int rootVal = isqrt(diameter * diameter / 4 - relX * relX);
            for (relY = dirX ? rootVal : -rootVal;
                    (relX - startRelX) * (relX - startRelX) + (relY - startRelY) * (relY - startRelY)
                            < step * step;
                    relY = dirX ? rootVal : -rootVal) {
                if (relX >= diameter / 2) {
                    dirX = true;
                    relX = diameter / 2;
                }
                if (relX <= -diameter / 2) {
                    dirX = false;
                }
                relX += dirX ? -1 : 1;
                rootVal = isqrt(diameter * diameter / 4 - relX * relX);
            }
        }
        // The relative point is turned back into the same top-left-based coordinates the caller
        // passed in, and the two direction flags are returned for the next call.
        result[0] = (short) (relX + centerX + diameter / 2);
        result[1] = (short) (relY + centerY + diameter / 2);
        result[2] = (short) (dirX ? 1 : 0);
        result[3] = (short) (dirY ? 1 : 0);
        return result;
    }

    // Integer square root by Newton's method, computed on n * 10000 and scaled back
    public static final int isqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        // The guess starts at 10000, and the loop stops when it no longer falls, then divides by
        // 100. n 1600 runs 5800, 4279, 4009, 4000 and returns 40, and n 2 returns 1. From n 10000
        // up, the first step does not lower the guess, so the result is 100. For n above 214748, n
        // * 10000 overflows.
        int g = 10000;
        int n10k = n * 10000;
        while (true) {
            int prevG = g;
            g = (g + n10k / g) >> 1;
            if (g >= prevG) {
                return prevG / 100;
            }
        }
    }

    public void checkCollisions() {
        // Walks sprites in index order and settles each one's contact with the player. Most
        // branches return after acting, so later sprites wait for the next call. The type 6 push,
        // the type 25 touch and the strike and contact-damage checks at the end do not return.
        // Because the state 10 and state 15 checks come before contact damage in one if-else
        // chain, a player in either state takes no contact damage on this path.
        for (int i = 0; i < sprites.length; i++) {
            // Only live, active sprites take part. Sprites in state 7 or 17 are skipped, which is
            // how a hit or collected sprite drops out. Type 13 joins only while currentFrame is not
            // 0, and type 25 is the only type above 22 that is checked.
            if (sprites[i].health > 0 && sprites[i].active
                    && (sprites[i].type >= 3 && sprites[i].type != 4
                    && sprites[i].type <= 22 && sprites[i].type != 13
                    || sprites[i].type == 13 && sprites[i].currentFrame != 0
                    || sprites[i].type == 25)
                    && sprites[i].animState != 7 && sprites[i].animState != 17
                    && player.state != 7) {
                // A state 50 strike uses a box a quarter of the player's width plus 3 wide, on the
                // facing side. With player.x 100 and width 20, it spans x 115 to 123 facing right
                // and x 97 to 105 facing left. shakeTimer is started only when no shake is
                // running.
                if (player.state == 50
                        && (sprites[i].type == 3
                        || sprites[i].type == 4)
                        && SpriteRenderer.rectsOverlap(
                        player.facingLeft ? player.x - 3
                                : player.x + player.width * 3 / 4,
                        player.y + 5, player.width / 4 + 3, player.height,
                        sprites[i].x, sprites[i].y, sprites[i].width,
                        sprites[i].height)) {
                    player.frozen = true;
                    sprites[i].setState((byte) 7);
                    addEffect(
                            !player.facingLeft ? player.x + 10 : player.x - 10,
                            player.y + 8, 0, 0);
                    if (shakeTimer == 0) {
                        shakeTimer = 2;
                    }
                    return;
                }
                if (sprites[i].type == 3
                        || sprites[i].type == 4) {
                    // A 10 px band that starts at y - height + 10 tests a state 51 contact. A
                    // state 50 overlap instead sets the player's y to the sprite's y minus the
                    // sprite's height and returns the player to state 9.
                    if (SpriteRenderer.rectsOverlap(
                            player.x, player.y - player.height + 10,
                            player.width, 10,
                            sprites[i].x, sprites[i].y,
                            sprites[i].width, sprites[i].height)
                            && player.state == 51) {
                        sprites[i].setState((byte) 7);
                        player.resetState((byte) 17);
                        return;
                    }
                    if (SpriteRenderer.rectsOverlap(
                            player.x, player.y, player.width, player.height,
                            sprites[i].x, sprites[i].y,
                            sprites[i].width, sprites[i].height)
                            && player.state == 50) {
                        player.y = sprites[i].y - sprites[i].height;
                        player.resetState((byte) 9);
                        return;
                    }
                }
                // Only a 10 px strip on the sprite's facing side hurts: its left edge when
                // facingLeft is set, otherwise its right edge. The player is turned to face
                // opposite to the sprite. animState 10 stops the strip from hitting again until
                // the sprite is back in state 9.
                if (sprites[i].type == 5
                        && player.state != 17
                        && player.state != 7
                        && sprites[i].animState == 9
                        && SpriteRenderer.rectsOverlap(
                        player.x, player.y, player.width, player.height,
                        sprites[i].facingLeft ? sprites[i].x
                                : sprites[i].x + sprites[i].width - 10,
                        sprites[i].y, 10, sprites[i].height)) {
                    if (sprites[i].facingLeft) {
                        player.facingLeft = false;
                    } else {
                        player.facingLeft = true;
                    }
                    sprites[i].animState = 10;
                    // Hits in states 4 and 23 also set powered, and takeHit(1) is called either
                    // way. The same pattern repeats in the branches below.
                    if (player.state != 4
                            && player.state != 23) {
                        player.takeHit(1);
                    } else {
                        player.takeHit(1);
                        player.powered = true;
                    }
                    return;
                }
                if (SpriteRenderer.rectsOverlap(
                        player.x, player.y, player.width, player.height,
                        sprites[i].x, sprites[i].y,
                        sprites[i].width, sprites[i].height)) {
                    // A type 6 sprite not yet in state 21 is knocked by a player in state 15, who
                    // goes to state 5 with bounceCount 25. Otherwise, a player moving into it
                    // (state 0 facing left or state 1 facing right) is placed flush against its
                    // near side, so it blocks like a wall.
                    if (sprites[i].type == 6
                            && sprites[i].animState != 21) {
                        if (player.state == 15) {
                            player.resetState((byte) 5);
                            player.bounceCount = 25;
                            sprites[i].setState((byte) 21);
                            return;
                        }
                        if (player.facingLeft && player.state == 0
                                || !player.facingLeft && player.state == 1) {
                            if (player.facingLeft) {
                                player.x = sprites[i].x + sprites[i].width;
                            } else {
                                player.x = sprites[i].x - player.width;
                            }
                        }
                    } else {
                        // Type 7 hurts on any overlap and turns the player to face opposite to the
                        // sprite.
                        if (sprites[i].type == 7) {
                            if (sprites[i].facingLeft) {
                                player.facingLeft = false;
                            } else {
                                player.facingLeft = true;
                            }
                            if (player.state != 4
                                    && player.state != 23) {
                                player.takeHit(1);
                            } else {
                                player.takeHit(1);
                                player.powered = true;
                            }
                            return;
                        }
                        // For type 8 the overlap is tested again with the same boxes, and in state
                        // 50 the player is set on top, as with type 3.
                        if (sprites[i].type == 8) {
                            if (player.state == 50
                                    && SpriteRenderer.rectsOverlap(
                                    player.x, player.y,
                                    player.width, player.height,
                                    sprites[i].x, sprites[i].y,
                                    sprites[i].width, sprites[i].height)) {
                                player.y = sprites[i].y - sprites[i].height;
                                player.resetState((byte) 9);
                                return;
                            }
                        } else {
                            if (sprites[i].type == 17) {
                                // Health rises by one and never goes past 6.
                                if (player.health < 6) {
                                    player.health++;
                                }
                                sprites[i].setState((byte) 7);
                                return;
                            }
                            if (sprites[i].type == 18) {
                                sprites[i].setState((byte) 7);
                                // The flag index is the sprite index, which equals the spawnTable
                                // row. Phases 0 and 6 record nothing, and itemsLeft never drops
                                // below 0.
                                if (phase > 6) {
                                    presentFlagsAlt[i] = 0;
                                } else if (phase != 0 && phase < 6) {
                                    presentFlags[i] = 0;
                                }
                                if (itemsLeft > 0) {
                                    itemsLeft--;
                                }
                                return;
                            }
                            // Touching type 25 sets stageCleared, which starts update's stageTimer
                            // count in phase 6. There is no return, so the checks below still run
                            // for this sprite.
                            if (sprites[i].type == 25) {
                                stageCleared = true;
                            }
                        }
                    }
                }
                // State 10 damages types 9 to 12, 14 to 16 and 19 only when the sprite is on the
                // side the player faces. The widened player box (width plus both draw offsets)
                // must also meet the sprite's drawn box. The sprite then loses player.damage and
                // is set to state 17.
                if (player.state == 10 && sprites[i].animState != 17) {
                    if ((player.facingLeft && player.x > sprites[i].x
                            || !player.facingLeft && player.x < sprites[i].x)
                            && SpriteRenderer.rectsOverlap(
                            player.worldX, player.worldY,
                            player.width + player.drawOffset + player.drawOffsetLeft,
                            player.height,
                            sprites[i].drawX, sprites[i].drawY,
                            sprites[i].width, sprites[i].height)
                            && (sprites[i].type >= 9 && sprites[i].type <= 12
                            || sprites[i].type >= 14 && sprites[i].type <= 16
                            || sprites[i].type == 19)) {
                        // hitFacingLeft takes the player's facing at the moment of the hit.
                        hitFacingLeft = player.facingLeft;
                        sprites[i].health -= player.damage;
                        sprites[i].setState((byte) 17);
                        addEffect(
                                player.facingLeft ? player.x - 22
                                        : player.x + 27,
                                player.worldY - 16, 0, 0);
                        Hero.drawHealth(sprites[i]);
                    }
                } else if (player.state == 15) {
                    // A state 15 landing counts only when the sprite's y is more than its height
                    // minus 5 below the player's y. It deals double damage, sets falling and moves
                    // the player to state 57.
                    if (sprites[i].y - player.y > sprites[i].height - 5
                            && SpriteRenderer.rectsOverlap(
                            !player.facingLeft ? player.x : player.x - 5,
                            player.y + 8, player.width + 10, player.height,
                            sprites[i].facingLeft ? sprites[i].x - 5
                                    : sprites[i].x + 5,
                            sprites[i].y,
                            sprites[i].width + sprites[i].drawOffset
                                    + sprites[i].drawOffsetLeft,
                            sprites[i].height)
                            && (sprites[i].type >= 9 && sprites[i].type <= 12
                            || sprites[i].type >= 14 && sprites[i].type <= 16
                            || sprites[i].type == 19)) {
                        hitFacingLeft = player.facingLeft;
                        sprites[i].falling = true;
                        sprites[i].health -= player.damage * 2;
                        sprites[i].setState((byte) 17);
                        player.resetState((byte) 57);
                        addEffect(
                                sprites[i].facingLeft ? sprites[i].x
                                        : sprites[i].x + sprites[i].width / 2,
                                player.worldY, 0, 0);
                    }
                } else if (sprites[i].type != 3
                        && sprites[i].type != 4
                        && sprites[i].type != 5
                        && sprites[i].type != 6
                        && sprites[i].type != 17
                        && sprites[i].type != 8
                        && sprites[i].type != 18
                        && sprites[i].type != 25
                        && SpriteRenderer.rectsOverlap(
                        player.worldX, player.worldY,
                        player.width + player.drawOffset + player.drawOffsetLeft,
                        player.height,
                        sprites[i].drawX, sprites[i].drawY,
                        sprites[i].width + sprites[i].drawOffset
                                + sprites[i].drawOffsetLeft,
                        sprites[i].height)) {
                    if (sprites[i].type != 20 && sprites[i].type != 22
                            && sprites[i].type != 21
                            && player.y - sprites[i].y < 10) {
                        if (sprites[i].x > player.x + player.width) {
                            player.facingLeft = false;
                        } else if (player.x > sprites[i].x + sprites[i].width) {
                            player.facingLeft = true;
                        }
                        if (player.state != 4
                                && player.state != 23) {
                            player.takeHit(1);
                        } else {
                            player.takeHit(1);
                            player.powered = true;
                        }
                    } else if (sprites[i].type >= 20
                            && sprites[i].type <= 22) {
                        sprites[i].setState((byte) 7);
                        if (player.state != 4
                                && player.state != 23) {
                            player.takeHit(1);
                        } else {
                            player.takeHit(1);
                            player.powered = true;
                        }
                    }
                }
            }
        }
    }

    public void deleteSave() {
        try {
            // Deleting a store that does not exist throws, and the exception is printed and
            // ignored, so saveGame can call this first in every case.
            RecordStore.deleteRecordStore("DLM");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openSave() {
        try {
            this.saveStore = RecordStore.openRecordStore("DLM", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveGame() throws Exception {
        // The store is deleted and recreated first, so the one record added is the first in a new
        // store and gets id 1, the id loadGame reads. The record is a single byte holding phase,
        // and nothing else is saved. If openSave fails, saveStore keeps its earlier value and the
        // exception from addRecord reaches the caller.
        deleteSave();
        openSave();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeByte(phase);
        byte[] data = bos.toByteArray();
        bos.close();
        dos.close();
        this.saveStore.addRecord(data, 0, data.length);
        this.saveStore.closeRecordStore();
    }

    public boolean loadGame() {
        // Any failure, including having no saved game, returns false after an attempt to close the
        // store. On success only phase changes, read from record 1 as saveGame writes it.
        openSave();
        try {
            ByteArrayInputStream bis =
                new ByteArrayInputStream(this.saveStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bis);
            phase = dis.readByte();
            bis.close();
            dis.close();
            this.saveStore.closeRecordStore();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                this.saveStore.closeRecordStore();
            } catch (Exception e) {
            }
            return false;
        }
    }
}

/*
 * Holds the current map and camera as static state: it loads a level's tile grid and tile codes
 * from a resource file, queues backdrop, tile and layout-sprite images to SpriteRenderer, and
 * answers collision queries for the player. loadLevel sets the start camera, then calls loadMap to
 * fill mapSize, tileWidth, tileHeight, tiles and tileCodes, then hands tileNames to
 * SpriteRenderer.loadMapImages; draw and the tile queries read that static state afterwards.
 * scrollCamera and shakeCamera move camX and camY on each call and clamp them to the map's pixel
 * size. Tile queries decode a cell byte with tileId and test bits of its tileCodes entry. Sprite
 * queries scan game.sprites by type and leave their result in fields such as snapY, landX, pushX
 * and grounded, so the static game must be assigned before they or scrollCamera run.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Most state is static, so every instance shares one map, one camera and one view size; only query
 * results, the level id and the drawing scratch positions belong to an instance.
 */
public final class Level {

    static final int ORIGIN = 0x0000;
    /**
     * Screen size in pixels, set by the constructor; drawTiles uses it to size the visible grid,
     * and scrollCamera uses it to place the hold point and clamp camX.
     */
    static int viewWidth;
    static int viewHeight;
    /**
     * Tile size in pixels, read by loadMap as signed bytes. Both stay 0 until a map is loaded, and
     * tileAt divides by them.
     */
    static byte tileWidth;
    static byte tileHeight;
    /**
     * Scratch pixel position of the cell drawTiles is queuing, overwritten for every cell.
     */
    int posY;
    int posX;
    short spriteLayer;
    byte spriteId;
    /**
     * Shared world reference: scrollCamera reads game.player and the sprite queries scan
     * game.sprites.
     */
    static GameWorld game;
    /**
     * Set by collideWithItem: true after touching a type 0 sprite, false after type 1 or 2, and
     * left unchanged when nothing is hit.
     */
    boolean grounded = false;
    short hitX;
    short hitY;
    byte state = 0;
    boolean active;
    boolean bonusVisit = false;
    static byte mode = 0;
    short offsetY;
    short offsetX;
    static byte spriteType = 0;
    /**
     * Temporary spawn table used only inside loadLayout, which nulls it again after spawning.
     */
    short layout[][];
    /**
     * Source-rectangle cache indexed by sprite type, filled lazily by spawnSprite. Because it is
     * static, it is kept across levels; types 0 to 18 use 19 of its 20 slots.
     */
    static short frames[][][] = new short[20][][];
    /**
     * mapSize[0] is the column count and mapSize[1] the cells per column. Each is 0 to 255 because
     * loadMap reads them through toUnsigned.
     */
    static int[] mapSize = new int[2];
    /**
     * Bit flags per tile id, indexed by tileId of a cell byte. Bit 1 picks the last value
     * drawTiles passes, bit 2 is read by isClimbTile and isNotTopSolid, bit 3 by isHangTile, bit
     * 10 by isWalkable, bit 11 by isPassable and bit 12 by canStand.
     */
    static short tileCodes[];
    /**
     * Image names per tile id, in the same order as tileCodes, passed to
     * SpriteRenderer.loadMapImages.
     */
    String[] tileNames;
    /**
     * Top-left corner of the view in map pixels, shared by every drawing call and by spawnSprite's
     * visibility window.
     */
    static int camX;
    static int camY;
    /**
     * Vertical result of collideWithItem and hitWall; it only means something right after one of
     * them returns true.
     */
    short snapY;
    /**
     * Horizontal result of collideWithEnemy: the x that puts the tested box flush against the
     * sprite it hit.
     */
    short pushX;
    short speedX;
    short speedY;
    /**
     * Horizontal result of collideWithItem, collideWithSpring and collideWithPlatform; which edge
     * it takes depends on the way the player faces.
     */
    short landX;
    short landY;
    byte loadedFlag;
    /**
     * One byte per map cell, stored column by column. The low six bits give the tile id, and the
     * top two bits give the kind that drawTiles passes as facing. A stored -1 is skipped when
     * drawing and answers tile queries exactly like a cell outside the map.
     */
    static byte[] tiles;
    byte levelId;
    /**
     * Counted down by shakeCamera, one step per call while it is above 0.
     */
    public static byte shakeTimer = 0;

    public void clearTiles() {
        Level.tiles = null;
    }

    /**
     * Stores the view size in the shared statics, so a new instance changes it for all instances,
     * and puts the camera at the map origin.
     */
    public Level(final int viewWidth, final int viewHeight) {
        Level.viewWidth = viewWidth;
        Level.viewHeight = viewHeight;
        setCamera(0, 0);
    }

    public static void setCamera(final int camX, final int camY) {
        Level.camX = camX;
        Level.camY = camY;
    }

    /**
     * Sets the level's start camera, then loads its map and the tile images that map names. Ids
     * outside 0 to 9 load nothing and leave tiles null, which draw tolerates. bonusVisit changes
     * the start only for levels 1, 2 and 5.
     */
    public void loadLevel(final int id) {
        // levelId also drives paintBackground, so it selects the backdrop even for ids that load
        // no map.
        levelId = (byte) id;
        clearTiles();
        loadedFlag = 0;
        // Start positions are not clamped here. Level 2's bonus start sets camY to -9, which stays
        // until a clamp in scrollCamera or shakeCamera raises it to 0. Ids 6 to 9 load files whose
        // names do not follow the id: boss.dat, then map6 to map8.
        switch (levelId) {
            case 0: {
                Level.camX = 0;
                Level.camY = 224;
                loadMap("map0.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 1: {
                if (!bonusVisit) {
                    Level.camX = 0;
                    Level.camY = 152;
                } else {
                    Level.camX = 1886;
                    Level.camY = 84;
                }
                loadMap("map1.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 2: {
                if (!bonusVisit) {
                    Level.camX = 0;
                    Level.camY = 248;
                } else {
                    Level.camX = 2012;
                    Level.camY = -9;
                }
                loadMap("map2.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 3: {
                Level.camX = 0;
                Level.camY = 104;
                loadMap("map3.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 4: {
                Level.camX = 0;
                Level.camY = 272;
                loadMap("map4.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 5: {
                if (!bonusVisit) {
                    Level.camX = 0;
                    Level.camY = 200;
                } else {
                    Level.camX = 2275;
                    Level.camY = 60;
                }
                loadMap("map5.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 6: {
                Level.camX = 0;
                Level.camY = 32;
                loadMap("boss.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 7: {
                Level.camX = 17;
                Level.camY = 56;
                loadMap("map6.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 8: {
                Level.camX = 17;
                Level.camY = 8;
                loadMap("map7.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
            case 9: {
                Level.camX = 17;
                Level.camY = 32;
                loadMap("map8.dat");
                SpriteRenderer.loadMapImages(tileNames, 1);
                break;
            }
        }
    }

    /**
     * Queues backdrop images for the current levelId. Level 6 and unknown ids fall to the default
     * and queue nothing.
     */
    public void paintBackground(final Graphics graphics) {
        switch (levelId) {
            case 0: case 1: {
                // The 176 by 208 region is placed at the camera, so it stays fixed on screen while
                // the map scrolls beneath.
                SpriteRenderer.addImageRegionItem(0, Level.camX, Level.camY, 0, 0, 176, 208, SpriteRenderer.TOP_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                // Images 1 and 2 are each queued twice, 175 pixels apart, so one copy fills the
                // gap as the other slides left. Image 1 moves 1 pixel per tick and wraps every 176
                // ticks; image 2 moves 2 pixels and wraps every 88. At tickCount 100, image 1 sits
                // at camX + 75 and camX - 100, and image 2 at camX + 151 and camX - 24.
                SpriteRenderer.addImageItem(1, Level.camX + 175 - GameMIDlet.tickCount % 176, Level.camY + 51, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 1);
                SpriteRenderer.addImageItem(1, Level.camX - GameMIDlet.tickCount % 176, Level.camY + 51, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 1);
                SpriteRenderer.addImageItem(2, Level.camX + 175 - GameMIDlet.tickCount % 88 * 2, Level.camY + 104, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 1);
                SpriteRenderer.addImageItem(2, Level.camX - GameMIDlet.tickCount % 88 * 2, Level.camY + 104, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 1);
                break;
            }
            case 2: case 3: {
                SpriteRenderer.addImageRegionItem(3, Level.camX, Level.camY, 0, 0, 176, 208, SpriteRenderer.TOP_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            case 4: {
                SpriteRenderer.addImageRegionItem(4, Level.camX, Level.camY, 0, 0, 176, 208, SpriteRenderer.TOP_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            case 5: {
                SpriteRenderer.addImageRegionItem(4, Level.camX, Level.camY, 0, 0, 176, 208, SpriteRenderer.TOP_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                // Level 5 also draws image 27 at a fixed map position, so it moves with the tiles
                // rather than staying with the camera.
                SpriteRenderer.addImageRegionItem(27, 2305, 360, 0, 0, 168, 244, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            case 7: {
                // Levels 7 to 9 place two copies of one image at fixed map x 48 and 224, exactly
                // 176 pixels apart.
                SpriteRenderer.addImageRegionItem(74, 48, 214, 0, 0, 176, 168, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                SpriteRenderer.addImageRegionItem(74, 224, 214, 0, 0, 176, 168, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            case 8: {
                SpriteRenderer.addImageRegionItem(75, 48, 168, 0, 0, 176, 120, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                SpriteRenderer.addImageRegionItem(75, 224, 168, 0, 0, 176, 120, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            case 9: {
                SpriteRenderer.addImageRegionItem(76, 48, 168, 0, 0, 176, 120, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                SpriteRenderer.addImageRegionItem(76, 224, 168, 0, 0, 176, 120, SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 0);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Queues every tile image in the visible area. It needs a loaded map, which draw checks before
     * calling it.
     */
    public void drawTiles() {
        // Start index of the tile under the camera's top-left corner, in the same column-by-column
        // order as tileAt. With 16x16 tiles and 30 rows, camX 40 and camY 100 give 2 * 30 + 6
        // = 66.
        final int firstTile = Level.camX / Level.tileWidth * Level.mapSize[1] + Level.camY / Level.tileHeight;
        // Two extra columns and rows cover tiles cut by the view's edges. A 176 by 208 view with
        // 16-pixel tiles visits 13 columns of 15 cells.
        final int columns = Level.viewWidth / Level.tileWidth + 2;
        final int rows = Level.viewHeight / Level.tileHeight + 2;
        for (int i = 0; i < columns; ++i) {
            final int columnStart = firstTile + i * Level.mapSize[1];
            // j is not limited to its column, so near the bottom it runs into the next column's
            // first cells. Positions come from j itself, so those cells are still drawn where they
            // belong.
            for (int j = columnStart; j < columnStart + rows; ++j) {
                // Indices outside the array, and cells holding -1, are skipped.
                if (j < Level.tiles.length && j >= 0 && Level.tiles[j] != -1) {
                    final int tileId = tileId(Level.tiles[j]);
                    // The column of j gives posX and its row posY.
                    posX = j / Level.mapSize[1] * Level.tileHeight;
                    posY = j % Level.mapSize[1] * Level.tileWidth;
                    // Image ids are 200 plus the tile id, and tileKind becomes the facing
                    // argument. The last argument is 31 when bit 1 of the code for the tile at the
                    // drawn position is set, and 10 otherwise.
                    SpriteRenderer.addImageRegionItem(200 + tileId, posX, posY, 0, 0, Level.tileWidth, Level.tileHeight, SpriteRenderer.TOP_ANCHOR, (byte) tileKind(Level.tiles[j]),
                            SpriteRenderer.testBit(Level.tileCodes[tileId(tileAt(posX, posY))], (byte) 1) ? 31 : 10);
                }
            }
        }
    }

    /**
     * Tiles are left out while tiles is null, so then only the backdrop and foreground are queued.
     */
    public void draw(final Graphics graphics) {
        paintBackground(graphics);
        if (Level.tiles != null) {
            drawTiles();
        }
        drawForeground();
    }

    /**
     * Every level takes the default branch, so nothing is queued.
     */
    public void drawForeground() {
        switch (levelId) {
            default: {
                return;
            }
        }
    }

    /**
     * targetX and targetY are the point being followed. facingLeft picks the side it is held on:
     * viewWidth - 55 from the left edge when true, 55 otherwise, which is 121 or 55 with a
     * 176-wide view.
     * Horizontal scrolling runs only while Player2.canMove.
     */
    public void scrollCamera(final int targetX, final int targetY, final boolean facingLeft) {
        // marginX is the horizontal hold distance from the view's edge; marginY is how far below
        // camY the target is kept.
        final int marginX = 55;
        final int marginY = 156;
        if (Player2.canMove) {
            if (facingLeft) {
                // Within 6 pixels of the hold point the camera snaps onto it; otherwise it steps
                // toward it. With a 176-wide view facing left, the hold point is camX + 121. For
                // target 500 and camX 300 the target is 79 away and 200 > 121, so camX grows by 6
                // to 306 at ordinary speed.
                if (Math.abs(targetX - (Level.camX + Level.viewWidth - marginX)) <= 6) {
                    Level.camX = targetX - (Level.viewWidth - marginX);
                } else {
                    if (targetX - Level.camX < Level.viewWidth - marginX) {
                            // The step is 6 unless the player's state is 51 or its speed magnitude
                            // is 16 or 10. In that case it is 16 or 10 when moveSpeed has this
                            // direction's sign, and Player2.swingRange otherwise. So a camera
                            // moving left with moveSpeed -16 shifts by 16.
                            Level.camX -= ((game.player.state != 51 && Math.abs(game.player.moveSpeed) != 16 && Math.abs(game.player.moveSpeed) != 10)
                                        ? 6 : ((game.player.moveSpeed == -16) ? 16 : ((game.player.moveSpeed == -10) ? 10 : Player2.swingRange)));
                    }
                    if (targetX - Level.camX > Level.viewWidth - marginX) {
                            Level.camX += ((game.player.state != 51 && Math.abs(game.player.moveSpeed) != 16 && Math.abs(game.player.moveSpeed) != 10)
                                        ? 6 : ((game.player.moveSpeed == 16) ? 16 : ((game.player.moveSpeed == 10) ? 10 : Player2.swingRange)));
                    }
                }
            } else {
                // Facing right, the hold point is marginX from the left edge, with the same snap
                // and step rules.
                if (Math.abs(targetX - (Level.camX + marginX)) <= 6) {
                    Level.camX = targetX - marginX;
                } else {
                    if (targetX - Level.camX > marginX) {
                            Level.camX += ((game.player.state != 51 && Math.abs(game.player.moveSpeed) != 16 && Math.abs(game.player.moveSpeed) != 10)
                                        ? 6 : ((game.player.moveSpeed == 16) ? 16 : ((game.player.moveSpeed == 10) ? 10 : Player2.swingRange)));
                    }
                    if (targetX - Level.camX < marginX) {
                            Level.camX -= ((game.player.state != 51 && Math.abs(game.player.moveSpeed) != 16 && Math.abs(game.player.moveSpeed) != 10)
                                        ? 6 : ((game.player.moveSpeed == -16) ? 16 : ((game.player.moveSpeed == -10) ? 10 : Player2.swingRange)));
                    }
                }
            }
            // Clamps camX to the map's pixel width. min is applied last, so on a map narrower than
            // the view camX ends negative.
            Level.camX = Math.max(Level.camX, 0);
            Level.camX = Math.min(Level.camX, Level.mapSize[0] * Level.tileWidth - Level.viewWidth);
        }
        // While GameWorld's shake timer is running, vertical tracking and the vertical clamp are
        // skipped; shakeCamera still clamps camY on its own.
        if (GameWorld.shakeTimer > 0) {
            return;
        }
        // Both vertical branches aim at camY = targetY - marginY, keeping targetY 156 pixels below
        // the top edge, so targetY of 400 gives 244. When the remaining distance is under one step
        // the camera snaps instead.
        if (Math.abs(Level.camY - targetY) > marginY && !Player2.resting) {
            // dropStep replaces the step of 12 while the player's state is 50.
            final int step = (game.player.state == 50) ? game.player.dropStep : 12;
            if (Math.abs(Level.camY - targetY + marginY) >= step) {
                Level.camY = Level.camY + step;
            } else {
                Level.camY = targetY - marginY;
            }
        }
        // When the target is closer than 156 pixels, camY shrinks by 12 per call until it is
        // within 12 of targetY - 156. A snap from the block above lands exactly 156 away, so this
        // block does nothing in that same call.
        if (Math.abs(Level.camY - targetY) < marginY) {
            if (Math.abs(Level.camY - targetY + marginY) >= 12) {
                Level.camY -= 12;
            } else {
                Level.camY = targetY - marginY;
            }
        }
        // Same clamp as for camX, using the column height in pixels.
        Level.camY = Math.max(Level.camY, 0);
        Level.camY = Math.min(Level.camY, Level.mapSize[1] * Level.tileHeight - Level.viewHeight);
    }

    /**
     * Cells holding -1, and cells outside the map, count as walkable. Unlike isPassable this has
     * no null check, so it needs a loaded map.
     */
    public boolean isWalkable(final int x, final int y) {
        final byte tile = tileAt(x, y);
        return tile == -1 || SpriteRenderer.testBit(Level.tileCodes[tileId(tile)], (byte) 10);
    }

    /**
     * Tests the given box for overlap with sprites of type 23 or 24; it sets no result fields.
     */
    public final boolean touchesDoor(final int x, final int y, final int width, final int height) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                // Only sprites of type 23 or 24 count, and the first overlap returns.
                if ((game.sprites[i].type == 23 || game.sprites[i].type == 24) && SpriteRenderer.rectsOverlap(x, y, width, height, game.sprites[i].x, game.sprites[i].y, game.sprites[i].width, game.sprites[i].height)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canMoveUp(final int x, final int y, final int width, final int height) {
        return false;
    }

    public boolean checkSpecial(final int n) {
        return false;
    }

    /**
     * Empty and outside cells are never hang tiles. With a map loaded, this tests bit 3 of the
     * cell's code and reads the cell twice.
     */
    public final boolean isHangTile(final int x, final int y) {
        return Level.tiles != null && tileAt(x, y) != -1 && SpriteRenderer.testBit(Level.tileCodes[tileId(tileAt(x, y))], (byte) 3);
    }

    /**
     * Tests bit 2, the same bit isNotTopSolid reads, so with a map loaded the two always give
     * opposite answers, including for -1 cells.
     */
    public final boolean isClimbTile(final int x, final int y) {
        return Level.tiles != null && tileAt(x, y) != -1 && SpriteRenderer.testBit(Level.tileCodes[tileId(tileAt(x, y))], (byte) 2);
    }

    public final boolean collideWithItem(final int x, final int y) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                // The probe is player.width + 10 wide and 10 tall at (x, y). It is tested against
                // a 15-pixel strip starting 5 below the sprite's y. Only the first matching sprite
                // counts. landX is the sprite's right edge while the player faces left, its left
                // edge otherwise.
                if ((game.sprites[i].type == 0 || game.sprites[i].type == 1 || game.sprites[i].type == 2) && SpriteRenderer.rectsOverlap(x, y, game.player.width + 10, 10, game.sprites[i].x, game.sprites[i].y + 5, game.sprites[i].width, 15)) {
                    // For a sprite at y 300 and a player 40 tall, type 0 gives snapY 345, while
                    // types 1 and 2 give 347.
                    if (game.sprites[i].type == 0) {
                        grounded = true;
                        snapY = (short) (game.sprites[i].y + game.player.height + 5);
                        landX = (short) (game.sprites[i].x + (game.player.facingLeft ? game.sprites[i].width : 0));
                    }
                    if (game.sprites[i].type == 1 || game.sprites[i].type == 2) {
                        grounded = false;
                        snapY = (short) (game.sprites[i].y + game.player.height + 7);
                        landX = (short) (game.sprites[i].x + (game.player.facingLeft ? game.sprites[i].width : 0));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only sprites of type 8 are tested, and the first hit wins.
     */
    public boolean collideWithSpring(final int x, final int y) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                if (game.sprites[i].type == 8) {
                    // The probe is a 10-pixel band whose top lies height - 10 above y. A touch
                    // sets the sprite's frozen flag. landX makes the player overlap the near edge
                    // of the sprite by 3 pixels.
                    if (SpriteRenderer.rectsOverlap(x, y - game.player.height + 10, game.player.width, 10, game.sprites[i].x, game.sprites[i].y, game.sprites[i].width, game.sprites[i].height)) {
                        // Facing left with the sprite at x 100 and 114 wide, landX is 211. Facing
                        // right with a 20-wide player, it is 83.
                        landX = (short) (game.player.facingLeft ? (game.sprites[i].x + game.sprites[i].width - 3) : (game.sprites[i].x - game.player.width + 3));
                        game.sprites[i].frozen = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns on the first overlap with a sprite of type 3, 4 or 8.
     */
    public boolean collideWithEnemy(final int x, final int y, final int width, final int height) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                if ((game.sprites[i].type == 3 || game.sprites[i].type == 4 || game.sprites[i].type == 8) && SpriteRenderer.rectsOverlap(x, y, width, height, game.sprites[i].x, game.sprites[i].y, game.sprites[i].width, game.sprites[i].height)) {
                    // A box whose x is left of the sprite's x goes to the sprite's left side,
                    // otherwise to its right side. For a 20-wide box and a sprite at x 100 that is
                    // 114 wide, x 90 gives 80 and x 150 gives 214.
                    pushX = (short) ((x < game.sprites[i].x) ? (game.sprites[i].x - width) : (game.sprites[i].x + game.sprites[i].width));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so callers need no instance. With no map everything is passable; otherwise -1 cells
     * pass, and other cells need bit 11.
     */
    public static final boolean isPassable(final int x, final int y) {
        if (Level.tiles == null) {
            return true;
        }
        final byte tile = tileAt(x, y);
        return tile == -1 || SpriteRenderer.testBit(Level.tileCodes[tileId(tile)], (byte) 11);
    }

    /**
     * Has no null check on tiles, unlike isPassable, so it needs a loaded map.
     */
    public static final boolean isNotTopSolid(final int x, final int y) {
        return tileAt(x, y) == -1 || !SpriteRenderer.testBit(Level.tileCodes[tileId(tileAt(x, y))], (byte) 2);
    }

    public boolean hitWall(final int x, final int y) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                // Tests a 5-pixel strip starting 5 below the sprite's y - height, skipping
                // animState 7. snapY takes y - height.
                if ((game.sprites[i].type == 3 || game.sprites[i].type == 4 || game.sprites[i].type == 8) && game.sprites[i].animState != 7 && SpriteRenderer.rectsOverlap(x, y, game.player.width, 5, game.sprites[i].x, game.sprites[i].y - game.sprites[i].height + 5, game.sprites[i].width, 5)) {
                    // For a sprite at y 300 that is 49 tall, snapY is 251. snapY changes only when
                    // true is returned.
                    snapY = (short) (game.sprites[i].y - game.sprites[i].height);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as isPassable, but on bit 12.
     */
    public boolean canStand(final int x, final int y) {
        return Level.tiles == null || tileAt(x, y) == -1 || SpriteRenderer.testBit(Level.tileCodes[tileId(tileAt(x, y))], (byte) 12);
    }

    public boolean collideWithPlatform(final int x, final int y) {
        if (game.sprites != null) {
            for (int i = 0; i < game.sprites.length; ++i) {
                // Works like hitWall, but type 8 is excluded and the strip starts at the sprite's
                // y.
                if ((game.sprites[i].type == 3 || game.sprites[i].type == 4) && game.sprites[i].animState != 7 && SpriteRenderer.rectsOverlap(x, y, game.player.width, 5, game.sprites[i].x, game.sprites[i].y, game.sprites[i].width, 5)) {
                    // Puts the player just past the sprite's near side. With the sprite at x 100
                    // and 114 wide, landX is 214 facing left, or 80 for a 20-wide player facing
                    // right.
                    landX = (short) (game.player.facingLeft ? (game.sprites[i].x + game.sprites[i].width) : (game.sprites[i].x - game.player.width));
                    return true;
                }
            }
        }
        return false;
    }

    // Tiles are stored column by column; -1 means outside the map.
    private static byte tileAt(final int x, final int y) {
        // Integer division truncates toward zero, so with 16-pixel tiles, x from -15 to -1 still
        // maps to column 0. Only the total length is checked, so a y past a column's height reads
        // the next column's top cells. With 16-pixel tiles and 30 rows, (20, 35) gives 1 * 30 + 2
        // = 32.
        final int index = x / Level.tileWidth * Level.mapSize[1] + y / Level.tileHeight;
        return (index < 0 || index >= Level.tiles.length) ? ((byte) -1) : Level.tiles[index];
    }

    // Upper two bits of a tile byte.
    public static int tileKind(final int tile) {
        // The byte arrives sign-extended, but masking after the shift still yields bits 7 and 6:
        // 0xC5, passed as -59, gives 3.
        return (tile >> 6 & 3);
    }

    /**
     * Returns bit 6 of tile, which is also the low bit of tileKind. Shifting left by one moves it
     * to bit 7, and >> 7 brings it down: 0x40 gives 1, 0x3F gives 0.
     */
    public static int tileFlag(final int tile) {
        return (tile << 1 >> 7 & 1);
    }

    // Lower six bits of a tile byte.
    public static int tileId(final int tile) {
        // 0xC5 gives 5, so a tile id is always 0 to 63.
        return (tile & 63);
    }

    /**
     * Reads a byte as 0 to 255: -1 becomes 255 and 100 stays 100.
     */
    static int toUnsigned(final byte b) {
        int unsigned = b;
        if (b < 0) {
            unsigned += 256;
        }
        return unsigned;
    }

   /**
    * Places every sprite of layout id, then drops the table. Layout 6 is empty and unlisted ids
    * place nothing.
    */
   public void loadLayout(final int id) {
        // Each row is {x, y, type, layer}, in the order spawnSprite reads it.
        layout = null;
        switch (id) {
            case 0: {
                layout = new short[][] {{42, 385, 4, 31}, {191, 385, 4, 31}, {779, 385, 4, 31}, {893, 385, 4, 31}, {1813, 386, 4, 31}, {1945, 385, 4, 31}, {2544, 385, 4, 31}, {2895, 385, 4, 31}, {1161, 385, 4, 31}, {626, 385, 5, 11}, {2059, 385, 5, 11}, {3020, 385, 5, 11}, {106, 385, 6, 10}, {604, 385, 6, 10}, {1466, 386, 6, 10}, {1994, 385, 6, 10}, {2598, 386, 6, 10}, {2949, 386, 6, 10}, {558, 385, 7, 5}, {1453, 385, 7, 5}, {2251, 385, 7, 5}, {3074, 386, 7, 5}, {246, 385, 2, 32}, {2171, 384, 2, 32}, {943, 385, 3, 32}, {1444, 385, 3, 32}, {2523, 385, 3, 32}};
                break;
            }
            case 1: {
                layout = new short[][] {{87, 312, 4, 31}, {199, 312, 4, 31}, {1157, 312, 4, 31}, {732, 312, 4, 31}, {1263, 313, 4, 31}, {977, 313, 4, 31}, {1412, 313, 4, 31}, {1647, 312, 4, 31}, {2079, 312, 4, 31}, {2438, 313, 4, 31}, {2304, 312, 4, 31}, {378, 312, 5, 11}, {1088, 312, 5, 11}, {53, 312, 5, 11}, {2192, 313, 5, 11}, {2402, 313, 5, 11}, {391, 312, 6, 10}, {1091, 302, 6, 10}, {87, 311, 6, 10}, {1360, 306, 6, 10}, {2149, 312, 6, 10}, {2503, 312, 6, 10}, {681, 312, 7, 5}, {1350, 313, 7, 5}};
                break;
            }
            case 2: {
                layout = new short[][] {{200, 409, 1, 9}, {979, 409, 1, 9}, {691, 409, 1, 9}, {1691, 408, 1, 9}, {2065, 408, 1, 9}, {1896, 361, 1, 9}, {2565, 408, 1, 9}, {1290, 409, 1, 9}, {482, 361, 1, 9}, {2245, 409, 1, 9}};
                break;
            }
            case 3: {
                layout = new short[][] {{102, 265, 0, 9}, {783, 264, 0, 9}, {1138, 264, 0, 9}, {1415, 266, 0, 9}, {2040, 264, 0, 9}, {51, 265, 1, 9}, {312, 264, 1, 9}, {632, 265, 1, 9}, {1182, 265, 1, 9}, {1351, 265, 1, 9}, {1830, 266, 1, 9}, {2084, 265, 1, 9}, {444, 265, 1, 9}};
                break;
            }
            case 4: {
                layout = new short[][] {{1052, 433, 8, 20}, {2116, 433, 8, 20}, {628, 433, 8, 20}, {0, 433, 8, 20}, {179, 287, 9, 20}, {170, 410, 9, 20}, {752, 409, 9, 20}, {1186, 337, 9, 20}, {1790, 360, 9, 20}, {2242, 343, 9, 20}, {545, 433, 10, 31}, {1018, 432, 10, 31}, {1376, 432, 10, 31}, {1587, 361, 10, 31}, {98, 433, 11, 20}, {476, 433, 11, 20}, {946, 433, 11, 20}, {2401, 433, 11, 20}, {78, 434, 18, 20}, {580, 433, 18, 20}, {991, 433, 18, 20}, {1384, 433, 18, 20}, {2439, 432, 18, 20}, {2181, 172, 15, 20}, {2128, 172, 16, 20}, {667, 279, 17, 20}, {979, 175, 17, 20}, {0, 29, 17, 20}, {2074, 171, 17, 20}, {514, 286, 12, 20}, {1076, 190, 12, 20}, {2032, 186, 12, 20}, {561, 289, 13, 20}, {1026, 190, 13, 20}, {1972, 190, 13, 20}, {599, 288, 14, 20}, {1116, 191, 14, 20}, {1929, 191, 14, 20}};
                break;
            }
            case 5: {
                layout = new short[][] {{61, 360, 8, 20}, {783, 361, 8, 20}, {2154, 361, 8, 20}, {970, 264, 9, 20}, {1479, 312, 9, 20}, {1999, 239, 9, 20}, {609, 262, 9, 20}, {2320, 147, 9, 20}, {7, 361, 10, 20}, {541, 360, 10, 20}, {1410, 361, 10, 20}, {1651, 361, 10, 20}, {2112, 361, 10, 20}, {2473, 361, 10, 20}, {456, 361, 11, 20}, {892, 361, 11, 20}, {1368, 360, 11, 20}, {1702, 361, 11, 20}, {37, 361, 18, 20}, {496, 361, 18, 20}, {864, 361, 18, 20}, {1673, 361, 18, 20}, {2182, 361, 18, 20}, {2486, 360, 18, 20}, {1383, 360, 18, 20}, {806, 247, 15, 20}, {852, 247, 16, 20}, {898, 265, 13, 20}};
                break;
            }
            case 6: {
                layout = new short[0][];
                break;
            }
        }
        // layout is still null here when id matched no case.
        if (layout != null) {
            for (int i = 0; i < layout.length; ++i) {
                spawnSprite(layout[i]);
            }
        }
        layout = null;
    }

    public void spawnSprite(final short[] row) {
        // spriteType, spriteLayer and spriteId are shared scratch fields, overwritten on every
        // call.
        spriteType = (byte) row[2];
        spriteLayer = row[3];
        // Each type maps to an image id and one source rectangle {x, y, width, height}, created
        // the first time that type spawns. Types 2 and 3 cut image 21 at x 0 and 24; types 12 to
        // 14 cut image 15 at 0, 19 and 38; types 15 to 17 cut image 16 at 0, 28 and 56. Only types
        // 0 to 18 get a rectangle.
        switch (spriteType) {
            case 0: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 44, 20}};
                }
                spriteId = 10;
                break;
            }
            case 1: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 64, 64}};
                }
                spriteId = 18;
                break;
            }
            case 2: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 24, 27}};
                }
                spriteId = 21;
                break;
            }
            case 3: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{24, 0, 24, 27}};
                }
                spriteId = 21;
                break;
            }
            case 4: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 114, 35}};
                }
                spriteId = 22;
                break;
            }
            case 5: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 58, 32}};
                }
                spriteId = 23;
                break;
            }
            case 6: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 88, 92}};
                }
                spriteId = 24;
                break;
            }
            case 7: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 68, 34}};
                }
                spriteId = 25;
                break;
            }
            case 8: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 114, 49}};
                }
                spriteId = 11;
                break;
            }
            case 9: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 32, 24}};
                }
                spriteId = 12;
                break;
            }
            case 10: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 54, 35}};
                }
                spriteId = 13;
                break;
            }
            case 11: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 72, 41}};
                }
                spriteId = 14;
                break;
            }
            case 12: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 19, 45}};
                }
                spriteId = 15;
                break;
            }
            case 13: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{19, 0, 19, 45}};
                }
                spriteId = 15;
                break;
            }
            case 14: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{38, 0, 19, 45}};
                }
                spriteId = 15;
                break;
            }
            case 15: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 28, 29}};
                }
                spriteId = 16;
                break;
            }
            case 16: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{28, 0, 28, 29}};
                }
                spriteId = 16;
                break;
            }
            case 17: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{56, 0, 28, 29}};
                }
                spriteId = 16;
                break;
            }
            case 18: {
                if (frames[spriteType] == null) {
                    frames[spriteType] = new short[][]{{0, 0, 48, 96}};
                }
                spriteId = 17;
                break;
            }
        }
        // A sprite is queued only inside a window running from 176 pixels left of camX to 704
        // right of it, and from 208 above camY to 832 below it. With camX 0, layout 4's sprite at
        // x 1052 is not queued, but the one at 628 is.
        if (row[0] >= Level.camX - 176 && row[0] <= Level.camX + 176 * 4 && row[1] >= Level.camY - 208 && row[1] <= Level.camY + 208 * 4) {
            SpriteRenderer.addImageItemShorts(spriteId, row[0], row[1], frames[spriteType][0], SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, spriteLayer);
        }
    }

    public void loadMap(final String fileName) {
        // Both arrays are cleared first, so a read that fails before they are allocated leaves
        // them null rather than holding the previous map.
        Level.tiles = null;
        tileCodes = null;
        // File layout: unsigned column and row counts, signed tile width and height, columns *
        // rows cell bytes, a short entry count, then for each entry a length byte, that many name
        // bytes and a short code.
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(fileName));
        try {
            mapSize[0] = toUnsigned(dataInputStream.readByte());
            mapSize[1] = toUnsigned(dataInputStream.readByte());
            tileWidth = dataInputStream.readByte();
            tileHeight = dataInputStream.readByte();
            // Cells are stored column by column, with mapSize[1] cells per column, matching
            // tileAt.
            Level.tiles = new byte[mapSize[0] * mapSize[1]];
            dataInputStream.readFully(Level.tiles);
            final short count = dataInputStream.readShort();
            tileNames = new String[count];
            tileCodes = new short[count];
            for (int i = 0; i < count; ++i) {
                final byte[] name = new byte[dataInputStream.readByte()];
                dataInputStream.readFully(name);
                // new String decodes the name with the platform's default encoding.
                tileNames[i] = new String(name);
                Level.tileCodes[i] = dataInputStream.readShort();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            // Closing runs in its own try so it happens after a read failure too.
            dataInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call with time left moves camY by 3, in a direction that alternates. Starting from a
     * timer of 4, the remainder 3 is odd, so camY moves by -3, then +3, -3 and +3, ending where it
     * began.
     */
    public void shakeCamera() {
        if (shakeTimer > 0) {
            shakeTimer--;
            Level.camY = (shakeTimer % 2 == 0) ? (Level.camY + 3) : (Level.camY - 3);
        }
        // The clamp runs on every call, also after the timer reaches 0, so it limits camY while
        // scrollCamera skips its own clamp.
        Level.camY = Math.max(Level.camY, 0);
        Level.camY = Math.min(Level.camY, Level.mapSize[1] * Level.tileHeight - Level.viewHeight);
    }
}

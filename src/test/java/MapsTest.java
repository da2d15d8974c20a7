/*
 * Loads phases 0 to 9 through the camera and the world. It checks that the 176 by 208 start view
 * fits in the map and that each start has ground near it, for a fresh entry and for a return from
 * a bonus room. Each sprite row of the checked types must stand on ground; items may instead hang
 * over a floor or sit on hang tiles.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MapsTest {
    // A solid tile lies between from and to px below (x, y).
    static boolean groundBelow(int x, int y, int from, int to) {
        for (int d = from; d <= to; ++d) {
            if (!Level.isPassable(Math.max(x, 0), y + d)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyPhaseLoadsWithItsStartsAndSpawnRowsOnGround() throws Exception {
        GameCanvas canvas = Emulator.start();
        GameWorld world = canvas.world;
        for (byte phase = 0; phase <= 9; ++phase) {
            GameWorld.phase = phase;
            world.camera.loadLevel(phase);
            assertNotNull(Level.tiles);
            // mapSize counts 24 px tiles, so the view's right and bottom edges must stay within
            // mapSize times 24 px.
            assertTrue("start camera inside the map", Level.camX + 176 <= Level.mapSize[0] * 24
                    && Level.camY + 208 <= Level.mapSize[1] * 24);
            world.bonusVisit = false;
            world.loadLevel(phase);
            // The second pass takes the starts used on the return from a bonus room.
            for (int ended = 0; ended < 2; ++ended) {
                world.bonusVisit = ended == 1;
                GameWorld.player.setupState(phase);
                assertTrue("phase " + phase + " start " + GameWorld.player.x,
                        groundBelow(GameWorld.player.x, GameWorld.player.y, -14, 10));
            }
            world.bonusVisit = false;
            for (int i = 0; i < GameWorld.sprites.length; ++i) {
                Hero h = GameWorld.sprites[i];
                String row = "phase " + phase + " row " + i + " at " + h.startX + "," + h.startY;
                // An item may float up to 105 px above a floor. A second probe 12 px to the right
                // accepts a floor under that side only.
                if (h.type == 18) {
                    // An item is over a floor or on a column of hang tiles.
                    assertTrue(row, groundBelow(h.startX, h.startY, -15, 105)
                            || groundBelow(h.startX + 12, h.startY, -15, 105)
                            || world.camera.isHangTile(h.startX, h.startY));
                } else if (h.type > 2 && h.type != 14 && h.type != 25) {
                    assertTrue(row, groundBelow(h.startX, h.startY, -14, 10));
                }
            }
        }
    }
}

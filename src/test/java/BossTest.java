/*
 * Fights the boss of phase 6, row 0 of type 19, whose prize is row 1: one attack takes it to 80
 * health and a recoil, a boss at 20 falls to the next, the prize shows where the boss was, and
 * touching it clears the stage and ends the game at the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BossTest {
    // Puts the player just left of the boss, facing it, and attacks once.
    static void attack(Hero boss) {
        // 25 px to the left and facing right, the player has the boss in reach; three frames after
        // the tap of 5 let the hit land.
        GameWorld.player.x = boss.x - 25;
        GameWorld.player.facingLeft = false;
        Emulator.tap(Canvas.KEY_NUM5, 3);
    }

    @Test
    public void theBossFallsToAttacksAndItsPrizeEndsTheStage() throws Exception {
        GameCanvas canvas = Emulator.playPhase(6);
        assertEquals(7, GameCanvas.gameState);
        Hero boss = GameWorld.sprites[0];
        Hero prize = GameWorld.sprites[1];
        assertEquals(19, boss.type);

        attack(boss);
        assertEquals(80, boss.health);
        assertEquals("recoils", 17, boss.animState);

        // Lowering health to 20 makes the next attack the last one needed.
        boss.health = 20;
        Emulator.frames(10);
        attack(boss);
        assertTrue(boss.health <= 0);
        assertEquals(7, prize.animState);
        Emulator.frames(8);
        assertFalse(boss.active);
        assertEquals("the prize shows", 9, prize.animState);
        assertEquals(boss.x, prize.x);

        GameWorld.player.x = prize.x;
        Emulator.frames(1);
        assertTrue(canvas.world.stageCleared);
        Emulator.frames(4);
        assertEquals("the ending sequence runs", 53, GameWorld.player.state);
        // GameCanvas ends play once transitionStep reaches transitionTime with nextState above 2,
        // so gameState becomes 1 while the phase stays 6.
        Emulator.frames(20);
        assertEquals("the ending brings back the menu", 1, GameCanvas.gameState);
        assertEquals(6, GameWorld.phase);
    }
}

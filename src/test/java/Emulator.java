import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts GameMIDlet the way MicroEmulator does, headless and in this JVM, then lets a test drive
 * GameCanvas.instance itself: the canvas is taken off the display so that only the test paints it.
 */
final class Emulator {
    static Image screen;

    static GameCanvas start() throws Exception {
        if (GameCanvas.instance == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(
                    new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            for (int i = 0; i < 100 && GameMIDlet.instance == null; ++i) {
                Thread.sleep(50);
            }
            Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
            Thread.sleep(200);
            screen = Image.createImage(176, 208);
        }
        return GameCanvas.instance;
    }

    static void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; ++i) {
            GameCanvas.instance.paint(g);
        }
    }

    // Presses and releases a key during play, then runs the given frames.
    static void tap(int key, int n) {
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
        frames(n);
    }

    // Chooses the menu entry at index by moving down from the top, as a player does.
    static void choose(int index) {
        GameCanvas c = GameCanvas.instance;
        while (c.menuIndex != 0) {
            c.keyPressed(Canvas.KEY_NUM2);
        }
        for (int i = 0; i < index; ++i) {
            c.keyPressed(Canvas.KEY_NUM8);
        }
        c.keyPressed(Canvas.KEY_NUM5);
    }

    // Starts a new game and plays until phase 0 is loaded.
    static GameCanvas newGame() throws Exception {
        start();
        choose(0);
        for (int i = 0; i < 20 && GameCanvas.gameState != 7; ++i) {
            frames(1);
        }
        return GameCanvas.instance;
    }

    // Starts a new game, then has the canvas load the given phase, as a door or a cleared stage
    // does by changing GameWorld.phase.
    static GameCanvas playPhase(int phase) throws Exception {
        newGame();
        GameWorld.phase = (byte) phase;
        frames(12);
        return GameCanvas.instance;
    }
}

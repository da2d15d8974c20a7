/*
 * Starts the game: the constructor shows a GameCanvas and starts a thread that loops forever,
 * sleeping frameDelay milliseconds, then asking the canvas to repaint. tickCount grows only while
 * GameCanvas.gameState is 7.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    GameCanvas canvas;
    Thread thread = null;
    static short frameDelay = 100;
    static int tickCount = 0;
    static GameMIDlet instance = null;

    public GameMIDlet() {
        this.canvas = new GameCanvas();
        instance = this;
        this.thread = new Thread(this);
        Display.getDisplay(this).setCurrent(this.canvas);
        this.thread.start();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Relies on instance, which the constructor sets; after the first call instance is null, so a
     * second call throws NullPointerException.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run() {
        while (true) {
            try {
                if (GameCanvas.gameState == 7) ++tickCount;
                Thread.sleep(frameDelay);

                canvas.repaint();
            }
            catch (Exception ex) {
            }
        }
    }
}

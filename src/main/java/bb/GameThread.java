/*
 * Drives piece falling: while running, each cycle calls the game's tick if the canvas is shown,
 * then sleeps for the game's current tick speed. stopThread ends the loop after the current sleep,
 * and skipNextTick lets one cycle pass without a tick.
 */
package bb;

public class GameThread extends Thread {
        private BBtetris myTetris;
        private mainCanvas myCanvas;
        volatile boolean running;
        public boolean wasHidden;
        private boolean skipNextTick;
        
        public GameThread(BBtetris myTetris) {
            this.myTetris = myTetris;
            running = true;
            // Set at start, so the first cycle only sleeps and a new piece gets a full interval
            // before falling.
            skipNextTick = true;
            wasHidden = false;
        }

        public void stopThread() {
            running = false;
        }

        public void skipNextTick() {
            skipNextTick = true;
        }

        public void run() {
            while (running) {
                if (skipNextTick) {
                    skipNextTick = false;
                } else if (myTetris.getCanvas().isShown()) {
                    myTetris.tick();
                    if (wasHidden) {
                    	myTetris.getCanvas().reset();
                    }
                } else {
                    // While hidden no tick runs, and partial trackball roll counts are discarded.
                    wasHidden = true;
                    myTetris.resetDownCount();
                }
                try {
                    // Speed is reread each cycle, so a level change applies on the next sleep.
                    Thread.sleep(myTetris.getTickSpeed());
                } catch (InterruptedException ie) {}
            }
        }
    }

/*
 * Thread base whose running flag starts true; requestStop only clears it, so stopping depends on
 * code that reads the flag.
 */
package unnamed;

class LoopThread extends Thread {
    
    private LoopThread() {
        running = true;
    }

    LoopThread(int flag) {
        this();
    }

    /**
     * Signals the loop to stop.
     */
    public final void requestStop() {
        running = false;
    }

    protected boolean running;
}

package unnamed;

/**
 * Utility for printing logs.
 *
 */
public final class Logger {
    
    /**
     * Prints a line prefixed with the time elapsed since the logger was created.
     * @param message
     * @param priority
     *  Not used; lines are printed while the logger's level is at most 4.
     */
    public static void log(String message, int priority) {
        // Level is always 1, so every message is printed.
        if ( instance.level <= 4 ) {
            long now = System.currentTimeMillis() - instance.startTime;
            // Splits the elapsed time without padding, so 3723004 ms prints 1:2:3,4. Hours wrap at
            // 60.
            long millis = now % 1000;
            now = now / 1000;
            long seconds = now % 60;
            now = now / 60;
            long minutes = now % 60;
            now = now / 60;
            long hours = now % 60;
            
            System.out.println("" + hours + ":" + minutes + ":" + seconds + "," + millis + " - " + message);
        }
    }
    
    private int level = 1;
    
    private static Logger instance = new Logger();
    
    private long startTime = System.currentTimeMillis();
}

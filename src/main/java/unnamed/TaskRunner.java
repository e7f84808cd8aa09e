package unnamed;

/**
 * Runner that either shows a screen or runs a {@link Runnable} in one of three modes.
 *
 */
final class TaskRunner implements Runnable {
    
    /**
     * Constructs a wrapper for the provided {@link Runnable}
     * @param code
     * @param mode
     *  0 runs the task and notifies waiters, 1 runs the task and keeps any exception,
     *  2 waits until the task is marked as done
     */
    public TaskRunner(Runnable code, int mode) {
        task = code;
        this.mode = mode;
    }
    
    /**
     * Constructs a runner that displays the specified menu.
     * @param menu
     * @param listener
     */
    public TaskRunner(Screen menu, RegionListener listener) {
        // Mode stays 0 but is never read, because a non-null widget takes the screen branch of
        // run.
        widget = menu;
        callback = listener;
    }
    
    /**
     * Returns any exception that occurred while running the task in mode 1.
     * @return exception or null if the task succeeded
     */
    public final RuntimeException getError() {
        return error;
    }

    /**
     * Marks the task as finished; mode 2 waits for this.
     * @param completed
     */
    public final void setDone(boolean completed) {
        done = completed;
    }
    
    /**
     * Used by the class implementing the task to determine if the wrapper's
     * task should be considered finished.
     * @return
     */
    public final boolean isDone() {
    	return done;
    }
    
    public final void run() {
        if ( widget != null ) {
            // Without a listener the screen is only shown, with no preparation or layout.
            if ( callback == null ) {
                // Just show the menu
                ScreenManager.getInstance().show(widget);
            } else {
                widget.prepare();
                // Sized to the screen only when it has neither a minimum nor a maximum size.
                if ( widget.getMaximumSize() == null && widget.getMinimumSize() == null ) {
                    // size it to the screen
                    widget.setSize( Engine.getInstance().getScreenSize() );
                }
                widget.doLayout();
                
                // show the menu
                ScreenManager.getInstance().show( widget );
                
                widget.onShown();
                
                // Wait for the menu to finish opening
                Window menu = (Window)widget;
                while ( !menu.isOpen() ) {
	                try {
	                    synchronized ( ScreenManager.lock ) {
	                    	ScreenManager.lock.wait( 1000/25 );
	                    }
	                } catch ( InterruptedException e ) {
	                }
                }
                
                // Now show the overlay
                widget.getSkin().setListener( callback );
            }
        } else {
	        switch ( mode ) {
	        case 0:
	            task.run();
	            // Done is set before notify, so a mode 2 waiter sees it when woken. If the task
	            // throws, neither happens.
	            done = true;
	            synchronized ( ScreenManager.lock ) {
		            ScreenManager.lock.notify();
	            }
	            break;
	        case 1:
	            try {
	                task.run();
	            } catch ( RuntimeException e ) {
	                // Only runtime exceptions are kept; errors still propagate.
	                error = e;
	                break;
	            }
	            break;
	        case 2:
	            // Block the processor until the task finishes
	            while ( !done ) {
	                synchronized ( ScreenManager.lock ) {
			            try {
				            ScreenManager.lock.wait( 1000/25 );
			            } catch ( InterruptedException e ) {
					        e.printStackTrace();
			            }
		            }
	            }
	            break;
	        default:
	            break;
	        }
        }
    }
    
    private Screen widget;
    
    private RegionListener callback;
    
    private int mode;
    
    private Runnable task;
    
    private boolean done = false;
    
    private RuntimeException error;

    
}

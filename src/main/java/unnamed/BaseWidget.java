package unnamed;

/**
 * Simple {@link Screen} that holds an optional child widget
 *
 */
public abstract class BaseWidget extends Screen {
    
    public BaseWidget() {
        this(null, (byte) 0);
    }
    
    /**
     * The flag is ignored. Both public constructors reach the private one, which clears the scroll
     * slots and stores the child.
     */
    public BaseWidget(Screen child, byte flag) {
        this(child);
    }
    
    /**
     * @param child
     */
    private BaseWidget(Screen child) {
        super(null);
        setScrollSlots(null, null);
        this.child = child;
    }

    protected boolean isVisible() {
        return true;
    }
    
    protected Screen child = null;
}

package unnamed;

/**
 * Class to control a numeric value over the course of time.
 *
 * Animations are not started by default, implementing classes need to 
 * invoke the {@link #start()} method.
 *
 */
public final class Tween {
    
    /**
     * Does not define the curve of values
     * @param from
     * @param to
     * @param duration
     */
    private Tween(int from, int to, int duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }
    
    /**
     * The value changes at a constant rate.
     * @param from
     * @param to
     * @param duration
     * @return Linear Tween
     */
    public static Tween createLinear(int from, int to, int duration) {
        Tween t = new Tween(from, to, duration);
        t.mode = Tween.LINEAR;
        return t;
    }
    
    /**
     * The value speeds up during the first half of the duration and slows down during the second half.
     * @param from
     * @param to
     * @param duration
     * @return Eased Tween
     */
    public static Tween createExponential(int from, int to, int duration) {
        Tween t = new Tween(from, to, duration);
        t.mode = Tween.EXPONENTIAL;
        return t;
    }
    
    /**
     * Records the current time as the start of the animation
     */
    public final void start() {
        // Until this runs, startTime is 0, so isFinished reports true and eased and linear tweens
        // return to.
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns true if the animation either hasn't started or has completed
     * @return True if animation is finished or hasn't started
     */
    public final boolean isFinished() {
        if ( System.currentTimeMillis() > startTime + duration ) {
            return true;
        }
        return false;
    }
    
    /**
     * Used to pull the current value to display
     * @return
     */
    public final int getValue() {
        // Piecewise quadratic over the elapsed time, clamped to duration. The first half adds
        // range*t*t/(2*half*half), and the second half mirrors it. From 0 to 100 over 1000 ms
        // gives about 12 at 250 ms, 50 at 500 and 87 at 750.
        if ( mode == Tween.EXPONENTIAL ) {
            Tween t = this;
            if ( t.isFinished() ) {
                return t.to;
            } else {
                long now = System.currentTimeMillis();
                long time = now - t.startTime;
                
                FixedPoint duration = new FixedPoint( t.duration );
                FixedPoint elapsed = new FixedPoint( time );
                FixedPoint whole = FixedPoint.min( elapsed, duration );
                
                boolean up = t.from < t.to;
                
                int range = Math.abs( t.to - t.from );
					
                FixedPoint val;
                FixedPoint x2;
                
                FixedPoint half = ( duration.divideBy( 2L ) );
                FixedPoint denom = half.multiply( half );
                
                FixedPoint zone1 = new FixedPoint(range).divide( denom );
                FixedPoint a1 = half.multiply( half ).negate();
                FixedPoint a2 = half.multiply( whole ).multiplyBy( 2L );
                FixedPoint a3 = whole.multiply( whole ).divideBy( 2L );
                
                if ( up ) {
                    // second half: (-(t1/2)^2 + 2(t1/2)t - t^2/2) (range/(t1/2)^2)
                    if ( whole.greaterThan( half ) ) {
                        val = ( a1.add( a2 ).subtract( a3 ) ).multiply( zone1 );
                        return t.from + (int)val.toLong();
                    } else {
                        // first half: (range/(t1/2)^2) t^2 / 2
                        x2 = ( zone1.multiply( whole ).multiply( whole ) )
                                .divideBy( 2L );
                        
                        return t.from + (int)(x2.toLong());
                    }
                } else {
                    // Decreasing values run the same curve on mirrored time, measured from to. At
                    // time 0 the value is to plus range, which equals from.
                    FixedPoint flip = duration.subtract( whole );
                    if ( flip.greaterThan( half ) ) {
                        // the second-half curve of the mirrored time
                        val = ( a1.add( half.multiply( flip ).multiplyBy( 2L ) ).subtract( flip.multiply( flip ).divideBy( 2L ) ) ).multiply( zone1 );
                        return t.to + (int)val.toLong();
                    } else {
                        x2 = ( zone1.multiply( flip ).multiply( flip ) )
                                .divideBy( 2L );
                        return t.to + (int)(x2.toLong());
                    }
                }
            }
        } else if ( mode == Tween.VERSINE ) {
        	
        	Tween t = this;
        	
        	long time = System.currentTimeMillis() - t.startTime;
        	
        	int ms = (int)time;
        	
        	FixedPoint x = new FixedPoint(ms);
        	
        	int coeff = (int)FixedPoint.cos((FixedPoint)null).multiplyBy(ms)
        	        .subtract(x.multiply(x).divide(new FixedPoint(2L)).multiply((FixedPoint)null)).toLong();
        	
        	if ( ((FixedPoint)null).lessThan(FixedPoint.ZERO) ) {
        		coeff = -coeff;
        	}
        	
        	return coeff + t.from;
        } else {
            Tween t = this;
            
            if ( t.isFinished() ) {
                return t.to;
            }
            
            long now = System.currentTimeMillis();
            FixedPoint duration = new FixedPoint( t.duration );
            FixedPoint elapsed = new FixedPoint( now - t.startTime );
            
            int range = this.to - this.from;
            
            // From 0 to 100 over 400 ms gives 25 at 100 ms. The clamp below keeps the value within
            // to when the clock passes the end between isFinished and this read.
            long delta = elapsed.divide(duration).multiplyBy(range).toLong();
            int value = (int)(this.from + delta);
            return this.to < this.from ? Math.max(this.to, value) : Math.min(this.to, value);
        }
    }
    
    private static final int LINEAR = 0x0;
    private static final int EXPONENTIAL = 0x1;
    private static final int VERSINE = 0x2;
    
    private int mode;
    
    private int from;
    
    private int to;
    
    private int duration;
    
    private long startTime;
}

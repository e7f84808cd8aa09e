/*
 * An immutable signed fixed-point value, kept in a long scaled by 65536 so that the low 16 bits
 * hold the fraction. Every operation returns a new instance built through the private raw
 * constructor. That constructor's boolean only tells it apart from the public long constructor,
 * which shifts a whole number into place.
 */
package unnamed;

/**
 * A 48.16 fixed-point number.
 */
public final class FixedPoint {
	public static final FixedPoint ZERO = new FixedPoint(0L);
	/**
	 * ONE is the whole number 1, with raw value 65536.
	 */
	public static final FixedPoint ONE = new FixedPoint(1L);

	private final long raw;

	private FixedPoint(long raw, boolean isRaw) {
		this.raw = raw;
	}

	public FixedPoint(long value) {
		this(value << 16, true);
	}

	/** value times ten to the power exponent, e.g. (109515, -4) is 10.9515. */
	public FixedPoint(long value, int exponent) {
		this(scaled(value, exponent), true);
	}

	private static long scaled(long value, int exponent) {
		// The value is shifted before scaling so that fractional digits survive the division by
		// ten; e.g. (109515, -4) gives 109515*65536 divided by 10 four times, which is raw 717717,
		// about 10.9515.
		long raw = value << 16;
		for (; exponent > 0; exponent--) {
			raw *= 10;
		}
		for (; exponent < 0; exponent++) {
			raw /= 10;
		}
		return raw;
	}

	public final FixedPoint add(FixedPoint other) {
		return new FixedPoint(raw + other.raw, true);
	}

	public final FixedPoint subtract(FixedPoint other) {
		return new FixedPoint(raw - other.raw, true);
	}

	public final FixedPoint multiply(FixedPoint other) {
		// The product carries 32 fraction bits, so shifting right by 16 restores the scale; large
		// operands overflow the long without any error.
		return new FixedPoint((raw * other.raw) >> 16, true);
	}

	public final FixedPoint divide(FixedPoint other) {
		// The dividend is shifted up first so the quotient keeps 16 fraction bits; a divisor of
		// zero throws ArithmeticException.
		return new FixedPoint((raw << 16) / other.raw, true);
	}

	public final FixedPoint divide(int divisor) {
		// Divides by a plain integer, not by a fixed-point value.
		return new FixedPoint(raw / divisor, true);
	}

	public final FixedPoint divideBy(long divisor) {
		return new FixedPoint(raw / divisor, true);
	}

	public final FixedPoint scale(long divisor) {
		return divideBy(divisor);
	}

	public final FixedPoint multiplyBy(long factor) {
		return new FixedPoint(raw * factor, true);
	}

	public final FixedPoint negate() {
		return new FixedPoint(-raw, true);
	}

	public static FixedPoint min(FixedPoint a, FixedPoint b) {
		return a.raw <= b.raw ? a : b;
	}

	public static FixedPoint cos(FixedPoint angle) {
		return new FixedPoint((long) (Math.cos(angle.raw / 65536.0) * 65536.0), true);
	}

	public final boolean greaterThan(FixedPoint other) {
		return raw > other.raw;
	}

	public final boolean lessThan(FixedPoint other) {
		return raw < other.raw;
	}

	public final boolean isAtLeast(FixedPoint other) {
		return raw >= other.raw;
	}

	public final long toLong() {
		// The arithmetic shift rounds toward negative infinity, so -1.5 gives -2.
		return raw >> 16;
	}

	public final long toInt() {
		return raw >> 16;
	}
}

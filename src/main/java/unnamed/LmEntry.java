package unnamed;

/**
 * One "lm" entry of a fight batch.
 */
final class LmEntry {
}

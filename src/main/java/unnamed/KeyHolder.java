package unnamed;

/**
 * Created by TokenEncoder; holds nothing.
 */
final class KeyHolder {
}

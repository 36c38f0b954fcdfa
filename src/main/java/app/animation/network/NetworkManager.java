package app.animation.network;

/**
 * Declared as a field of LiveAwsActivity1 and never set or read.
 */
public class NetworkManager {
}

package app.crash.listener;

/**
 * Listener kept in CrashConfig. It is not Serializable by itself: a listener that is stored in a
 * config that gets serialized has to implement Serializable too.
 */
public interface CrashEventListener {

}

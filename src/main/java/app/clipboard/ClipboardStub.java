package app.clipboard;

// No-op hooks: both methods intentionally do nothing.
public class ClipboardStub {

    /**
     * msg and code are ignored, null included, so callers may pass anything.
     */
    public static void notifyMessage(String msg) {}

    public static void notifyCode(int code) {}
}

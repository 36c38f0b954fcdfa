package standin.server;

/**
 * Part of the stand-in backend: profiles, follows, experts, settings, help and feedback, rewards, notes, chat and bookmarks.
 */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

package standin.server;

/**
 * Part of the stand-in backend: the feed, posts, comments, profiles, follows, notifications, rewards, settings and help.
 */
final class FeedEndpoints {

    private FeedEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

package standin.server;

/**
 * Part of the stand-in backend: the feed, posts, comments, likes, people to follow, notifications and post creation.
 */
final class FeedEndpoints {

    private FeedEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

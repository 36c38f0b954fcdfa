package standin.server;

/**
 * Part of the stand-in backend: study material, tests and their results, videos, live chat data and the player's calls.
 */
final class StudyEndpoints {

    private StudyEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

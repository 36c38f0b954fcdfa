package standin.server;

/**
 * Part of the stand-in backend: the course screens: catalogue, course lists, tiles, exam-prep drill-down, video links, downloads, test series, quizzes and PDFs.
 */
final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

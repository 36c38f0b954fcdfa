package standin.server;

/**
 * Part of the stand-in backend: courses, course pages, reviews, purchase and payment, study packages, exam-prep layers and orders.
 */
final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

package standin.server;

/**
 * Part of the stand-in backend: course lists and pages, reviews, the invoice, coupons and payment, study packages, exam-prep layers, notes and orders.
 */
final class PurchaseEndpoints {

    private PurchaseEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

package standin.server;

/**
 * Part of the stand-in backend: books, the cart, addresses, book payments and orders, doubts and their plans, and the daily dose.
 */
final class BookEndpoints {

    private BookEndpoints() {
    }

    static void register(StandInServer server) {
    }
}

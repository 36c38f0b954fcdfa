package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import standin.server.StandInServer.Request;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: books, the cart, addresses, book payments and orders, doubts and their plans, and the daily dose.
 */
final class BookEndpoints {

    /** Books a search answers per page. */
    static final int SEARCH_PAGE = 10;

    private static final Pattern PIN = Pattern.compile("^[1-9][0-9]{2}\\s?[0-9]{3}$");
    private static final Pattern MOBILE = Pattern.compile("^[0-9]{10}$");

    private BookEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        registerBooks(server, store);
        registerCart(server, store);
        registerOrders(server, store);
    }

    // ---- books -------------------------------------------------------------------------------

    private static void registerBooks(StandInServer server, Store store) {
        // The Books tab: the categories of one stream (main_cat), each with its books.
        server.on("book/get_landing_page_book_data", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement c : store.list("book_categories")) {
                JsonObject category = c.getAsJsonObject();
                if (!string(category, "parent_id").equals(r.field("main_cat"))) {
                    continue;
                }
                JsonArray books = new JsonArray();
                for (JsonElement b : store.list("books")) {
                    if (string(b.getAsJsonObject(), "category_id").equals(string(category, "id"))) {
                        books.add(bookRow(b.getAsJsonObject()));
                    }
                }
                JsonObject row = new JsonObject();
                row.add("category_info", category.deepCopy());
                row.add("list", books);
                data.add(row);
            }
            return data.size() == 0 ? fail("No books found for this stream") : ok("Books", data);
        });

        // Title, author or publisher containing the text; pages continue after last_book_id.
        server.on("book/search_book_exam", r -> {
            String text = r.field("search_content").trim().toLowerCase(Locale.ROOT);
            if (text.isEmpty()) {
                return fail("Enter a book to search");
            }
            JsonArray data = new JsonArray();
            boolean started = r.field("last_book_id").isEmpty();
            for (JsonElement b : store.list("books")) {
                JsonObject book = b.getAsJsonObject();
                if (!started) {
                    started = string(book, "id").equals(r.field("last_book_id"));
                    continue;
                }
                String haystack = (string(book, "title") + " " + string(book, "author_name") + " " + string(book, "publisher")).toLowerCase(Locale.ROOT);
                if (haystack.contains(text) && data.size() < SEARCH_PAGE) {
                    data.add(bookRow(book));
                }
            }
            return data.size() == 0 ? fail("No book found") : ok("Search result", data);
        });

        server.on("book/get_book_basic_data", r -> {
            JsonObject book = store.find("books", "id", r.field("id"));
            if (book == null) {
                return fail("Book not found");
            }
            JsonObject basic = book.deepCopy();
            basic.remove("category_id");
            JsonObject data = new JsonObject();
            data.add("basic", basic);
            return ok("Book details", data);
        });
    }

    /** A book as the lists show it (cover, prices, author). */
    private static JsonObject bookRow(JsonObject book) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "title", "author_name", "publisher", "cover_image", "mrp", "course_sp"}) {
            row.addProperty(field, string(book, field));
        }
        return row;
    }

    // ---- cart and addresses ------------------------------------------------------------------

    private static void registerCart(StandInServer server, Store store) {
        // Book screen: one copy into the cart; a book already there stays as it is.
        server.on("book/add_single_book_to_cart", r -> {
            if (!isUser(store, r)) {
                return fail("No such user");
            }
            JsonObject book = store.find("books", "id", r.field("id"));
            if (book == null) {
                return fail("Book not found");
            }
            if (number(string(book, "stock")).signum() <= 0) {
                return fail("This book is out of stock");
            }
            JsonObject line = cartLine(store, r.field("user_id"), r.field("id"));
            String message = "Book is already in your cart";
            if (line == null) {
                line = new JsonObject();
                line.addProperty("user_id", r.field("user_id"));
                line.addProperty("book_id", r.field("id"));
                line.addProperty("number", "1");
                store.list("book_carts").add(line);
                message = "Book added to cart";
            }
            JsonObject reply = ok(message, null);
            reply.addProperty("data", cartLines(store, r.field("user_id")).size());
            return reply;
        });

        server.on("book/user_cart_list", r -> isUser(store, r) ? cartSummary(store, r.field("user_id")) : fail("No such user"));

        // Quantity change from the cart: at least one copy, and no more than the stock.
        server.on("book/add_book_to_cart", r -> {
            JsonObject line = cartLine(store, r.field("user_id"), r.field("id"));
            JsonObject book = store.find("books", "id", r.field("id"));
            if (line == null || book == null) {
                return fail("This book is not in your cart");
            }
            int wanted;
            try {
                wanted = Integer.parseInt(r.field("number").trim());
            } catch (NumberFormatException e) {
                return fail("Invalid quantity");
            }
            if (wanted < 1) {
                return fail("Invalid quantity");
            }
            int stock = number(string(book, "stock")).intValue();
            if (wanted > stock) {
                return fail(stock <= 0 ? "This book is out of stock" : "Only " + stock + " left in stock");
            }
            line.addProperty("number", String.valueOf(wanted));
            return cartSummary(store, r.field("user_id"));
        });

        server.on("book/remove_book_from_cart", r -> {
            JsonObject line = cartLine(store, r.field("user_id"), r.field("id"));
            if (line == null) {
                return fail("This book is not in your cart");
            }
            store.list("book_carts").remove(line);
            return cartSummary(store, r.field("user_id"));
        });

        // The address form sends name^mobile^pin^house^town^city^state.
        server.on("book/add_user_address", r -> {
            if (!isUser(store, r)) {
                return fail("No such user");
            }
            String[] parts = r.field("address").split("\\^", -1);
            if (parts.length != 7) {
                return fail("Incomplete address");
            }
            for (String part : parts) {
                if (part.trim().isEmpty()) {
                    return fail("Incomplete address");
                }
            }
            if (!MOBILE.matcher(parts[1].trim()).matches()) {
                return fail("Invalid mobile number");
            }
            if (!PIN.matcher(parts[2].trim()).matches()) {
                return fail("Invalid PIN code");
            }
            JsonObject address = new JsonObject();
            address.addProperty("id", store.newId());
            address.addProperty("user_id", r.field("user_id"));
            address.addProperty("username", parts[0].trim());
            address.addProperty("mobile", parts[1].trim());
            address.addProperty("pincode", parts[2].trim());
            address.addProperty("address", parts[3].trim());
            address.addProperty("locality", parts[4].trim());
            address.addProperty("city", parts[5].trim());
            address.addProperty("state", parts[6].trim());
            store.list("book_addresses").add(address);
            return ok("Address saved", publicAddress(address));
        });
    }

    private static boolean isUser(Store store, Request r) {
        return store.find("users", "id", r.field("user_id")) != null;
    }

    private static JsonObject cartLine(Store store, String userId, String bookId) {
        for (JsonObject line : cartLines(store, userId)) {
            if (string(line, "book_id").equals(bookId)) {
                return line;
            }
        }
        return null;
    }

    private static List<JsonObject> cartLines(Store store, String userId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement l : store.list("book_carts")) {
            if (string(l.getAsJsonObject(), "user_id").equals(userId)) {
                lines.add(l.getAsJsonObject());
            }
        }
        return lines;
    }

    /**
     * The cart as CartActivity reads it: each line with the book's prices and remaining stock, the
     * totals (price, shipping and tax per copy times the copies) and the user's latest address
     * (empty when there is none). An empty cart is answered as a failure, which the screen shows as
     * its empty state.
     */
    static JsonObject cartSummary(Store store, String userId) {
        JsonArray list = new JsonArray();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        for (JsonObject line : cartLines(store, userId)) {
            JsonObject book = store.find("books", "id", string(line, "book_id"));
            if (book == null) {
                continue;
            }
            BigDecimal copies = number(string(line, "number"));
            BigDecimal unitTax = unitTax(book);
            JsonObject row = bookRow(book);
            for (String field : new String[]{"shipping_charge", "gst", "gst_include"}) {
                row.addProperty(field, string(book, field));
            }
            row.addProperty("number", string(line, "number"));
            row.addProperty("remaining_stock", string(book, "stock"));
            row.addProperty("tax", money(unitTax));
            list.add(row);
            price = price.add(number(string(book, "course_sp")).multiply(copies));
            shipping = shipping.add(number(string(book, "shipping_charge")).multiply(copies));
            tax = tax.add(unitTax.multiply(copies));
        }
        if (list.size() == 0) {
            return fail("Your cart is empty");
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("course_price", money(price));
        data.addProperty("shipping_charge", money(shipping));
        data.addProperty("tax", money(tax));
        data.addProperty("total_price", money(price.add(shipping).add(tax)));
        JsonObject address = latestAddress(store, userId);
        data.add("address", address == null ? new JsonObject() : publicAddress(address));
        return ok("Cart", data);
    }

    /** GST on one copy, when the book's price excludes it (gst_include "1" adds it). */
    static BigDecimal unitTax(JsonObject book) {
        if (!"1".equals(string(book, "gst_include"))) {
            return BigDecimal.ZERO;
        }
        return number(string(book, "course_sp")).multiply(number(string(book, "gst"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private static JsonObject latestAddress(Store store, String userId) {
        JsonObject latest = null;
        for (JsonElement a : store.list("book_addresses")) {
            if (string(a.getAsJsonObject(), "user_id").equals(userId)) {
                latest = a.getAsJsonObject();
            }
        }
        return latest;
    }

    private static JsonObject publicAddress(JsonObject address) {
        JsonObject copy = address.deepCopy();
        copy.remove("user_id");
        return copy;
    }

    // ---- payment and orders ------------------------------------------------------------------

    private static void registerOrders(StandInServer server, Store store) {
        // Checks the cart against the stock and the address, and opens a transaction for the
        // cart's total; nothing is paid until complete_book_transaction.
        server.on("book/initialize_book_transaction", r -> {
            String userId = r.field("user_id");
            List<String> bookIds = splitList(r.field("book_id"));
            List<String> numbers = splitList(r.field("number"));
            if (bookIds.isEmpty() || bookIds.size() != numbers.size()) {
                return fail("Your cart is empty");
            }
            for (int i = 0; i < bookIds.size(); i++) {
                JsonObject book = store.find("books", "id", bookIds.get(i));
                JsonObject line = cartLine(store, userId, bookIds.get(i));
                if (book == null || line == null || !string(line, "number").equals(numbers.get(i))) {
                    return fail("Your cart has changed, please review it again");
                }
                if (number(numbers.get(i)).compareTo(number(string(book, "stock"))) > 0) {
                    return fail(string(book, "title") + " is out of stock");
                }
            }
            JsonObject address = store.find("book_addresses", "id", r.field("address_id"));
            if (address == null || !string(address, "user_id").equals(userId)) {
                return fail("Please add a delivery address");
            }
            JsonObject summary = cartSummary(store, userId);
            String total = summary.getAsJsonObject("data").get("total_price").getAsString();
            if (number(total).compareTo(number(r.field("total_price"))) != 0) {
                return fail("Your cart has changed, please review it again");
            }
            JsonObject transaction = new JsonObject();
            transaction.addProperty("pre_transaction_id", "BK" + store.newId());
            transaction.addProperty("user_id", userId);
            transaction.addProperty("book_id", String.join(",", bookIds));
            transaction.addProperty("number", String.join(",", numbers));
            transaction.addProperty("total_price", total);
            transaction.addProperty("pay_via", r.field("pay_via"));
            transaction.addProperty("address_id", r.field("address_id"));
            transaction.addProperty("status", "pending");
            store.list("book_transactions").add(transaction);
            JsonObject data = new JsonObject();
            data.addProperty("pre_transaction_id", string(transaction, "pre_transaction_id"));
            return ok("Transaction initialised", data);
        });

        // The payment service's id closes the transaction: an order per book, the stock taken
        // and the cart emptied of those books.
        server.on("book/complete_book_transaction", r -> {
            JsonObject transaction = store.find("book_transactions", "pre_transaction_id", r.field("pre_transaction_id"));
            if (transaction == null || !string(transaction, "user_id").equals(r.field("user_id"))) {
                return fail("No such transaction");
            }
            if (!"pending".equals(string(transaction, "status"))) {
                return fail("This transaction is already complete");
            }
            if (r.field("post_transaction_id").isEmpty()) {
                return fail("Payment not received");
            }
            transaction.addProperty("status", "paid");
            transaction.addProperty("post_transaction_id", r.field("post_transaction_id"));
            JsonObject address = store.find("book_addresses", "id", string(transaction, "address_id"));
            List<String> bookIds = splitList(string(transaction, "book_id"));
            List<String> numbers = splitList(string(transaction, "number"));
            long now = System.currentTimeMillis();
            for (int i = 0; i < bookIds.size(); i++) {
                JsonObject book = store.find("books", "id", bookIds.get(i));
                BigDecimal copies = number(numbers.get(i));
                JsonObject order = bookRow(book);
                order.addProperty("id", store.newId());
                order.addProperty("book_id", bookIds.get(i));
                order.addProperty("user_id", string(transaction, "user_id"));
                order.addProperty("quantity", numbers.get(i));
                order.addProperty("course_price", money(number(string(book, "course_sp")).multiply(copies)));
                order.addProperty("shipping_charge", money(number(string(book, "shipping_charge")).multiply(copies)));
                order.addProperty("tax", money(unitTax(book).multiply(copies)));
                order.addProperty("creation_time", String.valueOf(now));
                order.addProperty("delv_date", "data-not-updated");
                order.addProperty("order_status", "1");
                order.addProperty("transaction_status", "1");
                order.addProperty("pay_via", string(transaction, "pay_via"));
                order.addProperty("pre_transaction_id", string(transaction, "pre_transaction_id"));
                order.addProperty("post_transaction_id", r.field("post_transaction_id"));
                order.addProperty("address_id", string(transaction, "address_id"));
                order.addProperty("name", string(address, "username"));
                order.addProperty("mobile", string(address, "mobile"));
                order.addProperty("pin", string(address, "pincode"));
                order.addProperty("address", string(address, "address"));
                order.addProperty("locality", string(address, "locality"));
                order.addProperty("city", string(address, "city"));
                order.addProperty("state", string(address, "state"));
                store.list("book_orders").add(order);
                book.addProperty("stock", number(string(book, "stock")).subtract(copies).max(BigDecimal.ZERO).toPlainString());
                JsonObject line = cartLine(store, string(transaction, "user_id"), bookIds.get(i));
                if (line != null) {
                    store.list("book_carts").remove(line);
                }
            }
            return ok("Your order has been placed", null);
        });

        // Newest first.
        server.on("book/get_order_list", r -> {
            JsonArray data = new JsonArray();
            JsonArray orders = store.list("book_orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (string(orders.get(i).getAsJsonObject(), "user_id").equals(r.field("user_id"))) {
                    data.add(orders.get(i).deepCopy());
                }
            }
            return data.size() == 0 ? fail("No orders yet") : ok("Orders", data);
        });

        server.on("book/get_order_list_details", r -> {
            JsonObject order = store.find("book_orders", "id", r.field("id"));
            if (order == null || !string(order, "user_id").equals(r.field("user_id"))) {
                return fail("Order not found");
            }
            JsonArray status = new JsonArray();
            status.add(order.deepCopy());
            JsonObject data = new JsonObject();
            data.add("status", status);
            return ok("Order details", data);
        });
    }

    /** "12, 15" or "12,15" as its items. */
    private static List<String> splitList(String joined) {
        List<String> items = new ArrayList<>();
        for (String item : joined.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    // ---- values ------------------------------------------------------------------------------

    static String string(JsonObject object, String field) {
        if (object == null || !object.has(field) || object.get(field).isJsonNull()) {
            return "";
        }
        JsonElement value = object.get(field);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }

    /** An amount as the app shows it: "450", "22.5". */
    static String money(BigDecimal amount) {
        BigDecimal plain = amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return plain.scale() < 0 ? plain.setScale(0).toPlainString() : plain.toPlainString();
    }
}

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
        registerDoubts(server, store);
        registerDailyDose(server, store);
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

    // ---- doubts and their plans --------------------------------------------------------------

    /** Key of the stand-in's Paytm checksums (the real one is the merchant's secret). */
    private static final String CHECKSUM_KEY = "stand-in-merchant-key";

    private static void registerDoubts(StandInServer server, Store store) {
        // This area's doubt experts (users), posts (doubts) and coupons live with the others of
        // their kind.
        for (JsonElement expert : store.list("doubt_experts")) {
            store.list("users").add(expert.deepCopy());
        }
        for (JsonElement post : store.list("doubt_posts")) {
            store.list("posts").add(post.deepCopy());
        }
        for (JsonElement coupon : store.list("doubt_coupons")) {
            store.list("coupons").add(coupon.deepCopy());
        }

        server.on("doubt_plan/get_plans", r -> {
            String userId = r.field("user_id");
            if (store.find("users", "id", userId) == null) {
                return fail("No such user");
            }
            JsonArray plans = new JsonArray();
            boolean anySubscribed = false;
            for (JsonElement p : store.list("doubt_plans")) {
                JsonObject plan = p.getAsJsonObject().deepCopy();
                boolean planSubscribed = false;
                for (JsonElement i : plan.getAsJsonArray("priceInfo")) {
                    JsonObject price = i.getAsJsonObject();
                    boolean subscribed = subscription(store, userId, string(price, "doubtPlanId")) != null;
                    price.addProperty("isSubscribed", subscribed ? 1 : 0);
                    planSubscribed |= subscribed;
                }
                plan.addProperty("isSubscribed", planSubscribed ? "1" : "0");
                anySubscribed |= planSubscribed;
                plans.add(plan);
            }
            int solved = 0;
            int unsolved = 0;
            for (JsonObject doubt : doubts(store, userId, "", false)) {
                if ("1".equals(string(doubt, "doubt_status"))) {
                    solved++;
                } else {
                    unsolved++;
                }
            }
            JsonObject data = new JsonObject();
            JsonArray experts = new JsonArray();
            for (JsonElement u : store.list("users")) {
                if ("1".equals(string(u.getAsJsonObject(), "is_doubt_expert"))) {
                    experts.add(FeedEndpoints.peopleRow(store, u.getAsJsonObject(), userId));
                }
            }
            data.add("experts_list", experts);
            data.addProperty("is_subscribed_plan", anySubscribed ? 1 : 0);
            data.addProperty("total_solved_doubt", String.valueOf(solved));
            data.addProperty("total_unsolved_doubt", String.valueOf(unsolved));
            data.add("plans", plans);
            return ok("Doubt plans", data);
        });

        // My doubts (and an expert's doubts to answer) by status; other wall requests go on to
        // the feed's wall.
        StandInServer.Endpoint wall = server.endpoint("fanwall/fan_wall/get_fan_wall_for_user");
        server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> {
            boolean mine = "1".equals(r.field("get_my_doubts"));
            boolean expert = "1".equals(r.field("get_doubt_for_expert"));
            if (!r.field("dose_id").isEmpty()) {
                return doseFeed(store, r);
            }
            if (!mine && !expert) {
                return wall == null ? fail("No Feeds found.") : wall.handle(r);
            }
            JsonArray data = new JsonArray();
            for (JsonObject doubt : doubts(store, r.field("user_id"), r.field("get_doubt_on_status"), expert)) {
                data.add(FeedEndpoints.postView(store, doubt, r.field("user_id")));
            }
            return data.size() == 0 ? fail("No doubts found.") : ok("Doubts", data);
        });

        // A plan's payment goes through the course payment calls with payment_for "2"; other
        // payments are the course area's.
        StandInServer.Endpoint freeCourse = server.endpoint("courses/course/free_course_transaction");
        server.on("courses/course/free_course_transaction", r -> {
            if (!"2".equals(r.field("payment_for"))) {
                return freeCourse == null ? fail("Course not found.") : freeCourse.handle(r);
            }
            JsonObject price = planPrice(store, r.field("course_id"), r.field("doubt_plan_price_id"));
            if (price == null) {
                return fail("Plan not found.");
            }
            if (subscription(store, r.field("user_id"), r.field("doubt_plan_price_id")) != null) {
                return fail("You have already subscribed to this plan.");
            }
            if (number(string(price, "mrp")).signum() != 0) {
                return fail("This plan is not free.");
            }
            subscribe(store, r.field("user_id"), r.field("course_id"), price, includedDoubts(price), "FREE", "");
            return ok("Plan subscribed.", null);
        });
        StandInServer.Endpoint initializeCourse = server.endpoint("courses/course/initialize_course_transaction_new");
        server.on("courses/course/initialize_course_transaction_new", r -> {
            if (!"2".equals(r.field("payment_for"))) {
                return initializeCourse == null ? fail("Course not found.") : initializeCourse.handle(r);
            }
            String userId = r.field("user_id");
            JsonObject price = planPrice(store, r.field("course_id"), r.field("doubt_plan_price_id"));
            if (store.find("users", "id", userId) == null || price == null) {
                return fail("Plan not found.");
            }
            if (subscription(store, userId, r.field("doubt_plan_price_id")) != null) {
                return fail("You have already subscribed to this plan.");
            }
            JsonObject chosen = chosenDoubts(price, r.field("additional_json"));
            if (chosen == null) {
                return fail("Choose the doubts per day.");
            }
            BigDecimal points = number(r.field("points_used"));
            JsonObject rewards = store.find("rewards", "user_id", userId);
            if (points.signum() > 0 && (rewards == null || points.compareTo(number(string(rewards, "reward_points"))) > 0)) {
                return fail("You don't have enough points to redeem.");
            }
            // The plan's price and the chosen doubts per day, less the coins; a coupon may take
            // the amount lower still, never higher.
            BigDecimal full = number(string(price, "mrp")).add(number(string(chosen, "price")));
            BigDecimal coins = rewards == null || points.signum() <= 0 ? BigDecimal.ZERO
                    : points.divide(number(string(rewards, "conversion_rate")), 2, RoundingMode.DOWN);
            BigDecimal sent = number(r.field("course_price"));
            if (sent.signum() <= 0 || sent.compareTo(full.subtract(coins)) > 0) {
                return fail("Amount mismatch: the plan costs " + money(full.subtract(coins)));
            }
            JsonObject transaction = new JsonObject();
            transaction.addProperty("pre_transaction_id", "DP" + store.newId());
            transaction.addProperty("user_id", userId);
            transaction.addProperty("plan_id", r.field("course_id"));
            transaction.addProperty("doubt_plan_price_id", r.field("doubt_plan_price_id"));
            transaction.addProperty("doubts_per_day", string(chosen, "noOfDoubts"));
            transaction.addProperty("amount", money(sent));
            transaction.addProperty("points_used", points.toPlainString());
            transaction.addProperty("status", "pending");
            store.list("doubt_transactions").add(transaction);
            JsonObject data = new JsonObject();
            data.addProperty("pre_transaction_id", string(transaction, "pre_transaction_id"));
            return ok("Transaction initialised", data);
        });
        StandInServer.Endpoint completeCourse = server.endpoint("courses/course/complete_course_transaction_new");
        server.on("courses/course/complete_course_transaction_new", r -> {
            JsonObject transaction = store.find("doubt_transactions", "pre_transaction_id", r.field("pre_transaction_id"));
            if (transaction == null) {
                return completeCourse == null ? fail("Course not found.") : completeCourse.handle(r);
            }
            if (!string(transaction, "user_id").equals(r.field("user_id")) || !string(transaction, "plan_id").equals(r.field("course_id"))) {
                return fail("No such transaction.");
            }
            if (!"pending".equals(string(transaction, "status"))) {
                return fail("This transaction is already complete.");
            }
            if (r.field("post_transaction_id").isEmpty()) {
                return fail("Payment not received.");
            }
            transaction.addProperty("status", "complete");
            transaction.addProperty("post_transaction_id", r.field("post_transaction_id"));
            JsonObject rewards = store.find("rewards", "user_id", r.field("user_id"));
            BigDecimal points = number(string(transaction, "points_used"));
            if (rewards != null && points.signum() > 0) {
                rewards.addProperty("reward_points", number(string(rewards, "reward_points")).subtract(points).toPlainString());
            }
            JsonObject price = planPrice(store, string(transaction, "plan_id"), string(transaction, "doubt_plan_price_id"));
            subscribe(store, r.field("user_id"), string(transaction, "plan_id"), price, string(transaction, "doubts_per_day"), "PAYTM",
                    r.field("post_transaction_id"));
            return ok("Plan subscribed.", null);
        });

        // Paytm's checksum for an order: the order's fields signed with the merchant key.
        server.on("paytm/generatechecksum.php", r -> {
            for (String field : new String[]{"MID", "ORDER_ID", "CUST_ID", "TXN_AMOUNT"}) {
                if (r.field(field).isEmpty()) {
                    return fail("Missing " + field);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ORDER_ID", r.field("ORDER_ID"));
            reply.addProperty("CHECKSUMHASH", checksum(r));
            reply.addProperty("payt_STATUS", "1");
            return reply;
        });
    }

    /** A user's doubts (an expert's: everyone's), newest first, of one status ("" for all). */
    private static List<JsonObject> doubts(Store store, String userId, String status, boolean forExpert) {
        List<JsonObject> doubts = new ArrayList<>();
        for (JsonElement p : store.list("posts")) {
            JsonObject post = p.getAsJsonObject();
            String postStatus = string(post, "doubt_status").isEmpty() ? "2" : string(post, "doubt_status");
            if ("user_post_type_doubt".equals(string(post, "post_type"))
                    && (forExpert || string(post, "user_id").equals(userId))
                    && (status.isEmpty() || status.equals(postStatus))) {
                doubts.add(0, post);
            }
        }
        return doubts;
    }

    private static JsonObject planPrice(Store store, String planId, String priceId) {
        JsonObject plan = store.find("doubt_plans", "id", planId);
        if (plan == null) {
            return null;
        }
        for (JsonElement i : plan.getAsJsonArray("priceInfo")) {
            if (string(i.getAsJsonObject(), "doubtPlanId").equals(priceId)) {
                return i.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's live subscription to a plan's price, or null. */
    private static JsonObject subscription(Store store, String userId, String priceId) {
        for (JsonElement s : store.list("doubt_subscriptions")) {
            JsonObject row = s.getAsJsonObject();
            if (string(row, "user_id").equals(userId) && string(row, "doubt_plan_price_id").equals(priceId)
                    && Long.parseLong(string(row, "valid_till")) > System.currentTimeMillis()) {
                return row;
            }
        }
        return null;
    }

    /** The doubts a day a price includes at no extra cost. */
    private static String includedDoubts(JsonObject price) {
        for (JsonElement d : price.getAsJsonArray("doubtsPerPrice")) {
            if (number(string(d.getAsJsonObject(), "price")).signum() == 0) {
                return string(d.getAsJsonObject(), "noOfDoubts");
            }
        }
        return "0";
    }

    /**
     * The option the app sends in additional_json: a list holding the one picked, or the whole
     * list when none was picked (then the included one).
     */
    private static JsonObject chosenDoubts(JsonObject price, String additionalJson) {
        JsonArray sent;
        try {
            sent = com.google.gson.JsonParser.parseString(additionalJson).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
        for (JsonElement d : sent) {
            JsonObject option = d.getAsJsonObject();
            for (JsonElement o : price.getAsJsonArray("doubtsPerPrice")) {
                JsonObject offered = o.getAsJsonObject();
                boolean same = string(offered, "price").equals(string(option, "price")) && string(offered, "noOfDoubts").equals(string(option, "noOfDoubts"));
                if (same && (sent.size() == 1 || number(string(offered, "price")).signum() == 0)) {
                    return offered;
                }
            }
        }
        return null;
    }

    private static void subscribe(Store store, String userId, String planId, JsonObject price, String doubtsPerDay, String via, String transactionId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.newId());
        row.addProperty("user_id", userId);
        row.addProperty("plan_id", planId);
        row.addProperty("doubt_plan_price_id", string(price, "doubtPlanId"));
        row.addProperty("doubts_per_day", doubtsPerDay);
        row.addProperty("valid_till", String.valueOf(System.currentTimeMillis() + Long.parseLong(string(price, "validityDays")) * 86_400_000L));
        row.addProperty("via", via);
        row.addProperty("transaction_id", transactionId);
        store.list("doubt_subscriptions").add(row);
    }

    private static String checksum(Request r) {
        java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>(r.fields);
        sorted.remove("SERVER");
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(k).append('=').append(v).append('|'));
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((text + CHECKSUM_KEY).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(hash);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the daily dose ----------------------------------------------------------------------

    /** Posts a daily-dose page holds. */
    static final int DOSE_PAGE = 10;

    private static void registerDailyDose(StandInServer server, Store store) {
        // The dose's posts (articles, vocabulary, quizzes) are posts like the others, so likes and
        // bookmarks reach them.
        for (JsonElement post : store.list("daily_dose_posts")) {
            store.list("posts").add(post.deepCopy());
        }

        // A dose's quizzes are test series without a course, so anyone may take them.
        for (JsonElement test : store.list("daily_quiz_tests")) {
            store.list("purchase_test_series").add(test.deepCopy());
        }

        // The subjects of a stream (main_id): those of its sub-streams, for the quiz filter.
        server.on("courses/course/get_subject_by_category", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement sub : store.section("master_registration").getAsJsonObject().getAsJsonArray("main_sub_category")) {
                if (string(sub.getAsJsonObject(), "parent_id").equals(r.field("main_id"))) {
                    for (String id : splitList(string(sub.getAsJsonObject(), "subject_ids"))) {
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (JsonElement subject : store.section("master_feeds").getAsJsonObject().getAsJsonArray("course_subject_master")) {
                if (ids.contains(string(subject.getAsJsonObject(), "id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", string(subject.getAsJsonObject(), "id"));
                    row.addProperty("name", string(subject.getAsJsonObject(), "name"));
                    data.add(row);
                }
            }
            return data.size() == 0 ? fail("No subjects found") : ok("Subjects", data);
        });

        // The menu of one stream (master_id).
        server.on("fanwall/master_hit/daily_dose_menu", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement m : store.list("daily_dose_menu")) {
                if (string(m.getAsJsonObject(), "master_id").equals(r.field("master_id"))) {
                    JsonObject item = m.getAsJsonObject().deepCopy();
                    item.remove("master_id");
                    data.add(item);
                }
            }
            return data.size() == 0 ? fail("No daily dose for this stream") : ok("Daily dose", data);
        });
    }

    /**
     * One dose's posts of a kind (post_searching), of the stream exam_type and the subject when
     * given, newest first, a page after last_post_id.
     */
    private static JsonObject doseFeed(Store store, Request r) {
        List<JsonObject> page = new ArrayList<>();
        for (JsonElement p : store.list("posts")) {
            JsonObject post = p.getAsJsonObject();
            if (string(post, "dose_id").equals(r.field("dose_id"))
                    && (r.field("post_searching").isEmpty() || string(post, "post_type").equals(r.field("post_searching")))
                    && (r.field("exam_type").isEmpty() || string(post, "exam_type").equals(r.field("exam_type")))
                    && (r.field("subject_id").isEmpty() || string(post, "subject_id").equals(r.field("subject_id")))
                    && (r.field("last_post_id").isEmpty() || number(string(post, "id")).compareTo(number(r.field("last_post_id"))) < 0)
                    && !FeedEndpoints.contains(post, "hidden_by", r.field("user_id"))) {
                page.add(post);
            }
        }
        page.sort((a, b) -> number(string(b, "id")).compareTo(number(string(a, "id"))));
        JsonArray data = new JsonArray();
        for (JsonObject post : page.subList(0, Math.min(DOSE_PAGE, page.size()))) {
            data.add(FeedEndpoints.postView(store, post, r.field("user_id")));
        }
        return data.size() == 0 ? fail("No posts found.") : ok("Daily dose", data);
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

// Stand-in API server (stubs/api): a stand-in for the app's own API server, for runs and tests on this machine only.
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Stand-in API server (stubs/api), for runs and tests on this machine only: HTTP on 127.0.0.1 with the app's nine POST
 * endpoints, every answer {@code {code, message, data}} (code 200 = success).
 * <ul>
 * <li>/api/app/config, /api/app/product, /api/app/verifier, /api/ad/priority: the sections "config", "product",
 *     "verifier", "priority" of the JSON file it is given (a missing section answers code 404);</li>
 * <li>/api/ad/report (form) and /api/ad/ecpm/report (JSON): recorded ({@link #adReports()}, {@link #ecpmReports()}),
 *     answered {@code true};</li>
 * <li>/api/app/order/create (form pid = the product's id, payPlatform): a new order that stays unpaid;
 *     /api/app/order/query and /api/app/order/recovery (form orderSn): the order as held (unknown: code 404;
 *     recovery of an unpaid order: code 402).
 *     Nothing over HTTP pays an order: only a test's own call of {@link #markPaid(String)} does.</li>
 * </ul>
 */
public final class ApiStub implements AutoCloseable {

    private final HttpServer server;
    private final JsonObject file;
    private final List<Map<String, String>> adReports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> ecpmReports = new CopyOnWriteArrayList<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong orderCount = new AtomicLong();

    /** An order as the stand-in holds it. */
    private static final class Order {
        final String orderSn;
        final double price;
        volatile boolean paid;
        volatile String transactionSn = "";
        volatile long payTime;

        Order(String orderSn, double price) {
            this.orderSn = orderSn;
            this.price = price;
        }
    }

    private ApiStub(HttpServer server, JsonObject file) {
        this.server = server;
        this.file = file;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), answering from the given JSON file. */
    public static ApiStub start(int port, Path json) throws IOException {
        JsonObject file = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(Files.readString(json)));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiStub stub = new ApiStub(server, file);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app (its R.string.api_base_url or the "api_base_url" preference). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The ad event reports received (/api/ad/report), each as its form fields. */
    public List<Map<String, String>> adReports() {
        return new ArrayList<>(adReports);
    }

    /** The eCPM reports received (/api/ad/ecpm/report), each as its JSON fields (null for a JSON null). */
    public List<Map<String, String>> ecpmReports() {
        return new ArrayList<>(ecpmReports);
    }

    /** Marks an order paid: for a test's own use only; no HTTP request can do this. */
    public void markPaid(String orderSn) {
        Order order = orders.get(orderSn);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderSn);
        }
        order.transactionSn = "T" + orderSn;
        order.payTime = System.currentTimeMillis();
        order.paid = true;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (!exchange.getRequestMethod().equals("POST")) {
                status = 405;
                answer = envelope(405, "POST only", JsonNull.INSTANCE);
            } else {
                answer = answer(path, body);
                if (answer == null) {
                    status = 404;
                    answer = envelope(404, "unknown path " + path, JsonNull.INSTANCE);
                }
            }
        } catch (RuntimeException e) {
            answer = envelope(400, String.valueOf(e.getMessage()), JsonNull.INSTANCE);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one POST, or null for a path the API does not have. */
    private String answer(String path, String body) {
        switch (path) {
            case "/api/app/config":
                return section("config");
            case "/api/app/product":
                return section("product");
            case "/api/app/verifier":
                return section("verifier");
            case "/api/ad/priority":
                return section("priority");
            case "/api/ad/report":
                adReports.add(form(body));
                return envelope(200, "ok", JsonElementKt.JsonPrimitive(true));
            case "/api/ad/ecpm/report":
                Map<String, String> report = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(body)).entrySet()) {
                    report.put(e.getKey(), JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(e.getValue())));
                }
                ecpmReports.add(report);
                return envelope(200, "ok", JsonElementKt.JsonPrimitive(true));
            case "/api/app/order/create":
                return createOrder(form(body));
            case "/api/app/order/query":
            case "/api/app/order/recovery":
                String orderSn = form(body).get("orderSn");
                Order order = orderSn == null ? null : orders.get(orderSn);
                if (order == null) {
                    return envelope(404, "no order " + orderSn, JsonNull.INSTANCE);
                }
                // Only a paid order can be restored; the query answers it as held, paid or not.
                return !order.paid && path.equals("/api/app/order/recovery")
                        ? envelope(402, "order " + orderSn + " is not paid", JsonNull.INSTANCE)
                        : envelope(200, "ok", orderJson(order));
            default:
                return null;
        }
    }

    private String section(String name) {
        JsonElement data = file.get(name);
        return data == null
                ? envelope(404, "no \"" + name + "\" in the stand-in's file", JsonNull.INSTANCE)
                : envelope(200, "ok", data);
    }

    private String createOrder(Map<String, String> form) {
        JsonObject product = file.containsKey("product") ? JsonElementKt.getJsonObject(file.get("product")) : null;
        String pid = form.get("pid");
        if (product == null || !JsonElementKt.getJsonPrimitive(product.get("id")).getContent().equals(pid)) {
            return envelope(404, "no product " + pid, JsonNull.INSTANCE);
        }
        String orderSn = "SN" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
        Order order = new Order(orderSn, JsonElementKt.getDouble(JsonElementKt.getJsonPrimitive(product.get("price"))));
        orders.put(orderSn, order);
        // The pay page the app would open: the stand-in has none, so the order stays unpaid.
        Map<String, JsonElement> payInfo = new LinkedHashMap<>();
        payInfo.put("url", JsonElementKt.JsonPrimitive(baseUrl() + "pay?orderSn=" + orderSn));
        payInfo.put("referer", JsonElementKt.JsonPrimitive(baseUrl()));
        payInfo.put("deeplinkPrefix", JsonElementKt.JsonPrimitive("weixin://"));
        Map<String, JsonElement> data = new LinkedHashMap<>();
        data.put("payInfo", JsonElementKt.JsonPrimitive(new JsonObject(payInfo).toString()));
        data.put("orderSn", JsonElementKt.JsonPrimitive(orderSn));
        data.put("payMethod", JsonElementKt.JsonPrimitive(form.getOrDefault("payPlatform", "")));
        return envelope(200, "ok", new JsonObject(data));
    }

    private static JsonObject orderJson(Order order) {
        Map<String, JsonElement> data = new LinkedHashMap<>();
        data.put("orderSn", JsonElementKt.JsonPrimitive(order.orderSn));
        data.put("transactionSn", JsonElementKt.JsonPrimitive(order.transactionSn));
        data.put("isPaySuccess", JsonElementKt.JsonPrimitive(order.paid));
        data.put("payTime", JsonElementKt.JsonPrimitive(order.payTime));
        data.put("price", JsonElementKt.JsonPrimitive(order.price));
        data.put("deviceId", JsonElementKt.JsonPrimitive(""));
        if (order.paid) {
            Map<String, JsonElement> member = new LinkedHashMap<>();
            member.put("isMember", JsonElementKt.JsonPrimitive(true));
            member.put("isEnablePay", JsonElementKt.JsonPrimitive(true));
            data.put("memberInfo", new JsonObject(member));
        }
        return new JsonObject(data);
    }

    private static String envelope(int code, String message, JsonElement data) {
        Map<String, JsonElement> answer = new LinkedHashMap<>();
        answer.put("code", JsonElementKt.JsonPrimitive(code));
        answer.put("message", JsonElementKt.JsonPrimitive(message));
        answer.put("data", data);
        return new JsonObject(answer).toString();
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Runs the server until the process ends: {@code ApiStub <port> <json file>}. Prints its base URL. */
    public static void main(String[] args) throws Exception {
        ApiStub stub = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }
}

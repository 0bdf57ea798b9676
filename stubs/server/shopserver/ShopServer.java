// Replacement of the shop's back end and of the IP-location service, written from this app's calls.
// It runs in-process on 127.0.0.1 for the tests and the start example, with its data in stubs/server/data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ShopServer {
    /** Addresses by phone, then by id. */
    public final Map<String, Map<String, JsonObject>> addresses = new ConcurrentHashMap<>();
    /** Orders by order number. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Registration keys by device id. */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    /** Address QR tokens given out, with the phone each was given for. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Requests received, by cmd, or by the first part of the path for other requests. */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private final JsonObject data;
    private final HttpServer http;
    private final String base;
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Starts on the port (0 = a free one) and points the shop.server and shop.location settings at itself. */
    public ShopServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("shop.server", base + "action.do");
        System.setProperty("shop.location", base + "location");
    }

    public void stop() {
        http.stop(0);
    }

    public int hits(String name) {
        AtomicInteger count = hits.get(name);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String name = path.split("/")[0];
        try {
            if (name.equals("action.do")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                name = form.getOrDefault("cmd", "");
                count(name);
                send(exchange, "application/json; charset=utf-8", action(name, form).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            count(name);
            if (name.equals("location")) {
                send(exchange, "application/json; charset=utf-8", object("city", data.get("city").getAsString()).toString().getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("img")) {
                BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(path.hashCode() | 0x404040));
                graphics.fillRect(0, 0, 64, 40);
                send(exchange, "image/png", png(image));
            } else if (name.equals("pay") && path.endsWith(".png")) {
                String contentId = path.substring(4, path.length() - 4);
                String link = base + "pay?contentId=" + contentId;
                send(exchange, "image/png", png(MatrixToImageWriter.toBufferedImage(
                        new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300))));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (WriterException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject action(String cmd, Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        switch (cmd) {
            case "getMenu":
                JsonArray menus = new JsonArray();
                addMenusBelow(form.get("parentId"), menus);
                return object("menus", menus);
            case "getContentList":
                String menuId = form.get("menuId");
                JsonArray contents = new JsonArray();
                for (JsonElement content : data.getAsJsonArray("contents")) {
                    JsonObject c = content.getAsJsonObject();
                    boolean listed = "0".equals(menuId) ? c.get("onSale").getAsBoolean() : c.get("menuId").getAsString().equals(menuId);
                    if (listed) contents.add(absolute(c));
                }
                return object("contents", contents);
            case "getSaleDetail":
                JsonObject content = findContent(form.get("contentId"));
                return content.has("errorCode") ? content : object("content", absolute(content));
            case "addDeliverToList":
                return phone.isEmpty() ? error(1001) : deliverTo(phone, form);
            case "getAddressQrCode":
                if (phone.isEmpty()) return error(1001);
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                JsonObject qr = object("path", "address/add");
                qr.addProperty("token", token);
                return qr;
            case "tvRegistration":
                return object("key", keys.computeIfAbsent(form.getOrDefault("deviceId", ""), id -> UUID.randomUUID().toString()));
            case "addOrder":
                if (phone.isEmpty()) return error(1001);
                JsonObject product = findContent(form.get("contentId"));
                if (product.has("errorCode")) return product;
                String orderId = String.valueOf(nextId.getAndIncrement());
                JsonObject order = object("orderId", orderId);
                order.addProperty("phone", phone);
                order.addProperty("contentId", product.get("id").getAsString());
                orders.put(orderId, order);
                return object("orderId", orderId);
            default:
                return error(1);
        }
    }

    private JsonObject deliverTo(String phone, Map<String, String> form) {
        Map<String, JsonObject> book = addresses.computeIfAbsent(phone, p -> Collections.synchronizedMap(new LinkedHashMap<>()));
        JsonObject address = JsonParser.parseString(form.getOrDefault("deliverTo", "{}")).getAsJsonObject();
        String id = form.getOrDefault("addressId", "");
        switch (form.getOrDefault("action", "")) {
            case "add":
                id = String.valueOf(nextId.getAndIncrement());
                break;
            case "edit":
                if (!book.containsKey(id)) return error(1701);
                break;
            case "del":
                if (id.isEmpty() && address.has("id")) id = address.get("id").getAsString();
                return book.remove(id) == null ? error(1701) : object("id", id);
            default:
                return error(1);
        }
        address.addProperty("id", id);
        book.put(id, address);
        return object("id", id);
    }

    private void addMenusBelow(String parentId, JsonArray out) {
        for (JsonElement menu : data.getAsJsonArray("menus")) {
            JsonObject m = menu.getAsJsonObject();
            if (m.get("parentId").getAsString().equals(parentId)) {
                out.add(m);
                addMenusBelow(m.get("id").getAsString(), out);
            }
        }
    }

    /** The product, or errorCode 1601 when there is none and 1602 when it is off sale. */
    private JsonObject findContent(String id) {
        for (JsonElement content : data.getAsJsonArray("contents")) {
            JsonObject c = content.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) return c.get("onSale").getAsBoolean() ? c : error(1602);
        }
        return error(1601);
    }

    /** A copy whose relative ...Url fields point at this server. */
    private JsonObject absolute(JsonObject object) {
        JsonObject copy = object.deepCopy();
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            JsonElement value = e.getValue();
            if (value.isJsonObject()) e.setValue(absolute(value.getAsJsonObject()));
            else if (value.isJsonArray()) {
                JsonArray array = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) array.add(item.isJsonObject() ? absolute(item.getAsJsonObject()) : item);
                e.setValue(array);
            } else if (e.getKey().endsWith("Url") && !value.getAsString().startsWith("http")) {
                e.setValue(new JsonPrimitive(base + value.getAsString()));
            }
        }
        return copy;
    }

    private void count(String name) {
        hits.computeIfAbsent(name, n -> new AtomicInteger()).incrementAndGet();
    }

    private static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(name, (JsonElement) value);
        else o.addProperty(name, (String) value);
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

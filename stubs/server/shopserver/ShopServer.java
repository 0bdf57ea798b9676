// Replacement of the shop's back end and of the IP-location service, written from this app's calls.
// Runs in-process on 127.0.0.1; its data is stubs/server/data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ShopServer {
    public final Map<String, Map<String, JsonObject>> addresses = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private final JsonObject data;
    private final String base;
    private final AtomicInteger nextId = new AtomicInteger(1);

    public ShopServer(int port) throws Exception {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("shop.server", base + "action.do");
        System.setProperty("shop.location", base + "location");
    }

    public int hits(String name) { return hits.getOrDefault(name, 0); }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath().substring(1);
        String name = path.split("/")[0];
        try (exchange) {
            Object answer;
            if (name.equals("action.do")) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                name = form.getOrDefault("cmd", "");
                answer = action(name, form);
            } else if (name.equals("location")) {
                answer = object("city", data.get("city"));
            } else if (name.equals("img")) {
                BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(path.hashCode() | 0x404040));
                graphics.fillRect(0, 0, 64, 40);
                answer = image;
            } else if (name.equals("pay") && path.endsWith(".png")) {
                String link = base + "pay?contentId=" + path.substring(4, path.length() - 4);
                answer = MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            hits.merge(name, 1, Integer::sum);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (answer instanceof BufferedImage) ImageIO.write((BufferedImage) answer, "png", body);
            // The relative image, video and pay URLs of data.json are answered absolute, on this server.
            else body.write(answer.toString().replaceAll("\"((img|video|pay)/)", "\"" + base + "$1").getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", answer instanceof BufferedImage ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.size());
            body.writeTo(exchange.getResponseBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JsonObject action(String cmd, Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        if (phone.isEmpty() && form.containsKey("phone")) return error(1001);
        switch (cmd) {
            case "getMenu":
                JsonArray menus = new JsonArray();
                addMenusBelow(form.get("parentId"), menus);
                return object("menus", menus);
            case "getContentList":
                String menuId = form.get("menuId");
                JsonArray contents = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("contents")) {
                    JsonObject content = c.getAsJsonObject();
                    if ("0".equals(menuId) ? content.get("onSale").getAsBoolean() : content.get("menuId").getAsString().equals(menuId)) {
                        contents.add(content);
                    }
                }
                return object("contents", contents);
            case "getSaleDetail":
                JsonObject content = findContent(form.get("contentId"));
                return content.has("errorCode") ? content : object("content", content);
            case "addDeliverToList":
                return deliverTo(addresses.computeIfAbsent(phone, p -> new ConcurrentHashMap<>()), form);
            case "getAddressQrCode":
                JsonObject qrCode = object("token", new JsonPrimitive(UUID.randomUUID().toString()));
                qrCode.addProperty("path", "address/add");
                return qrCode;
            case "tvRegistration":
                return object("key", new JsonPrimitive(keys.computeIfAbsent(form.getOrDefault("deviceId", ""), d -> UUID.randomUUID().toString())));
            case "addOrder":
                JsonObject product = findContent(form.get("contentId"));
                if (product.has("errorCode")) return product;
                JsonObject order = object("orderId", new JsonPrimitive(String.valueOf(nextId.getAndIncrement())));
                order.addProperty("phone", phone);
                order.add("contentId", product.get("id"));
                orders.put(order.get("orderId").getAsString(), order);
                return order;
            default:
                return error(1);
        }
    }

    private JsonObject deliverTo(Map<String, JsonObject> book, Map<String, String> form) {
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
                return book.remove(id) == null ? error(1701) : object("id", new JsonPrimitive(id));
            default:
                return error(1);
        }
        address.addProperty("id", id);
        book.put(id, address);
        return object("id", new JsonPrimitive(id));
    }

    private void addMenusBelow(String parentId, JsonArray out) {
        for (JsonElement menu : data.getAsJsonArray("menus")) {
            if (menu.getAsJsonObject().get("parentId").getAsString().equals(parentId)) {
                out.add(menu);
                addMenusBelow(menu.getAsJsonObject().get("id").getAsString(), out);
            }
        }
    }

    private JsonObject findContent(String id) {
        for (JsonElement c : data.getAsJsonArray("contents")) {
            JsonObject content = c.getAsJsonObject();
            if (content.get("id").getAsString().equals(id)) return content.get("onSale").getAsBoolean() ? content : error(1602);
        }
        return error(1601);
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject error(int code) { return object("errorCode", new JsonPrimitive(code)); }
}

// Stand-in for the servers the app names (http://…example:8001/…): proofreading, membership/pay (a billing
// stand-in: nobody is a member and no code exists unless a test's own call registers one) and OCR.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so requests carry absolute URIs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** membership code -> the token it is bound to ("" when free); a token with a code is a member */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        stub.route("/txt/check", stub::txtCheck);
        stub.route("/pay/amount/is-hy", stub::isHy);
        stub.route("/pay/amount/get-code", stub::getCode);
        stub.route("/pay/amount/binding", stub::binding);
        stub.route("/pay/amount/buy-huiyuan", StubServer::buy);
        stub.route("/ocr", form -> Ocr.answer(form.get("type"), form.get("image")));
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the JVM's HTTP proxy (which OkHttp honours) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Test-only: creates a free membership code. */
    public synchronized void registerCode(String code) {
        codes.put(code, "");
    }

    /** Test-only: creates the code bound to this token and makes the token a member. */
    public synchronized void registerMember(String token, String code) {
        codes.put(code, token);
    }

    private interface Route {
        Object answer(Map<String, String> form) throws Exception;
    }

    private void route(String path, Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out;
                try {
                    Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
                    form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    out = GSON.toJson(route.answer(form)).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    out = GSON.toJson(vo(-1, "服务器错误：" + e.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        });
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> vo(int code, String msg, Object data) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("code", code);
        vo.put("msg", msg);
        vo.put("data", data);
        return vo;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Object txtCheck(Map<String, String> form) {
        if (!Proofreader.checkPassword(form.get("password"), form.get("jxPassword"))) {
            return vo(-1, "校验失败", null);
        }
        String text = form.get("text");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("errCode", 0);
        data.put("alerts", Proofreader.check(text == null ? "" : text));
        return vo(200, "ok", data);
    }

    private Object isHy(Map<String, String> form) {
        String token = form.get("token");
        if (blank(token)) {
            return vo(-1, "缺少设备标识", null);
        }
        return vo(200, "ok", codes.containsValue(token) ? "1" : "0");
    }

    private Object getCode(Map<String, String> form) {
        String token = form.get("token");
        if (blank(token)) {
            return vo(-1, "缺少设备标识", null);
        }
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (token.equals(e.getValue())) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("code", e.getKey());
                data.put("num", "1");
                return vo(200, "ok", data);
            }
        }
        return vo(200, "ok", null);
    }

    private synchronized Object binding(Map<String, String> form) {
        String token = form.get("token");
        String code = form.get("code");
        if (blank(token)) {
            return vo(-1, "缺少设备标识", null);
        }
        String bound = code == null ? null : codes.get(code);
        if (bound == null) {
            return vo(-1, "会员码不存在", null);
        }
        if (!bound.isEmpty() && !bound.equals(token)) {
            return vo(-1, "该会员码已绑定其他设备", null);
        }
        codes.put(code, token);
        return vo(200, "绑定成功", null);
    }

    private static Object buy(Map<String, String> form) {
        String token = form.get("token");
        if (blank(token)) {
            return vo(-1, "非法购买", null);
        }
        String order = "app_name=" + enc(form.get("appName")) + "&device=" + enc(form.get("deviceFlag"))
                + "&token=" + enc(token) + "&out_trade_no=" + UUID.randomUUID().toString().replace("-", "")
                + "&total_amount=9.90";
        return vo(200, "ok", order);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
        System.out.println("StubServer listening on 127.0.0.1:" + stub.port());
    }
}

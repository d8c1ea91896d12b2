// Stands in for the remote API server that every host in stubs/hosts names: HTTP on
// 127.0.0.1:80 and HTTPS on 127.0.0.1:443, one handler for both, answering the /openapi
// endpoints from the in-memory Store and serving uploaded files back by their resource path.
// Usage: ApiServer SEED_JSON KEYSTORE STOREPASS
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer implements HttpHandler {
    /** Endpoints that answer without a signed-in merchant. */
    private static final Set<String> PUBLIC = Set.of("cmn/sms/sendcaptcha.json", "cmn/sms/verifycaptcha.json",
            "mct/user/users/merchantLogin.json", "mct/user/users/merchantRegister.json", "mct/user/users/resetPassword.json",
            "mct/user/users/logout.json", "cmn/datacatalog/children.json", "cmn/licence/latestVersion.json");
    private final Store store;

    private ApiServer(Store store) {
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        ApiServer handler = new ApiServer(new Store(new File(args[0])));
        char[] pw = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String addr = System.getProperty("stub.addr", "127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", handler);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub API server ready: http://" + addr + ":80 and https://" + addr + ":443 (seed " + args[0] + ")");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), msg;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/form-data") && b.find()) multipart(body, b.group(1), p, f);
            else form(new String(body, StandardCharsets.UTF_8), p);
            Object answer;
            synchronized (store) {
                answer = path.startsWith("/openapi/") ? call(path.substring(9), p, f) : store.resource(path);
            }
            if (answer instanceof Map) {
                msg = (String) ((Map<?, ?>) answer).get("msg");
                send(ex, 200, "application/json;charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof File) {
                msg = "package " + ((File) answer).getName();
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(((File) answer).toPath()));
            } else if (answer instanceof byte[]) {
                msg = "file";
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg", (byte[]) answer);
            } else {
                msg = "not found";
                send(ex, 404, "application/json;charset=UTF-8", Json.write(Store.msg(msg)).getBytes(StandardCharsets.UTF_8));
            }
            p.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
            System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + path + " " + p + (f.isEmpty() ? "" : " files" + f.keySet()) + " -> " + msg);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", Json.write(Store.msg("服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer of one endpoint: a Map (JSON), a File (app package) or null (no such endpoint). */
    private Object call(String op, Map<String, String> p, Map<String, byte[]> f) {
        if (!PUBLIC.contains(op) && !store.signedIn()) return Store.msg(Store.NO_LOGIN);
        switch (op) {
            case "cmn/sms/sendcaptcha.json": return store.sendCaptcha(p);
            case "cmn/sms/verifycaptcha.json": return store.verifyCaptcha(p);
            case "mct/user/users/merchantLogin.json": return store.login(p);
            case "mct/user/users/merchantRegister.json": return store.register(p);
            case "mct/user/users/resetPassword.json": return store.resetPassword(p);
            case "mct/user/users/logout.json": return store.logout();
            case "mct/user/users/detail.json": return store.userDetail();
            case "mct/user/users/updateUsername.json": return store.updateUsername(p);
            case "mct/user/users/updatePassword.json": return store.updatePassword(p);
            case "mct/user/users/uploadIcon.json": return store.uploadIcon(p, f);
            case "cmn/datacatalog/children.json": return store.catalogChildren(p);
            case "mct/mall/shop/listByMerchant.json": return store.shopList(p);
            case "mct/mall/shop/detail.json": return store.shopDetail(p);
            case "mct/mall/shop/addShop.json": return store.saveShop(p, f, true);
            case "mct/mall/shop/updateShop.json": return store.saveShop(p, f, false);
            case "mct/mall/shop/upadteShopStatus.json": return store.shopStatus(p);
            case "mct/mall/dishescatalog/list.json": return store.dishCatList(p);
            case "mct/mall/dishescatalog/add.json": return store.dishCatSave(p, true);
            case "mct/mall/dishescatalog/update.json": return store.dishCatSave(p, false);
            case "mct/mall/dishescatalog/delete.json": return store.dishCatDelete(p);
            case "mct/mall/dishes/list.json": return store.dishList(p);
            case "mct/mall/dishes/add.json": return store.dishSave(p, f, true);
            case "mct/mall/dishes/update.json": return store.dishSave(p, f, false);
            case "mct/mall/dishes/delete.json": return store.dishDelete(p);
            case "mct/mall/promotion/list.json": return store.promoList(p);
            case "mct/mall/promotion/participate.json": return store.promoJoin(p, true);
            case "mct/mall/promotion/cancel.json": return store.promoJoin(p, false);
            case "mct/mall/comment/list.json": return store.commentList(p);
            case "mct/mall/orders/listByMerchant.json": return store.orderList(p);
            case "mct/mall/orders/acceptedOrder.json": return store.orderDecide(p, 2);
            case "mct/mall/orders/backedOrder.json": return store.orderDecide(p, -2);
            case "cmn/licence/latestVersion.json": return store.latestPackage(p);
            default: return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Adds the fields of a URL-encoded query or form body. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text fields go to p, files to f (their file names to p). */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> f) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2, next = indexOf(body, delim, start);
            if (start > body.length || body[start - 2] == '-' || next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    f.put(name.group(1), value);
                    p.put(name.group(1), file.group(1));
                } else {
                    p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}

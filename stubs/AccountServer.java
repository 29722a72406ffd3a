// Stand-in for the app's account server: register and login over HTTP, users kept in memory.
// Start it on its own: java stubs/AccountServer.java   (port 8077, as the string resource account_server says)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BinaryOperator;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AccountServer {
    static final Map<String, String> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8077), 0);
        server.createContext("/register", ex -> answer(ex, (name, password) ->
                users.putIfAbsent(name, password) == null ? json("0", "注册成功") : json("1", "该用户名已被注册")));
        server.createContext("/login", ex -> answer(ex, (name, password) ->
                password.equals(users.get(name)) ? json("0", "登录成功") : json("2", "用户名或密码错误")));
        server.start();
    }

    // Hands the form's name and password to the job and sends its JSON answer
    static void answer(HttpExchange ex, BinaryOperator<String> job) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
        }
        byte[] body = job.apply(form.getOrDefault("name", ""), form.getOrDefault("password", "")).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String json(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }
}

// Stand-in for the school platform, Aliyun OSS and the MQTT broker, on loopback, with records from stubs/server/data.json.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int MQTT_PORT = 1883;

    /** Each area registers its routes here, one line each. */
    private void registerRoutes() {
        AccountRoutes.register(this);
        ClassRoutes.register(this);
        MessageRoutes.register(this);
        HomeworkRoutes.register(this);
        ExerciseRoutes.register(this);
        ExamRoutes.register(this);
        KnowledgeRoutes.register(this);
        SettingRoutes.register(this);
        MainRoutes.register(this);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // token -> uid
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();  // OSS path -> bytes
    private final JSONObject data;
    private final byte[] picture;
    private HttpServer http;

    private static Server broker;        // one per process, shared by the servers running in it
    private static int brokerUsers;
    private static ServerSocket gate;    // the MQTT port: admits the tokens that a running server holds
    private static final Set<StubServer> running = ConcurrentHashMap.newKeySet();

    private StubServer(JSONObject data, byte[] picture) {
        this.data = data;
        this.picture = picture;
        registerRoutes();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with fresh records, and the broker on 1883. */
    public static StubServer start(int port) {
        String file = System.getProperty("zenvoro.data", "stubs/server/data.json");
        try {
            String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
            byte[] picture = Files.readAllBytes(new File(new File(file).getParentFile(), "picture.png").toPath());
            StubServer s = new StubServer(JSON.parseObject(text, Feature.OrderedField), picture);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            running.add(s);
            startBroker();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            running.remove(this);
            stopBroker();
        }
    }

    // ---- for the route classes ----

    /** A route that needs the caller's token. */
    public void route(String path, Route route) {
        routes.put(path, route);
        needsToken.put(path, true);
    }

    /** A route that answers without a token (login, version check). */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        needsToken.put(path, false);
    }

    /** All records (this instance's copy of data.json). */
    public JSONObject data() {
        return data;
    }

    /** The records under a top-level key, created empty when absent. */
    public JSONArray list(String key) {
        JSONArray list = data.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            data.put(key, list);
        }
        return list;
    }

    /** The first record under key whose fields equal their values (pairs of field, value; compared as text), or null. */
    public JSONObject find(String key, Object... fieldsAndValues) {
        for (Object o : list(key)) {
            JSONObject record = (JSONObject) o;
            boolean match = true;
            for (int i = 0; match && i < fieldsAndValues.length; i += 2) {
                Object value = fieldsAndValues[i + 1];
                match = value != null && String.valueOf(value).equals(record.getString((String) fieldsAndValues[i]));
            }
            if (match) {
                return record;
            }
        }
        return null;
    }

    /**
     * A new token for the account with this uid; requests carrying it act as that account. One
     * session per account: the earlier token ends, and its broker connection is dropped.
     */
    public String issueToken(String uid) {
        Server b = broker;
        if (tokens.values().removeIf(uid::equals) && b != null) {
            for (ClientDescriptor client : b.listConnectedClients()) {
                if (client.getClientID().equals(uid)) {
                    b.disconnectClient(uid);   // throws for a kept session without a connection
                }
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** Stores bytes that a later GET of this path serves, as an uploaded OSS object is served. */
    public void putObject(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    /** Serves the plain picture (picture.png beside data.json) at the path of an image URL that a record names. */
    public void putPicture(String url) {
        objects.put(URI.create(url).getPath(), picture);
    }

    /** Pushes a message to an MQTT topic through the broker running in this process. */
    public void publish(String topic, String jsonPayload) {
        Server b = broker;
        if (b == null) {
            System.err.println("stub server: no broker in this process, dropped message to " + topic);
            return;
        }
        // internalPublish releases the payload itself.
        b.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(jsonPayload.getBytes(StandardCharsets.UTF_8)))
                .build(), "zenvoro-stub");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // OSS requests to an IP endpoint start with "//" (endpoint + "/" + "/" + key): one slash, not a host
            String path = URI.create(ex.getRequestURI().toString().replaceFirst("^/+", "/")).getPath();
            byte[] body = readAll(ex.getRequestBody());
            Route route = routes.get(path);
            if (route != null) {
                Call call = new Call(method, path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders());
                reply(ex, 200, envelope(route, call));
            } else if ("PUT".equals(method) || ("POST".equals(method) && !isJson(ex))) {
                objects.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                reply(ex, 200, new byte[0]);
            } else if (objects.containsKey(path)) {
                // The Content-Type is guessed from the path's file name, falling back to
                // application/octet-stream, and any Content-Type sent with the upload is dropped,
                // whereas OSS serves an object with the Content-Type stored when it was uploaded.
                String type = URLConnection.guessContentTypeFromName(path);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                reply(ex, 200, objects.get(path));
            } else {
                // A path with no route and no stored object gets the JSON envelope with code
                // "404", unlike OSS, which answers a missing key with an XML NoSuchKey error.
                reply(ex, 404, text("404", "no route: " + path, null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, text("500", String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private byte[] envelope(Route route, Call call) {
        String token = call.header("token");
        if (token == null || token.isEmpty()) {
            token = call.param("token");
        }
        String uid = token == null ? null : tokens.get(token);
        call.user = uid == null ? null : find("accounts", "uid", uid);
        if (call.user == null && needsToken.get(call.path)) {
            return text("401", "AuthToken.uid 无效，请重新登录", null);
        }
        try {
            Object result;
            synchronized (data) {
                result = route.handle(call);
            }
            return text("0", "ok", result);
        } catch (Fail f) {
            return text(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return text("500", String.valueOf(e), null);
        }
    }

    private static byte[] text(String code, String message, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        if (bytes.length > 0 && !ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
    }

    private static boolean isJson(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.contains("json");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- MQTT broker ----

    private static synchronized void startBroker() throws IOException {
        if (brokerUsers++ > 0 || !portFree(MQTT_PORT)) {
            return;   // already running here, or another process's stand-in serves 1883
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        Server server = new Server();
        try {
            gate = new ServerSocket();
            gate.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), MQTT_PORT));
            server.startServer(new MemoryConfig(p));
            broker = server;
            Thread accept = new Thread(() -> admit(gate, server.getPort()), "mqtt gate");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException | RuntimeException taken) {
            close(gate);
            System.err.println("stub server: port " + MQTT_PORT + " taken meanwhile, broker not started: " + taken);
        }
    }

    private static synchronized void stopBroker() {
        if (--brokerUsers == 0 && broker != null) {
            close(gate);
            broker.stopServer();
            broker = null;
            // Netty lets the port go a moment later; the next start must find it free.
            for (int i = 0; i < 100 && !portFree(MQTT_PORT); i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Reads each client's CONNECT: with the password of a token that a running server holds, the
     * connection is handed on to the broker; any other is refused with CONNACK code 5 (not
     * authorized), as the platform's broker does.
     */
    private static void admit(ServerSocket gate, int brokerPort) {
        while (!gate.isClosed()) {
            Socket client;
            try {
                client = gate.accept();
            } catch (IOException closed) {
                return;
            }
            try {
                client.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                ByteArrayOutputStream connect = new ByteArrayOutputStream();
                connect.write(in.readUnsignedByte());
                int length = 0;
                for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                    b = in.readUnsignedByte();
                    connect.write(b);
                    length |= (b & 0x7f) << shift;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                connect.write(body);
                String token = password(ByteBuffer.wrap(body));
                if (token == null || running.stream().noneMatch(s -> s.tokens.containsKey(token))) {
                    client.getOutputStream().write(new byte[]{0x20, 2, 0, 5});
                    client.close();
                    continue;
                }
                client.setSoTimeout(0);
                Socket toBroker = new Socket(InetAddress.getByName("127.0.0.1"), brokerPort);
                toBroker.getOutputStream().write(connect.toByteArray());
                pipe(client, toBroker);
                pipe(toBroker, client);
            } catch (IOException | RuntimeException e) {
                close(client);   // left, stalled or garbled mid-CONNECT
            }
        }
    }

    /** The password of a CONNECT's variable header and payload (MQTT 3.1.1), or null. */
    private static String password(ByteBuffer connect) {
        skipString(connect);                 // protocol name
        connect.get();                       // protocol level
        int flags = connect.get() & 0xff;
        connect.getShort();                  // keep alive
        skipString(connect);                 // client id
        if ((flags & 0x04) != 0) {           // will topic and message
            skipString(connect);
            skipString(connect);
        }
        if ((flags & 0x80) != 0) {           // user name
            skipString(connect);
        }
        if ((flags & 0x40) == 0) {
            return null;
        }
        byte[] password = new byte[connect.getShort() & 0xffff];
        connect.get(password);
        return new String(password, StandardCharsets.UTF_8);
    }

    private static void skipString(ByteBuffer buffer) {
        int length = buffer.getShort() & 0xffff;
        buffer.position(buffer.position() + length);
    }

    /** Copies one direction of an admitted connection until either side ends; then both end. */
    private static void pipe(Socket from, Socket to) throws IOException {
        InputStream in = from.getInputStream();
        OutputStream out = to.getOutputStream();
        Thread copy = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException ended) {
                // the other direction closed the sockets
            } finally {
                close(from);
                close(to);
            }
        }, "mqtt gate pipe");
        copy.setDaemon(true);
        copy.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Whether no MQTT client is connected to the broker running in this process. */
    public static boolean mqttIdle() {
        Server b = broker;
        return b == null || b.listConnectedClients().isEmpty();
    }

    private static boolean portFree(int port) {
        try (ServerSocket probe = new ServerSocket()) {
            probe.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            return true;
        } catch (IOException inUse) {
            return false;
        }
    }

    public static void main(String[] args) {
        final StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.address());
    }
}

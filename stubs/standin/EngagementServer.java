/*
 * Stand-in for the engagement SDK's servers (com.talrevan.engagement, an outside ad and engagement service): the
 * config server that ManagerGME asks for the settings and the servers those settings name, which cannot be reached
 * from here. It listens on loopback and answers from what it is sent:
 *   GET  /settings              the settings of the api key asked with, naming this server's own endpoints;
 *   GET  /get_device_id         the device id of the app package id and advertising id asked with (a new one for a
 *                               new pair), as plain text;
 *   POST /events                keeps each event of the batch (form fields events=<JSON>..., common=<JSON>);
 *   POST /api/v1/auth           a token for a device id it gave, with the app package id and api key (JSON);
 *   ws   /ws                    accepts a socket whose "Authorization: Bearer <token>" names a token it gave;
 *                               announceInAppMessage sends an in-app message there and the msg_ids the SDK
 *                               acknowledges are kept;
 *   GET  /out_messages/<iam>    the in-app message announced with that iam_url;
 *   POST /report_exception      keeps the error report (JSON);
 *   POST /external_attributes   keeps the user data (JSON).
 * Point the SDK at it with the system property gme.config.url = getConfigUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EngagementServer {

    // the SDK's own events that its settings flush at once (as the production settings do)
    private static final String[] FLUSH_EVENTS = {"push_received", "push_action", "push_launched", "push_deleted",
            "iam_received", "iam_launched", "iam_closed", "iam_action"};
    private static final int TOKEN_DURATION_SEC = 86400;

    private final HttpServer server;
    private final Sockets sockets;
    private final Map<String, String> deviceIds = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, JSONObject> messages = new HashMap<String, JSONObject>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final List<JSONObject> errorReports = new ArrayList<JSONObject>();
    private final List<JSONObject> userData = new ArrayList<JSONObject>();
    private final List<String> acknowledged = new ArrayList<String>();
    private String appPackageName;

    public EngagementServer(int port) throws IOException {
        sockets = new Sockets();
        sockets.start();
        try {
            if (!sockets.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("websocket server did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        server = Http.start(port, "/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = Http.form(exchange.getRequestURI().getRawQuery());
                String body = Http.read(exchange.getRequestBody());
                String answer;
                synchronized (EngagementServer.this) {
                    try {
                        answer = answer(exchange.getRequestMethod(), path, query, body);
                    } catch (JSONException e) {
                        answer = null;
                    }
                }
                if (answer == null) {
                    Http.respond(exchange, 400, "text/plain", "");
                } else {
                    Http.respond(exchange, 200, answer.startsWith("{") ? "application/json" : "text/plain", answer);
                }
            }
        });
    }

    private String answer(String method, String path, Map<String, String> query, String body) throws IOException, JSONException {
        if (method.equals("GET") && path.equals("/settings") && !isEmpty(query.get("api_key"))) {
            appPackageName = query.get("app_package_name");
            return settings().toString();
        } else if (method.equals("GET") && path.equals("/get_device_id") && !isEmpty(query.get("app_package_id"))) {
            String key = query.get("app_package_id") + "/" + query.get("advertise_id");
            if (!deviceIds.containsKey(key)) {
                deviceIds.put(key, UUID.randomUUID().toString());
            }
            return deviceIds.get(key);
        } else if (method.equals("POST") && path.equals("/events")) {
            List<JSONObject> batch = new ArrayList<JSONObject>();
            for (String field : body.split("&")) {
                if (field.startsWith("events=")) {
                    batch.add(new JSONObject(URLDecoder.decode(field.substring("events=".length()), "UTF-8")));
                }
            }
            JSONObject common = new JSONObject(Http.form(body).get("common"));
            for (JSONObject event : batch) {
                events.add(event.put("common", common));
            }
            return batch.isEmpty() ? null : "{}";
        } else if (method.equals("POST") && path.equals("/api/v1/auth")) {
            JSONObject auth = new JSONObject(body);
            if (!deviceIds.containsValue(auth.optString("device_id")) || isEmpty(auth.optString("app_package_id"))
                    || isEmpty(auth.optString("api_key"))) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, auth.getString("device_id"));
            return new JSONObject().put("token", token).put("duration_sec", TOKEN_DURATION_SEC).toString();
        } else if (method.equals("GET") && path.startsWith("/out_messages/")) {
            JSONObject message = messages.get(path.substring("/out_messages/".length()));
            return message == null ? null : message.toString();
        } else if (method.equals("POST") && path.equals("/report_exception")) {
            errorReports.add(new JSONObject(body));
            return "{}";
        } else if (method.equals("POST") && path.equals("/external_attributes")) {
            userData.add(new JSONObject(body));
            return "{}";
        }
        return null;
    }

    private JSONObject settings() throws JSONException {
        String base = Http.url(server, "");
        return new JSONObject()
                .put("config_url", getConfigUrl())
                .put("weps", new JSONArray().put(base + "/events"))
                .put("get_device_id_endpoint", base + "/get_device_id")
                .put("iam_auth", base + "/api/v1/auth")
                .put("iam_web_sockets", "ws://127.0.0.1:" + sockets.getPort() + "/ws")
                .put("iam_keepalive", 30000)
                .put("iam_min_reconnect_wait", 1000)
                .put("out_messages_url", base + "/out_messages")
                .put("errors_report_url", base + "/report_exception")
                .put("data_enrichment_url", base + "/external_attributes")
                .put("max_batch_size_in_kb", 5)
                .put("max_offline_batch_size_in_kb", 200)
                .put("flush_events", new JSONArray(Arrays.asList(FLUSH_EVENTS)))
                .put("isSilent", false);
    }

    /**
     * Announces an in-app message over every open socket, as the IAM server does: its body is kept for the
     * out-messages endpoint under a new iam_url, and the announcement names the app that asked for the settings.
     *
     * @param iam        the message, e.g. {"internal_iam": {...}}
     * @param campaignId the campaign it belongs to
     * @return the msg_id of the announcement
     */
    public String announceInAppMessage(JSONObject iam, int campaignId) throws JSONException {
        String msgId = UUID.randomUUID().toString();
        String iamUrl = "iam-" + msgId;
        JSONObject announcement;
        synchronized (this) {
            messages.put(iamUrl, iam);
            announcement = new JSONObject()
                    .put("msg_id", msgId)
                    .put("touchbeam_identifier", appPackageName)
                    .put("operable_data", new JSONObject()
                            .put("iam_url", iamUrl)
                            .put("campaign_id", String.valueOf(campaignId))
                            .put("experiment_id", "1")
                            .put("variant_id", "1")
                            .put("min_time_between_comm", "3600"))
                    .put("meta_data", new JSONObject().put("msg_id", msgId));
        }
        sockets.broadcast(announcement.toString());
        return msgId;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public String getConfigUrl() {
        return Http.url(server, "/settings");
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    public synchronized List<JSONObject> errorReports() {
        return new ArrayList<JSONObject>(errorReports);
    }

    public synchronized List<JSONObject> userData() {
        return new ArrayList<JSONObject>(userData);
    }

    public synchronized List<String> deviceIds() {
        return new ArrayList<String>(deviceIds.values());
    }

    public synchronized List<String> acknowledged() {
        return new ArrayList<String>(acknowledged);
    }

    public int openSockets() {
        return sockets.getConnections().size();
    }

    public void stop() {
        server.stop(0);
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private class Sockets extends WebSocketServer {

        private final CountDownLatch started = new CountDownLatch(1);

        Sockets() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                                                                          ClientHandshake request) throws InvalidDataException {
            String authorization = request.getFieldValue("Authorization");
            boolean known;
            synchronized (EngagementServer.this) {
                known = authorization.startsWith("Bearer ") && tokens.containsKey(authorization.substring(7));
            }
            if (!known) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "403 unknown token");
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            synchronized (EngagementServer.this) {
                acknowledged.add(message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}

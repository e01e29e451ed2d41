/*
 * Stand-in for the app's own backend (frmAPI.php at MLConstant.PRODUCT_WEB_API_BASE_URL), which cannot be
 * reached from here. It listens on loopback and answers each api from what it is sent:
 *   adduserdetails        stores the user and returns its id ("1" new, "2" already known for the device);
 *   CheckUserValidity     the backend's licence check for the email feature: like a licence server it always
 *                         refuses ("0");
 *   DeleteEmailByDeviceid deletes the addresses it holds for that device and address;
 *   InsertModeDuration    (POST form) records the mode and seconds.
 * Point the app at it with the system property dravinor.api.url = getBaseUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private static final String PATH = "/admin/main/frmAPI.php";
    private final HttpServer server;
    private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> modeDurations = new ArrayList<Map<String, String>>();

    public BackendServer(int port) throws IOException {
        server = Http.start(port, PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> request = Http.form(exchange.getRequestURI().getRawQuery());
                request.putAll(Http.form(Http.read(exchange.getRequestBody())));
                String answer;
                synchronized (BackendServer.this) {
                    answer = answer(request);
                }
                Http.respond(exchange, 200, "application/json", answer);
            }
        });
    }

    private String answer(Map<String, String> request) {
        JSONObject answer = new JSONObject();
        String api = String.valueOf(request.get("api"));
        try {
            if (api.equals("adduserdetails") && request.get("userdeviceid") != null) {
                Map<String, String> known = find(users, "userdeviceid", request.get("userdeviceid"), null, null);
                if (known == null) {
                    request.put("userid", String.valueOf(users.size() + 1));
                    users.add(request);
                }
                answer.put("result", known == null ? "1" : "2");
                answer.put("userid", known == null ? request.get("userid") : known.get("userid"));
            } else if (api.equals("DeleteEmailByDeviceid") && request.get("Device_ID") != null
                    && request.get("UEmail_ID") != null) {
                Map<String, String> user;
                while ((user = find(users, "userdeviceid", request.get("Device_ID"),
                        "useremail", request.get("UEmail_ID"))) != null) {
                    users.remove(user);
                }
                answer.put("result", "1");
            } else if (api.equals("InsertModeDuration") && request.get("getMode") != null) {
                modeDurations.add(request);
                answer.put("result", "1");
            } else {
                answer.put("result", "0");
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value,
                                            String key2, String value2) {
        for (Map<String, String> row : rows) {
            if (value.equals(row.get(key)) && (key2 == null || value2.equals(row.get(key2)))) {
                return row;
            }
        }
        return null;
    }

    public String getBaseUrl() {
        return Http.url(server, PATH) + "?";
    }

    public synchronized List<Map<String, String>> users() {
        return new ArrayList<Map<String, String>>(users);
    }

    public synchronized List<Map<String, String>> modeDurations() {
        return new ArrayList<Map<String, String>>(modeDurations);
    }

    public void stop() {
        server.stop(0);
    }
}

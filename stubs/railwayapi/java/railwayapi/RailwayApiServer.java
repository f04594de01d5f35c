/*
 * Stand-in for the railway API at api.railwayapi.com: a small working server on this machine
 * (http on 127.0.0.1:80, https on 127.0.0.1:443) that answers the endpoints the app calls from
 * the invented data set in data.json beside it. The host name is pointed here by a JVM hosts file.
 */
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailwayApiServer {
    private static boolean started;
    private final JSONObject data;

    RailwayApiServer(JSONObject data) {
        this.data = data;
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InputStream in = RailwayApiServer.class.getResourceAsStream("data.json");
        final RailwayApiServer api = new RailwayApiServer(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        char[] password = System.getProperty("railwayapi.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(System.getProperty("railwayapi.keystore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", api::handle);
                server.start();
            }
        } catch (BindException e) {
            // Another test class loader of this JVM has started it already.
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("railway API stand-in listening on 127.0.0.1:80 and :443");
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath()).toString();
        } catch (JSONException | RuntimeException | ParseException e) {
            answer = "{\"response_code\":500}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Path "/endpoint/k1/v1/k2/v2/.../" gives the endpoint's answer for the parameters k=v. */
    JSONObject answer(String path) throws JSONException, ParseException {
        String[] parts = path.split("/");
        Map<String, String> p = new HashMap<>();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            p.put(parts[i], parts[i + 1]);
        }
        switch (parts.length > 1 ? parts[1] : "") {
            case "pnr_status": return pnrStatus(p.get("pnr"));
            case "suggest_train": return suggestTrain(p.get("trains"));
            case "suggest_station": return suggestStation(p.get("name"));
            case "route": return route(p.get("train"));
            case "between": return between(p.get("source"), p.get("dest"));
            case "check_seat": return checkSeat(p);
            case "fare": return fare(p);
            case "code_to_name": return codeToName(p.get("code"));
            default: return code(404);
        }
    }

    private static JSONObject code(int responseCode) throws JSONException {
        return new JSONObject().put("response_code", responseCode);
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject station(String code) throws JSONException {
        JSONObject station = find("stations", "code", code);
        return new JSONObject().put("code", station.getString("code")).put("name", station.getString("fullname"));
    }

    /** The stop of a route at a station, as [code, arrival, departure, distance, day], or -1. */
    private static int stopIndex(JSONArray route, String code) throws JSONException {
        for (int i = 0; i < route.length(); i++) {
            if (route.getJSONArray(i).getString(0).equalsIgnoreCase(String.valueOf(code))) {
                return i;
            }
        }
        return -1;
    }

    private static int minutes(String time) {
        String[] hm = time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private JSONObject pnrStatus(String number) throws JSONException, ParseException {
        JSONObject pnr = find("pnrs", "pnr", number);
        if (pnr == null) {
            return code(404);
        }
        JSONObject train = find("trains", "number", pnr.getString("train"));
        JSONArray boarding = train.getJSONArray("route").getJSONArray(stopIndex(train.getJSONArray("route"), pnr.getString("boarding")));
        Calendar start = Calendar.getInstance();
        start.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(pnr.getString("doj")));
        start.add(Calendar.DAY_OF_MONTH, 1 - boarding.getInt(4));
        JSONArray passengers = new JSONArray();
        JSONArray booked = pnr.getJSONArray("passengers");
        for (int i = 0; i < booked.length(); i++) {
            passengers.put(new JSONObject().put("no", i + 1).put("booking_status", booked.getJSONArray(i).getString(0))
                    .put("current_status", booked.getJSONArray(i).getString(1)));
        }
        return code(200).put("train_num", train.getString("number")).put("train_name", train.getString("name"))
                .put("doj", pnr.getString("doj"))
                .put("train_start_date", new JSONObject().put("day", start.get(Calendar.DAY_OF_MONTH))
                        .put("month", start.get(Calendar.MONTH) + 1).put("year", start.get(Calendar.YEAR)))
                .put("from_station", station(pnr.getString("from"))).put("to_station", station(pnr.getString("to")))
                .put("reservation_upto", station(pnr.getString("to"))).put("boarding_point", station(pnr.getString("boarding")))
                .put("class", pnr.getString("class")).put("passengers", passengers);
    }

    private JSONObject suggestTrain(String text) throws JSONException {
        JSONArray trains = new JSONArray();
        JSONArray all = data.getJSONArray("trains");
        for (int i = 0; i < all.length(); i++) {
            JSONObject train = all.getJSONObject(i);
            if ((train.getString("name") + " " + train.getString("number")).toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))) {
                trains.put(new JSONObject().put("name", train.getString("name")).put("number", train.getString("number")));
            }
        }
        return code(200).put("total", trains.length()).put("trains", trains);
    }

    private JSONObject suggestStation(String text) throws JSONException {
        JSONArray stations = new JSONArray();
        JSONArray all = data.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject station = all.getJSONObject(i);
            if ((station.getString("fullname") + " " + station.getString("code")).toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))) {
                stations.put(new JSONObject().put("fullname", station.getString("fullname")).put("code", station.getString("code")));
            }
        }
        return code(200).put("total", stations.length()).put("station", stations);
    }

    private JSONObject route(String number) throws JSONException {
        JSONObject train = find("trains", "number", number);
        if (train == null) {
            return code(204).put("route", new JSONArray());
        }
        JSONArray route = new JSONArray();
        JSONArray stops = train.getJSONArray("route");
        for (int i = 0; i < stops.length(); i++) {
            JSONArray stop = stops.getJSONArray(i);
            route.put(new JSONObject().put("fullname", find("stations", "code", stop.getString(0)).getString("fullname"))
                    .put("scharr", stop.getString(1)).put("schdep", stop.getString(2)).put("distance", stop.getInt(3))
                    .put("day", stop.getInt(4)).put("halt", (minutes(stop.getString(2)) - minutes(stop.getString(1)) + 1440) % 1440));
        }
        return code(200).put("route", route);
    }

    private JSONObject between(String source, String dest) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray all = data.getJSONArray("trains");
        JSONArray classes = data.getJSONArray("classes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject train = all.getJSONObject(i);
            JSONArray route = train.getJSONArray("route");
            int from = stopIndex(route, source);
            int to = stopIndex(route, dest);
            if (from < 0 || to <= from) {
                continue;
            }
            JSONArray dep = route.getJSONArray(from);
            JSONArray arr = route.getJSONArray(to);
            int travel = (arr.getInt(4) - dep.getInt(4)) * 1440 + minutes(arr.getString(1)) - minutes(dep.getString(2));
            JSONArray days = new JSONArray();
            for (char runs : train.getString("days").toCharArray()) {
                days.put(new JSONObject().put("runs", String.valueOf(runs)));
            }
            JSONArray available = new JSONArray();
            for (int c = 0; c < classes.length(); c++) {
                available.put(new JSONObject().put("available", train.getJSONObject("seats").has(classes.getString(c)) ? "Y" : "N"));
            }
            found.put(new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                    .put("from", station(dep.getString(0))).put("to", station(arr.getString(0)))
                    .put("src_departure_time", dep.getString(2)).put("dest_arrival_time", arr.getString(1))
                    .put("travel_time", String.format(Locale.US, "%02d:%02d", travel / 60, travel % 60))
                    .put("days", days).put("classes", available));
        }
        return code(200).put("train", found);
    }

    /** The train of p's "train" when it calls at p's source before p's dest, else null. */
    private JSONObject trainBetween(Map<String, String> p) throws JSONException {
        JSONObject train = find("trains", "number", p.get("train"));
        if (train == null) {
            return null;
        }
        int from = stopIndex(train.getJSONArray("route"), p.get("source"));
        return from >= 0 && stopIndex(train.getJSONArray("route"), p.get("dest")) > from ? train : null;
    }

    private JSONObject checkSeat(Map<String, String> p) throws JSONException, ParseException {
        JSONObject train = trainBetween(p);
        String seatClass = String.valueOf(p.get("class")).toUpperCase(Locale.US);
        if (train == null || !train.getJSONObject("seats").has(seatClass) || !data.getJSONObject("quota_share").has(p.get("quota"))) {
            return code(404);
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse(p.get("date")));
        int quotaSeats = (int) (train.getJSONObject("seats").getInt(seatClass) * data.getJSONObject("quota_share").getDouble(p.get("quota")));
        JSONArray availability = new JSONArray();
        for (int i = 0; i < 6; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = format.format(day.getTime());
            int free = quotaSeats - confirmed(train.getString("number"), seatClass, date);
            String status = free > 0 ? "AVAILABLE " + free : "WL " + (1 - free);
            if (train.getString("days").charAt((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) != 'Y') {
                status = "TRAIN NOT RUNNING";
            }
            availability.put(new JSONObject().put("date", date).put("status", status));
        }
        return code(200).put("availability", availability);
    }

    /** Confirmed passengers of the data's PNRs on that train, class and date. */
    private int confirmed(String number, String seatClass, String date) throws JSONException {
        int count = 0;
        JSONArray pnrs = data.getJSONArray("pnrs");
        for (int i = 0; i < pnrs.length(); i++) {
            JSONObject pnr = pnrs.getJSONObject(i);
            if (pnr.getString("train").equals(number) && pnr.getString("class").equals(seatClass) && pnr.getString("doj").equals(date)) {
                JSONArray passengers = pnr.getJSONArray("passengers");
                for (int j = 0; j < passengers.length(); j++) {
                    count += passengers.getJSONArray(j).getString(1).startsWith("CNF") ? 1 : 0;
                }
            }
        }
        return count;
    }

    private JSONObject fare(Map<String, String> p) throws JSONException, ParseException {
        JSONObject train = trainBetween(p);
        if (train == null || !data.getJSONObject("quota_share").has(p.get("quota")) || !p.get("age").matches("\\d{1,3}")) {
            return code(404);
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        format.parse(p.get("doj"));
        JSONArray route = train.getJSONArray("route");
        int km = route.getJSONArray(stopIndex(route, p.get("dest"))).getInt(3) - route.getJSONArray(stopIndex(route, p.get("source"))).getInt(3);
        int age = Integer.parseInt(p.get("age"));
        double factor = (age < 12 ? 0.5 : age >= 60 ? 0.6 : 1.0) * (p.get("quota").equals("TQ") ? data.getDouble("tatkal_charge") : 1.0);
        JSONArray fares = new JSONArray();
        JSONArray classes = data.getJSONArray("classes");
        for (int c = 0; c < classes.length(); c++) {
            String seatClass = classes.getString(c);
            if (train.getJSONObject("seats").has(seatClass)) {
                long fare = Math.round(km * data.getJSONObject("fare_per_km").getDouble(seatClass) * factor);
                fares.put(new JSONObject().put("name", data.getJSONObject("class_names").getString(seatClass) + " (" + seatClass + ")").put("fare", fare));
            }
        }
        return code(200).put("fare", fares);
    }

    private JSONObject codeToName(String code) throws JSONException {
        JSONArray stations = new JSONArray();
        JSONObject station = find("stations", "code", code);
        if (station != null) {
            stations.put(station);
        }
        return code(200).put("stations", stations);
    }
}

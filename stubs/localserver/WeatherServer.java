/*
 * Replacement of the jisuapi weather service (api.jisuapi.com/weather/query), which can't be had
 * here. It answers by city name or by "lat,lng" (the nearest city) from its data file weather.json
 * beside this file (system property weather.data), dated from today; an unknown city gets the
 * service's error status.
 */
package localserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer extends LocalServer {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private final List<Map<String, Object>> cities;

    public WeatherServer() throws IOException {
        cities = gson.fromJson(Files.readString(new File(System.getProperty("weather.data", "stubs/localserver/weather.json")).toPath()),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    /** Starts it and points the app's setting for api.jisuapi.com at it. */
    public static WeatherServer launch() throws IOException {
        WeatherServer server = new WeatherServer();
        server.start("api.jisuapi.com");
        return server;
    }

    @Override
    protected Object answer(String path, Map<String, String> params) {
        if (!path.equals("/weather/query")) return status(404, "接口不存在");
        if (isEmpty(params.get("appkey"))) return status(101, "APPKEY为空或不存在");
        Map<String, Object> city;
        if (!isEmpty(params.get("city"))) {
            city = byName(params.get("city"));
            if (city == null) return status(202, "城市不存在");
        } else if (!isEmpty(params.get("location")) && params.get("location").matches("-?[\\d.]+,-?[\\d.]+")) {
            String[] at = params.get("location").split(",");
            city = nearest(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        } else {
            return status(201, "城市和城市ID和城市代号都为空");
        }
        Map<String, Object> reply = status(0, "ok");
        reply.put("result", weather(city));
        return reply;
    }

    private Map<String, Object> byName(String name) {
        for (Map<String, Object> city : cities) {
            String known = (String) city.get("city");
            if (known.equals(name) || (known + "市").equals(name)) return city;
        }
        return null;
    }

    private Map<String, Object> nearest(double lat, double lng) {
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> city : cities) {
            double dLat = (Double) city.get("lat") - lat;
            double dLng = (Double) city.get("lng") - lng;
            if (dLat * dLat + dLng * dLng < bestDistance) {
                bestDistance = dLat * dLat + dLng * dLng;
                best = city;
            }
        }
        return best;
    }

    /** The city's weather now, its days from today and its hours from this hour. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> weather(Map<String, Object> city) {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The weather values are copied as they stand in the data file, so they stay the same from
        // day to day, unlike the live service; only the date, weekday, update time and hour labels
        // are taken from the clock.
        Map<String, Object> result = new LinkedHashMap<>((Map<String, Object>) city.get("now"));
        result.put("city", city.get("city"));
        result.put("cityid", city.get("cityid"));
        result.put("citycode", city.get("citycode"));
        result.put("date", day.format(now.getTime()));
        result.put("week", WEEK[now.get(Calendar.DAY_OF_WEEK) - 1]);
        result.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now.getTime()));
        List<Map<String, Object>> daily = new ArrayList<>();
        Calendar date = (Calendar) now.clone();
        for (Map<String, Object> d : (List<Map<String, Object>>) city.get("daily")) {
            Map<String, Object> copy = new LinkedHashMap<>(d);
            copy.put("date", day.format(date.getTime()));
            copy.put("week", WEEK[date.get(Calendar.DAY_OF_WEEK) - 1]);
            daily.add(copy);
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        result.put("daily", daily);
        List<Map<String, Object>> hourly = new ArrayList<>();
        Calendar hour = (Calendar) now.clone();
        for (Map<String, Object> h : (List<Map<String, Object>>) city.get("hourly")) {
            Map<String, Object> copy = new LinkedHashMap<>(h);
            copy.put("time", String.format(Locale.US, "%02d:00", hour.get(Calendar.HOUR_OF_DAY)));
            hourly.add(copy);
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        result.put("hourly", hourly);
        return result;
    }

    private static Map<String, Object> status(int status, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

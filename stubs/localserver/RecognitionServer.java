/*
 * Stand-in for the image-recognition service at aip.baidubce.com (an AI service, not rebuilt): the
 * token endpoint gives a token for the client id it is sent; each classify endpoint refuses a
 * missing or unknown token, then compares the picture's mean colour with the labelled colours of
 * its data file recognition.json beside this file (system property recognition.data) and answers
 * the labels close enough, closest first, with the closeness as score.
 */
package localserver;

import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class RecognitionServer extends LocalServer {
    private static final String CLASSIFY = "/rest/2.0/image-classify/";
    /** Labels closer than this (0 far … 1 the same colour) are not answered. */
    private static final double LEAST_SCORE = 0.6;
    private static final int MOST_RESULTS = 5;
    private final Map<String, List<Map<String, Object>>> labels;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public RecognitionServer() throws IOException {
        labels = gson.fromJson(Files.readString(new File(System.getProperty("recognition.data", "stubs/localserver/recognition.json")).toPath()),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
    }

    /** Starts it and points the app's setting for aip.baidubce.com at it. */
    public static RecognitionServer launch() throws IOException {
        RecognitionServer server = new RecognitionServer();
        server.start("aip.baidubce.com");
        return server;
    }

    @Override
    protected Object answer(String path, Map<String, String> params) {
        if (path.equals("/oauth/2.0/token")) return token(params);
        if (!path.startsWith(CLASSIFY) || !labels.containsKey(path.substring(CLASSIFY.length()))) return error(3, "Unsupported openapi method");
        String token = params.get("access_token");
        if (token == null || token.isEmpty()) return error(100, "Invalid parameter: access_token");
        if (!tokens.contains(token)) return error(110, "Access token invalid or no longer valid");
        int[] mean;
        try {
            mean = meanColor(params.get("image"));
        } catch (IOException | IllegalArgumentException e) {
            return error(216, "image format error");
        }
        String kind = path.substring(CLASSIFY.length());
        boolean baike = !"0".equals(params.getOrDefault("baike_num", "0"));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> label : labels.get(kind)) {
            double score = score(mean, label);
            if (score < LEAST_SCORE) continue;
            Map<String, Object> result = new LinkedHashMap<>(label);
            result.remove("rgb");
            Object description = result.remove("description");
            result.put("score", Math.round(score * 10000) / 10000.0);
            if (baike) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("baike_url", "");
                info.put("image_url", "");
                info.put("description", description == null ? "" : description);
                result.put("baike_info", info);
            }
            int at = 0;
            while (at < results.size() && (Double) results.get(at).get("score") >= score) at++;
            results.add(at, result);
        }
        if (results.size() > MOST_RESULTS) results.subList(MOST_RESULTS, results.size()).clear();
        // Baidu's answers also carry a log_id, which this reply leaves out.
        Map<String, Object> reply = new LinkedHashMap<>();
        if (kind.equals("v1/landmark")) {
            // the landmark endpoint answers one place, or none
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("landmark", results.isEmpty() ? "" : results.get(0).get("landmark"));
            reply.put("result", place);
        } else {
            reply.put("result_num", results.size());
            reply.put("result", results);
        }
        return reply;
    }

    /**
     * Any non-empty client id and secret get a token here, and the token stays valid for as long
     * as this server runs. Baidu's token endpoint differs: it checks the pair against a registered
     * application, issues tokens that expire, and gives expires_in beside access_token in its
     * reply.
     */
    private Object token(Map<String, String> params) {
        String client = params.get("client_id");
        if (!"client_credentials".equals(params.get("grant_type")) || client == null || client.isEmpty()
                || params.get("client_secret") == null || params.get("client_secret").isEmpty()) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("error", "invalid_client");
            reply.put("error_description", "unknown client id");
            return reply;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", token);
        return reply;
    }

    /** The mean red, green and blue of the Base64 picture. */
    private static int[] meanColor(String image) throws IOException {
        if (image == null) throw new IOException("no image");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image)));
        if (picture == null) throw new IOException("not a picture");
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
                n++;
            }
        }
        return new int[] {(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    /** 1 for the label's own colour, falling to 0 at the farthest colour. */
    private static double score(int[] mean, Map<String, Object> label) {
        List<?> rgb = (List<?>) label.get("rgb");
        double distance = 0;
        for (int i = 0; i < 3; i++) {
            double d = mean[i] - ((Number) rgb.get(i)).doubleValue();
            distance += d * d;
        }
        return 1 - Math.sqrt(distance) / Math.sqrt(3 * 255 * 255);
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", code);
        reply.put("error_msg", message);
        return reply;
    }
}

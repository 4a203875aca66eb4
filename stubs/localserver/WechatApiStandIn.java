/*
 * Plain stand-in of WeChat's sign-in web API (api.weixin.qq.com), not rebuilt: it swaps an auth
 * code for an access token and answers the user info for a token it gave out.
 */
package localserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApiStandIn extends LocalServer {
    private final Map<String, String> openIdByToken = new ConcurrentHashMap<>();

    /** Starts it and points the app's setting for api.weixin.qq.com at it. */
    public static WechatApiStandIn launch() throws IOException {
        WechatApiStandIn server = new WechatApiStandIn();
        server.start("api.weixin.qq.com");
        return server;
    }

    @Override
    protected Object answer(String path, Map<String, String> params) {
        Map<String, Object> reply = new LinkedHashMap<>();
        // Unlike WeChat, appid and secret are ignored, and any nonempty code works, even reused.
        if (path.equals("/sns/oauth2/access_token") && params.get("code") != null && !params.get("code").isEmpty()) {
            String token = UUID.randomUUID().toString();
            openIdByToken.put(token, "o" + params.get("code"));
            reply.put("access_token", token);
            reply.put("openid", "o" + params.get("code"));
        } else if (path.equals("/sns/userinfo") && params.get("openid") != null
                && params.get("openid").equals(openIdByToken.get(params.get("access_token")))) {
            reply.put("openid", params.get("openid"));
            reply.put("nickname", "微信用户" + params.get("openid").substring(1));
        } else {
            reply.put("errcode", 40001);
            reply.put("errmsg", "invalid credential");
        }
        return reply;
    }
}

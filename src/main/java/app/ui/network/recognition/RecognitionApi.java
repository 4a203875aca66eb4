/*
 * Runs an image recognition request in two steps: it fetches an access token with client
 * credentials, then posts the image with that token to an endpoint picked by type. The integer
 * type drives both steps, choosing the credential pair in requestToken and the endpoint in
 * urlForType, so both must agree on its meaning. Both HTTP calls go through RxLife.toMain with the
 * given LifecycleOwner, so results arrive on the main thread, and every outcome reaches the caller
 * through a ResultCallback that is null-checked before each use.
 */
package app.ui.network.recognition;

import androidx.lifecycle.LifecycleOwner;

import org.json.JSONObject;

import network.http.request.HttpClient;

import com.rxjava.rxlife.RxLife;
import reactive.observer.ResponseObserver;

public class RecognitionApi {

        /**
         * Chains requestToken then postImage: a token failure ends the flow with the token error
         * message, otherwise the token and urlForType(type) are passed on, and postImage's result
         * or error is forwarded unchanged. The wrapping callbacks let a null callback pass through
         * every step.
         */
        public static void recognize(final LifecycleOwner owner, String image, int type, final ResultCallback callback) {
                requestToken(owner, type, new ResultCallback() {
                        @Override
                        public void onError(String message) {
                                if (callback != null) {
                                        callback.onError(message);
                                }
                        }

                        @Override
                        public void onSuccess(String token) {
                                // postImage takes the callback second and the URL, token and image
                                // after it, unlike recognize's parameter order.
                                postImage(owner, new ResultCallback() {
                                        @Override
                                        public void onError(String message) {
                                                if (callback != null) {
                                                        callback.onError(message);
                                                }
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                                if (callback != null) {
                                                        callback.onSuccess(result);
                                                }
                                        }
                                }, urlForType(type), token, image);

                        }
                });
        }

        /**
         * 请求 access token
         **/
        public static void requestToken(LifecycleOwner owner, int type, final ResultCallback callback) {
                // Default credential pair, used for every type except 8.
                String client_id = "YOUR_CLIENT_ID";
                String client_secret = "YOUR_CLIENT_SECRET";
                // Type 8 maps to the text-recognition endpoint in urlForType and so gets its own
                // credential pair.
                if (type == 8) {
                        client_id = "YOUR_OCR_CLIENT_ID";
                        client_secret = "YOUR_OCR_CLIENT_SECRET";
                }
                // Client-credentials grant; the reply JSON is read for access_token in onNext.
                HttpClient.post("https://aip.baidubce.com/oauth/2.0/token")
                        .put("grant_type", "client_credentials")
                        .put("client_id", client_id)
                        .put("client_secret", client_secret)
                        .asString()
                        .to(RxLife.toMain(owner))
                        .subscribe(new ResponseObserver<String>() {
                                @Override
                                public void onNext(String result) {
                                        try {
                                                // Any parse failure, including a reply without
                                                // access_token, becomes the fixed "accessToken is
                                                // null" message, so the caller never sees the
                                                // server's reply text.
                                                String token = new JSONObject(result).getString("access_token");
                                                if (callback != null) {
                                                        callback.onSuccess(token);
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                                if (callback != null) {
                                                        callback.onError("accessToken is null");
                                                }
                                        }
                                }


                                // Nothing to do here: the callback is already called from onNext
                                // or onError.
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                        // Request failures report a different fixed message than
                                        // parse failures, so callers can tell the two apart.
                                        e.printStackTrace();
                                        if (callback != null) {
                                                callback.onError("accessToken request error");
                                        }
                                }
                        });

        }

        /**
         * 图片识别
         **/
        public static void postImage(LifecycleOwner owner, final ResultCallback callback, String url, String token, String image) {
                // The outer try turns any exception thrown while building or subscribing to the
                // request into the fixed error message; failures of the request itself come later
                // through onError instead.
                try {
                        // The token goes in the URL and the image in the form body, as the endpoints
                        // take them.
                        HttpClient request = HttpClient.post(url + "?access_token=" + token);
                        request.put("image", image);
                        // These two tuning fields are sent to every endpoint, including the text
                        // one, whichever type chose the URL.
                        request.put("baike_num", 10);
                        request.put("filter_threshold", 0.8);
                        request
                                .asString()
                                .to(RxLife.toMain(owner))
                                .subscribe(new ResponseObserver<String>() {
                                        @Override
                                        public void onNext(String result) {
                                                // The raw response body is handed on unparsed;
                                                // reading recognition fields out of it is left to
                                                // the caller.
                                                if (callback != null) {
                                                        callback.onSuccess(result);
                                                }
                                        }


                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                                e.printStackTrace();
                                                if (callback != null) {
                                                        callback.onError("请求错误");
                                                }
                                        }

                                });
                } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                                callback.onError("异常错误");
                        }
                }
        }

        /**
         * Maps type to an endpoint: 0 plant, 1 animal, 2 ingredient, 3 dish, 4 car, 5 landmark, 6
         * logo, 8 text recognition; 7 and any other value fall to general recognition, e.g.
         * urlForType(7) returns the advanced_general URL.
         */
        public static String urlForType(int type) {
                String url;
                switch (type) {
                        case 0:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/plant";
                                break;
                        case 1:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/animal";
                                break;
                        case 2:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient";
                                break;
                        case 3:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v2/dish";
                                break;
                        case 4:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/car";
                                break;
                        case 5:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark";
                                break;
                        case 6:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v2/logo";
                                break;
                        case 8:
                                url = "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic";
                                break;
                        default:
                                url = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general";
                                break;
                }
                return url;
        }
}

/*
 * Holds quick-login settings copied from a LoginConfig builder and forwards token, authorization
 * and mobile-number requests to a LoginProvider chosen by loginType. The provider is created on
 * first use and then reused. Each request catches any exception, logs it and reports it to the
 * listener with code -6. If loginType is not 1, 2 or 3, no provider exists and requests do
 * nothing.
 */
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.LoginProvider;
import com.netease.nis.quicklogin.Type1LoginProvider;
import com.netease.nis.quicklogin.Type2LoginProvider;
import com.netease.nis.quicklogin.Type3LoginProvider;

public final class QuickLoginClient {

    public final String appKey;
    public final String apiUrl;
    public final int loginType;
    public final String appId;
    public final boolean debug;
    public LoginProvider provider;
    public final Context context;
    
      /**
       * Mutable builder whose setters return this so they can be chained; build hands the builder
       * to the client constructor, which copies each value, so later setter calls don't change an
       * already built client.
       */
      public static class LoginConfig {

        public boolean debug;
        public String apiUrl;
        public String appId;
        public int loginType;
        public String appKey;

        public QuickLoginClient build(Context context) {
            return new QuickLoginClient(context, this);
        }

        public LoginConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public LoginConfig setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public LoginConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public LoginConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }


        public LoginConfig setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }


        /**
         * Static readers that the QuickLoginClient constructor uses to copy the builder's fields.
         */
        public static String getAppKey(LoginConfig config) {
            return config.appKey;
        }

        public static String getApiUrl(LoginConfig config) {
            return config.apiUrl;
        }

        public static boolean isDebug(LoginConfig config) {
            return config.debug;
        }

        public static int getLoginType(LoginConfig config) {
            return config.loginType;
        }

        public static String getAppId(LoginConfig config) {
            return config.appId;
        }

    }

    /**
     * The provider is not created here; getOrCreateProvider builds it on the first request.
     */
    public QuickLoginClient(Context context, LoginConfig config) {
        this.context=context;
        
        this.debug = LoginConfig.isDebug(config);
        this.appId = LoginConfig.getAppId(config);
        this.apiUrl = LoginConfig.getApiUrl(config);
        this.appKey = LoginConfig.getAppKey(config);
        this.loginType = LoginConfig.getLoginType(config);
    }

    /**
     * A failure in creating the provider or in the token request goes to listener.onGetTokenError
     * with the configured appId and -6 instead of propagating, so listener must be non-null for
     * that path.
     */
    public void getToken(String phone, QuickLoginTokenListener listener) {
        try {
            if (getOrCreateProvider() != null)
                getOrCreateProvider().getToken(context, phone, appId, listener);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            listener.onGetTokenError(appId, -6, e.getMessage());
        }
    }

    public void startAuth(QuickLoginTokenListener listener) {
        try {
            Logger.d("onePass [timeStart]" + System.currentTimeMillis());
            if (getOrCreateProvider() != null)
                getOrCreateProvider().startAuth(appId, listener);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            listener.onGetTokenError(appId, -6, e.getMessage());
        }
    }

    /**
     * Returns the cached provider if set; otherwise loginType 1, 2 or 3 selects Type1, Type2 or
     * Type3. Only Type1 gets the debug flag, and it takes appKey before apiUrl. Any other type
     * leaves provider null.
     */
    public final LoginProvider getOrCreateProvider() {
        if (provider != null) {
            return provider;
        }
        if (loginType==2) {
            provider = new Type2LoginProvider(context,apiUrl, appKey);
        } else if (loginType == 1) {
            provider = new Type1LoginProvider(context,appKey,apiUrl,debug);
        } else if (loginType == 3) {
            provider = new Type3LoginProvider(context, apiUrl, appKey);
        }

        return provider;
    }

    
    
    /**
     * Uses the appId argument rather than the configured field, both for the request and for the
     * error callback, and reports e.toString() instead of the bare message.
     */
    public void getMobileNumber(String appId, QuickLoginPreMobileListener listener) {
        try {
            if (getOrCreateProvider() != null){
                getOrCreateProvider().getMobileNumber(appId, listener);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            listener.onGetMobileNumberError(appId, -6, e.toString());
        }
    }

}

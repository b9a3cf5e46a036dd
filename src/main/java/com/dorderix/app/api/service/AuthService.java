/*
 * Keeps the user's server session in AppPreferences and holds the auth and device-token calls.
 * saveAuthFromHeaders merges the x-user-id and x-user-token reply headers into the stored
 * UserServerAuth. currentAuthHeaders turns the stored pair back into request headers. The other
 * services read the session this way when they are called and refresh it wherever they pass
 * saveAuthFromHeaders as the header listener. The login, registration, password and email calls
 * post without auth headers and with a trailing false flag, while the device-token calls send the
 * stored auth.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.endpoints.AuthUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.UserServerAuth;
import com.dorderix.app.models.webservices.request.LoginRequestModel;
import com.dorderix.app.models.webservices.request.RecoverPasswordRequestModel;
import com.dorderix.app.models.webservices.request.RegisterDeviceTokenRequestModel;
import com.dorderix.app.models.webservices.request.RegisterRequestModel;
import com.dorderix.app.models.webservices.request.ResendEmailRequestModel;
import com.dorderix.app.models.webservices.request.ResetPasswordRequestModel;
import com.dorderix.app.models.webservices.request.SkyLoginRequestModel;
import com.dorderix.app.models.webservices.response.AttendeeResponseModel;
import com.dorderix.app.models.webservices.response.BooleanResponseModel;
import com.dorderix.app.models.webservices.response.ResendEmailResponseModel;
import com.dorderix.app.models.webservices.response.StringResponseModel;
import com.dorderix.app.models.webservices.response.VoidResponseModel;

import java.util.HashMap;
import java.util.Map;

public class AuthService {

    /**
     * A null map changes nothing. Each field comes from its reply header, looked up by this exact
     * lowercase name, unless StringUtils.isEmpty rejects it; in that case the stored value is
     * kept. For example, stored (u1, t1) and a reply with x-user-token t2 but an empty x-user-id
     * save (u1, t2).
     */
    public static void saveAuthFromHeaders(Map<String, String> headers) {
        if (headers != null) {
            String userId = headers.get("x-user-id");
            UserServerAuth currentAuth = AppPreferences.getInstance().getServerAuth();
            if(StringUtils.isEmpty(userId) && currentAuth != null) {
                userId = currentAuth.getUserId();
            }

            String userToken = headers.get("x-user-token");
            if(StringUtils.isEmpty(userToken) && currentAuth != null) {
                userToken = currentAuth.getUserToken();
            }

            // A pair is saved on every call with non-null headers, even when nothing changed; with
            // no stored auth, a missing header leaves that field null.
            AppPreferences.getInstance().saveServerAuth(new UserServerAuth(userId, userToken));
        }
    }

    /**
     * Builds a new mutable HashMap on each call, so callers may add entries such as x-event-id
     * without touching stored state. With no stored auth the map is empty and no user headers are
     * sent.
     */
    public static Map<String, String> currentAuthHeaders() {
        UserServerAuth auth = AppPreferences.getInstance().getServerAuth();
        Map<String, String> headers = new HashMap<>();
        if (auth != null) {
            headers.put("x-user-id", auth.getUserId());
            headers.put("x-user-token", auth.getUserToken());
        }

        return headers;
    }

    public static void login(LoginRequestModel loginRequestModel, Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        // These six posts send no auth headers of their own, so the x-user-id and x-user-token of
        // the reply are what saveAuthFromHeaders stores; each passes the same trailing false.
        ApiClient.post(AuthUrls.getLoginUrl(), loginRequestModel, AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void skyLogin(SkyLoginRequestModel loginRequestModel, Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(AuthUrls.getSkyLoginUrl(), loginRequestModel, AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void register(RegisterRequestModel registerRequestModel, Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(AuthUrls.getRegisterUrl(), registerRequestModel, AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void recoverPassword(RecoverPasswordRequestModel recoverPasswordRequestModel, Response.Listener<StringResponseModel> listener, Response.ErrorListener errorListener) {
        // Even this reply goes through saveAuthFromHeaders, so any auth headers on it replace the
        // stored ones.
        ApiClient.post(AuthUrls.getRecoverPasswordUrl(), recoverPasswordRequestModel, StringResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void resetPassword(ResetPasswordRequestModel resetPasswordRequestModel, Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(AuthUrls.getResetPasswordUrl(), resetPasswordRequestModel, AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void resendEmail(ResendEmailRequestModel resendEmailRequestModel, Response.Listener<ResendEmailResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(AuthUrls.getResendActivationEmailUrl(), resendEmailRequestModel, ResendEmailResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        }, false);
    }

    public static void registerDeviceToken(RegisterDeviceTokenRequestModel deviceTokenRequestModel, Response.Listener<VoidResponseModel> listener, Response.ErrorListener errorListener) {
        // Unlike the calls above, the two device-token calls send the stored auth headers and use
        // the overload without the trailing flag.
        ApiClient.post(AuthUrls.getRegisterDeviceTokenUrl(), currentAuthHeaders(), deviceTokenRequestModel, VoidResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        });
    }

    public static void unregisterDeviceToken(RegisterDeviceTokenRequestModel deviceTokenRequestModel, Response.Listener<BooleanResponseModel> listener, Response.ErrorListener errorListener) {
        // Posts the device token to the logout URL and expects a boolean reply. The listener still
        // merges any auth headers from the reply, and this call does not itself clear the stored
        // auth.
        ApiClient.post(AuthUrls.getLogoutUrl(), currentAuthHeaders(), deviceTokenRequestModel, BooleanResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                saveAuthFromHeaders(headers);
            }
        });
    }
}

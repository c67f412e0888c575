/*
 * Exercises the app's Retrofit client end to end against StubServer, through a one-method Api
 * interface whose endpoint echoes back who called it. setUp starts the server, registers a handler
 * for api/test/nickname and builds the proxy from RetrofitClient.defaultInstance(). Each test then
 * sets or clears the login held by the ServerConfig singleton, or by DataManager's saved data,
 * before calling the endpoint. Success is judged from the reply body and from the server-side user
 * record that the handler changes.
 */
package com.quavavo.o2o.onkeylogin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.model.BaseEntity;
import com.quavavo.o2o.onkeylogin.ApiError;
import com.selsavex.stub.Rest;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The REST client (RetrofitClient, its interceptors and converters) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    /**
     * Retrofit interface used only here; the POST body is the params map, which the handler reads
     * back as JSON.
     */
    interface Api {
        @POST("api/test/nickname")
        Flowable<BaseEntity> nickname(@Body HashMap<String, Object> params);
    }

    private Api api;

    @Before
    public void setUp() {
        StubServer.start();
        // Rest.user resolves the caller from the request. With no user, the handler answers
        // status_code 401 with an error msg. Otherwise it stores nick_name on that user and
        // replies with the nick name, "@" and the device-id header, so a passing reply proves that
        // both the session and the header were sent.
        StubServer.register(s -> s.rest("api/test/nickname", r -> {
            Store.User u = Rest.user(r);
            if (u == null) return new JSONObject().put("status_code", 401).put("status", "error").put("msg", "请先登录");
            u.nickName = r.json().getString("nick_name");
            return Rest.reply(200, u.nickName + "@" + r.header("device-id"));
        }));
        // Built after the handler is registered, from the client's default instance.
        api = RetrofitClient.defaultInstance().create(Api.class);
    }

    private static HashMap<String, Object> nick(String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nick_name", name);
        return params;
    }

    @Test
    public void signedCallReachesTheServerAsTheSessionsUser() {
        Store.User u = Store.newUser("13900000001");
        String session = Store.newSession(u);
        // Putting the user id and session into ServerConfig is what lets Rest.user find the user;
        // without them the handler takes its 401 branch.
        ServerConfig.getInstance().setUserId(u.id).setSessionId(session);

        BaseEntity entity = api.nickname(nick("小明")).blockingFirst();

        assertTrue(entity.isSuccess());
        // Checks that the device-id header the server saw equals ServerConfig's device id.
        assertEquals("小明@" + ServerConfig.getInstance().getDeviceId(), entity.getMessage());
        assertEquals("小明", u.nickName);
    }

    @Test
    public void afterARestartTheClientCarriesTheSavedLogin() {
        Store.User u = Store.newUser("13900000002");
        HashMap<String, String> login = new HashMap<>();
        login.put("id", u.id);
        login.put("sessionid", Store.newSession(u));
        // Clearing the singleton first makes saveTempData write through an instance bound to this
        // test's application.
        DataManager.instance = null;
        DataManager.getInstance().saveTempData(login);

        // a new process: the REST client holds nothing until the Application starts
        ServerConfig.getInstance().setUserId(null).setSessionId(null);
        // The second reset forces DataManager to load the saved login again. Application.onCreate
        // must then copy it into ServerConfig, and the successful call below shows that it did.
        DataManager.instance = null;
        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(api.nickname(nick("小红")).blockingFirst().isSuccess());
        assertEquals("小红", u.nickName);
    }

    @Test
    public void refusedRequestIsThrownAsApiError() {
        // With no user id or session, the handler's 401 branch is taken.
        ServerConfig.getInstance().setUserId(null).setSessionId(null);
        try {
            api.nickname(nick("x")).blockingFirst();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ApiError);
            assertEquals("请先登录", e.getCause().getMessage());
            return;
        }
        // Reached only if the call returned normally.
        throw new AssertionError("no ApiError");
    }
}

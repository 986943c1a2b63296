package com.torbedor.iReader.account.Login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.URL;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Phone + SMS code login as the login screen runs it: the code tab of LoginActivity's LoginFragment
 * submits through LoginPresenter.loginWithPassword to LoginManager.loginByPassword(false, phone,
 * code), which posts to the phone-login endpoint (here a local server) and reports to the
 * screen's LoginListener.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {
    private static final String PHONE = "13800138000";
    private static final String LOGIN = "URL_ACCOUNT_PHONENUM_LOGIN";

    private static final String SEND_CODE = "URL_ACCOUNT_PCODE_GET";

    private final MockWebServer server = new MockWebServer();
    private final Listener listener = new Listener();
    private String savedLogin;
    private String savedSendCode;

    @Before
    public void setUp() throws Exception {
        server.start();
        savedLogin = URL.URL_ACCOUNT_PHONENUM_LOGIN;
        savedSendCode = URL.URL_ACCOUNT_PCODE_GET;
        setUrl(LOGIN, server.url("/nd_usr/out/login/loginByPhone").toString());
        setUrl(SEND_CODE, server.url("/nd_usr/out/sms/sendSms").toString());
    }

    @After
    public void tearDown() throws Exception {
        setUrl(LOGIN, savedLogin);
        setUrl(SEND_CODE, savedSendCode);
        server.shutdown();
    }

    @Test
    public void theCodeIsSentToThePhoneAndTheCountdownStarts() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"body\":{\"remains\":60,\"pCode\":\"4321\"}}"));
        LoginManager model = new LoginManager(RuntimeEnvironment.getApplication());
        Ticks ticks = new Ticks();
        model.setCodeListener(ticks);
        Thread.sleep(250);

        model.sendSmsCode(PHONE, 0, -1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/nd_usr/out/sms/sendSms", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("phone=" + PHONE) && form.contains("sign="));
        waitFor(() -> ticks.text != null);
        model.countdownTimer.cancel();
        assertTrue(model.isLastSmsCode("4321"));
        assertTrue(ticks.text, ticks.text.matches("(59|60)s.*"));
    }

    @Test
    public void theRightCodeOnTheLoginScreenLogsThePhoneIn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u138\","
                + "\"token\":\"\",\"usrMsg\":{\"nick\":\"Reader\",\"bindPhone\":\"" + PHONE + "\",\"zyeid\":\"e1\"}}}"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginViewPcode codeTab = find(activity.getWindow().getDecorView(), LoginViewPcode.class);
        codeTab.setPhone(PHONE);
        codeTab.setPcode("246810");
        Thread.sleep(250); // a second tap within 200 ms is dropped as a double tap (Util.inQuickClick)

        codeTab.findViewById(R.id.account_block_phonenum_login_submit).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/nd_usr/out/login/loginByPhone", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("phone=" + PHONE) && form.contains("pCode=246810") && form.contains("sign="));
        waitFor(activity::isFinishing);
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals("u138", Account.getInstance().getUserName());
        assertEquals(PHONE, Account.getInstance().getUserPhone());
        assertEquals("Reader", Account.getInstance().getNickname());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String before = Account.getInstance().getUserName();
        server.enqueue(new MockResponse().setBody("{\"code\":50001,\"msg\":\"wrong code\"}"));

        login("000000");

        waitFor(() -> listener.failureCode != 0);
        assertEquals(50001, listener.failureCode);
        assertEquals("wrong code", listener.failureMessage);
        assertNull(listener.pending);
        assertEquals(before, Account.getInstance().getUserName());
    }

    @Test
    public void anUnreachableServerIsReportedAsANetworkError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));

        login("135790");

        waitFor(() -> listener.failureCode != 0);
        assertEquals(-1, listener.failureCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_general_error),
                listener.failureMessage);
        assertNull(listener.pending);
    }

    private void login(String code) throws InterruptedException {
        LoginManager model = new LoginManager(RuntimeEnvironment.getApplication());
        model.setLoginListener(listener);
        Thread.sleep(250); // a second tap within 200 ms is dropped as a double tap (Util.inQuickClick)
        model.loginByPassword(false, PHONE, code);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** URL's endpoints are fixed when the class loads (see its note), so the test rewrites one in place. */
    static void setUrl(String name, String value) throws Exception {
        Field field = URL.class.getField(name);
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (Long) unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        Method put = unsafeType.getMethod("putObjectVolatile", Object.class, long.class, Object.class);
        put.invoke(unsafe, base, offset, value);
    }

    static final class Ticks implements LoginManager.CodeListener {
        volatile String text;

        @Override
        public void onCountdownTick(boolean active, boolean timeout, String text) {
            this.text = text;
        }

        @Override
        public void onCodeSent(String code) {
        }

        @Override
        public void onCodeError(int errorCode, String message) {
        }
    }

    static final class Listener implements LoginManager.LoginListener {
        volatile Boolean pending;
        volatile int failureCode;
        volatile String failureMessage;

        @Override
        public void onSuccess(boolean pending) {
        }

        @Override
        public void onFailure(int errorCode, String message, String action) {
            failureMessage = message;
            failureCode = errorCode;
        }

        @Override
        public void onPending(boolean reg) {
            pending = reg;
        }
    }
}

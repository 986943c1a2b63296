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
import com.torbedor.iReader.account.ui.fragment.CompanyListFragment;
import com.torbedor.iReader.account.ui.model.Company;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.URL;
import com.vellelor.iReaderFree.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import account.login.CompanyListPresenter;
import com.torbedor.net.LocalHttpsServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.ContentServer;

/**
 * Phone + SMS code login as the login screen runs it: the code tab of LoginActivity's LoginFragment
 * submits through LoginPresenter.loginWithPassword to LoginManager.loginByPassword(false, phone,
 * code), which posts to the phone-login endpoint of the content server, where only the code that
 * the server sent to the phone signs in, and reports to the screen's LoginListener.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class PhoneCodeLoginTest {
    private static final String PHONE = "1380013800"; // each test's own phone: PHONE + its digit
    private static ContentServer server;
    private final Listener listener = new Listener();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalHttpsServer.content();
    }

    @Test
    public void theCodeIsSentToThePhoneAndTheCountdownStarts() throws Exception {
        LoginManager model = new LoginManager(RuntimeEnvironment.getApplication());
        Ticks ticks = new Ticks();
        model.setCodeListener(ticks);
        Thread.sleep(250);

        model.sendSmsCode(PHONE + 1, 0, -1);

        waitFor(() -> ticks.text != null);
        model.countdownTimer.cancel();
        assertTrue(server.accounts.codeSentTo(PHONE + 1).matches("\\d{6}"));
        assertTrue(ticks.text, ticks.text.matches("(59|60)s.*"));
    }

    @Test
    public void theRightCodeOnTheLoginScreenLogsThePhoneIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginViewPcode codeTab = find(activity.getWindow().getDecorView(), LoginViewPcode.class);
        codeTab.setPhone(PHONE + 2);
        Thread.sleep(250); // a second tap within 200 ms is dropped as a double tap (Util.inQuickClick)
        codeTab.findViewById(R.id.account_block_phonenum_login_getPcd).performClick();
        waitFor(() -> server.accounts.codeSentTo(PHONE + 2) != null);
        codeTab.setPcode(server.accounts.codeSentTo(PHONE + 2)); // as the phone's text message tells it
        Thread.sleep(250);

        codeTab.findViewById(R.id.account_block_phonenum_login_submit).performClick();

        waitFor(activity::isFinishing);
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals(PHONE + 2, Account.getInstance().getUserPhone());
        assertEquals(Account.getInstance().getUserName(), Account.getInstance().getNickname());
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
        LoginManager model = new LoginManager(RuntimeEnvironment.getApplication());
        model.setCodeListener(new Ticks());
        model.sendSmsCode(PHONE + 3, 0, -1);
        waitFor(() -> server.accounts.codeSentTo(PHONE + 3) != null);
        model.countdownTimer.cancel();

        login(PHONE + 3, "0000000"); // the server's codes have six digits

        waitFor(() -> listener.failureCode != 0);
        assertEquals(1, listener.failureCode);
        assertEquals("wrong code", listener.failureMessage);
        assertNull(listener.pending);
        assertEquals(before, Account.getInstance().getUserName());
    }

    @Test
    public void anUnreachableServerIsReportedAsANetworkError() throws Exception {
        MockWebServer down = new MockWebServer();
        down.enqueue(new MockResponse().setResponseCode(503));
        String saved = URL.URL_ACCOUNT_PHONENUM_LOGIN;
        setUrl("URL_ACCOUNT_PHONENUM_LOGIN", down.url("/nd_usr/out/login/loginByPhone").toString());

        login(PHONE + 4, "135790");
        waitFor(() -> listener.failureCode != 0);
        setUrl("URL_ACCOUNT_PHONENUM_LOGIN", saved);
        down.shutdown();

        assertEquals(-1, listener.failureCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_general_error),
                listener.failureMessage);
        assertNull(listener.pending);
    }

    @Test
    public void aCompanyChangeAnsweredAfterItsPageClosedIsNotReportedAsFailed() throws Exception {
        MockWebServer companies = new MockWebServer();
        companies.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}")
                .setHeadersDelay(300, TimeUnit.MILLISECONDS));
        String saved = URL.URL_COMPANY_CHANGE;
        setUrl("URL_COMPANY_CHANGE", companies.url("/zyuc/api/user/privilegechange").toString());
        Robolectric.buildActivity(LoginActivity.class).setup(); // the screen that shows the app's toasts
        CompanyListPresenter presenter = new CompanyListFragment().mPresenter;
        Company company = new Company();
        company.companyId = "1";
        company.companyUser = "reader";

        presenter.changeCompany(company); // the user picks a company
        presenter.destroyUI(); // and leaves the page (BaseFragment.onDestroy) before the answer
        waitFor(() -> companies.getRequestCount() == 1);
        Thread.sleep(1000); // the answer comes 300 ms after the request
        shadowOf(Looper.getMainLooper()).idle();
        setUrl("URL_COMPANY_CHANGE", saved);
        companies.shutdown();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void login(String phone, String code) throws InterruptedException {
        LoginManager model = new LoginManager(RuntimeEnvironment.getApplication());
        model.setLoginListener(listener);
        Thread.sleep(250); // a second tap within 200 ms is dropped as a double tap (Util.inQuickClick)
        model.loginByPassword(false, phone, code);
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

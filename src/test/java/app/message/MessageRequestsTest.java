package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static com.torbedor.iReader.read.ui.ReaderTestBook.idle;

import android.os.Environment;
import android.view.View;

import app.recharge.WebActionHelper;

import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.message.data.MessageResponse;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.net.LocalHttpsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * The message centre, opened as a web page's "MessageCenter" action opens it, lists the content
 * server's messages of the signed-in user; deleting them empties the server's list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class MessageRequestsTest {
    private final Object[] outcome = new Object[2];

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void theMessageCentreListsTheServersMessagesAndDeletesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle(20);
        new RegisterManager().requestRegister(); // the visitor account, as the first start makes it
        for (int i = 0; i < 300 && PluginRely.getUserName().isEmpty(); i++) idle(1);

        WebActionHelper.handleEnable(activity, null, new JSONObject().put("Enable", "MessageCenter"));
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && findText(root, "Notice 12") == null; i++) idle(1);
        assertTrue(activity.getCoverFragmentManager().getTopFragment() instanceof MessageFragment);
        assertNotNull("the newest notice is listed", findText(root, "Notice 12"));

        new MessageRequests().deleteAllMsg("common", callback());
        await();
        outcome[0] = null;
        new MessageRequests().requestMsgList("common", "up", "", callback());
        await();
        assertEquals(0, ((MessageResponse) outcome[0]).items.size());
    }

    private IRequestCallback callback() {
        return new IRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                outcome[0] = data == null ? "" : data;
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                outcome[1] = statusCode;
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 300 && outcome[0] == null && outcome[1] == null; i++) idle(1);
        assertEquals(null, outcome[1]);
    }
}

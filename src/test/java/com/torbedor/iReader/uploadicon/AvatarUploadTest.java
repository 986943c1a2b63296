package com.torbedor.iReader.uploadicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Avatar upload as the crop screen runs it: ActivityUploadIconEdit shows the picture, its OK
 * button crops it and UploadIconUtil uploads the cropped JPEG as a multipart form to the page's
 * upload address (here a local server); the result comes back as message 8100 or 8101.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    private final MockWebServer server = new MockWebServer();
    private File picture;

    @Before
    public void setUp() throws Exception {
        server.start();
        UploadIconUtil.mUploadUrl = server.url("/zyuc/api/user/avatar").toString();
        UploadIconUtil.mUploadCallback = null;
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        UploadIconUtil.mUploadUrl = null;
        server.shutdown();
    }

    @Test
    public void theCroppedPictureIsUploadedAndTheScreenReturnsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"body\":{\"avatar\":\"a.jpg\"}}"));
        ActivityUploadIconEdit activity = openAndConfirm();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data;boundary="));
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, "ISO-8859-1");
        assertTrue(text, text.contains("Content-Disposition: form-data; name=\"file\"; filename=\"icon_cache"));
        // the part holds a JPEG (it starts with the JPEG marker FF D8) of the cropped picture
        int start = text.indexOf("\r\n\r\n") + 4;
        assertEquals((byte) 0xFF, body[start]);
        assertEquals((byte) 0xD8, body[start + 1]);

        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"code\":0,\"body\":{\"avatar\":\"a.jpg\"}}",
                shadowOf(activity).getResultIntent().getStringExtra(ActivityUploadIconEdit.UPLOAD_STATE_KEY));
    }

    @Test
    public void anErrorAnswerIsReportedAsAFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ActivityUploadIconEdit activity = openAndConfirm();

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        String error = RuntimeEnvironment.getApplication().getString(R.string.upload_icon_msg_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new File(activity.mCachePath).exists());
    }

    @Test
    public void aPictureSentWithoutCroppingIsScaledDownFirst() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        String upload = UploadIconUtil.scaleOriginPic(big.getPath());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(upload, bounds);
        assertEquals(750, bounds.outWidth);
        assertEquals(500, bounds.outHeight);
        assertTrue("the original stays", big.length() > 0);
    }

    private ActivityUploadIconEdit openAndConfirm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUploadIconEdit.class);
        intent.putExtra(Album.Object, Uri.parse(picture.getPath()));
        ActivityController<ActivityUploadIconEdit> controller =
                Robolectric.buildActivity(ActivityUploadIconEdit.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUploadIconEdit activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.upload_icon_aliquot_enter)).getChildAt(0).performClick();
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

package com.torbedor.iReader.uploadicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.LocalHttpsServer;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReaderFree.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import server.ContentServer;
import server.UploadApi;

/**
 * Avatar upload as a page asks for it (the "upfile" action): the photo menu's "choose from photos"
 * opens the album grid, an album its photos, a photo the crop screen, whose OK uploads the cropped
 * JPEG to the content server, which keeps it as the user's avatar; the answer goes back to the
 * page. "Take a photo" hands the camera a content URI. With no photos the picker takes one, and
 * hands back the answer of its crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class AvatarUploadTest {
    private static ContentServer server;
    static File picture;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalHttpsServer.content();
    }

    @Test
    public void aPhotoChosenFromAnAlbumIsCroppedUploadedAndStoredAndThePageHearsTheAnswer() throws Exception {
        ActivityChecker.confirmPrivacy(true); // the app as the start leaves it: consent given, initialised,
        APP.initAPPData();
        new RegisterManager().requestRegister(); // and its visitor account made
        for (int i = 0; i < 300 && Account.getInstance().getUserName().isEmpty(); i++) idle();
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWeb.class).putExtra("url", URL.URL_AVATAR_FRAME_INDEX)).setup().get();
        WebFragment page = (WebFragment) web.getCoverFragmentManager().getTopFragment();
        JavascriptAction js = (JavascriptAction) shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS");

        String upfile = "{\"Action\":\"Client\",\"Data\":{\"Enable\":\"upfile\",\"uploadUrl\":\""
                + URL.URL_BASE_PHP + UploadApi.AVATAR + "\"}}";
        js.do_command(upfile);
        idle();
        menu().performItemClick(null, 1, 2); // choose from photos
        ShadowActivity.IntentForResult albums = shadowOf(web).getNextStartedActivityForResult();
        ActivityUploadIcon picker = Robolectric.buildActivity(ActivityUploadIcon.class, albums.intent).setup().get();
        idle();
        GridView grid = (GridView) picker.findViewById(R.id.upload_icon_gridview);
        grid.getChildAt(0).findViewById(R.id.upload_icon_item_rl).performClick(); // the album
        idle();
        grid.scrollListBy(grid.getHeight()); // down the album's photos
        grid.getChildAt(0).findViewById(R.id.upload_icon_item_rl).performClick(); // a photo
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        ActivityUploadIconEdit edit = Robolectric.buildActivity(ActivityUploadIconEdit.class, crop.intent).setup().get();
        ((ViewGroup) edit.findViewById(R.id.upload_icon_aliquot_enter)).getChildAt(0).performClick(); // OK
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) idle();

        Intent answer = shadowOf(edit).getResultIntent();
        JSONObject body = JSON.parseObject(answer.getStringExtra(ActivityUploadIconEdit.UPLOAD_STATE_KEY)).getJSONObject("body");
        String served = body.getString("avatar"); // the address the server serves it from, /files/<path>
        String path = served.substring(served.indexOf(ContentServer.FILES) + ContentServer.FILES.length());
        byte[] stored = Files.readAllBytes(new File(server.files, path).toPath());
        assertEquals(300, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth()); // the cropped picture
        File head = new File(PATH.getUsrHeadPicPath(Account.getInstance().getUserName()));
        assertTrue(head.exists()); // and kept as the account's picture on this phone
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, answer);
        shadowOf(web).receiveResult(albums.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String shown = shadowOf(page.getWebView()).getLastLoadedUrl();
        page.getWebView().loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, shadowOf(page.getWebView()).getLastLoadedUrl()); // the page shows itself anew

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.do_command(upfile);
        idle();
        menu().performItemClick(null, 0, 1); // take a photo
        Uri output = shadowOf(web).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }

    @Test
    public void withNoPhotosATakenPhotoIsCroppedUploadedAndHandedBack() throws Exception {
        ActivityChecker.confirmPrivacy(true);
        APP.initAPPData();
        new RegisterManager().requestRegister();
        for (int i = 0; i < 300 && Account.getInstance().getUserName().isEmpty(); i++) idle();
        Robolectric.setupContentProvider(NoPhotos.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWeb.class).putExtra("url", URL.URL_AVATAR_FRAME_INDEX)).setup().get();
        WebFragment page = (WebFragment) web.getCoverFragmentManager().getTopFragment();
        ((JavascriptAction) shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS")).do_command(
                "{\"Action\":\"Client\",\"Data\":{\"Enable\":\"upfile\",\"uploadUrl\":\""
                + URL.URL_BASE_PHP + UploadApi.AVATAR + "\"}}");
        idle();
        menu().performItemClick(null, 1, 2); // choose from photos
        ShadowActivity.IntentForResult albums = shadowOf(web).getNextStartedActivityForResult();
        ActivityUploadIcon picker = Robolectric.buildActivity(ActivityUploadIcon.class, albums.intent).setup().get();
        idle();
        picker.findViewById(R.id.upload_icon_no_photo_click).performClick(); // none: take one
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888); // what the camera writes
        try (FileOutputStream out = new FileOutputStream(UploadIconUtil.getIconUri().toString())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        ActivityUploadIconEdit edit = Robolectric.buildActivity(ActivityUploadIconEdit.class, crop.intent).setup().get();
        ((ViewGroup) edit.findViewById(R.id.upload_icon_aliquot_enter)).getChildAt(0).performClick(); // OK
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) idle();

        Intent answer = shadowOf(edit).getResultIntent();
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, answer);
        assertTrue(picker.isFinishing()); // the picker hands the upload's answer back
        assertEquals(answer.getStringExtra(ActivityUploadIconEdit.UPLOAD_STATE_KEY),
                shadowOf(picker).getResultIntent().getStringExtra(ActivityUploadIconEdit.UPLOAD_STATE_KEY));
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheUploadWithItsError() throws Exception {
        ActivityChecker.confirmPrivacy(true);
        APP.initAPPData();
        UploadIconUtil.mUploadUrl = URL.URL_BASE_PHP + UploadApi.AVATAR;
        ActivityUploadIconEdit edit = Robolectric.buildActivity(ActivityUploadIconEdit.class).setup().get();
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"); // no such picture
        edit.uploadIcon(gone.getPath(), true);
        for (int i = 0; i < 20; i++) idle();

        assertEquals(APP.getString(R.string.upload_icon_msg_error), ShadowToast.getTextOfLatestToast());
    }

    /** The photo menu that the page's action opened. */
    private static ListView menu() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A phone with no photos. */
    public static class NoPhotos extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return new MatrixCursor(columns);
        }
    }

    /** The phone's gallery: one album of 40 photos, all the one picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                row[i] = column.equals(MediaStore.Images.Media.DATA) ? picture.getPath()
                        : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
                        : column.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/jpeg"
                        : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? picture.getName() : 1;
            }
            for (int n = 0; n < 40; n++) cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

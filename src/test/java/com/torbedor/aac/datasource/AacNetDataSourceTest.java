package com.torbedor.aac.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.torbedor.iReader.app.APP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A streamed audio chapter as the media player reads it: AacNetDataSource fetches byte ranges
 * through AacDownloader into the chapter's cache file (AacBuffer), so a later play of the same
 * chapter downloads only the range its cache still lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AacNetDataSourceTest {
    private final byte[] audio = new byte[100000];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private MockWebServer server;
    private boolean chunked;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Random(7).nextBytes(audio);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                ranges.add(range);
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                int start = Integer.parseInt(ends[0]);
                int end = ends[1].isEmpty() ? audio.length - 1 : Integer.parseInt(ends[1]);
                MockResponse response = new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + audio.length);
                Buffer body = new Buffer().write(audio, start, end - start + 1);
                return chunked ? response.setChunkedBody(body, 8192) : response.setBody(body);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aReplayFetchesOnlyTheRangeItsCacheLacks() throws Exception {
        String url = server.url("/audio/7.aac").toString();
        byte[] key = "token".getBytes("UTF-8");

        AacNetDataSource first = new AacNetDataSource(APP.getAppContext(), url, key);
        // a play that starts at 60%, and is played to the end
        assertArrayEquals(slice(60000, 40000), read(first, 60000, 40000));
        assertEquals(audio.length, first.getSize());
        first.close();
        // (how many requests that play took depends on how fast the bytes came)
        assertEquals("bytes=60000-", ranges.get(0));
        ranges.clear();

        // played again from the start: only the first 60% is fetched
        AacNetDataSource again = new AacNetDataSource(APP.getAppContext(), url, key);
        assertArrayEquals(slice(0, 1000), read(again, 0, 1000));
        assertArrayEquals(slice(99000, 1000), read(again, 99000, 1000));
        assertEquals(-1, again.readAt(audio.length, new byte[10], 0, 10));
        again.close();

        assertEquals(Arrays.asList("bytes=0-59999"), ranges);
    }

    @Test
    public void aChunkedAnswerWithNoLengthIsPlayedToItsEnd() throws Exception {
        chunked = true;
        AacNetDataSource source = new AacNetDataSource(APP.getAppContext(), server.url("/audio/8.aac").toString(),
                "token".getBytes("UTF-8"));
        assertArrayEquals(slice(60000, 40000), read(source, 60000, 40000));
        assertEquals(-1, source.readAt(audio.length, new byte[10], 0, 10));
        source.close();
    }

    /** Reads as the media player does: readAt until size bytes are had. */
    private static byte[] read(AacNetDataSource source, int position, int size) throws Exception {
        byte[] out = new byte[size];
        int got = 0;
        while (got < size) {
            int n = source.readAt(position + got, out, got, size - got);
            if (n <= 0) {
                break;
            }
            got += n;
        }
        return Arrays.copyOf(out, got);
    }

    private byte[] slice(int start, int length) {
        return Arrays.copyOfRange(audio, start, start + length);
    }
}

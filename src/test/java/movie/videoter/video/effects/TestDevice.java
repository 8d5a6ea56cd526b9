/*
 * Stands in for the device around the app under Robolectric. It makes real clips with an ffmpeg on
 * the PATH and registers their length with the media shadows, serves a fake media store table,
 * runs services that startService only queued, and serves the apps list through the JVM's HTTP
 * proxy setting. The media store list and the proxy properties are static, process-wide state, so
 * a test sets them before launching screens and closes AppsList, usually by try-with-resources.
 */
package movie.videoter.video.effects;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;

/**
 * The device's part in the tests: video files made with Debian's ffmpeg, the media store rows for
 * them, their durations for MediaMetadataRetriever and MediaPlayer, and starting the services that
 * the app asks the system to start.
 */
public final class TestDevice {
    private TestDevice() {
    }

    /** Makes a small clip of the given length on external storage, in the given folder. */
    public static File makeVideo(String folder, String name, double seconds, boolean audio) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // Example: 2 seconds gives 20 frames of a 160x120 test pattern; with audio a 440 Hz tone
        // encoded as AAC is added, and -shortest ends the file with the shorter stream.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        if (audio) {
            cmd.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(List.of("-c:v", "mpeg4", "-pix_fmt", "yuv420p", "-shortest", file.getAbsolutePath()));
        // Output is discarded and only the exit code is checked; a nonzero code fails the test,
        // and a missing ffmpeg makes start throw IOException.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue("ffmpeg made " + name, p.waitFor() == 0);
        // Example: 2.5 seconds registers 2500 ms; the cast drops any fraction of a millisecond.
        registerMedia(file, (long) (seconds * 1000), audio);
        return file;
    }

    /** What the device's media framework tells of the file: its length in ms and whether it has audio. */
    public static void registerMedia(File file, long durationMs, boolean audio) {
        String path = file.getAbsolutePath();
        // The duration is stored as text, the way MediaMetadataRetriever returns it; has-audio is
        // registered only when true, so a silent clip has no such key.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        if (audio) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        // The same length is registered for the plain path, a URI parsed from that path and a file
        // URI, so MediaPlayer finds it however the app names the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /** Puts the media store's video rows for these files in place (authority "media"). */
    public static void mediaStore(File... videos) {
        // One static list shared by every provider instance; a later call replaces it.
        MediaStoreProvider.videos = List.of(videos);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Runs the services the app has asked to start, as the system would: each is created and gets
     * its start command. Returns the last one run, or null when none was asked for.
     */
    public static Service runStartedServices() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        Service last = null;
        Intent intent;
        // The queue is drained until empty, so services that a service starts during this loop are
        // run as well.
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Each service is created and gets one start command with flags 0 and startId 1;
                // it is not destroyed afterwards.
                last = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                // An intent naming an unknown class fails the test.
                throw new AssertionError(e);
            }
        }
        return last;
    }

    /** Waits until the condition holds, running the main looper meanwhile (at most 60 s). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked before any looper run, so one that already holds returns at
        // once; each further round runs the main looper and sleeps 50 ms.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * The apps-list service behind FirstActivity.fetchApiList as the device's network answers it:
     * the JVM's HTTP proxy points at a server on 127.0.0.1 serving body ("PORT" in it becomes the
     * server's port) for GET /service/service.php, 404 for other paths; with a null body the list
     * is out of reach (503). close() stops it and restores the proxy setting. Wait for the
     * app's requests before closing, so none goes out without the proxy.
     */
    public static AppsList appsList(String body) throws IOException {
        return new AppsList(body);
    }

    public static final class AppsList implements AutoCloseable {
        /** Requests of the list's path served so far. */
        public final AtomicInteger requests = new AtomicInteger();
        private final HttpServer server;
        /**
         * Field initializers run before the constructor body, so these hold the proxy settings
         * from before this server replaced them.
         */
        private final String oldHost = System.getProperty("http.proxyHost");
        private final String oldPort = System.getProperty("http.proxyPort");

        AppsList(String body) throws IOException {
            // Port 0 lets the system pick a free loopback port, which is read back next.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String port = "" + server.getAddress().getPort();
            server.createContext("/", exchange -> {
                boolean list = "/service/service.php".equals(exchange.getRequestURI().getPath());
                // Example: the list path with a null body answers 503 with the text unavailable;
                // any other path answers 404 whatever the body.
                byte[] bytes = (!list ? "not found" : body == null ? "unavailable" : body.replace("PORT", port)).getBytes("UTF-8");
                exchange.sendResponseHeaders(!list ? 404 : body == null ? 503 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                if (list) {
                    // Counted only after the response is written, so a waiter that sees the count
                    // knows the answer went out.
                    requests.incrementAndGet();
                }
            });
            server.start();
            // The proxy is set only after start, so it never points at a server that is not yet
            // listening.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }

        @Override
        public void close() {
            // Stops at once, with no grace time for exchanges still running.
            server.stop(0);
            restore("http.proxyHost", oldHost);
            restore("http.proxyPort", oldPort);
        }

        private static void restore(String key, String value) {
            // System.setProperty rejects a null value, so a setting that was absent is cleared
            // instead.
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        }
    }

    /**
     * FileProvider keeps the roots it read for an authority for the rest of the process; each test
     * has its own external storage, so a test that shares files drops the roots an earlier test left.
     */
    public static void freshFileProviderRoots() throws ReflectiveOperationException {
        // Reads FileProvider's private static cache by reflection; the field name must match the
        // library's, or getDeclaredField throws.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The media store's video table: one row per file, its folder as the bucket. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by mediaStore; every query reads it.
         */
        static List<File> videos = List.of();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < videos.size(); i++) {
                File file = videos.get(i);
                // The bucket id is the hash of the lowercased folder path, so files in one folder
                // share it.
                String bucket = file.getParentFile().getName();
                int bucketId = file.getParentFile().getAbsolutePath().toLowerCase().hashCode();
                // With selection arguments, the first must equal the folder name and the second
                // the bucket id as text; the selection string and sort order are not read.
                if (args != null && (!args[0].equals(bucket) || !args[1].equals("" + bucketId))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // Ids are 1-based list positions; columns the table does not know come
                        // back null.
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = file.getAbsolutePath(); break;
                        case "bucket_id": row[c] = bucketId; break;
                        case "bucket_display_name": row[c] = bucket; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The media scan of a file that a capture intent names as its output: its row's URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Example: with two videos the URI ends in 3, the id after the last row.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/" + (videos.size() + 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Inserts, deletes and updates change nothing and report nothing done.
         */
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

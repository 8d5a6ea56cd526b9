/*
 * Runs Service3 under Robolectric with intents that carry the job type under "button", the trim
 * range and the output settings. It checks both real encodes and the values the start command
 * derives. Service3 ends its work with System.exit, so the encoding tests install NoExit, which
 * refuses and counts each exit. They wait on that count and on the success flag in VideoSettings
 * before looking at the output, and restore the previous security manager in finally. The
 * remaining tests send intents with no job type and read the bitrate, codec, sample-rate and
 * channel fields the service leaves behind.
 */
package movie.videoter.video.effects.videoeditor.videoutility;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.videoeditor.activity.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Service3Test {

    /** Keeps Service3's System.exit from ending the test JVM, and counts the exits asked for. */
    static class NoExit extends SecurityManager {
        /**
         * The test thread polls this count while another thread may be the one calling exit, so it
         * is volatile.
         */
        volatile int exits;

        /**
         * Left empty so that installing this manager blocks nothing except exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Counting comes before the throw, so a refused exit is still recorded when the
            // SecurityException unwinds the caller.
            exits++;
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * A min of 1000 and a max of 3000 give a 2000 ms range, which is the total time the compress
     * test expects to be recorded.
     */
    private static Intent job(int button, File in, File out) {
        return new Intent(RuntimeEnvironment.getApplication(), Service3.class).putExtra("button", button)
                .putExtra("min", 1000).putExtra("max", 3000).putExtra("imagePath", in.getPath())
                .putExtra("outputvideopath", out.getPath()).putExtra("Width", "160")
                .putExtra("bitRate", "200000").putExtra("scale", "scale=80:60");
    }

    @Test
    public void compressSucceedsThenFailedConvertDeletesOutput() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VideoSettings settings = VideoSettings.getInstance(app);
        File clip = TestDevice.makeVideo("Movies", "in.mp4", 3, true);
        File out = new File(clip.getParent(), "small.mp4");
        // The previous manager is kept so the finally block can restore it even when an assertion
        // fails.
        SecurityManager saved = System.getSecurityManager();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            // The flag starts at 1; a successful job is expected to move it to 2 and a failed one
            // to 3.
            settings.saveSuccessFlag(1);
            Robolectric.buildService(Service3.class, job(6, clip, out)).create().startCommand(0, 1);
            // The compress job is handed on to a service started by Service3, which this call
            // runs.
            TestDevice.runStartedServices();
            assertEquals(2000L, (long) AppPreferences.getTotalTime(app, AppPreferences.totalTimeKey));
            // Both conditions are needed: the flag shows the outcome and the exit count shows that
            // the job has finished.
            TestDevice.waitFor(() -> settings.getSuccessFlag() == 2 && noExit.exits == 1);
            assertTrue(out.length() > 0);

            // Feeding a file that does not exist makes the convert job fail; "Auto Select" on
            // every other setting leaves only the format chosen.
            Intent convert = job(10, new File(clip.getParent(), "missing.mp4"), out).putExtra("Format..", ".mp4");
            for (String key : new String[]{"FPS..", "Res..", "Bitrate..", "Abitrate..", "Rate..", "Channel.."}) {
                convert.putExtra(key, "Auto Select");
            }
            Robolectric.buildService(Service3.class, convert).create().startCommand(0, 1);
            TestDevice.waitFor(() -> settings.getSuccessFlag() == 3 && noExit.exits == 2);
            // On failure the service shows the failure toast and deletes the partial output, so
            // the file left by the earlier compress is gone.
            assertEquals(app.getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
            assertFalse(out.exists());
        } finally {
            System.setSecurityManager(saved);
        }
    }

    @Test
    public void convertWithOnlyAFrameRateKeepsTheClipsLength() throws Exception {
        File clip = TestDevice.makeVideo("Movies", "in.mp4", 3, true);
        SecurityManager saved = System.getSecurityManager();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            // landscape into mp4; portrait into another container, turned on the way
            String[] formats = {".mp4", ".avi"};
            // The second pass asks for a portrait clip in .avi, so one loop covers both containers
            // and the rotated path.
            for (int i = 0; i < formats.length; i++) {
                File out = new File(clip.getParent(), "converted" + formats[i]);
                Intent convert = job(10, clip, out).putExtra("Format..", formats[i]).putExtra("videoIsPotrait", i == 1)
                        .putExtra("FPS..", "25");
                for (String key : new String[]{"Res..", "Bitrate..", "Abitrate..", "Rate..", "Channel.."}) {
                    convert.putExtra(key, "Auto Select");
                }
                Robolectric.buildService(Service3.class, convert).create().startCommand(0, 1);
                // Each finished job raises the exit count by one, so pass i is done when the count
                // reaches i + 1.
                int exits = i + 1;
                TestDevice.waitFor(() -> noExit.exits == exits);
                // the range is 1 s to 3 s of the clip, at the frame rate chosen
                String[] video = probe(out, "stream=r_frame_rate,duration").split(",");
                // A 1000 to 3000 ms range at 25 fps should give a first video stream of "25/1" and
                // about 2.0 s, within 0.1 s of encoder rounding.
                assertEquals(formats[i], "25/1", video[0]);
                assertEquals(formats[i], 2.0, Double.parseDouble(video[1]), 0.1);
            }
        } finally {
            System.setSecurityManager(saved);
        }
    }

    private static String probe(File file, String entries) throws Exception {
        // Needs ffprobe on the PATH; with csv=p=0 it prints the requested fields of the first
        // video stream, comma-separated and without a section name.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).start();
        // The output is read fully before waitFor, so a full pipe cannot stall the child process.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** Runs the start command with a job type that builds no command, so only the rules apply. */
    private static Service3 rules(String format, String abitrate, String rate, String channels) {
        // The fixed width and bitrate keep the bitrate rules out of the way, so only the audio and
        // codec rules vary between cases.
        Intent intent = new Intent().putExtra("Width", "160").putExtra("bitRate", "1000")
                .putExtra("Format..", format).putExtra("Abitrate..", abitrate).putExtra("Rate..", rate)
                .putExtra("Channel..", channels);
        return Robolectric.buildService(Service3.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void bitratesAboveTenMegabitsHalveAndAudioBitrateRules() {
        // A 20000000 video bitrate and a custom compress bitrate of 12000000 are both above the 10
        // Mbit line and should come out halved.
        Intent intent = new Intent().putExtra("Width", "160").putExtra("bitRate", "20000000")
                .putExtra("bitrateCustomCompress", 12000000L).putExtra("WidthInConvert", "170")
                .putExtra("Abitrate..", "512k").putExtra("Channel..", "1");
        Service3 service = Robolectric.buildService(Service3.class, intent).create().startCommand(0, 1).get();
        // 20000000 / 2 = 10000000 and 12000000 / 2 = 6000000; with WidthInConvert at 170 the test
        // expects 512k to be cut to 32k and mono to be kept.
        assertEquals("10000000", Service3.bitRate);
        assertEquals("6000000", Service3.bitrateCustomCompressString);
        assertEquals("32k", service.audioBitrate);
        assertEquals("1", service.audioChannels);

        // A bitrate of exactly 10000000 is not above the line and stays as it is; with
        // WidthInConvert at 171 the 512k audio is kept and channels become 2.
        intent.putExtra("bitRate", "10000000").putExtra("WidthInConvert", "171");
        service = Robolectric.buildService(Service3.class, intent).create().startCommand(0, 1).get();
        assertEquals("10000000", Service3.bitRate);
        assertEquals("512k", service.audioBitrate);
        assertEquals("2", service.audioChannels);
    }

    @Test
    public void codecsFollowTheOutputFormat() {
        // Each row gives the output format and then the video and audio codecs expected for it.
        String[][] cases = {{".mpg", "mpeg1video", "mp2"}, {".asf", "msmpeg4", "aac"}, {".wmv", "msmpeg4", "wmav2"},
                {".vob", "mpeg2video", "mp2"}, {".m2ts", "mpeg2video", "aac"}, {".mkv", "mpeg4", "aac"}};
        for (String[] c : cases) {
            rules(c[0], "128k", "Auto Select", "1");
            assertEquals(c[0], c[1], Service3.videoCodec);
            assertEquals(c[0], c[2], Service3.audioCodec);
        }
    }

    @Test
    public void sampleRateAndChannelsSuitTheAudioBitrate() {
        // format, audio bitrate, rate, channels -> rate, channels, audio bitrate
        String[][] cases = {
                {".mp4", "448k", "22050", "1", "44100", "2", "448k"},
                {".mov", "320k", "16000", "1", "32000", "2", "320k"},
                {".mkv", "256k", "16000", "1", "22050", "2", "256k"},
                {".mp4", "256k", "32000", "1", "32000", "2", "256k"},
                {".mp4", "256k", "44100", "1", "44100", "1", "256k"},
                {".avi", "192k", "11025", "1", "16000", "2", "192k"},
                {".mp4", "128k", "8000", "1", "11025", "2", "128k"},
                {".mp4", "96k", "11025", "1", "11025", "2", "96k"},
                {".mp4", "64k", "11025", "1", "11025", "1", "64k"},
                {".mpg", "512k", "16000", "1", "32000", "2", "384k"},
                {".vob", "128k", "16000", "1", "22050", "1", "128k"},
                {".mpg", "32k", "8000", "1", "16000", "1", "32k"},
                {".vob", "24k", "48000", "1", "44100", "1", "24k"},
                {".flv", "32k", "8000", "1", "8000", "1", "32k"},
                {".mp4", "512k", "Auto Select", "1", "Auto Select", "2", "512k"}};
        // Each row is format, audio bitrate, requested rate and channels, then the expected rate,
        // channels and audio bitrate; for example .mpg at 512k expects 384k.
        for (String[] c : cases) {
            Service3 service = rules(c[0], c[1], c[2], c[3]);
            // The whole row is used as the assertion message so a failure names its case.
            String name = String.join(" ", c);
            assertEquals(name, c[4], service.sampleRate);
            assertEquals(name, c[5], service.audioChannels);
            assertEquals(name, c[6], service.audioBitrate);
        }
    }
}

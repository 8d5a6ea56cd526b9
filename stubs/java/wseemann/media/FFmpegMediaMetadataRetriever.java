// Stand-in for FFmpegMediaMetadataRetriever, whose native libraries cannot load on this host: the
// audio codec key is answered by the host's (Debian's) ffprobe from the file itself, and a source
// that ffprobe cannot open is refused with IllegalArgumentException, as the library declares.
package wseemann.media;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";

    /** The source's first audio stream's codec name, null without a source or an audio stream. */
    private String audioCodec;

    public FFmpegMediaMetadataRetriever() {
    }

    /** Opens the source with one ffprobe run, which also reads its audio codec. */
    public void setDataSource(String path) {
        ProcessBuilder builder = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                "-show_entries", "stream=codec_name", "-of", "default=nw=1:nk=1", path)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                line = reader.readLine();
                while (reader.readLine() != null) {
                    // drain the rest
                }
            }
            if (process.waitFor() != 0) {
                throw new IllegalArgumentException("cannot open " + path);
            }
            audioCodec = line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalArgumentException(e);
        }
    }

    public String extractMetadata(String key) {
        // Only the audio codec key is answered here, and any other key gives null, unlike the
        // library, which also reads keys such as duration and title from the file.
        return METADATA_KEY_AUDIO_CODEC.equals(key) ? audioCodec : null;
    }

    public void release() {
        audioCodec = null;
    }
}

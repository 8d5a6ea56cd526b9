// Stand-in for the maker's native ffmpeg wrapper: runs the host's (Debian's) ffmpeg with exactly
// the given arguments, waits for it, and answers whether it exited 0. Its console output is
// discarded so it can never block; progress is read from ffmpeg's own -progress file.
package com.appzcloud.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Videokit {
    private static final Videokit INSTANCE = new Videokit();

    public static Videokit getInstance() {
        return INSTANCE;
    }

    public boolean run(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        File devNull = new File("/dev/null");
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectInput(ProcessBuilder.Redirect.from(devNull))
                .redirectOutput(ProcessBuilder.Redirect.to(devNull))
                .redirectError(ProcessBuilder.Redirect.to(devNull));
        Process process = null;
        try {
            process = builder.start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            // the job's thread was stopped: stop ffmpeg with it
            process.destroy();
            Thread.currentThread().interrupt();
            return false;
        }
    }
}

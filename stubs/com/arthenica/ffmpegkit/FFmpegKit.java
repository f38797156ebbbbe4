// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.FFmpegKit), which no registry serves: runs the machine's
// `ffmpeg` with the command's arguments and reports its exit code. Failures come back as a non-zero return code.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FFmpegKit {

    /** Return code when ffmpeg could not be started or the wait was interrupted. */
    private static final int FAILED_TO_RUN = 1;

    private static final Set<Process> running = ConcurrentHashMap.newKeySet();

    /** Runs `ffmpeg <arguments>` and waits for it to end. */
    public static FFmpegSession execute(String command) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(parseArguments(command));
        return new FFmpegSession(new ReturnCode(run(args)));
    }

    /** Stops every ffmpeg started here that is still running. */
    public static void cancel() {
        for (Process process : running) {
            process.destroy();
        }
    }

    private static int run(List<String> args) {
        Process process;
        try {
            // Output and error are discarded, so no ffmpeg log text is kept; ffmpeg-kit itself
            // collects the run's logs into the session.
            process = new ProcessBuilder(args)
                    .redirectOutput(Redirect.DISCARD)
                    .redirectError(Redirect.DISCARD)
                    .start();
        } catch (IOException e) {
            return FAILED_TO_RUN;
        }
        running.add(process);
        try {
            // No input: ffmpeg gets end of file if it asks anything (such as whether to overwrite).
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException e) {
            process.destroy();
            return FAILED_TO_RUN;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return FAILED_TO_RUN;
        } finally {
            running.remove(process);
        }
    }

    /**
     * Splits a command into arguments as ffmpeg-kit does: at spaces, except inside single or double quotes; the quotes
     * themselves are dropped, a quote preceded by a backslash is kept as it is, and runs of spaces give no empty
     * arguments. "-i 'a b.mp4'  -y" gives [-i, a b.mp4, -y].
     */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (c == ' ' && !inSingle && !inDouble) {
                if (current.length() > 0) {
                    args.add(current.toString());
                    current.setLength(0);
                }
            } else if (c == '\'' && !escaped && !inDouble) {
                inSingle = !inSingle;
            } else if (c == '"' && !escaped && !inSingle) {
                inDouble = !inDouble;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            args.add(current.toString());
        }
        return args;
    }
}

/*
 * Stand-in for RxFFmpeg (native FFmpeg, not served here): the app's screens only ask it to end its
 * work when they close, and this stand-in runs no commands, so there is none to end.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void exit() {
    }
}

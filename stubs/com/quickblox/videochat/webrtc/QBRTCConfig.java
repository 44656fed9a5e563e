// Stand-in for the QuickBlox video chat SDK (com.quickblox.videochat.webrtc.QBRTCConfig), which the registry
// does not serve: the call timers (seconds), kept for the stand-in sessions.
package com.quickblox.videochat.webrtc;

public final class QBRTCConfig {
    private static long answerTimeInterval = 60;
    private static int disconnectTime = 10;
    private static long dialingTimeInterval = 5;

    private QBRTCConfig() {
    }

    public static void setAnswerTimeInterval(long seconds) { answerTimeInterval = seconds; }
    public static long getAnswerTimeInterval() { return answerTimeInterval; }
    public static void setDisconnectTime(int seconds) { disconnectTime = seconds; }
    public static int getDisconnectTime() { return disconnectTime; }
    public static void setDialingTimeInterval(long seconds) { dialingTimeInterval = seconds; }
    public static long getDialingTimeInterval() { return dialingTimeInterval; }
}

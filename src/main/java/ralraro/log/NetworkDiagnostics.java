/*
 * Keeps an in-memory, timestamped record of the latest network state, request notes and a small
 * set of per-level entries, and renders them as one text report with section headers. One shared
 * instance is handed out by getInstance. Its mutating methods and dump synchronize on that
 * instance, so appends and the report do not interleave. dump reads each buffer through the
 * private getters, joins them under headers and also sends the result to AppLogger at debug level.
 */
package ralraro.log;

import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;

public class NetworkDiagnostics {
    public final static String TAG = NetworkDiagnostics.class.getSimpleName();

    private StringBuilder networkLog = null;
    private StringBuilder connectionLog = null;
    private StringBuilder requestLog = null;
    /**
     * Maps a level number to one accumulated text line. Its keys stay sorted, which decides both
     * which entry is evicted and the output order.
     */
    private SparseArray levelLogs = null;

    private static volatile NetworkDiagnostics instance = null;

    NetworkDiagnostics() {
        networkLog = new StringBuilder();
        connectionLog = new StringBuilder();
        requestLog = new StringBuilder();
        levelLogs = new SparseArray();
    }

    public static NetworkDiagnostics getInstance() {
        if (instance == null) {
            synchronized (NetworkDiagnostics.class) {
                if (instance == null) {
                    instance = new NetworkDiagnostics();
                }
            }
        }

        return instance;
    }

    public synchronized void clearNetworkLog() {
        if (networkLog.length() > 0) {
            networkLog = new StringBuilder();
        }
    }

    public synchronized void clearRequestLog() {
        if (requestLog.length() > 0) {
            requestLog = new StringBuilder();
        }
    }

    /**
     * Builds a prefix such as "[14:03:09.007] ". The millisecond remainder is zero-padded to three
     * digits, so 7 becomes 007 and 45 becomes 045.
     */
    private String timestamp() {
        long now = System.currentTimeMillis();
        long ms = now % 1000;

        Time time = new Time();
        time.set(now);

        StringBuilder sb = new StringBuilder();
        sb.append("[").append(time.format("%H:%M:%S")).append(".");
        if (ms < 10) {
            sb.append("00");
        } else if (ms < 100) {
            sb.append('0');
        }
        sb.append(ms).append("] ");

        return sb.toString();
    }

    public synchronized void appendNetworkInfo(NetworkInfo netInfo) {
        // Only the most recent network state is kept, since the buffer is reset before each
        // append.
        clearNetworkLog();

        if (netInfo == null) {
            networkLog.append(timestamp()).append("no network").append("\n");
            // Losing the network also discards the recorded requests.
            clearRequestLog();
        } else {
            networkLog.append(timestamp()).append(netInfo).append("\n");
        }
    }

    public synchronized void appendRequest(String info) {
        if (requestLog != null && !TextUtils.isEmpty(info)) {
            requestLog.append(timestamp()).append(info).append("\n");
        }
    }

    public void appendLevelLog(int level, String info) {
        appendLevelLog(level, info, false);
    }

    public synchronized void appendLevelLog(int level, String info, boolean newLine) {
        if (levelLogs != null && !TextUtils.isEmpty(info)) {
            if (newLine) {
                // With three or more entries, the entry with the smallest level key is removed
                // before the new one is stored, which keeps the map small.
                if (levelLogs.size() >= 3) {
                    levelLogs.remove(levelLogs.keyAt(0));
                }
                // A new line replaces any earlier text stored under the same level.
                levelLogs.put(level, timestamp() + info);
            } else {
                // Without newLine, the text is added to that level's existing entry. If there is
                // no entry for the level, the text is dropped.
                String oldLog = (String) levelLogs.get(level);
                if (oldLog != null) {
                    levelLogs.put(level, oldLog + info);
                }
            }
        }
    }

    private String getNetworkLog() {
        return (networkLog == null) ? "" : networkLog.toString();
    }

    private String getConnectionLog() {
        return (connectionLog == null) ? "" : connectionLog.toString();
    }

    private String getRequestLog() {
        return (requestLog == null) ? "" : requestLog.toString();
    }

    private String getLevelLogs() {
        String retval = "";

        if (levelLogs == null || levelLogs.size() == 0) {
            return retval;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < levelLogs.size(); ++i) {
            // Entries come out in ascending level order, one per line.
            sb.append((String) levelLogs.valueAt(i)).append("\n");
        }
        retval = sb.toString();

        return retval;
    }

    public synchronized String dump() {
        StringBuilder newRetval = new StringBuilder();
        newRetval.append("==============联网信息============\n");
        newRetval.append(getNetworkLog()).append("\n");
        newRetval.append("\n==============连接信息============\n");
        newRetval.append(getConnectionLog()).append("\n");
        newRetval.append(getRequestLog()).append("\n");
        newRetval.append("\n==============请求信息============\n");
        newRetval.append(getLevelLogs()).append("\n");

        String retval = newRetval.toString();
        AppLogger.debug(TAG, "\n" + retval);

        return retval;

    }

}

/*
 * Named loggers, each with its own level bitmask and on/off switch, cached so that each name
 * yields one shared instance. Global setters change the default mask copied into loggers created
 * later, and push the same change to every existing logger. A message is written when its logger
 * is enabled and the level's bit is set. It goes to the installed Printer if there is one,
 * otherwise to android.util.Log.
 */
package corona.graffito;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.util.Map;

public class GLog {

    // all level bits set
    private static final int ALL = 63;

    private static volatile Printer printer = null;

    private static volatile int logLevels = ALL;

    /**
     * Its monitor guards both this cache and the global mask updates; loggers are never removed.
     */
    private static final Map<String, GLog> LOGGER_MAP = new ArrayMap<String, GLog>();

    private final String name;

    private volatile int levels;

    private volatile boolean enabled;

    public static GLog get(String name) {
        // Every null name shares the one logger stored under "<null>".
        if (name == null)
            name = "<null>";
        synchronized (LOGGER_MAP) {
            GLog logger = LOGGER_MAP.get(name);
            if (logger == null) {
                LOGGER_MAP.put(name, logger = new GLog(name));
            }
            return logger;
        }
    }

    public static void setLoggableGlobal(Level level, boolean loggable) {
        if (level == null)
            level = Level.VERBOSE;
        synchronized (LOGGER_MAP) {
            if (loggable) {
                logLevels = logLevels | level.value;
            } else {
                // Clears only this level's bit; for example, turning off DEBUG on mask 63 gives
                // 47.
                logLevels = logLevels & (~level.value);
            }
            for (GLog log : LOGGER_MAP.values()) {
                log.setLoggable(level, loggable);
            }
        }
    }

    public static void setLogLevelGlobal(Level level) {
        if (level == null)
            level = Level.VERBOSE;
        synchronized (LOGGER_MAP) {
            // Level.above covers this level and every more severe one. INFO gives 15, so loggers
            // created later allow ASSERT, ERROR, WARN and INFO.
            logLevels = level.above;
            for (GLog log : LOGGER_MAP.values()) {
                log.setLogLevel(level);
            }
        }
    }

    /**
     * Only existing loggers are switched; new loggers still start enabled.
     */
    public static void setEnableGlobal(boolean enable) {
        synchronized (LOGGER_MAP) {
            for (GLog log : LOGGER_MAP.values()) {
                log.setEnable(enable);
            }
        }
    }

    public static void setPrinter(Printer printer) {
        GLog.printer = printer;
    }

    private GLog(String name) {
        this.name = name;
        this.levels = logLevels;
        this.enabled = true;
    }

    public GLog setLoggable(Level level, boolean loggable) {
        if (level == null)
            level = Level.VERBOSE;
        if (loggable) {
            levels = levels | level.value;
        } else {
            levels = levels & (~level.value);
        }
        return this;
    }

    public boolean isLoggable(Level level) {
        if (level == null)
            level = Level.VERBOSE;
        // Every bit of level.value must be set. With levels at 15, DEBUG (16) fails and WARN (4)
        // passes.
        return (enabled) && ((levels & level.value) == level.value);
    }

    public GLog setLogLevel(Level level) {
        this.levels = (level == null ? Level.VERBOSE : level).above;
        return this;
    }

    public GLog setEnable(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public GLog log(Level level, String message) {
        return log(level, message, null);
    }

    public GLog log(Level level, String message, Throwable err) {
        if (level == null)
            level = Level.VERBOSE;
        if (isLoggable(level)) {
            // Read once, so a concurrent setPrinter cannot change the target between the null
            // check and the call.
            Printer p = printer;
            if (p != null) {
                p.println(level, name, message, err);
            } else {
                String tag = this.name;
                // Names longer than 23 characters are cut to their first 23 for the Android tag. A
                // Printer receives the full name.
                if (this.name.length() > 23)
                    tag = this.name.substring(0, 23);
                if (err == null)
                    Log.println(level.priority, tag, message);
                else
                    Log.println(level.priority, tag, message + "\n" + Log.getStackTraceString(err));
            }
        }
        return this;
    }

    public enum Level {

        /**
         * value is the level's own bit, above is that bit plus all more severe ones, and priority
         * is the matching android.util.Log constant.
         */
        ASSERT(1 << 0, (1 << 0), Log.ASSERT),

        ERROR((1 << 1), (1 << 1) | (1 << 0), Log.ERROR),

        WARN((1 << 2), (1 << 2) | (1 << 1) | (1 << 0), Log.WARN),

        INFO((1 << 3), (1 << 3) | (1 << 2) | (1 << 1) | (1 << 0), Log.INFO),

        DEBUG((1 << 4), (1 << 4) | (1 << 3) | (1 << 2) | (1 << 1) | (1 << 0), Log.DEBUG),

        VERBOSE((1 << 5), (1 << 5) | (1 << 4) | (1 << 3) | (1 << 2) | (1 << 1) | (1 << 0), Log.VERBOSE);

        public final int value;

        public final int above;

        public final int priority;

        Level(int value, int above, int priority) {
            this.value = value;
            this.above = above;
            this.priority = priority;
        }

    }

    public interface Printer {

        void println(Level level, String tag, String message, Throwable error);
    }

}

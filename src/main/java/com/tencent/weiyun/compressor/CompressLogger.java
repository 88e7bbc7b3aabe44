package com.tencent.weiyun.compressor;

/**
 * 压缩库日志接口
 */
public interface CompressLogger {

    /**
     * 获取当前日志级别（只有不低于当前级别的才会输出）
     * @return 级别值：1 verbose，2 debug，3 info，4 warn，5 error
     */
    public int getLevel();

    /**
     * 写日志，分别对应 verbose、debug、info、warn、error 级别
     */
    public void verbose(String tag, String msg, Throwable e);
    /**
     * Called only when the current level is 2 or lower; the same rule applies to each method, one
     * level per method.
     */
    public void debug(String tag, String msg, Throwable e);
    public void info(String tag, String msg, Throwable e);
    public void warn(String tag, String msg, Throwable e);
    public void error(String tag, String msg, Throwable e);

}

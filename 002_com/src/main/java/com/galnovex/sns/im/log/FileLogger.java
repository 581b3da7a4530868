/*
 * Appends formatted log lines to a file in the app's log directory, writing on a single background
 * thread so that calls return without waiting for disk I/O. The caller's thread resolves the
 * directory and formats the line with the current time; the executor task then picks the file,
 * rotates it when it has grown past the size limit, and appends. Rotation keeps the base file plus
 * numbered copies, made by adding a digit to the full file name.
 */
package com.galnovex.sns.im.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件日志</br>
 * </p>
 */
public class FileLogger implements ILogger {

    private static final String TAG = "FileLogger";

    private static final String DEFAULT_FILENAME = "yyimlog.log";

    /**
     * Rotation threshold of 4 MiB (4194304 bytes) and the number of files kept: the base name plus
     * the suffixes 1 to 4.
     */
    private static final int LOG_SIZE = 4 * 1024 * 1024;
    private static final int LOG_NUMBERS = 5;

    /**
     * Resolved once and cached, even if creating the directory fails; log rechecks exists() on
     * every call.
     */
    private File directory;

    /* 日志文件名 */
    private String logName = "";

    /**
     * A single worker runs write tasks one at a time in submission order, so lines from this
     * instance are appended in the order log was called, and rotation never overlaps another write
     * task of this instance.
     */
    private ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    public FileLogger() {
    }

    public FileLogger(String logName) {
        setLogName(logName);
    }

    /**
     * 设置日志文件名
     *
     * @param logName 日志文件名
     */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * 返回日志文件名
     *
     * @return
     */
    protected String getLogName() {
        // A null or empty name falls back to yyimlog.log, so both the no-argument constructor and
        // setLogName("") write to that file.
        return TextUtils.isEmpty(logName) ? DEFAULT_FILENAME : logName;
    }

    /**
     * 返回日志文件存放路径
     *
     * @return
     */
    private File getLogDir() {
        if (directory == null) {

            Context context = YYIMChat.getInstance().getAppContext();
            if (context == null) {
                // getLogDir runs on the caller's thread, so this exception reaches whoever called
                // the logging method.
                throw new YYIMIllegalAppStateException("no app context found!");
            }

            directory = YMStorageUtil.getLogPath(context);

            if (!directory.exists()) {
                synchronized (this) {
                    directory.mkdirs();
                    try {
                        // The empty .nomedia marker keeps Android media scanners from indexing the
                        // log folder; if creating it fails, only a warning is logged.
                        new File(directory, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, e.getLocalizedMessage());
                    }
                }
            }

        }
        return directory;
    }

    /**
     * 输出日志
     *
     * @param priority 日志优先级
     * @param tag      日志标识
     * @param message  日志具体信息
     */
    private void log(final int priority, String tag, String message) {

        /* 目录不存在, 不保存, 直接返回 */
        if (!getLogDir().exists()) {
            return;
        }

        // The line is formatted before it is queued, so the timestamp records when log was called,
        // not when the write runs.
        final String logContent = getLogContent(priority, tag, message);
        threadExecutor.execute(getLogRunnable(logContent));
    }


    /**
     * 获取日志内容
     *
     * @param priority 日志优先级
     * @param tag      日志标识
     * @param message  日志内容
     * @return
     */
    private String getLogContent(int priority, String tag, String message) {
        StringBuffer sb = new StringBuffer();
        sb.append(new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]",
                Locale.getDefault()).format(new Date()));
        // A line looks like [timestamp][W][tag]message followed by CRLF. Unknown priorities are
        // labelled [D].
        sb.append(getPriorityName(priority));
        sb.append("[").append(tag).append("]");
        sb.append(message);
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * 获取日志优先级名字
     * @param priority
     * @return
     */
    private String getPriorityName(int priority) {
        String logPriority;
        switch (priority) {
            case Log.VERBOSE:
                logPriority = "[V]";
                break;
            case Log.DEBUG:
                logPriority = "[D]";
                break;
            case Log.INFO:
                logPriority = "[I]";
                break;
            case Log.WARN:
                logPriority = "[W]";
                break;
            case Log.ERROR:
                logPriority = "[E]";
                break;

            default:
                logPriority = "[D]";
                break;
        }
        return logPriority;
    }

    /**
     * 日志输出任务
     *
     * @param content
     * @return
     */
    private Runnable getLogRunnable(final String content) {

        return new Runnable() {

            @Override
            public void run() {
                File logFile = getAvailableFile();

                if (logFile == null) {
                    return;
                }

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, e.getLocalizedMessage());
                        return;
                    }
                }

                Writer writer = null;
                try {
                    // The file is opened in append mode and closed after each line, so nothing
                    // stays open between tasks. A write failure is only reported to the system
                    // log, and that line is lost.
                    writer = new FileWriter(logFile, true);
                    writer.write(content);
                } catch (IOException e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } catch (Exception e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        };
    }

    /**
     * 获取当前可以使用的日志文件
     *
     * @return 日志文件
     */
    private File getAvailableFile() {
        File file = new File(getLogDir(),
                getLogName());
        // The size is checked before writing, so the file can exceed 4 MiB by one line. Walking
        // from index 4 down to 0 deletes name4, moves each lower copy up by one, and finally
        // renames the base file to name1, which frees the base name for the new write.
        if (file.length() > LOG_SIZE) {
            // 如果log文件大于4M则进行循环往下写log日志
            for (int i = LOG_NUMBERS - 1; i >= 0; i--) {
                generateLog(i);
            }
            // 重新获取当前日志文件
            file = new File(getLogDir(),
                    getLogName());
        }
        return file;
    }

    /**
     * 将序号为 i 的日志文件重命名为序号 i + 1
     *
     * @param i
     */
    private void generateLog(int i) {
        String logStr = i == 0 ? "" : String.valueOf(i);// 如果i为0,即表示文件名不带数字.
        File file = new File(getLogDir(),
                getLogName() + logStr);
        if (file.exists()) {
            // The highest suffix is the oldest copy, so it is deleted instead of shifted.
            if (i == LOG_NUMBERS - 1) {// 序号达到该值时删除文件
                file.delete();
            } else {// 否则往下+1后命名
                // Suffix 0 stands for the base name, so i=0 renames yyimlog.log to yyimlog.log1,
                // with the digit placed after the extension.
                logStr = String.valueOf(i += 1);
                File newfile = new File(getLogDir(),
                        getLogName() + logStr);
                if (file.exists()) {
                    file.renameTo(newfile);
                }
            }
        }
    }


    /**
     * The five level methods differ only in the priority they pass, which picks the bracketed
     * letter in the line.
     */
    @Override
    public void v(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    @Override
    public void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }
}

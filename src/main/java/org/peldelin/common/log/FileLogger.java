/*
 * Writes timestamped log lines to rotating text files and mirrors them to logcat. The public level
 * methods lazily call init, which creates a single-thread executor and runs restoreIndex once to
 * pick up the file index from the newest file on disk. writeFile then queues each line on that
 * executor, so writes happen in call order off the caller's thread. Before each write, rollIfFull
 * advances the index when the current file reaches maxFileSize, and currentFileName wraps the
 * index to 0 at maxFileCount, so the files form a ring of at most maxFileCount files.
 */
package org.peldelin.common.log;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * 本地日志
 */
public class FileLogger {

    private static String logFolder = "Logs";

    /**
     * Computed once at class load from the default folder; setLogFolder recomputes it.
     */
    public static String logDirPath = FileUtil.getRootPath() + logFolder + File.separator;

    public static String filePrefix = "sky_log_";
    public static String fileSuffix = ".txt";

    /**
     * Number in the current file name; currentFileName keeps it in 0 to maxFileCount-1.
     */
    public static int fileIndex = 0;

    private static int defaultMaxFiles = 40;  //log文件最大个数
    private static int maxFileCount = defaultMaxFiles;

    private static volatile ExecutorService executor = null;

    private static FileWriter writer = null;

    private static int maxFileSize = 500 * 1024;  //单个文件最大500K

    /**
     * File writing stays off until setEnabled(true); logcat output does not depend on this flag.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        FileLogger.enabled = enabled;
    }

    public static void setLogFolder(String folder) {
        logFolder = folder;
        logDirPath = FileUtil.getRootPath() + logFolder + File.separator;
    }

    /**
     * The callers' unsynchronized null check skips the lock on later calls, and this recheck under
     * the lock stops two threads from each creating an executor.
     */
    private synchronized static void init() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        restoreIndex();
    }

    /**
     * 从日志目录下恢复此次的log文件名索引
     */
    private static void restoreIndex() {
        // Picks the most recently modified file of any name. newestAge holds the smallest age seen
        // so far, so a file only replaces the pick when it is younger.
        File dir = new File(logDirPath);

        String latestLogFileName = "";
        long newestAge = System.currentTimeMillis();
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (File fl : files) {
                long dt = newestAge;
                if (fl != null && fl.exists() && !fl.isDirectory()) {
                    long lastTime = fl.lastModified();
                    long deltaTime = System.currentTimeMillis() - lastTime;
                    if (deltaTime < newestAge) {
                        latestLogFileName = fl.getName();
                        dt = deltaTime;
                    }
                }
                newestAge = dt;
            }
        }

        // Only a name shaped like prefix, digits, suffix is used, so other files leave fileIndex
        // at its current value.
        if (!TextUtils.isEmpty(latestLogFileName) && latestLogFileName.matches(Pattern.quote(filePrefix) + "\\d+" + Pattern.quote(fileSuffix))) {
            boolean replaceIndex = new File(logDirPath + latestLogFileName).length() >= maxFileSize;
            fileIndex = Integer.valueOf(latestLogFileName.replace(filePrefix, "").replace(fileSuffix, ""));
            // The newest file is full, so the next slot is emptied. For example, with 40 files and
            // sky_log_39.txt full, the index becomes 40 and currentFileName wraps it to 0, so
            // sky_log_0.txt is deleted and recreated empty.
            if (replaceIndex) {
                fileIndex++;
                try {
                    FileUtil.deleteFile(logDirPath + currentFileName());
                    FileUtil.createFile(logDirPath + currentFileName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setFilePrefix(String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            if (!filePrefix.equals(prefix)) {
                // A new prefix starts a new numbering at 0. An empty prefix is still stored on the
                // next line but does not reset the index.
                fileIndex = 0;
            }
        }
        filePrefix = prefix;
    }

    public static void setFileSuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            if (!suffix.contains(".")) {
                // A suffix without a dot gets one, so "log" becomes ".log".
                suffix = "." + suffix;
            }

            if (!fileSuffix.equals(suffix)) {
                fileIndex = 0;
            }
            fileSuffix = suffix;
        }
    }

    public static void setMaxFileCount(int count) {
        maxFileCount = count;
    }


    private synchronized static String currentFileName() {
        if (fileIndex >= maxFileCount) {
            fileIndex = 0;
        }

        return filePrefix + fileIndex + fileSuffix;
    }

    /**
     * 判断当前log文件大小是否超标,如果超标，index + 1
     */
    private static void rollIfFull() {
        File fl = new File(logDirPath + currentFileName());
        // After the increment, currentFileName may wrap to 0. Deleting that name drops the oldest
        // file in the ring, so the next write starts it empty instead of appending to old content.
        if (fl.length() >= maxFileSize) {
            fileIndex++;
            FileUtil.deleteFile(logDirPath + currentFileName());
        }
    }

    private static void writeFile(String tag, String msg) {
        if (enabled) {
            // The timestamp is taken on the calling thread, so it records when the call was made,
            // not when the queued write runs.
            final String line = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString() + "   " + tag + "   " + msg + "\n";

            executor.execute(new Runnable() {

                @Override
                public void run() {

                    try {
                        rollIfFull();

                        FileUtil.createFile(logDirPath + currentFileName());

                        // The file is opened in append mode and closed after each line, so no
                        // handle stays open between writes.
                        writer = new FileWriter(logDirPath + currentFileName(), true);
                        writer.write(line, 0, line.length());
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private static void printLogcat(int level, String tag, String msg) {
        // All four public levels pass this check; VERBOSE and lower would be dropped.
        if (level >= Log.DEBUG) {
            Log.println(level, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (executor == null) {
            init();
        }

        writeFile(tag, msg);
        printLogcat(Log.DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        if (executor == null) {
            init();
        }

        writeFile(tag, msg);
        printLogcat(Log.ERROR, tag, msg);
    }

    public static void info(String tag, String msg) {
        if (executor == null) {
            init();
        }

        writeFile(tag, msg);
        printLogcat(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (executor == null) {
            init();
        }

        writeFile(tag, msg);
        printLogcat(Log.WARN, tag, msg);
    }

}

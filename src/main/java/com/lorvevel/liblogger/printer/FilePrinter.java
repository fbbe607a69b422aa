/*
 * Writes log entries to a text file under the shared Documents area. On Android Q and later it
 * goes through MediaStore; older versions use a FileOutputStream in append mode. init builds the
 * folder and file name from the config and opens the stream. print formats each entry by type and
 * hands it to logToFile, and destroy closes whichever stream is open.
 */
package com.lorvevel.liblogger.printer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lorvevel.liblogger.LogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class FilePrinter implements IPrinter {
    static final String TAG = "FilePrinter";
    String mFolderPath;
    String mFileName;
    File mFile;
    FileOutputStream mFos;
    /**
     * True when the config gave no file_name; such a printer writes every entry, while a named one
     * writes only entries whose target printer name equals its file name.
     */
    boolean mIsDefaultLog;
    private OutputStream outputStream;
    private Context mCtx;

    public FilePrinter(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public void destroy() {
        try {
            if (mFos != null) {
                mFos.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
        }
    }

    @Override
    public String getPrinterName() {
        return mFileName;
    }

    /**
     * The printer name becomes the folder path, replacing the default base that init(config) would
     * build.
     */
    @Override
    public boolean init(String printerName, HashMap<String, String> config) {
        mFolderPath = printerName;
        return init(config);
    }

    /**
     * Picks the stream by SDK version, matching the branch init used to open it; the text is
     * encoded with the platform default charset, and write errors go only to logcat.
     */
    public void logToFile(String log) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream.write(log.getBytes());
            } else {
                mFos.write(log.getBytes());
            }
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
        }
    }

    @Override
    public void print(LogInfo logInfo) {
        String str = "";
        // a non-default printer only writes logs addressed to its own file name
        if (mIsDefaultLog || Objects.equals(logInfo.getTargetPrinterName(), mFileName)) {
            // TEXT lines read timestamp--tag:text; STRUCTED_LOG lines read time = timestamp, level
            // = X, tag = T, text, with the tag part omitted when the tag is empty. Both end with a
            // newline.
            switch (logInfo.getLogType()) {
                case TEXT:
                    str = new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS", Locale.US).format(logInfo.getTimeStamp()) +
                            "--" +
                            logInfo.getTag() + ":";

                    break;
                // Binary payloads are written byte for byte with no timestamp or newline.
                case BINARY:
                    byte[] rawData = logInfo.getRaw();
                    logToFile(rawData);
                    return;
                case STRUCTED_LOG:
                    str = "time = " + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US).format(logInfo.getTimeStamp()) +
                            ", level = " + logInfo.getLogLevelText();
                    str += (logInfo.getTag().length() > 0) ? (", tag = " + logInfo.getTag()) : "";
                    str += ", ";
                    break;
                default:
                    return;
            }
            str += logInfo.getText();
            str += "\n";
            logToFile(str);
        }
    }

    @Override
    public boolean init(HashMap<String, String> config) {
        boolean result = true;
        Calendar now = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US);
        String timestamp = simpleDateFormat.format(now.getTime());
        // The default base ends in a separator; on Q and later it is a path relative to the
        // external volume for RELATIVE_PATH, while older versions need the absolute public
        // Documents path.
        if(mFolderPath == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mFolderPath = Environment.DIRECTORY_DOCUMENTS + File.separator + "Lorvevel" + File.separator + "Log" + File.separator;
            } else {
                mFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Lorvevel" + File.separator + "Log" + File.separator;
            }
        }

        // folder_name is appended without a separator, so the default base plus folder_name dev1
        // gives .../Lorvevel/Log/dev1.
        if (config.get("folder_name") != null) {
            String folderName = config.get("folder_name");
            mFolderPath += folderName;
        }

        // A file_name is used as given; otherwise the name is device_name or LorvevelLog plus a
        // _yyyyMMdd_HHmmss timestamp and .txt, for example sensorA_timestamp.txt.
        String fileName = "";
        if (config.get("file_name") != null) {
            fileName = config.get("file_name");
            mIsDefaultLog = false;
        } else if (config.get("device_name") != null) {
            fileName = config.get("device_name") + timestamp + ".txt";
            mIsDefaultLog = true;
        } else {
            fileName = "LorvevelLog" + timestamp + ".txt";
            mIsDefaultLog = true;
        }
        try {
            // On Q and later each call inserts a new MediaStore entry, while older versions reopen
            // an existing file of the same name and append to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = mCtx.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, mFolderPath);
                Uri item = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                outputStream = resolver.openOutputStream(item);
            } else {
                File directory = new File(mFolderPath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                mFile = new File(mFolderPath, fileName);
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
                mFos = new FileOutputStream(mFile, true);
            }
            mFileName = fileName;

        } catch (Exception e) {
            // On failure init returns false and mFileName is not updated, so getPrinterName keeps
            // the earlier value, null on a first init.
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
            result = false;
        }

        return result;
    }

    /**
     * Same stream choice as the string overload, with no encoding step; used for BINARY entries.
     */
    public void logToFile(byte[] log) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream.write(log);
            } else {
                mFos.write(log);
            }
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
        }
    }
}

/*
 * Copies an input stream into a file under a given directory while reporting progress to a
 * DownloadTask.DownloadListener, and writes byte arrays to a path. saveStream creates the
 * directory, copies in 1 KB chunks and always closes both streams before reporting success or
 * failure; on success the listener gets the same absolute path that is returned.
 */
package com.zenvoro.app.library.util;

import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSaver
{

    private static String storageRoot;

    public FileSaver()
    {
    }

    // Writes the stream to dir/name, reporting progress; returns the saved path, or "" on failure
    public static String saveStream(String s, String s1, InputStream inputstream, DownloadTask.DownloadListener downloadlistener)
    {
        File file = new File(s);
        // mkdirs also creates missing parents; its result is not checked, so a failure shows up as
        // FileNotFoundException when the file is opened.
        if(!file.exists())
            file.mkdirs();
        File file1 = new File((new StringBuilder()).append(s).append(File.separator).append(s1).toString());
        long l = 0L;
        FileOutputStream fileoutputstream = null;
        try
        {
            // An existing file with the same name is truncated and overwritten.
            fileoutputstream = new FileOutputStream(file1);
            byte abyte0[] = new byte[1024];
            while(true)
            {
                int i = inputstream.read(abyte0);
                if(-1 == i)
                    break;
                fileoutputstream.write(abyte0, 0, i);
                // l is a running total, so progress is cumulative: a 2500-byte stream reports
                // 1024, 2048, then 2500.
                l += i;
                if(downloadlistener != null)
                    downloadlistener.onDownProgress(l);
            }
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            if(downloadlistener != null)
                downloadlistener.onDownFailed();
            ThrowableExtension.printStackTrace(filenotfoundexception);
            // The early return still runs the finally block, so the streams are closed before ""
            // reaches the caller.
            return "";
        }
        catch(IOException ioexception)
        {
            ThrowableExtension.printStackTrace(ioexception);
            if(downloadlistener != null)
                downloadlistener.onDownFailed();
            return "";
        }
        finally
        {
            // The caller's input stream is closed here on every path, so it cannot be reused after
            // this call.
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception1)
                {
                    ThrowableExtension.printStackTrace(ioexception1);
                }
            if(fileoutputstream != null)
                try
                {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                }
                catch(IOException ioexception2)
                {
                    ThrowableExtension.printStackTrace(ioexception2);
                }
        }
        // Reached only when the copy ended without an IOException, so onDownSuccess and
        // onDownFailed never both fire for one call.
        if(downloadlistener != null)
            downloadlistener.onDownSuccess(file1.getAbsolutePath());
        return file1.getAbsolutePath();
    }

    public static void writeBytes(String s, byte abyte0[])
    {
        // The parent directory is not created here; if it is missing the open fails and the
        // IOException is only logged.
        File file = new File(s);
        try
        {
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            fileoutputstream.write(abyte0);
            fileoutputstream.flush();
            fileoutputstream.close();
            return;
        }
        catch(IOException exception)
        {
            ThrowableExtension.printStackTrace(exception);
            return;
        }
    }

    static 
    {
        storageRoot = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(File.separator).toString();
    }
}

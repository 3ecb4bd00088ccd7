package com.zenvoro.app.library.util;

import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil
{

    public FileSizeUtil()
    {
    }

    // unit: 1 = B, 2 = KB, 3 = MB, 4 = GB; anything else gives 0
    private static double convertUnit(long l, int i)
    {
        DecimalFormat decimalformat = new DecimalFormat("#.00");
        switch(i)
        {
        case 1:
            return Double.valueOf(decimalformat.format((double)l)).doubleValue();
        case 2:
            return Double.valueOf(decimalformat.format((double)l / 1024D)).doubleValue();
        case 3:
            return Double.valueOf(decimalformat.format((double)l / 1048576D)).doubleValue();
        case 4:
            return Double.valueOf(decimalformat.format((double)l / 1073741824D)).doubleValue();
        default:
            return 0.0D;
        }
    }

    public static double getFileSize(String s, int i)
    {
        File file = new File(s);
        long l;
        try
        {
            l = file.isDirectory() ? getDirectorySize(file) : getFileLength(file);
        }
        catch(Exception exception)
        {
            ThrowableExtension.printStackTrace(exception);
            LogUtil.logWarnWithTag("\u83B7\u53D6\u6587\u4EF6\u5927\u5C0F", "\u83B7\u53D6\u5931\u8D25!");
            l = 0L;
        }
        return convertUnit(l, i);
    }

    // Sums file lengths recursively, skipping the apatch folder
    private static long getDirectorySize(File file)
    {
        long l = 0L;
        if(file == null)
            return 0L;
        File afile[] = file.listFiles();
        if(afile != null)
        {
            if(afile.length == 0)
                return 0L;
            for(int i = 0; i < afile.length; i++)
            {
                long l1;
                if(afile[i].isDirectory())
                {
                    if(isApatchFolder(afile[i].getAbsolutePath()))
                        continue;
                    l1 = getDirectorySize(afile[i]);
                } else
                {
                    l1 = getFileLength(afile[i]);
                }
                l += l1;
            }
        }
        return l;
    }

    private static long getFileLength(File file)
    {
        if(file != null && file.exists())
            return file.length();
        LogUtil.logWarnWithTag("\u83B7\u53D6\u6587\u4EF6\u5927\u5C0F", "\u6587\u4EF6\u4E0D\u5B58\u5728!");
        return 0L;
    }

    public static String formatSize(long l)
    {
        DecimalFormat decimalformat = new DecimalFormat("#.0");
        if(l == 0L)
            return "0B";
        if(l < 1024L)
            return (new StringBuilder()).append(decimalformat.format((double)l)).append("B").toString();
        if(l < 0x100000L)
            return (new StringBuilder()).append(decimalformat.format((double)l / 1024D)).append("KB").toString();
        if(l < 0x40000000L)
            return (new StringBuilder()).append(decimalformat.format((double)l / 1048576D)).append("MB").toString();
        else
            return (new StringBuilder()).append(decimalformat.format((double)l / 1073741824D)).append("GB").toString();
    }

    public static boolean isApatchFolder(String s)
    {
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            String s1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(!StringUtil.isEmpty(s1) && s.equals((new StringBuilder()).append(s1).append("/codoonsports/apatch").toString()))
                return true;
        }
        return false;
    }
}

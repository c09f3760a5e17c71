/*
 * Copies one asset file, or a whole asset directory tree, out of the application's assets into a
 * filesystem directory, and keeps each entry's relative path under the target. copyAssetsToDir
 * recurses through AssetManager listings and passes each leaf file to FileUtils.copyStreamToFile.
 * It creates directories with ensureDirectory first, because that copy does not create parent
 * directories.
 */
package com.bravimex.hotupdate.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bravimex.common.CommonLog;

import java.io.File;
import java.io.InputStream;

public class AssetUtils
{

    private static final String TAG = AssetUtils.class.getName();


    /**
     * An empty or null target does nothing. Any exception stops the copy at that point and is only
     * printed, so the caller gets no error signal.
     */
    public static void copyAssetsToDir(Context context, String from, String to)
    {
        if (!TextUtils.isEmpty(to))
        {
            if (to.endsWith("/"))
            {
                to = to.substring(0, to.length() - 1);
            }
            // Empty or "/" means the assets root, which AssetManager lists as "".
            if (TextUtils.isEmpty(from) || from.equals("/"))
            {
                from = "";
            }
            else
            {
                if (from.endsWith("/"))
                {
                    from = from.substring(0, from.length() - 1);
                }
            }

            AssetManager am = context.getAssets();
            try
            {
                String[] assets = am.list(from);
                // A non-empty listing marks a directory, and a file lists as empty. Example: from
                // "www/" and to "/data/x/" become "www" and "/data/x". A child "js" that has
                // entries recurses as "www/js", while "index.html" is written to
                // "/data/x/www/index.html".
                if (assets.length > 0)
                {
                    ensureDirectory(to + "/" + from);
                    for (String asset : assets)
                    {
                        if (!TextUtils.isEmpty(from))
                        {
                            asset = from + "/" + asset;
                        }

                        String[] childAssets = am.list(asset);

                        if (!TextUtils.isEmpty(asset) && childAssets.length > 0)
                        {
                            // The full asset path and the unchanged root are passed on, so nested
                            // entries keep their paths.
                            copyAssetsToDir(context, asset, to);
                        }
                        else
                        {
                            InputStream is = am.open(asset);

                            FileUtils.copyStreamToFile(is, to + "/" + asset);
                        }
                    }
                }
                else
                {
                    InputStream is = am.open(from);
                    ensureDirectory(new File(to + "/" + from).getParent());
                    FileUtils.copyStreamToFile(is, to + "/" + from);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void ensureDirectory(String filePath)
    {
        File file = new File(filePath);
        // mkdirs also fails when the path exists as a regular file, and such a failure is only
        // logged.
        if (!(file.exists() && file.isDirectory()))
        {
            if (!file.mkdirs())
            {
                CommonLog.error(TAG, "mkdirs field");
            }
        }
    }


}

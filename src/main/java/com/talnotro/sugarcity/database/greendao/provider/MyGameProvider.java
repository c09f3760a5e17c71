/*
 * Lets other apps add or remove one MyGame record by app id, through URIs with authority
 * com.sugarcity.mygame and path appId/<digits>. insert and delete both take the numeric segment
 * from getAppId and build a new MyGameManager on the provider's context. They then queue
 * insertById or deleteById inside a transaction on a greenDAO async session and log the id. The
 * call returns before that work runs, so callers get no result from it, and URIs that don't match
 * are only logged with a warning.
 */
package com.talnotro.sugarcity.database.greendao.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;

/**
 * 此类继承自ContentProvider
 * 监听外部请求更新数据库中的MyGame数据
 */
public class MyGameProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.sugarcity.mygame", "appId/#", 1); // 1代表匹配规则代码
    }
    /**
     * Returns the second path segment as text, unparsed; the matcher has already required it to be
     * digits.
     */
    private String getAppId(Uri uri) {
        try {
            return uri.getPathSegments().get(1);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1: {
                String appId = getAppId(uri);
                final MyGameManager manager = new MyGameManager(getContext());
                // runInTx on the async session is queued off the calling thread, so the row may
                // still exist when delete logs and returns.
                manager.getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        manager.deleteById(appId);
                    }
                });
                Logger.info("delete(), uri id="+appId);
                break;
            }
            // A URI that fails the match is logged and reported as zero rows, with no exception.
            default: {
                Logger.warn("delete(), not a valid uri="+uri);
                break;
            }
        }
        // Always 0, whatever deleteById removes.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1: {
                String appId = getAppId(uri);
                final MyGameManager manager = new MyGameManager(getContext());
                // Same hand-off as in delete, here for insertById.
                manager.getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        manager.insertById(appId);
                    }
                });
                Logger.info("insert(), uri id="+appId);
                break;
            }
            default: {
                Logger.warn("insert(), not a valid uri="+uri);
                break;
            }
        }
        // No row URI is returned, even when the match succeeds.
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}

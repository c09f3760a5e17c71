/*
 * Answers queries from other apps for one game at a time. A URI with authority
 * com.talnotro.sugarcity.allgames and path appId/<digits> is matched by the shared static matcher.
 * Its numeric segment goes to a new AppManager built on the provider's context, and that manager's
 * cursor is returned as is. Only query returns data.
 */
package com.talnotro.sugarcity.database.greendao.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.talnotro.sugarcity.database.greendao.manager.AppManager;

/**
 * 此类继承自ContentProvider
 * 对外提供按appId查询首页数据库中的游戏数据
 *
 */
public class AllGamesProvider extends ContentProvider {

    /**
     * Static, so every instance shares it; NO_MATCH sends any unregistered URI to the default
     * branch.
     */
    static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # wildcard accepts only digits, so appId/42 matches while appId/abc does not.
        uriMatcher.addURI("com.talnotro.sugarcity.allgames", "appId/#", 1); // 1代表匹配规则代码
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            // For .../appId/42 the path segments are [appId, 42], so index 1 gives the string
            // "42".
            case 1: {
                // 取uri中的appId作为查询条件
                String appId = uri.getPathSegments().get(1);
                AppManager manager = new AppManager(getContext());
                cursor = manager.queryCursorByAppId(appId);
                break;
            }
            // Unmatched URIs return a null cursor rather than throwing.
            default: {
                break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}

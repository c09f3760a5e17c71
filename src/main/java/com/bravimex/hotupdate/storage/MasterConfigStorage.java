/*
 * Loads an UpdateUrl from hot_update_config.xml inside a task directory. XmlStorage.load resolves
 * the joined path and calls parse with it, which goes through loadConfig to XmlParser.parsePath.
 * parsePath opens the file and calls back parseContent, which walks the XML here.
 */
package com.bravimex.hotupdate.storage;

import android.content.Context;

import com.bravimex.hotupdate.config.UpdateUrl;
import com.bravimex.hotupdate.utils.PathUtils;

import org.xmlpull.v1.XmlPullParser;

public class MasterConfigStorage extends XmlStorage<UpdateUrl> {
    private String fileName = "hot_update_config.xml";

    public MasterConfigStorage(Context context) {
        super(context);
    }

    protected UpdateUrl loadConfig(String taskdir) {
        return super.parsePath(taskdir);
    }

    protected UpdateUrl parseConfig(XmlPullParser parser) {
        UpdateUrl updateUrl = new UpdateUrl();
        try {
            // Walks every pull event until END_DOCUMENT. Each url start tag overwrites the value,
            // so with several url elements the last one wins, and with none the returned UpdateUrl
            // has no url set.
            for (int state = parser.getEventType(); state != XmlPullParser.END_DOCUMENT; state = parser.next()) {
                switch (state) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("url".equals(parser.getName())) {
                            updateUrl.setUrl(parser.nextText());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse or I/O error discards the partly filled object, and the method yields
            // null.
            e.printStackTrace();
            updateUrl = null;
        }
        return updateUrl;
    }

    @Override
    protected UpdateUrl parseContent(XmlPullParser parser) {
        return this.parseConfig(parser);
    }

    @Override
    protected String resolvePath(String taskdir) {
        return PathUtils.joinPaths(taskdir, fileName);
    }

    @Override
    protected UpdateUrl parse(String path) {
        return loadConfig(path);
    }
}

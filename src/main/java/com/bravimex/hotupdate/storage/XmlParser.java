/*
 * Opens an XML file and hands a UTF-8 pull parser over it to the subclass's parseContent,
 * returning whatever that method builds.
 */
package com.bravimex.hotupdate.storage;

import android.content.Context;
import android.util.Xml;

import com.bravimex.common.CommonLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParser<T> extends Storage<T> {
    private static final String TAG = XmlParser.class.getName();
    protected Context context;

    public XmlParser(Context context) {
        this.context = context;
    }

    protected abstract T parseContent(XmlPullParser parser);

    public T parsePath(String filename) {
        CommonLog.logf(TAG, "parser xml file, file:%s", filename);
        File file = new File(filename);
        return parseFile(file);
    }

    public T parseFile(File file) {
        CommonLog.logf(TAG, "parser xml file, file:%s", file);
        FileInputStream input = null;
        T result = null;

        // A missing file skips parsing entirely, and the method returns null.
        if (file.exists()) {
            // File-open and parser-setup errors are only printed, so the caller gets null rather
            // than an exception. Runtime exceptions thrown by parseContent still propagate after
            // the finally block.
            try {
                input = new FileInputStream(file);
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(input, "UTF-8");
                result = parseContent(xpp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether parsing succeeds or fails, and only after
                // parseContent has consumed it.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

}

/*
 * Keeps one record collector per viewer class, keyed by the class's simple name, and forwards each
 * distinct record key once to a KinesisSender. register stops and replaces any manager already
 * under that name; unregister removes it only when called by the viewer that owns it. Records are
 * accepted only between start and stop, and stopping starts a background send when at least one
 * record was accepted.
 */
package ape.datacollect.view;

import ape.datacollect.DataLogger;
import ape.datacollect.action.ViewAction;
import ape.datacollect.upload.KinesisSender;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 管理页面
 */
public class ActionViewManager {
    /**
     * Keyed by simple class name, so two instances of one viewer class share a slot and
     * registering the second stops the first one's manager.
     */
    private static HashMap<String, ActionViewManager> managers = new HashMap<>();

    private boolean active = false;
    private String tag = "";
    private Object owner;
    private Set<String> recordKeys = new HashSet<>();
    private KinesisSender recorder = new KinesisSender();

    public ActionViewManager(String tag) {
        if (tag != null) {
            this.tag = tag;
        }
    }

    public static ActionViewManager getManager(String tag) {
        return managers.get(tag);
    }

    ///注册时被调用
    private void start() {
        setActive(true);
        // Clears entries pending in the sender before any record is accepted.
        recorder.clearPending();
    }

    public static void register(Object viewer) {
        String key = viewer.getClass().getSimpleName();
        ActionViewManager previous = managers.get(key);
        if (previous != null) {
            previous.stop();
        }
        ActionViewManager newOne = new ActionViewManager(key);
        newOne.owner = viewer;
        managers.put(key, newOne);
        newOne.start();
        DataLogger.info("ActionViewManager", "onCreate(), tag=" + newOne.tag);
    }

    ///可用
    private void setActive(boolean active) {
        this.active = active;
    }


    ///注销时被调用
    private void stop() {
        setActive(false);
        if (recordKeys.size() != 0) {
            // A page that accepted no record triggers no send.
            recorder.startBackgroundSend(null);
        }
    }

    ///销毁时被调用
    public static void unregister(Object viewer) {
        String key = viewer.getClass().getSimpleName();
        ActionViewManager oldOne = getManager(key);
        // Unregistering a viewer that does not own the current manager does nothing.
        if (oldOne != null && oldOne.owner == viewer) {
            oldOne.stop();
            managers.remove(key);
            DataLogger.info("ActionViewManager", "onDestroy(), tag=" + oldOne.tag);
        }
    }

    private boolean isActive() {
        return active && (tag != null);
    }

    public void addAction(String k, ViewAction viewAction) {
        if (viewAction != null) {
            addRecord(k, viewAction.toMessage());
        }
    }

    ///添加记录
    public void addRecord(String k, String record) {
        // Each key is accepted once per manager: a second addRecord with the same k is ignored
        // even if its record differs, and records arriving after stop are dropped.
        if (isActive() && ! recordKeys.contains(k)) {
            DataLogger.info("ActionViewManager", "addRecord(), key=" + k + ", record=" + record);
            recordKeys.add(k);
            recorder.addEntry(record);
        }
    }

    ///判断是否已有k的记录
    public boolean hasRecord(String k) {
        return recordKeys != null && recordKeys.contains(k);
    }
}

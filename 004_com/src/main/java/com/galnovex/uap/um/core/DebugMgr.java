/*
 * Process-wide registry of debug records, created lazily by getInstance and kept in a static
 * field. allDebugs maps a debug id to its record; Container.runDebug fills it. runningDebugs holds
 * records that addUIMetaData annotates, but only those whose debugRunning flag is true.
 */
package com.galnovex.uap.um.core;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugMgr {

    /**
     * Debug id to record; Add with the same id replaces the record.
     */
    private JSONObject allDebugs = null;
    /**
     * Records scanned by addUIMetaData; only entries whose debugRunning is true receive UI
     * metadata.
     */
    private JSONObject runningDebugs = null;

    public DebugMgr() {
        allDebugs = new JSONObject();
        runningDebugs = new JSONObject();

    }

    static DebugMgr _mgr = null;

    /**
     * The instance is created on the first call and kept for the process.
     */
    public static DebugMgr getInstance() {
        if (_mgr == null) {
            _mgr = new DebugMgr();
        }
        return _mgr;
    }

    /**
     * The live objects are returned, so changes by callers alter the manager's state.
     */
    public JSONObject getAllDebugs() {

        return allDebugs;
    }

    public JSONObject getRunningDebugs() {

        return runningDebugs;
    }

    public void Add(String id, JSONObject debug) throws JSONException {

        allDebugs.put(id, debug);

    }

    /**
     * Writes debug_UIMetaData[cid][pName] = pvalue into each running record and keeps the first
     * value: ("btn1","text","A") then ("btn1","text","B") leaves "A".
     */
    public void addUIMetaData(String cid, String pName, String pvalue)
            throws JSONException {
        Iterator it = runningDebugs.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            // A running entry that is not a JSON object makes getJSONObject throw, and the
            // exception propagates to the caller.
            JSONObject debug_ = runningDebugs.getJSONObject(key);
            if (debug_.has("debugRunning")
                    && debug_.getBoolean("debugRunning")) {
                if (!debug_.has("debug_UIMetaData")) {
                    debug_.put("debug_UIMetaData", new JSONObject());
                }
                JSONObject debug_UIMetaData = debug_
                        .getJSONObject("debug_UIMetaData");
                JSONObject attrs = null;
                if (debug_UIMetaData.has(cid)) {
                    attrs = debug_UIMetaData.getJSONObject(cid);
                } else {
                    attrs = new JSONObject();
                    debug_UIMetaData.put(cid, attrs);
                }
                if (attrs.has(pName)) {
                    continue;
                } else {
                    attrs.put(pName, pvalue);
                }
            }
        }

    }

}

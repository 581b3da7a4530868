/*
 * Collects per-thread request timings using named Spring StopWatch instances kept in a
 * ThreadLocal. init must run on the thread first; without it start, stop and getLogMessage do
 * nothing or return null. Five standard watches are created up front, and start adds a new watch
 * for any unknown id. getLogMessage renders totals and per-task times, and reset removes the
 * thread's collector so a pooled thread does not carry it into the next request.
 */
package com.galnovex.uap.tenant.web.filter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.MDC;
import org.springframework.util.StopWatch;

public class PerformanceLoggerCollector {

    public static final String REQUEST = "request";
    public static final String MYSQL = "mysql";
    public static final String REDIS = "redis";
    public static final String SERIZALIZE = "serizalize";
    public static final String HTTPCLIENT = "httpClient";
    private Map<String,StopWatch> stopWatchMap;
    /**
     * Holds only error notes from misused watches; toString appends the report temporarily and
     * trims it back off.
     */
    private StringBuilder logMessages = new StringBuilder();
    private static ThreadLocal<PerformanceLoggerCollector> threadLocal = new ThreadLocal<PerformanceLoggerCollector>();

    PerformanceLoggerCollector(){
        stopWatchMap = new LinkedHashMap<String,StopWatch>();
        stopWatchMap.put(REQUEST,new StopWatch(REQUEST));
        stopWatchMap.put(MYSQL,new StopWatch(MYSQL));
        stopWatchMap.put(REDIS,new StopWatch(REDIS));
        stopWatchMap.put(SERIZALIZE,new StopWatch(SERIZALIZE));
        stopWatchMap.put(HTTPCLIENT,new StopWatch(HTTPCLIENT));
    }

    public static void init(){
        threadLocal.set(new PerformanceLoggerCollector());
    }

    public static void start(String watchId,String message){
        PerformanceLoggerCollector collector = threadLocal.get();
        if(null != collector){
            StopWatch watch = collector.stopWatchMap.get(watchId);
            if(null == watch){
                watch = new StopWatch(watchId);
                collector.stopWatchMap.put(watchId,watch);
            }
            try {
                // StopWatch.start throws if the watch is already running, for example
                // start("redis") twice without stop; the error is recorded in logMessages instead
                // of being thrown to the caller.
                watch.start(message);
            } catch (Exception e) {
                collector.logMessages.append("watch status error："+e);
            }
        }
    }

    public static void stop(String watchId){
        PerformanceLoggerCollector collector = threadLocal.get();
        if(null != collector){
            StopWatch watch = collector.stopWatchMap.get(watchId);
            // Stopping an unknown id is silently ignored; stopping a watch that is not running
            // throws, and that error is recorded.
            if(null != watch){
                try {
                    watch.stop();
                } catch (Exception e) {
                    collector.logMessages.append("watch status error："+e);
                }
            }
        }
    }

    public static void start(String watchId){
        start(watchId,null);
    }

    public static String getLogMessage(){
        PerformanceLoggerCollector collector = threadLocal.get();
        String message = null;
        if(null != collector) {
            message = collector.toString();
        }
        return message;
    }

    public static void reset(){
        threadLocal.remove();
    }

    @Override
    public String toString(){
        // The saved length lets the report be removed after rendering, so repeated calls do not
        // pile up text and only error notes persist.
        int length = logMessages.length();
        logMessages.append("callid:").append(MDC.get("callid"));
        // LinkedHashMap keeps insertion order, so the five standard watches are listed first,
        // followed by custom ids in the order they were first started.
        for(String key : stopWatchMap.keySet()){
            logMessages.append(key).append(":").append(stopWatchMap.get(key).getTotalTimeMillis()).append(" ms\n");
            buildLogDetails(stopWatchMap.get(key));
        }
        String result = logMessages.toString();
        logMessages.setLength(length);
        return result;
    }

    private void buildLogDetails(StopWatch watch){
        // Each watch's tasks are listed after its total, one line per start/stop pair, each named
        // by the message passed to start.
        if(!ArrayUtils.isEmpty(watch.getTaskInfo())){
            for(StopWatch.TaskInfo task:watch.getTaskInfo()){
                logMessages.append(task.getTaskName()).append(":").append(task.getTimeMillis()).append(" ms\n");
            }
        }

    }
}

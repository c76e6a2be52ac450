/*
 * Runs named timers counted in whole ticks of timeNow, driven by a one-second java.util.Timer.
 * Init must be called once to create the tables and start ticking. Creation and removal are
 * staged: CreateTimeOne writes to dicAddTeam and RemoveTimer to dicDeleteKey. Each unpaused tick
 * in AddTime applies those through AddDeleteTimer and then fires due timers in CheckTimer, so
 * changes take effect on the next tick. Removed timers go to dicTimerPool for reuse and their
 * callbacks are kept by name.
 */
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class TimerCount {

    private static TimerCount instance;

    public static TimerCount getInstance() {
        if (instance == null) {
            instance = new TimerCount();
        }
        return instance;
    }

    /**
     * Timers waiting to join dicRunTeam at the next tick.
     */
    Hashtable<String, Timerc> dicAddTeam;
    /**
     * Names to drop at the next tick, both removed and finished timers.
     */
    ArrayList<String> dicDeleteKey;
    Hashtable<String, Timerc> dicRunTeam;

    ArrayList<Timerc> dicTimerPool;

    boolean pause;

    int timeNow;

    /**
     * First fires one second after the call and then every second on the Timer's own thread, so
     * callbacks run off the main thread.
     */
    public void StartCount() {
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        TimerCount.getInstance().AddTime();
                    }
                },
                1000,
                1000
        );
    }

    Hashtable<String, ComputeCallBack> mCallbackList;
    public void Init(){
        timeNow = 0;
        dicAddTeam = new Hashtable<String, Timerc>();
        dicDeleteKey = new ArrayList<String>();
        dicRunTeam = new Hashtable<String, Timerc>();
        dicTimerPool = new ArrayList<Timerc>();
        mCallbackList = new Hashtable<String, ComputeCallBack>();
        StartCount();
    }

    /**
     * Shares its lock with CreateTimeOne and RemoveTimer so the staging tables don't change
     * mid-tick; while paused timeNow stands still, so waits stretch by the paused time.
     */
    public synchronized void AddTime(){
        if(pause){
            return;
        }

        timeNow++;

        AddDeleteTimer();
        CheckTimer();
    }

    public void AddDeleteTimer(){
        for (int i = 0; i < dicDeleteKey.size(); i++) {
            String uuid = dicDeleteKey.get(i);
            Timerc timerc = dicRunTeam.get(uuid);
            if(timerc != null){
                dicTimerPool.add(timerc);
                // The first callback stored for a name is kept; later removals under that name
                // don't replace it.
                AddCallback(uuid, timerc.callBack);
            }
            dicRunTeam.remove(uuid);
        }
        dicDeleteKey.clear();

        for (String uuid : dicAddTeam.keySet()) {
            dicRunTeam.put(uuid, dicAddTeam.get(uuid));
        }
        dicAddTeam.clear();
    }

    private void AddCallback(String uuid, ComputeCallBack callback){
        if(mCallbackList.containsKey(uuid)){
            return;
        }
        mCallbackList.put(uuid, callback);
    }

    public void CreateRepeateTimeOne(String strTimerName, int nCount , int nInterval, ComputeCallBack callBack, boolean bImpetus, Object param){
        CreateTimeOne(strTimerName, nCount,  nInterval,  callBack,  bImpetus,  param);
    }

    public void CreateDelayTimeOne(String strTimerName, int nInterval , ComputeCallBack callBack, Object param){
        CreateTimeOne    (  strTimerName,  1,        nInterval,    callBack,       false,          param);
    }

    public synchronized void CreateTimeOne(String strTimerName, int nCount , int nInterval, ComputeCallBack callBack, boolean bImpetus, Object param){

        // A running timer of the same name is reused, so creating it again restarts it in place;
        // otherwise a pooled one is taken or a new one made.
        Timerc timerc =  TimerCount.getInstance().GetFreeTimeOne(strTimerName);
        if(timerc == null){
            timerc = new Timerc();
        }

        dicAddTeam.put(strTimerName, timerc);

        timerc.strTimerName = strTimerName;
        timerc.count = nCount;
        timerc.callBack = callBack;
        timerc.interval =  nInterval;
        timerc.param = param;
        timerc.curCount = 0;
        timerc.timeLeft = 0;

        // lastTime 0 makes delta equal timeNow, so the timer fires at its first check once timeNow
        // exceeds interval; otherwise the wait starts now.
        if(bImpetus){
            timerc.lastTime = 0;
        } else {
            timerc.lastTime = timeNow;
        }
    }

    public Timerc GetFreeTimeOne(String strTimerName){

        Timerc timerc = dicRunTeam.get(strTimerName);
        if (timerc != null && dicDeleteKey.indexOf(strTimerName) == -1) {
            return timerc;
        }

        if (dicTimerPool.size() > 0) {
            timerc = dicTimerPool.remove(0);
            return timerc;
        }

        return null;
    }

    /**
     * Returns the callback saved when a timer of that name was removed, or null.
     */
    public ComputeCallBack GetFreeCallback(String uuid){
        if(mCallbackList.containsKey(uuid)){
            return mCallbackList.get(uuid);
        }
        return null;
    }

    public void CheckTimer() {
        Iterator iterator = dicRunTeam.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Timerc timerc = dicRunTeam.get(key);

            if(dicDeleteKey.indexOf(timerc.strTimerName) > -1){
                continue;
            }

            // count -1 repeats forever; a finished timer is queued and leaves dicRunTeam at the
            // next tick.
            if(timerc.curCount >= timerc.count && timerc.count != -1){
                dicDeleteKey.add(timerc.strTimerName);
                continue;
            }

            // timeLeft carries the overshoot: with interval 3 created at tick 10, delta reaches 4
            // at tick 14 and it fires, timeLeft becomes -1 and lastTime 14, so it next fires at 17
            // and then every 3 ticks.
            int delta = timeNow - timerc.lastTime - timerc.timeLeft;

            if(delta > timerc.interval){
                if (timerc.callBack != null) {
                    // Runs on the Timer thread while the lock is held.
                    timerc.callBack.onComputeEnd(timerc.param);
                }
                timerc.timeLeft = timerc.interval - delta;
                timerc.lastTime = timeNow;
                timerc.curCount++;
            }
        }

    }

    public void Pause(){
        pause = true;
    }

    public void Continue(){
        pause = false;
    }

    /**
     * Only queues the name; deletions are applied before additions, so a timer created in the same
     * tick still runs afterwards.
     */
    public synchronized void RemoveTimer(String strTimerName){
        dicDeleteKey.add(strTimerName);

    }

}

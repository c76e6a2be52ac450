package org.cocos2dx.javascript;

/**
 * Holds one timer's schedule, progress, callback and argument as TimerCount stores it.
 */
public class Timerc {

    int lastTime;
    int interval;
    int count;
    int curCount;

    int timeLeft;

    ComputeCallBack callBack;
    Object param;
    String strTimerName;
}

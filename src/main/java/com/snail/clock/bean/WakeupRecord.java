/*
 * Plain holder of public fields describing one alarm wake-up and its result.
 */
package com.snail.clock.bean;

public class WakeupRecord {
    public long dbId;
    public long alarmId;
    public long alarmUpdateTime;
    public long wakeupTime;
    public int repeatCode;
    public String repeatType;
    public boolean result;
}

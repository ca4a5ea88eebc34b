/*
 * Alarm model passed between components as a Parcelable. It holds the time, repeat code, unlock
 * mode, ring choice, volume, vibration, gradual-volume flag, nap settings, timestamps and on/off
 * state. The parcel constructor reads fields in the same order writeToParcel writes them. Helper
 * methods map the repeat code to a label resource, class the hour as day or night, compare
 * identity and schedule fields, and build a request code from the database id and an alert time.
 */
package com.snail.clock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.idev.alarmclockwidget.R;
import com.snail.clock.utils.RepeatCodeUtil;

public class AlarmClock implements Parcelable{

    private int dbId; // 在数据库中的id
    private int hour; // 闹钟小时
    private int minute; // 闹钟分钟
    private int repeat; // 重复代码
    /**
     * Label resources indexed by mathRepeaNameResIds in the order once, everyday, weekend, working
     * day. This array is neither written to the parcel nor copied by copyBy.
     */
    int[] repeaNameResIds = new int[]{R.string.onece, R.string.everyday, R.string.weekend, R.string.working_day};
    private int unLockMode; // 解锁方式
    private String name; // 闹钟名称
    private String ringName; // 铃声名称
    private String ringUrl; // 铃听url
    private int ringPager; // 铃声pager位置
    private float volume; // 音量
    private boolean isShock; // 是否震动
    private boolean isGradient; // 是否渐响
    private int napInterval;
    private int napTimes;

    /**
     * Both timestamps default to the construction time; the full constructor then overwrites them
     * with the values passed in.
     */
    private long creatTime = System.currentTimeMillis(); // 创建时间
    private long upDateTime = creatTime; // 更新时间
    private boolean onOff; // 开关

    /**
     * Sets every field except dbId, which stays 0 until setId is called.
     */
    public AlarmClock(int hour, int minute, int repeat, int unLockMode, String name, String ringName, String ringUrl, int ringPager, float volume, boolean isShock, boolean isGradient, int napInterval, int napTimes , long creatTime, long upDateTime, boolean onOff) {
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.unLockMode = unLockMode;
        this.name = name;
        this.ringName = ringName;
        this.ringUrl = ringUrl;
        this.ringPager = ringPager;
        this.volume = volume;
        this.isShock = isShock;
        this.isGradient = isGradient;
        this.napInterval = napInterval;
        this.napTimes = napTimes;
        this.creatTime = creatTime;
        this.upDateTime = upDateTime;
        this.onOff = onOff;
    }

    /**
     * Leaves all other fields at Java defaults: 0, null, false and 0.0f.
     */
    public AlarmClock() {
        this.creatTime = System.currentTimeMillis(); // 创建时间
        this.upDateTime = creatTime; // 更新时间
    }

    public void setId(int dbId){
        this.dbId = dbId;
    }

    public int getId(){
        return this.dbId;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }


    public int getUnLockMode() {
        return unLockMode;
    }

    public void setUnLockMode(int unLockMode) {
        this.unLockMode = unLockMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isShock() {
        return isShock;
    }

    public void setShock(boolean shock) {
        isShock = shock;
    }

    public boolean isGradient() {
        return isGradient;
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getUpDateTime() {
        return upDateTime;
    }

    public void setUpDateTime(long upDateTime) {
        this.upDateTime = upDateTime;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }


    /**
     * Must read the same fields, in the same order and types, as writeToParcel. Booleans travel as
     * one byte, where any nonzero value means true. Any field added must be added to both methods
     * together.
     */
    private AlarmClock(Parcel in) {
        dbId = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readInt();
        unLockMode = in.readInt();
        name = in.readString();
        ringName = in.readString();
        ringUrl = in.readString();
        ringPager = in.readInt();
        volume = in.readFloat();
        isShock = in.readByte() != 0;
        isGradient = in.readByte() != 0;
        napInterval = in.readInt();
        napTimes = in.readInt();
        creatTime = in.readLong();
        upDateTime = in.readLong();
        onOff = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dbId);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(repeat);
        dest.writeInt(unLockMode);
        dest.writeString(name);
        dest.writeString(ringName);
        dest.writeString(ringUrl);
        dest.writeInt(ringPager);
        dest.writeFloat(volume);
        dest.writeByte((byte) (isShock ? 1 : 0));
        dest.writeByte((byte) (isGradient ? 1 : 0));
        dest.writeInt(napInterval);
        dest.writeInt(napTimes);
        dest.writeLong(creatTime);
        dest.writeLong(upDateTime);
        dest.writeByte((byte) (onOff ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {

        @Override
        public AlarmClock createFromParcel(Parcel source) {
            return new AlarmClock(source);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };

    /**
     * Checks once, everyday, weekend and working day in that order and returns the label of the
     * first match. A code that matches none of them falls back to the once label.
     */
    public int mathRepeaNameResIds(){
        if(RepeatCodeUtil.isOnce(repeat)){
            return repeaNameResIds[0];
        }else if(RepeatCodeUtil.isEveryday(repeat)){
            return repeaNameResIds[1];
        }else if(RepeatCodeUtil.isWeekend(repeat)){
            return repeaNameResIds[2];
        }else if(RepeatCodeUtil.isWorkDay(repeat)){
            return repeaNameResIds[3];
        }
        return repeaNameResIds[0];
    }

    /**
     * Copies every field that travels in the parcel, including dbId and both timestamps, so the
     * result takes on the other alarm's identity.
     */
    public void copyBy(AlarmClock bean){
        this.dbId = bean.dbId;
        this.hour = bean.hour;
        this.minute = bean.minute;
        this.repeat = bean.repeat;
        this.unLockMode = bean.unLockMode;
        this.name = bean.name;
        this.ringName = bean.ringName;
        this.ringUrl = bean.ringUrl;
        this.ringPager = bean.ringPager;
        this.volume = bean.volume;
        this.isShock = bean.isShock;
        this.isGradient  = bean.isGradient;
        this.napInterval = bean.napInterval;
        this.napTimes = bean.napTimes;
        this.creatTime = bean.creatTime;
        this.upDateTime = bean.upDateTime;
        this.onOff = bean.onOff;
    }

    public void refreshUpDateTime(){
        this.upDateTime = System.currentTimeMillis();
    }

    /**
     * Day covers hours 6 through 19, so 6:00 counts as day and 20:00 as night. For hours 0 to 23,
     * isNight is the exact opposite.
     */
    public boolean isDay(){
        return hour >= 6 && hour < 20;
    }

    public boolean isNight(){
        return hour >= 20 || hour < 6;
    }

    /**
     * Compares only dbId, hour, minute and repeat. Name, ring, volume, on/off and the other
     * settings are ignored, so alarms that differ only in those count as the same.
     */
    public boolean same(AlarmClock alarmClock){
        if(alarmClock.dbId == dbId &&  alarmClock.hour == hour && alarmClock.minute == minute && alarmClock.repeat == repeat){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Joins the id and time as decimal text and hashes the string. For example, dbId 3 and time
     * 1000 give the hash of "31000". String.hashCode can return a negative value.
     */
    public int buildAlarClockRequestCode(long aleartTime){
        return (dbId  + "" + aleartTime).hashCode();
    }
}

/*
 * Encodes the weekdays an alarm repeats on as a seven-bit mask, with Sunday in bit 0 through
 * Saturday in bit 6, and 0 meaning ring once. The has* methods test one bit, the
 * calculateRepeatCode* methods set one, and isEveryday, isWeekend and isWorkDay sort a mask into a
 * category.
 */
package com.snail.clock.utils;

public class RepeatCodeUtil  {


    public static boolean isOnce(int repeatCode) {
        return repeatCode == 0;
    }

    public static boolean isEveryday(int repeatCode) {
        return hasSunday(repeatCode) && hasSaturday(repeatCode) && hasMonday(repeatCode) && hasThursday(repeatCode) && hasTuesday(repeatCode) && hasWednesday(repeatCode) && hasFriday(repeatCode);
    }

    public static boolean isWeekend(int repeatCode) {
        // True when Saturday or Sunday is set and no day from Monday to Friday is.
        return (hasSunday(repeatCode) || hasSaturday(repeatCode)) && !hasMonday(repeatCode) && !hasThursday(repeatCode) && !hasTuesday(repeatCode) && !hasWednesday(repeatCode) && !hasFriday(repeatCode);
    }

    public static boolean isWorkDay(int repeatCode) {
        // Any other non-zero mask counts, so Monday plus Saturday is classed as a work day.
        return !isOnce(repeatCode) && !isEveryday(repeatCode) && !isWeekend(repeatCode);
    }


    /**
     * The bits run from 1 to 64; Monday and Friday together are 2 | 32 = 34.
     */
    public static final int SUNDAY = 1;
    public static final int MONDAY = SUNDAY << 1;
    public static final int TUESDAY = SUNDAY << 2;
    public static final int WEDNESDAY = SUNDAY << 3;
    public static final int THURSDAY = SUNDAY << 4;
    public static final int FRIDAY = SUNDAY << 5;
    public static final int SATURDAY = SUNDAY << 6;


    public static boolean hasSunday(int repeatCode) {
        return (repeatCode & SUNDAY) != 0;
    }

    public static boolean hasSaturday(int repeatCode) {
        return (repeatCode & SATURDAY) != 0;
    }

    public static boolean hasMonday(int repeatCode) {
        return (repeatCode & MONDAY) != 0;
    }

    public static boolean hasThursday(int repeatCode) {
        return (repeatCode & THURSDAY) != 0;
    }

    public static boolean hasTuesday(int repeatCode) {
        return (repeatCode & TUESDAY) != 0;
    }

    public static boolean hasWednesday(int repeatCode) {
        return (repeatCode & WEDNESDAY) != 0;
    }

    public static boolean hasFriday(int repeatCode) {
        return (repeatCode & FRIDAY) != 0;
    }

    public static int calculateRepeatCodeSunday(boolean isSelected, int ollRepeatCode) {
        // Can only add the bit: with isSelected false the old code comes back unchanged, so
        // calculateRepeatCodeSunday(false, 3) is still 3.
        return (isSelected ? SUNDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeMonday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? MONDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeTuesday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? TUESDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeWednesday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? WEDNESDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeThursday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? THURSDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeFriday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? FRIDAY : 0) | ollRepeatCode;
    }

    public static int calculateRepeatCodeSaturday(boolean isSelected, int ollRepeatCode) {
        return (isSelected ? SATURDAY : 0) | ollRepeatCode;
    }


}

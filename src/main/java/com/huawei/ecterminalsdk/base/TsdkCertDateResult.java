/*
 * Holds a certificate date as separate int year, month, day, hour, minute and second fields plus
 * two long values, certSec and certUtcSec, each with a plain getter and setter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCertDateResult {
    private int certDay;

    private int certHour;

    private int certMinute;

    private int certMonth;

    /**
     * certSec and certUtcSec are long while the calendar parts are int; neither is computed from
     * the calendar fields, so each stays 0 unless it is set directly.
     */
    private long certSec;

    private int certSecond;

    private long certUtcSec;

    private int certYear;

    public int getCertDay() {
        return certDay;
    }

    public int getCertHour() {
        return certHour;
    }

    public int getCertMinute() {
        return certMinute;
    }

    public int getCertMonth() {
        return certMonth;
    }

    public long getCertSec() {
        return certSec;
    }

    public int getCertSecond() {
        return certSecond;
    }

    public long getCertUtcSec() {
        return certUtcSec;
    }

    public int getCertYear() {
        return certYear;
    }

    /**
     * Setters keep any value without range checks, so a month of 13 or a negative day is stored
     * and returned exactly as given.
     */
    public void setCertDay(int certDay) {
        this.certDay = certDay;
    }

    public void setCertHour(int certHour) {
        this.certHour = certHour;
    }

    public void setCertMinute(int certMinute) {
        this.certMinute = certMinute;
    }

    public void setCertMonth(int certMonth) {
        this.certMonth = certMonth;
    }

    public void setCertSec(long certSec) {
        this.certSec = certSec;
    }

    public void setCertSecond(int certSecond) {
        this.certSecond = certSecond;
    }

    public void setCertUtcSec(long certUtcSec) {
        this.certUtcSec = certUtcSec;
    }

    public void setCertYear(int certYear) {
        this.certYear = certYear;
    }
}

/*
 * Immutable set of location request settings, created only through the nested Builder. The private
 * constructor copies each Builder field into a final field. Three shared presets chain setters on
 * a fresh Builder and differ in mode, distance and interval, and anything a preset leaves unset
 * keeps the Builder default. A Builder can be reused, since each build() takes a snapshot of its
 * values at that moment.
 */
package com.bratetia.library.location.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DGLocationOption {
    /**
     * Source-retention annotation used as a holder for the two coordinate-type strings; the
     * Builder uses GCJ02 by default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationCoorType {
        String WGS84 = "wgs84";
        String GCJ02 = "gcj02";
    }

    /**
     * The Builder starts at HIGH_ACCURACY, and each preset sets one of these modes explicitly.
     */
    public enum LocationMode {
        LOW_ACCURACY, // 低精度
        MEDIUM_ACCURACY, // 中精度
        HIGH_ACCURACY, // 高精度
    }

    public final String coorType;
    public final boolean onceTask;
    public final long interval;
    public final float distance;
    public final boolean openGps;
    public final long timeOut;
    public final boolean needAddress;
    public final LocationMode locationMode;

    /**
     * 导航模式，高精度，高频率
     */
    public static final DGLocationOption NAVIGATION = new DGLocationOption.Builder()
            .setLocationMode(LocationMode.HIGH_ACCURACY)
            .setDistance(0)
            .setInterval(1000)
            .build();

    /**
     * 最佳努力模式，中等精度，中等频率，需要地址
     */
    public static final DGLocationOption BEST_EFFORT = new DGLocationOption.Builder()
            .setLocationMode(LocationMode.MEDIUM_ACCURACY)
            .setDistance(150)
            .setInterval(2500)
            .setNeedAddress(true)
            .build();

    /**
     * 惰性模式，低精度，低频率
     */
    public static final DGLocationOption LAZY = new DGLocationOption.Builder()
            .setLocationMode(LocationMode.LOW_ACCURACY)
            .setDistance(500)
            .setInterval(5000)
            .build();

    /**
     * Private so instances come only from build(). Because the values are copied here, later
     * setter calls on the same Builder do not change an option that was already built.
     */
    private DGLocationOption(Builder builder) {
        this.coorType = builder.mCoorType;
        this.onceTask = builder.mOnceTask;
        this.interval = builder.mInterval;
        this.distance = builder.mDistance;
        this.openGps = builder.mOpenGps;
        this.timeOut = builder.mTimeOut;
        this.needAddress = builder.mNeedAddress;
        this.locationMode = builder.mLocationMode;
    }

    public static class Builder {
        /**
         * Defaults are interval 0, distance 500, timeout 60 * 1000, and onceTask, openGps and
         * needAddress false. So LAZY restates the default distance, while NAVIGATION overrides it
         * with 0.
         */
        private String mCoorType = LocationCoorType.GCJ02;
        private boolean mOnceTask;
        private long mInterval;
        private float mDistance = 500;
        private boolean mOpenGps;
        private long mTimeOut = 60 * 1000;
        private boolean mNeedAddress;
        private LocationMode mLocationMode = LocationMode.HIGH_ACCURACY;

        /**
         * Accepts any string, null included, with no check against the LocationCoorType constants.
         */
        public Builder setSetCoorType(String coorType) {
            mCoorType = coorType;
            return this;
        }

        public Builder setOnceTask(boolean onceTask) {
            mOnceTask = onceTask;
            return this;
        }

        public Builder setInterval(long interval) {
            mInterval = interval;
            return this;
        }

        public Builder setDistance(float distance) {
            mDistance = distance;
            return this;
        }

        public Builder setOpenGps(boolean openGps) {
            mOpenGps = openGps;
            return this;
        }

        public Builder setTimeOut(long timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        public Builder setNeedAddress(boolean needAddress) {
            mNeedAddress = needAddress;
            return this;
        }

        public Builder setLocationMode(LocationMode locationMode) {
            mLocationMode = locationMode;
            return this;
        }

        /**
         * Each call returns a new option and does not reset the Builder.
         */
        public DGLocationOption build() {
            return new DGLocationOption(this);
        }
    }
}

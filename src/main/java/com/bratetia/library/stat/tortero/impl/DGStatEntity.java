/*
 * Holds one stored stat record: a byte payload with an id, a priority, its insert time and two
 * free extension fields.
 */
package com.bratetia.library.stat.tortero.impl;

import androidx.annotation.Keep;

@Keep
public class DGStatEntity {

    public int _id;
    public byte[] data;
    public int priority;
    // 插入时间
    public long insertTime;

    public int extendOne;
    public String extendTwo;


    public DGStatEntity(int id, byte[] data, int priority, long currentTimeMillis) {
        _id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = currentTimeMillis;
    }

    public DGStatEntity(int id, byte[] data, int priority, long currentTimeMillis, int extendOne, String extendTwo) {
        this(id, data, priority, currentTimeMillis);
        this.extendOne = extendOne;
        this.extendTwo = extendTwo;
    }
}

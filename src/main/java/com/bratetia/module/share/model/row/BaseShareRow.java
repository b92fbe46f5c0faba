/*
 * Holds an ordered, growable list of share items plus a title. Both accessors recreate the list if
 * it has been set to null, so callers always get a non-null list.
 */
package com.bratetia.module.share.model.row;

import com.bratetia.module.share.model.item.BaseShareItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareRow {
    public List<BaseShareItem> items = new ArrayList<>();

    public String title;

    public BaseShareRow() {

    }


    public BaseShareRow addRowData(BaseShareItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        return this;
    }

    public List<BaseShareItem> getAll() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

}

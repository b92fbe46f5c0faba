/*
 * Concrete share row that is built either empty or around a given item list.
 */
package com.bratetia.module.share.model.row;

import com.bratetia.module.share.model.item.BaseShareItem;

import java.util.List;

public class SimpleShareRow extends BaseShareRow {

    public SimpleShareRow() {
        super();
    }

    @Override
    public List<BaseShareItem> getAll() {
        return super.getAll();
    }

    /**
     * The list reference is kept, not copied; a null list is replaced on the first getAll or
     * addRowData call.
     */
    public SimpleShareRow(List<BaseShareItem> items) {
        super();
        this.items = items;
    }

}

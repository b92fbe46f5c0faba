/*
 * Pairs a share row and a custom row for a share panel, set through the two-argument constructor
 * or the setters.
 */
package com.bratetia.module.share.model;

import com.bratetia.module.share.model.row.BaseShareRow;

public class SharePanelModel {
    // 分享模块
    private BaseShareRow shareRow;
    // 自定义模块
    private BaseShareRow customRow;

    public SharePanelModel() {
    }

    public BaseShareRow getCustomRow() {
        return customRow;
    }

    public BaseShareRow getShareRow() {
        return shareRow;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * SharePanelModel().setShareRow(a).setCustomRow(b).
     */
    public SharePanelModel setCustomRow(BaseShareRow customRow) {
        this.customRow = customRow;
        return this;
    }

    public SharePanelModel setShareRow(BaseShareRow shareRow) {
        this.shareRow = shareRow;
        return this;
    }

    public SharePanelModel(BaseShareRow shareRow, BaseShareRow customRow) {
        this.shareRow = shareRow;
        this.customRow = customRow;
    }
}

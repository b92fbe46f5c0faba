// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.model;

public class MsgSearchOption {

    private String searchContent;
    private SearchOrderEnum order = SearchOrderEnum.DESC;
    private int limit = 100;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public SearchOrderEnum getOrder() {
        return order;
    }

    public void setOrder(SearchOrderEnum order) {
        this.order = order;
    }

    public int getLimit() {
        return limit;
    }

    /** 0 means no limit. */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}

/*
 * Returns the result of a conference-list query: the list object, an error text and a result code,
 * held in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @note 本结构体定义了查询会议列表信息回调参数
 */
public class TsdkOnEvtQueryConfListResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 会议信息列表
         */
        public TsdkConfListInfo confInfoList;

        /**
         * 错误提示信息
         */
        public String reasonDescription;

        /**
         * 查询会议列表返回值
         */
        public int result;

        @Override
        public String toString() {
            // confInfoList is null-checked so a Param without a list still prints, for example
            // {confInfoList=null, reasonDescription='e', result=1}.
            return "{" + "confInfoList=" + (confInfoList == null ? "null" : confInfoList.toString())
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", result=" + result
                    + '}';
        }
    }
}

/*
 * Pairs an integer result code with a reason text, reachable both through public fields and
 * through getters and setters. toString renders, for example, result 0 and reason "ok" as
 * {result=0, reasonDescription='ok'}, and a null reason prints as 'null'.
 */
package com.huawei.ecterminalsdk.models;

/**
 * 通用结果：结果码及错误描述
 */
public class TsdkCommonResult {
    public TsdkCommonResult(int result, String reasonDescription) {
        this.result = result;
        this.reasonDescription = reasonDescription;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public int getResult() {
        return result;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String toString() {
        return "{" +
                "result=" + result +
                ", reasonDescription='" + reasonDescription + '\'' +
                '}';
    }

    public int result;

    /**
     * 错误描述
     */
    public String reasonDescription;
}

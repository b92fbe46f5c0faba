/*
 * Reports the result of a conference operation: a reason code, a description and the operation
 * type. The operation type is accepted as a TsdkConfOperationType but stored and returned as its
 * int index. The object can be filled by the three-argument constructor or by setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议操作结果信息
 */
public class TsdkConfOperationResult {
  /**
   * 操作结果
   */
  private int reasonCode;
  private int operationType;
  private String description;

  public String getDescription() {
    return description;
  }

  public int getOperationType() {
    return operationType;
  }

  public int getReasonCode() {
    return reasonCode;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * A null argument throws NullPointerException; convert the stored int back with
   * TsdkConfOperationType.enumOf.
   */
  public void setOperationType(TsdkConfOperationType operationType) {
    this.operationType = operationType.getIndex();
  }

  public void setReasonCode(int reasonCode) {
    this.reasonCode = reasonCode;
  }

  @Override
  public String toString() {
    return "TsdkConfOperationResult{" +
            "reasonCode=" + reasonCode +
            ", description='" + description + '\'' +
            ", operationType=" + operationType +
            '}';
  }

  public TsdkConfOperationResult(){

  }

  public TsdkConfOperationResult(int reasonCode, String description, TsdkConfOperationType operationType) {
    this.reasonCode = reasonCode;
    this.description = description;
    this.operationType = operationType.getIndex();
  }


}

/*
 * Holds identity details from a face verification result, parsed from DGAuthContent's faceInfo.
 * Four field pairs carry the same value under two names. Each getCompat getter returns its own
 * field and falls back to its partner when that field is null, so callers get a value whichever
 * name the payload used.
 */
package com.bratetia.yst.auth.entity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * dabby登录结果的详细实体
 */
@Keep
public class ZaltalorFaceInfo {
  /**
   * Primitive int, so an absent mode reads as 0.
   */
  private int mode;
  private String authType;
  /**
   * 以下字段都包含了old兼容字段 当返回undefined时候检查old值
   */
  private String idNum;// idNum兼容idNumber
  private String idNumber;// idNumber兼容old
  private String name;// name兼容old
  private String fullName;// fullname兼容old
  private String idType;
  private String expiryDate;// expiryDate兼容old
  private String idEndDate;// idEndDate兼容old
  private String startDate;// startDate兼容old
  private String idStartDate;// idStartDate兼容old
  private String nation;
  private String birthDate;
  private String sex;

  public int getMode() {
    return this.mode;
  }

  public String getAuthType() {
    return this.authType;
  }

  /**
   * With only idNumber "A" present, this and getCompatIdNumber both return "A"; with both present,
   * each returns its own field. An empty string is not null, so it does not trigger the fallback.
   */
  @Nullable
  public String getCompatIdNum() {
    return this.idNum == null ? this.idNumber : this.idNum;
  }

  @Nullable
  public String getCompatIdNumber() {
    return this.idNumber == null ? this.idNum : this.idNumber;
  }

  @Nullable
  public String getCompatName() {
    return this.name == null ? this.fullName : this.name;
  }

  @Nullable
  public String getCompatFullName() {
    return this.fullName == null ? this.name : this.fullName;
  }

  @Nullable
  public String getCompatExpiryDate() {
    return this.expiryDate == null ? this.idEndDate : this.expiryDate;
  }

  @Nullable
  public String getCompatIdEndDate() {
    return this.idEndDate == null ? this.expiryDate : this.idEndDate;
  }

  @Nullable
  public String getCompatStartDate() {
    return this.startDate == null ? this.idStartDate : this.startDate;
  }

  @Nullable
  public String getCompatIdStartDate() {
    return this.idStartDate == null ? this.startDate : this.idStartDate;
  }

  @Nullable
  public String getIdType() {
    return this.idType;
  }

  @Nullable
  public String getNation() {
    return this.nation;
  }

  @Nullable
  public String getBirthDate() {
    return this.birthDate;
  }

  @Nullable
  public String getSex() {
    return this.sex;
  }

}

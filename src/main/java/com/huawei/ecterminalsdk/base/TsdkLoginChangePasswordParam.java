/*
 * Three private fields with no accessors, so only reflection reads or writes them.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Account, old and new password of a password change.
 */
public class TsdkLoginChangePasswordParam
{
    private String account;

    private String oldPassword;

    private String newPassword;
}

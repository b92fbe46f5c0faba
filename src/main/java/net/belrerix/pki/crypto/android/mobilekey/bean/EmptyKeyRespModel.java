package net.belrerix.pki.crypto.android.mobilekey.bean;

/**
 * Reply that carries only status and errmsg.
 */
public class EmptyKeyRespModel extends BaseKeyRespModel {
}

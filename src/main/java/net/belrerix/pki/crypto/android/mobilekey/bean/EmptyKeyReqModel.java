package net.belrerix.pki.crypto.android.mobilekey.bean;

/**
 * Request read only for its function name.
 */
public class EmptyKeyReqModel extends BaseKeyReqModel {
}

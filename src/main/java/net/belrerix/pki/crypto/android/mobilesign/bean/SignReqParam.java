/*
 * Bundles signing options: whether the signature is detached, an algorithm list, a
 * certificate-inclusion option and nested PDF parameters.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

import java.util.List;

/**
 * 平台接口用的参数封装
 */
public class SignReqParam {
    /**
     * A primitive boolean, so it is false until set and cannot be absent.
     */
    public boolean detached;
    public List<Integer> algo;
    public Integer includeCertOption;
    public PdfReqParam signPdf;

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setAlgo(List<Integer> algo) {
        this.algo = algo;
    }

    public List<Integer> getAlgo() {
        return algo;
    }

    public void setIncludeCertOption(Integer includeCertOption) {
        this.includeCertOption = includeCertOption;
    }

    public Integer getIncludeCertOption() {
        return includeCertOption;
    }

    public void setSignPdf(PdfReqParam signPdf) {
        this.signPdf = signPdf;
    }

    public PdfReqParam getSignPdf() {
        return signPdf;
    }
}

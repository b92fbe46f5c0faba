/*
 * Camera scan view that picks which code families to decode from ScanManager's config and forwards
 * each decoded text to one listener. Live results go through resultBack, which labels the format;
 * file results go through resultBackFile with no label. The provide methods only defer to the
 * parent view.
 */
package com.bratetia.library.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ailiwean.core.Result;
import com.ailiwean.core.view.ScanLightViewCallBack;
import com.ailiwean.core.view.ScanLocViewCallBack;
import com.ailiwean.core.view.style1.NBZxingView;
import com.ailiwean.core.zxing.QRTypeConfig;
import com.ailiwean.core.zxing.ScanTypeConfig;
import com.ailiwean.core.zxing.core.BarcodeFormat;
import com.ailiwean.core.zxing.core.DecodeHintType;

import app.module.library.scan.ScanCallback;
import app.module.library.scan.ScanManager;

import java.util.List;

public class DGZxingView extends NBZxingView {

    public ScanCallback.OnScanResultListener scanResultListener;
    public DGZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGZxingView(Context context) {
        super(context);
    }

    public DGZxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ScanLightViewCallBack provideLightView() {
        return super.provideLightView();
    }

    @Override
    public ScanLocViewCallBack provideLocView() {
        return super.provideLocView();
    }

    @Override
    public int provideFloorView() {
        return super.provideFloorView();
    }

    @Override
    public View provideParseRectView() {
        return super.provideParseRectView();
    }

    @Override
    public ScanTypeConfig getScanType() {
        // With both code kinds supported this returns HIGH_FREQUENCY, with bar codes only
        // ONE_DIMENSION, and with QR codes only TWO_DIMENSION; with neither, the parent's default
        // scan type is used.
        if(ScanManager.getConfig().supportBarCode && ScanManager.getConfig().supportQrCode) {
            return ScanTypeConfig.HIGH_FREQUENCY;
        } else if(ScanManager.getConfig().supportBarCode) {
            return ScanTypeConfig.ONE_DIMENSION;
        } else if(ScanManager.getConfig().supportQrCode) {
            return ScanTypeConfig.TWO_DIMENSION;
        } else{
            return super.getScanType();
        }
    }

    @Override
    public void resultBack(Result result) {
        // Nothing is reported when no listener is set or the result is null.
        if (scanResultListener != null && result != null) {
            String scanType = null;
            try {
                BarcodeFormat scanFormat = result.getFormat();
                // The one-dimension format list is checked first, so a format found in both lists
                // is labelled "barCode"; a format in neither list leaves the label null.
                List posible1DList = (List) QRTypeConfig.ONE_DIMENSION_HINT_MAP.get(DecodeHintType.POSSIBLE_FORMATS);
                if (posible1DList != null && posible1DList.contains(scanFormat)) {
                    scanType = "barCode";
                }
                if (scanType == null) {
                    List posible2DList = (List) QRTypeConfig.TWO_DIMENSION_HINT_MAP.get(DecodeHintType.POSSIBLE_FORMATS);
                    if (posible2DList != null && posible2DList.contains(scanFormat)) {
                        scanType = "qrCode";
                    }
                }
            } catch (Exception e) {
            }
            // Any exception while labelling is swallowed, and the text is still reported with
            // whatever label was set before it, possibly null.
            scanResultListener.onScanResult(scanType, result.getText());
        }
    }

    @Override
    public void resultBackFile(String content) {
         if(scanResultListener != null) {
            // File results always carry a null type, so for them the listener cannot tell bar
            // codes from QR codes.
            scanResultListener.onScanResult(null,content);
        }
    }

    public void scanFile(String file) {
        parseFile(file);
    }

    public void setScanResultListener(ScanCallback.OnScanResultListener listener) {
        // Holds one listener; a new call replaces the old one, and null stops all reporting.
        scanResultListener = listener;
    }
 }

/*
 * Stand-in for the identity SDK's ID-card reading screen base (cloud decode over the BLE reader).
 * The reader is a plain stand-in device: "reading" takes the card the run put in the app's files
 * directory as idcard.json (the DecodeResult fields), then hands it to onVerifyReady; no card gives
 * onFailure. The screen first shows the SDK's read-card page; page changes go to
 * updateTitleForPage, release to releaseViews.
 */
package cn.obdavio.sdk.wiiauth.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.Gson;

import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import sdk.auth.core.common.util.card.DecodeResult;

public abstract class BaseCloudDecodeActivity extends BasePageActivity {

    public abstract void onVerifyReady(DecodeResult decodeResult, String readImage, String fpCode);

    public abstract void updateTitleForPage(BasePage page);

    public abstract void onFailure(String message);

    public void releaseViews() {
    }

    @Override
    public void onRelease() {
        releaseViews();
        super.onRelease();
    }

    @Override
    public void onPageAttached(BasePage page) {
        updateTitleForPage(page);
    }

    @Override
    public void showTips() {
        ReadIdCardBlePage page = new ReadIdCardBlePage(this);
        page.setBtnListener(v -> readCard());
        showPage(page);
    }

    public void readCard() {
        File card = new File(getFilesDir(), "idcard.json");
        try {
            String json = new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8);
            onVerifyReady(new Gson().fromJson(json, DecodeResult.class), null, null);
        } catch (Exception e) {
            onFailure("未读取到身份证，请将身份证放在读卡器上");
        }
    }
}

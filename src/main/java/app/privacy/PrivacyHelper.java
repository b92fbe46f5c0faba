/*
 * Manages privacy consent. A boolean in KvStore records acceptance: isPrivacyAccepted reads it and
 * setPrivacyAccepted writes it. buildPrivacyText assembles the dialog body, with two tappable
 * links that open a web page through openPage and openBridgePage, and showPrivacyDialog shows that
 * text in a dialog that neither auto-dismisses nor closes on a mask tap. The negative button exits
 * the app. The positive button hides the dialog, stores acceptance and then calls the caller's
 * listener, in that order.
 */
package app.privacy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.telvirix.sdk.converter.gson.GsonConverterFactory;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;
import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;

import app.common.utils.AppInfo;
import app.client.common.kit.util.ResourceColors;
import app.common.util.res.ResourceStrings;
import data.storage.KvStore;
import app.res2.PrivacyStringIds;
import app.res2.ResIds;
import app.res.UserAgent;
import app.net.cookie.ScriptInjectInterceptor;

/**
 * 隐私协议相关工具类
 */
public class PrivacyHelper {

    /**
     * 打开隐私协议页
     *
     * @param context 上下文
     * @param openUrl 打开地址
     */
    public static void openPage(Context context, String openUrl) {
        // Adds nothing to openBridgePage; both link spans reach the bridge page through this
        // method.
        openBridgePage(context, openUrl);
    }

    /**
     * 是否已同意隐私协议
     */
    public static boolean isPrivacyAccepted() {
        // Defaults to false, so a fresh install or a cleared store reads as not accepted; the key
        // has to match the one setPrivacyAccepted writes.
        return KvStore.instance.getStore().getBoolean("privacy_can_fetch", false);
    }

    /**
     * 同意隐私协议
     */
    public static void setPrivacyAccepted() {
        // Stores true under the same key isPrivacyAccepted reads; no method in this class sets it
        // back to false.
        KvStore.instance.getStore().put("privacy_can_fetch", true);
    }

    /**
     * 获取隐私协议用户协议富文本
     *
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildPrivacyText() {
        // The link color is read once and captured by both spans below.
        final int licenseColor = ResourceColors.getColor(ResIds.firstRes);
        String introText = ResourceStrings.getString(PrivacyStringIds.introText);
        String privacyPolicyText = ResourceStrings.getString(PrivacyStringIds.firstLinkText);
        String middleText = ResourceStrings.getString(PrivacyStringIds.middleText);
        String userLicenseText = ResourceStrings.getString(PrivacyStringIds.secondLinkText);
        String endText = ResourceStrings.getString(PrivacyStringIds.endText);

        // The pieces are appended in the order intro, first link, middle, second link, end, and
        // each link span covers only its own text, from 0 to its length.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(introText);

        // 隐私政策协议点击响应
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Uses the tapped view's context, so openBridgePage adds NEW_TASK only when that
                // context is an Application.
                PrivacyHelper.openPage(view.getContext(),
                        "https://portal.example/default/#/pages/mine/prodoc/index?current=0");
            }

            // Overriding updateDrawState keeps the link color and removes the underline that
            // ClickableSpan draws by default.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(licenseColor);
                ds.setUnderlineText(false);
            }
        };
        SpannableString privacyPolicySpan = new SpannableString(privacyPolicyText);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would join the link and text
        // at its end would not, so middleText appended afterwards stays unlinked.
        privacyPolicySpan.setSpan(privacyPolicyClickSpan, 0, privacyPolicyText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(privacyPolicySpan);

        // 中间字符
        spannableStringBuilder.append(middleText);

        // 用户协议点击响应
        ClickableSpan userLicenseClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Differs from the first link only in the current query value, 1 instead of 0.
                PrivacyHelper.openPage(view.getContext(),
                        "https://portal.example/default/#/pages/mine/prodoc/index?current=1");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(licenseColor);
                ds.setUnderlineText(false);
            }
        };
        SpannableString userLicenseSpan = new SpannableString(userLicenseText);
        userLicenseSpan.setSpan(userLicenseClickSpan, 0, userLicenseText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(userLicenseSpan);

        // 末尾字符
        spannableStringBuilder.append(endText);

        // 返回
        return spannableStringBuilder;
    }

    /**
     * 打开桥接页
     */
    public static void openBridgePage(Context context, String url) {
        // The user agent string is given both to the builder and to ignoreCheckProviderFunction;
        // the builder and the bridge container both use the application context, so the passed
        // context is used only to start the page.
        final UserAgent userAgent = UserAgent.INSTANCE;

        // 创建桥接配置
        BridgeConfig config = new BridgeConfig.Builder(context.getApplicationContext(), userAgent.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(userAgent.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .addInjectInterceptor(new ScriptInjectInterceptor())
                .setBridgeApiAssetsPath("bratetia/bridge/dg_bridge_api.js")
                .setBridgeArchitectAssetsPath("bratetia/bridge/dg_bridge.js")
                .setBridgeRuntimeAssetsPath("bratetia/bridge/dg_bridge_runtime.js")
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build();

        // 创建 Bridge 容器
        Bridge.createBridgeContainer(context.getApplicationContext(), config);

        // 打开网页
        Intent webIntent = new Intent(context, BridgeContainerActivity.class);
        // The page address travels as the open_url extra, sent alongside the fragment key and a
        // false sensor flag.
        webIntent.putExtra("target_fragment", "fragment_def_web_view");
        webIntent.putExtra("open_url", url);
        webIntent.putExtra("sensor_enabled", false);
        // An Application context has no task of its own, so starting an activity from it needs
        // NEW_TASK; an Activity context starts the page in its current task.
        if (context instanceof Application) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(webIntent);
    }

    /**
     * 显示隐私协议对话框
     */
    public static void showPrivacyDialog(FragmentManager fragmentManager,
                                         IDGDialogControlListener dialogControlListener) {
        // 对话框对象
        DGDialogFragment privacyDialogFragment =
                DGDialogFragment.create()
                        .setTitle(ResourceStrings.getString(PrivacyStringIds.titleText))
                        // 禁用自动关闭
                        .setAutoDismiss(false)
                        // 禁用点击遮罩主动关闭
                        .setMaskClosable(false)
                        .setHeaderPaddingLeft(DGResource.dip2px(18.0F))
                        .setHeaderPaddingRight(DGResource.dip2px(18.0F))
                        .setContentColor("#656C74")
                        .setNegativeButton(PrivacyStringIds.negativeText,
                                ResourceColors.getColor(ResIds.secondRes),
                                (index, button, dialog) -> AppInfo.exitApp())
                        .setPositiveButton(PrivacyStringIds.positiveText,
                                ResourceColors.getColor(ResIds.firstRes),
                                (index, button, dialog) -> {
                                    // 关闭对话框
                                    dialog.hideDialog();
                                    // 将是否可采集设为 true
                                    PrivacyHelper.setPrivacyAccepted();
                                    // 外部的监听器点击事件
                                    dialogControlListener.onClick(index, button, dialog);
                                }).build();
        // 设置内容
        privacyDialogFragment.setContentCharSequence(PrivacyHelper.buildPrivacyText());
        // 显示
        privacyDialogFragment.showDialog(fragmentManager, "showPrivateInfoDialog");
    }
}

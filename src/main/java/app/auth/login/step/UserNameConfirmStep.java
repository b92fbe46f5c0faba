/*
 * Shows a dialog that compares the account name with the name on the ID document and asks whether
 * to update it. The button pressed decides how the chain goes on. Both choices carry a StoreCode
 * built from the stored UserNameInfo. Index 0 moves through proceedAt with position 2, and any
 * other index moves through proceed.
 */
package app.auth.login.step;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import java.lang.ref.WeakReference;

import androidx.fragment.app.FragmentActivity;

/**
 * description: 注册名纠正
 */
public class UserNameConfirmStep implements AuthStep {

    /**
     * A weak reference, so a waiting step does not keep a finished activity alive.
     */
    public final WeakReference<FragmentActivity> activityRef;
    /**
     * Must be set through setUserNameInfo before handle. The button handler reads it again for the
     * store code.
     */
    public ZaltalorLgoinResp.UserNameInfo userNameInfo;

    public UserNameConfirmStep(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setUserNameInfo(ZaltalorLgoinResp.UserNameInfo userNameInfo) {
        this.userNameInfo = userNameInfo;
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        DGDialogConfig.Button cancel = new DGDialogConfig.Button("cancel", "否", "#656C74");
        DGDialogConfig.Button confirm = new DGDialogConfig.Button("sure", "是", null);
        // Stays empty when no name info is present, so the dialog shows only its title.
        String name = "";
        if (userNameInfo != null && userNameInfo.getUserNameObj() != null) {
            ZaltalorLgoinResp.UserNameInfo.UserNameObj nameObj = userNameInfo.getUserNameObj();
            name = String.format("账号姓名：%s\n证件姓名：%s", nameObj.getUserName(), nameObj.getRetName());
        }
        // Tapping outside cannot close the dialog, so the chain continues only through a button.
        DGDialogFragment dialogFragment = DGDialogFragment.create()
                .setTitle("账号与登录证件姓名不一致\n是否进行更新")
                .setContent(name)
                .setMaskClosable(false)
                .setContentColor("#656C74")
                .setButton(cancel, confirm)
                .setIDGDialogControlListener((which, button, dialog) -> {
                    onConfirmButton(chain, callback, which, button, dialog);
                }).build();
        // The activity is checked only after the dialog is built. If it has been collected, the
        // step fails with -1 and no dialog appears.
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            dialogFragment.showDialog(activity.getSupportFragmentManager(), "confirmUserName");
            return true;
        }
        callback.onError(-1, "Activity资源被回收", null);
        return false;
    }

    private void onConfirmButton(Chain chain, Callback callback, int which, DGDialogConfig.Button button, DGDialogFragment dialog) {
        // Both branches build the same StoreCode; only the point where the chain resumes differs.
        if (which == 0) {
            chain.proceedAt(new ZaltalorLoginReq.StoreCode(userNameInfo.getStoreCode()), 2, callback);
        } else {
            chain.proceed(new ZaltalorLoginReq.StoreCode(userNameInfo.getStoreCode()), callback);
        }
    }

}

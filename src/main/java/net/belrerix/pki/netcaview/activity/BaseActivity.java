/*
 * Shared base for the module's screens. It removes the title bar, colors the status bar on
 * Lollipop and later, and locks the screen to portrait. It also gives the crypto object from
 * BelrerixCryptoFactory this activity on resume and null on pause. Subclasses swap their content
 * in through changeFragment.
 */
package net.belrerix.pki.netcaview.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;
import net.belrerix.pki.netcaview.R;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Replaces whatever sits in the container with the given id. A fragment that is already added
     * is skipped, so passing the same instance twice does nothing the second time.
     */
    public void changeFragment(int id, Fragment fragment) {
        // 判断是否已经添加
        if (!fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(id, fragment);
            ft.commit();//提交修改
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes ahead of
        // super.onCreate and the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //取消设置透明状态栏，使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.belrerix_view_statusbar_color));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null passed here pairs with the this passed in onResume, so the reference is only
        // handed over while a screen is in the foreground.
        BelrerixCryptoFactory.createBelrerixCrypto(2).updateActivity(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        BelrerixCryptoFactory.createBelrerixCrypto(2).updateActivity(this);
    }
}

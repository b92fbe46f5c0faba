/*
 * Supplies the decode screen's pager with a single fragment; the read mode is taken from SdkConfig
 * when that fragment is created and is carried in its arguments.
 */
package cn.zaltalor.sdk.wiiauth.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zaltalor.sdk.wiiauth.activities.DecodeActivity;
import cn.zaltalor.sdk.wiiauth.config.SdkConfig;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardNfcPage;

/**
 * The decode screen's one page: the read-card prompt of the configured read mode; its button
 * starts the reading (DecodeActivity.connectBadge).
 */
public class DecodePagerAdapter extends FragmentPagerAdapter {

    private SdkConfig config;

    public DecodePagerAdapter(FragmentManager fm) {
        // Only the visible fragment is moved to the resumed state; any others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ReadCardFragment fragment = new ReadCardFragment();
        Bundle args = new Bundle();
        // Read at creation time, so call setConfig before the pager first asks for the item,
        // because a later change does not reach a fragment that already exists; with no config,
        // the page falls back to BLE.
        args.putInt("readMode", config == null ? SdkConfig.READ_BLE : config.getReadMode());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Public and static, with the implicit no-argument constructor, so the system can recreate it;
     * the read mode survives recreation through the arguments bundle.
     */
    public static class ReadCardFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments, or any mode other than READ_NFC, yield the BLE page; the NFC page
            // gets no button listener here.
            if (getArguments() != null && getArguments().getInt("readMode") == SdkConfig.READ_NFC) {
                return new ReadIdCardNfcPage(getContext());
            }
            ReadIdCardBlePage page = new ReadIdCardBlePage(getContext());
            page.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reaches connectBadge only when the host activity is a
                    // DecodeActivity; otherwise it is ignored.
                    if (getActivity() instanceof DecodeActivity) {
                        ((DecodeActivity) getActivity()).connectBadge();
                    }
                }
            });
            return page;
        }
    }
}

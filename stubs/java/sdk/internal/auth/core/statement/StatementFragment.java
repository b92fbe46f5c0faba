/*
 * Stand-in for the identity SDK's consent statement page (the personal information protection
 * statement shown over the permission screen): a scrolling text of the statement.
 */
package sdk.internal.auth.core.statement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.obdavio.sdk.wiiauth.R;

public class StatementFragment extends Fragment {

    public static final String TAG = "StatementFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wa_fragment_statement, container, false);
    }
}

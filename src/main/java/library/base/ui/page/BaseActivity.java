package library.base.ui.page;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's plain (AppCompat) screens (imported under several package names; they all
 * point here).
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Abstract AppCompatActivity with no members of its own, for activities to extend.
 */
package com.bratetia.library.framework.ui;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}

/*
 * Stand-in for AndroidUtilCode's UtilsTransActivity (renamed into com.bratetia.library.utilcode):
 * the library's see-through helper activity, here a plain AppCompatActivity that shows nothing.
 */
package com.bratetia.library.utilcode.util;

import androidx.appcompat.app.AppCompatActivity;

public class UtilsTransActivity extends AppCompatActivity {
}

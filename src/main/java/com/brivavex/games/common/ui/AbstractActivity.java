/*
 * Empty abstract base that adds nothing to AppCompatActivity.
 */
package com.brivavex.games.common.ui;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AbstractActivity extends AppCompatActivity {
}

package com.quanelin.finance.control;

import android.support.v7.app.AppCompatActivity;

/**
 * 带Fragment界面的基类（AppCompat：视频播放器全屏时需要）
 */
public class BaseFragmentActivity extends AppCompatActivity {
}

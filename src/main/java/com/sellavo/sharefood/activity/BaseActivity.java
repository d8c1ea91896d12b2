package com.sellavo.sharefood.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的父类，继承 FragmentActivity 以便使用 getSupportFragmentManager()
 */
public class BaseActivity extends FragmentActivity {

}

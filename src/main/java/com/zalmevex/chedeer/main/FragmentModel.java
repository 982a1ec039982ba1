/*
 * Pairs a page title with its fragment in two public fields that the constructor fills and any
 * caller may reassign.
 */
package com.zalmevex.chedeer.main;

import android.support.v4.app.Fragment;

/**
 * 主界面的一页：标题栏显示的标题和对应的 Fragment。
 */
public class FragmentModel {
	public String mTitle;
	public Fragment mFragment;

	public FragmentModel(String title, Fragment fragment) {
		mTitle = title;
		mFragment = fragment;
	}
}

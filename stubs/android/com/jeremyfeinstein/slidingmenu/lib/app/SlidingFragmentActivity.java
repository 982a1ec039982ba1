package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Small replacement for SlidingMenu's ActionBarSherlock activity
 * (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity): the screen's content and
 * its behind view (the menu) are both held by one SlidingMenu.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu m_SlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_SlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		m_SlidingMenu.setContent(layoutResID);
		super.setContentView(m_SlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		m_SlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return m_SlidingMenu;
	}

	public void toggle() {
		m_SlidingMenu.toggle();
	}
}

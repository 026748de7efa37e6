/*
 * Approves every expand and collapse of an action view by returning true, which lets the menu item
 * proceed; subclasses can override either method.
 */
package com.selvira.zz.menu;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

public class SimpleActionExpandListener implements MenuItemCompat.OnActionExpandListener {

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

}

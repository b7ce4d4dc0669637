/*
 * Pager adapter whose pages are SignUpBaseFragment classes registered in order with addFragment.
 * Each page is created by reflection on demand, and getFragment returns the instance the pager
 * holds for a position.
 */
package com.solletor.android.ilove.feature.signup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.solletor.android.ilove.app.ILoveFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SignUpViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Class<? extends SignUpBaseFragment>> fragmentClasses = new ArrayList<Class<? extends SignUpBaseFragment>>();

	public SignUpViewPagerAdapter(ILoveFragmentActivity fragmentActivity) {
		super(fragmentActivity.getSupportFragmentManager());
	}

	public void addFragment(Class<? extends SignUpBaseFragment> fragmentClass) {
		fragmentClasses.add(fragmentClass);
	}

	public SignUpBaseFragment getFragment(ViewGroup container, int position) {
		return (SignUpBaseFragment) instantiateItem(container, position);
	}

	/**
	 * Reporting every page as unchanged means notifyDataSetChanged never removes or recreates
	 * existing pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_UNCHANGED;
	}

	@Override
	public Fragment getItem(int position) {
		try {
			Class<? extends SignUpBaseFragment> clazz = fragmentClasses
					.get(position);
			// Each class needs a public no-argument constructor; any reflection failure, or an
			// out-of-range position, is rethrown as a RuntimeException.
			return clazz.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}
}

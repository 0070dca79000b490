/*
 * Shows two fragments in a swipeable pager and uses a radio group as tabs, keeping the checked tab
 * and the shown page in step both ways. A swipe reaches onPageSelected, which checks the matching
 * button through checkTabForPage. A tap reaches onCheckedChanged, which moves the pager. The back
 * key closes the app only when pressed twice within two seconds.
 */
package com.selsavel.chunghop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selsavel.chunghop.LoginActivity;
import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.adapter.MainPageAdapter;
import com.selsavel.chunghop.myview.MyViewPager;
import com.selsavel.chunghop_eight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页类
 */
public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	public MyViewPager pager;
	private MainPageAdapter adapter;
	private List<Fragment> fragments;
	private RadioGroup group;
	private RadioButton button0;
	private RadioButton button2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentDeviceList());
		fragments.add(new Fragment_C());
		pager = (MyViewPager) findViewById(R.id.pager);
		adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// With two fragments the limit is 1, so the hidden page stays created instead of being
		// rebuilt on each switch.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(this);
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		button0 = (RadioButton) findViewById(R.id.radio0);
		button2 = (RadioButton) findViewById(R.id.radio2);
		group.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int id) {
		Log.v("MainActivity", "onPageSelected");
		checkTabForPage(id);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		int current = pager.getCurrentItem();
		switch (id) {
		case R.id.radio0:
			// Selecting a page checks a radio button through checkTabForPage, which calls back here;
			// returning when the pager already shows that page ends the loop.
			if (current == 0) {
				return;
			}
			pager.setCurrentItem(0);
			break;
		case R.id.radio2:
			// radio2 maps to page 1 and uses the same early return as radio0.
			if (current == 1) {
				return;
			}
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 选中页对应的tab
	 * 
	 * @param page
	 */
	private void checkTabForPage(int page) {
		// At most one button ends up checked: page 0 checks button0, page 1 checks button2, and
		// any other page unchecks both.
		button0.setChecked(page == 0 ? true : false);
		button2.setChecked(1 == page ? true : false);
	}

	/**
	 * Starts at 0, so the first back press always shows the hint because the elapsed time is over
	 * 2000 ms.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10,000 ms shows the hint and stores 10,000. A second press at
			// 11,500 ms comes 1,500 ms later and exits, while one at 12,500 ms shows the hint
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.exitHint), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				LoginActivity.isAutoLogin = true;
				ParActivity.appExit = true;
				finish();
				// appExit stays raised only briefly, because this timer thread clears it again 500
				// ms after finish.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						ParActivity.appExit = false;
					}
				}, 500);
			}
			// Consuming the back key stops the default handling from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

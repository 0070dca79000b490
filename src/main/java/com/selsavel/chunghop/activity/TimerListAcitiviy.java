/*
 * Lists the timers of one device, identified by the did extra, and opens TimerActivity to add a
 * timer (device only) or edit one (device plus the tapped TimerInfo). initData reloads infos from
 * the device info and hands it to the adapter; it runs in onCreate, onResume and after
 * receiveCMD25. A delete-success reply removes the matching timer by schedule id.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.adapter.TimerListAdapter;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop_eight.R;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerListAcitiviy extends ParActivity {
	@FindView
	private ImageButton ibtn_add;
	@FindView
	private ListView lv_timers;
	private String did;
	/**
	 * Replaced in initData by the device's timer list, and passed to the adapter after each
	 * change.
	 */
	private List<TimerInfo> infos=new ArrayList<TimerInfo>();
	private TimerListAdapter<TimerInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_list);
		XMAutoBindView.bindViews(this);
		adapter=new TimerListAdapter<TimerInfo>(context, infos);
		lv_timers.setAdapter(adapter);
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				case 35:
					Util.showToast(context,
							getString(R.string.delete_time_success));
					// 更新数据
					CMD23_ServerDelTimerResult cmd = (CMD23_ServerDelTimerResult) msg.obj;
					// Each entry whose schedule id equals the deleted one is removed, and the
					// adapter is given the updated list.
					for (int i = 0; i < infos.size(); i++) {
						if (infos.get(i).getSchedinfo().getId()
								.equals(cmd.getSchedinfo().getId())) {
							infos.remove(i);
							adapter.setDatas(infos);	
						}
					}

					break;
				}
			}
		});
		did = getExtraDid();
		initData();
		ibtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TimerActivity.class);
				intent.putExtra("device", getDeviceByDid(did));
				startActivity(intent);
			}
		});
		lv_timers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,TimerActivity.class);
				intent.putExtra("device", getDeviceByDid(did));
				intent.putExtra("timerInfo", (Serializable)infos.get(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Any exception during the lookup, such as the device no longer being found, sends the user
	 * back to the main screen with a message.
	 */
	private void initData(){
		try {
			this.infos=getDeviceInfoByDid(did).getTimeInfo();
			adapter.setDatas(infos);
		} catch (Exception e) {
			e.printStackTrace();
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the list shows changes made on the timer screen when the
		// user returns.
		initData();
		super.onResume();
	}
	@Override
	protected void receiveCMD25() {
		// The parent handling runs first, then the list is reloaded from the refreshed device
		// info.
		super.receiveCMD25();
		initData();
	}

}

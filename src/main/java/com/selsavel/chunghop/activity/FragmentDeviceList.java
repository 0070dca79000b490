/*
 * Shows the known devices from GlobalData in a swipeable list whose last row opens
 * ConfigStep1Activity to add a device. Swiping a device row reveals rename and delete items that
 * send modify and delete commands through PublicCmdHelper, and tapping a row opens a screen chosen
 * by the device's type. The list is reloaded from GlobalData in onCreateView, in onResume and
 * whenever the base class delivers a handler message with arg1 9, 17 or 19. findView must run
 * before initView because it creates the adapter that initView fills.
 */
package com.selsavel.chunghop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.selsavel.chunghop.ParFragment;
import com.selsavel.chunghop.adapter.DeviceListAdapter;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

public class FragmentDeviceList extends ParFragment implements View.OnClickListener{
	private DeviceListAdapter<CommonDevice> adapter;
	private SwipeMenuListView mListView;
	/**
	 * Indexed by AppSets.getTypeIndex(type) minus one: index 1 opens OSocketActivity, 2
	 * TSocketActivity, 3 AirControlActivity, so this order must match that mapping.
	 */
	private Class[] activityClasses={OSocketActivity.class,TSocketActivity.class,AirControlActivity.class};

	public void setCallbackListerner() {
		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg) {
				// Each listed arg1 only triggers a reload from GlobalData; other values are
				// ignored.
				switch (msg.arg1) {
				case 9:
					initView();
					break;

				case 17:
					/** 删除设备返回*/
					initView();
					break;
				case 19:
					/** 修改设备名称返回*/
					initView();
					break;
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		initView();
		super.onResume();
	}

	
	private void findView(View v){
		mListView=(SwipeMenuListView) v.findViewById(R.id.lv_devices);
		adapter=new DeviceListAdapter<CommonDevice>(getActivity());
		mListView.setScrollStatusChangeListener(new SwipeMenuLayout.OnScrollStatusChangeListener() {

			@Override
			public void onScrollStatusChange(boolean isOpen, View openView) {
				 // While a row's swipe menu is open its arrow image is hidden, and it shows again
				 // when the menu closes; rows without the image are left alone.
				 View img_arrow = openView.findViewById(R.id.img_arrow);
	             if (img_arrow != null) {
	            	 img_arrow.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
	             }
	            
			}
		});
		mListView.setAdapter(adapter);
		// step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets the same two items, rename then delete; that order gives the indexes
            // 0 and 1 handled in onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem renameItem = new SwipeMenuItem(getActivity());
                // set item background
                renameItem.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_btn_edit));
                // set item width
                renameItem.setWidth(dp2px(90));
                // set item title
                renameItem.setTitle(getString(R.string.edit_name));
                // set item title fontsize
                renameItem.setTitleSize(16);
                // set item title font color
                renameItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(renameItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_btn_delete));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The last row is the add-device entry, not a device, as in the item click below.
                if (position + 1 == adapter.getCount())
                    return;
                // The index follows the order the creator added items: 0 renames, 1 asks for
                // confirmation before deleting.
                switch (index) {
                    case 0:
                    	showRenameDialog(adapter.getItem(position).getName(),adapter.getItem(position).getId());
                        break;
                    case 1:
                    	final String id=adapter.getItem(position).getId();
                    	Util.showAlertDialog(getActivity(),getString(R.string.delete_device_), null, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// Only the delete command is sent here; the row goes away when the
                            	// list is next reloaded from GlobalData, on a handler message or
                            	// in onResume.
                            	PublicCmdHelper.getInstance().sendCmd(new CMD10_DelDevice(id));
                            	dialog.dismiss();
                            }
                        }, getString(R.string.cancel), null);
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// The extra last row holds no device, so tapping it starts adding one.
				if(position+1==adapter.getCount()){
					final Intent intent=new Intent(context, ConfigStep1Activity.class);
                    startActivity(intent);
				}else{
					CommonDevice device=adapter.getItem(position).getDevice();
					// A device of type 0 gets the unknow_device_status toast instead of opening a
					// screen.
					if (device.getType()==0){
						Util.showToast(getActivity(), getString(R.string.unknow_device_status));
						return;
					}else {
						final Intent intent =new Intent(context,activityClasses[AppSets.getTypeIndex(device.getType())-1]);
						// The chosen screen receives the device id under the extra key "did".
						intent.putExtra("did", device.getId());	
						startActivity(intent);
					}

				}

				
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_a, null);
		findView(v);
		// initView fills the adapter that findView has just created; the handler callback is
		// registered after this first fill.
		initView();
		setCallbackListerner();
		return v;
	}
	
	@Override
	protected void initView() {
		// Replaces the adapter's data with the current GlobalData list on each call, so repeated
		// reloads do not stack rows.
		adapter.setDatas(GlobalData.getInfos());
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private int dp2px(int dp) {
        // Converts dp to pixels for the current display, e.g. 90 dp becomes 180 px at density 2.0;
        // the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * 设置名称
     */
    private void showRenameDialog(String currentName,final String did) {
        final EditText nameInput = new EditText(getActivity());
        nameInput.setFocusable(true);
        nameInput.setHint(R.string.enter_device_name);
        nameInput.setSingleLine();
        nameInput.setText(currentName);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.edit_name)).setView(nameInput).setNegativeButton(
                getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               
                // The name is sent exactly as typed, without trimming, with the device id of the
                // swiped row; the list shows it after the next reload.
                String name=nameInput.getText().toString();
            	CMD12_ModifyDevice cmd= new CMD12_ModifyDevice(did, name,"");
            	PublicCmdHelper.getInstance().sendCmd(cmd);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    

}

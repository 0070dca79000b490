/*
 * Shows the account tab: the app version, the user's name and email, and rows that open the
 * change-password, about and help screens. Fields marked @FindView are bound by XMAutoBindView in
 * onActivityCreated, after onCreateView has inflated the layout, and the exit button leaves by
 * finishing the host activity.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavel.chunghop.AboutUsActivity;
import com.selsavel.chunghop.ChangePwdActivity;
import com.selsavel.chunghop.HelpActivity;
import com.selsavel.chunghop.LoginActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.xm.codetection.util.Util;

public class Fragment_C extends Fragment implements View.OnClickListener{

	@FindView
	private TextView tv_version;
	@FindView
	private TextView tv_account;
	@FindView
	private TextView tv_email;
	@FindView(isSelfClickListener = true)
	private Button btn_exit;

	@FindView(isSelfClickListener = true)
	private LinearLayout ll_1;

	@FindView(isSelfClickListener = true)
	private LinearLayout ll_2;

	@FindView(isSelfClickListener = true)
	private LinearLayout ll_3;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_c, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding must run before any field is read; the fields marked isSelfClickListener are the
		// ones dispatched in onClick.
		XMAutoBindView.bindViews(this);
		tv_version.setText(Util.getVersionName(getActivity()));
		// Any exception while reading the user info is swallowed, and the text view keeps its
		// layout text.
		try {
			tv_account.setText(PublicCmdHelper.getInstance().userInfo.getName());
		} catch (Exception e) {

		}

		try {
			tv_email.setText(PublicCmdHelper.getInstance().userInfo.getEmail());
		} catch (Exception e) {

		}


	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_2:

				startActivity(new Intent(getActivity(),AboutUsActivity.class));

				break;

			case R.id.ll_3:
				startActivity(new Intent(getActivity(),HelpActivity.class));
				break;
			case R.id.ll_1:
				startActivity(new Intent(getActivity(), ChangePwdActivity.class));
				break;

			case R.id.btn_exit:
				// The static auto-login flag is cleared before finishing, so any later
				// LoginActivity check reads false.
				LoginActivity.isAutoLogin=false;
				getActivity().finish();
				break;


			default:
				break;
		}

	}


}

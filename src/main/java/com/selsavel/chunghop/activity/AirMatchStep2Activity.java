/*
 * Lists the air-conditioner products and stores the tapped position in a static
 * searchProductIndex, then closes the screen. AirMatchStep1Activity reads that field in onResume
 * to limit its search to one product.
 */
package com.selsavel.chunghop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.adapter.AirProductListAdapter;
import com.selsavel.chunghop_eight.R;

public class AirMatchStep2Activity extends ParActivity {

	private RelativeLayout rel_title;

	private ImageButton titie_left;

	private ListView lv_airProduct;
	private AirProductListAdapter adapter;
	/**
	 * Static so AirMatchStep1Activity can read it after this screen closes. It holds 0 until a
	 * product is picked.
	 */
	public static int searchProductIndex;

	private void findView() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		titie_left = (ImageButton) findViewById(R.id.titie_left);

		lv_airProduct = (ListView) findViewById(R.id.lv_airProduct);
		adapter = new AirProductListAdapter(this);
		lv_airProduct.setAdapter(adapter);
		lv_airProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setSelected(position);
				onBackPressed();
			}
		});
		// Highlights the product picked last time.
		setSelected(searchProductIndex);
	}

	private void setSelected(int index) {
		adapter.setSelectedPosition(index);
		searchProductIndex = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		findView();
	}
}

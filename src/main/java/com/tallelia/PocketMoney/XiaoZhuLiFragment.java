/*
 * Inflates the assistant tab and sends each of its three entries to an activity. Policy lookup and
 * claim lookup both open ChaXunActivity_ and differ only in the extra "from" = 1 that claims add.
 * The footprint entry opens MyStepsActivity_.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 小助理tab：保单查询、理赔查询、我的足迹。
 */
public class XiaoZhuLiFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_xiaozhuli, null);
		v.findViewById(R.id.xiaozhuli_real_baodan).setOnClickListener(this);
		v.findViewById(R.id.xiaozhuli_real_lipei).setOnClickListener(this);
		v.findViewById(R.id.xiaozhuli_real_zuji).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.xiaozhuli_real_baodan:
			i.setClass(getActivity(), ChaXunActivity_.class);
			break;
		case R.id.xiaozhuli_real_lipei:
			// 理赔查询
			i.putExtra("from", 1);
			i.setClass(getActivity(), ChaXunActivity_.class);
			break;
		case R.id.xiaozhuli_real_zuji:
			i.setClass(getActivity(), MyStepsActivity_.class);
			break;
		default:
			// A click on any other view returns here, so no activity is started with the empty
			// Intent.
			return;
		}
		startActivity(i);
	}
}

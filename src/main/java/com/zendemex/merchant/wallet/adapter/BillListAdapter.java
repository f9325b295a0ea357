/*
 * Shows withdrawal bill rows with a fixed type label, the amount with a yuan sign, a status word
 * mapped from the state code, and the creation time. The list is set from outside with
 * setBillInfos, and recycled rows get every field rewritten through a ViewHolder.
 */
package com.zendemex.merchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.wallet.bean.BillInfo;

import java.util.List;

/**
 * 账单(提现记录)列表：类型、金额、状态和时间
 */
public class BillListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setBillInfos is called, and getCount reports 0 until then.
	 */
	private List<BillInfo> billInfos;

	public BillListAdapter(Context context) {
		this.context = context;
	}

	public void setBillInfos(List<BillInfo> billInfos) {
		// Stores the reference only, so the list redraws once the adapter is notified.
		this.billInfos = billInfos;
	}

	@Override
	public int getCount() {
		return billInfos != null ? billInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Requires setBillInfos to have been called and a position below getCount().
		return billInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its four text views cached in the holder. Recycled rows take
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_bill, null);
			holder.tv_bill_type = (TextView) convertView.findViewById(R.id.tv_bill_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillInfo billInfo = billInfos.get(position);
		if (billInfo != null) {
			// The list holds withdrawal records only.
			holder.tv_bill_type.setText("提现");
			// The amount is shown as sent, e.g. "100.00" gives "￥100.00".
			holder.tv_money.setText("￥" + billInfo.money);
			// 账单状态，0处理中，1已到账
			if ("0".equals(billInfo.state)) {
				holder.tv_status.setText("处理中");
			} else if ("1".equals(billInfo.state)) {
				holder.tv_status.setText("已到账");
			} else {
				// Any other state clears the text, so a recycled row keeps no old status.
				holder.tv_status.setText("");
			}
			// Shown as the raw server string, with no reformatting.
			holder.tv_time.setText(billInfo.createTime);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_bill_type;
		TextView tv_money;
		TextView tv_status;
		TextView tv_time;
	}
}

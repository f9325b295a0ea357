/*
 * Binds a list of sale-car orders to list rows: the caller hands the list in through
 * setSaleCarBeans, and getView inflates or reuses a row, caching its child views in a ViewHolder
 * kept as the row's tag. Each row turns the order's type and sstate codes into fixed Chinese
 * labels and text colours. The divider is hidden under the last row.
 */
package com.zendemex.merchant.sale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.sale.bean.SaleCarBean;

import java.util.List;

/**
 * 卖车adapter 
 */
public class SaleCarAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * Held by reference, not copied, and read directly by getCount and getView, so it must be set
	 * to a non-null list before the adapter is attached to a list view.
	 */
	private List<SaleCarBean> saleCarBeans;

	public SaleCarAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Only swaps the backing list and does not call notifyDataSetChanged, so a caller updating a
	 * list already on screen has to trigger the refresh itself.
	 */
	public void setSaleCarBeans(List<SaleCarBean> saleCarBeans)
	{
		this.saleCarBeans = saleCarBeans;
	}

	@Override
	public int getCount()
	{
		return saleCarBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return saleCarBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids stay tied to a row only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();

		// A null convertView means there is no recycled row, so a new row is inflated and its
		// children are looked up once and stored in the tag.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_sale_car, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_sstate = (TextView) convertView.findViewById(R.id.tv_sstate);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.view_line = convertView.findViewById(R.id.view_line);

			convertView.setTag(holder);
		} else
		{
			// A recycled row already carries its holder, so the findViewById lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		SaleCarBean buyCarOrderBean = saleCarBeans.get(position);
		if (buyCarOrderBean != null)
		{
			holder.tv_name.setText(buyCarOrderBean.name);
			// Type "0" is labelled as a special-price car and "1" as a car for sale.
			if (buyCarOrderBean.type.equals("0"))
			{
				holder.tv_type.setText("特价车");
			} else if (buyCarOrderBean.type.equals("1"))
			{
				holder.tv_type.setText("卖的车");
			}
			holder.tv_title.setText(buyCarOrderBean.title);
			// Each sstate code picks a label and a colour: -1 is orange, 1 and 2 are red, and -2
			// and 3 to 5 are grey. For example, sstate "2" shows the waiting-for-user-confirmation
			// text in red.
			if (buyCarOrderBean.sstate.equals("-1"))
			{
				holder.tv_sstate.setText("用户取消订购");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.mm_orange));
			} else if (buyCarOrderBean.sstate.equals("-2"))
			{
				holder.tv_sstate.setText("申请取消");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.mm_888888));
			} else if (buyCarOrderBean.sstate.equals("1"))
			{
				holder.tv_sstate.setText("未确认提车");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.red));
			} else if (buyCarOrderBean.sstate.equals("2"))
			{
				holder.tv_sstate.setText("等待用户确认");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.red));
			} else if (buyCarOrderBean.sstate.equals("3"))
			{
				holder.tv_sstate.setText("已提车审核中");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.mm_888888));
			} else if (buyCarOrderBean.sstate.equals("4"))
			{
				holder.tv_sstate.setText("已提车审核通过");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.mm_888888));
			} else if (buyCarOrderBean.sstate.equals("5"))
			{
				holder.tv_sstate.setText("已提车审核未通过");
				holder.tv_sstate.setTextColor(context.getResources().getColor(R.color.mm_888888));
			} else
			{
				// An unknown state shows no label rather than the recycled row's.
				holder.tv_sstate.setText("");
			}
			holder.tv_order_num.setText(buyCarOrderBean.orderNum);
			holder.tv_time.setText(buyCarOrderBean.createTime);
			// The divider is hidden only under the last row. With 5 orders, position 4 equals
			// size() - 1 and is set to GONE, while positions 0 to 3 are set to VISIBLE. Both
			// branches are needed because a recycled last row would otherwise keep its hidden
			// divider.
			if (position == saleCarBeans.size() - 1)
			{
				holder.view_line.setVisibility(View.GONE);
			} else
			{
				holder.view_line.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById. Each inflated row holds
	 * exactly one instance in its tag.
	 */
	class ViewHolder
	{
		TextView tv_name; // 商户名称
		TextView tv_type; // 车的类型  0  特价车   1 卖的车
		TextView tv_title; // 车名
		TextView tv_time; // 交易时间
		TextView tv_sstate; // 交易状态
		TextView tv_order_num; // 订单编号
		TextView tv_create_time; // 创建时间
		View view_line;
	}
}

/*
 * Shows the bank cards in a list, one item_card_info row per card with the bank name, the card
 * type and the last four digits of the card number. setCardInfos keeps the caller's list itself,
 * and every later read of it in getCount, getItem and getView goes to that same list. Until a list
 * is set, getCount reports zero rows. Rows are recycled through a ViewHolder stored in each row
 * view's tag.
 */
package com.zendemex.merchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.wallet.bean.CardInfo;

import java.util.List;

/**
 * 我的银行卡列表：开户行、卡类型和卡号尾号
 */
public class CardListAdapter extends BaseAdapter {

	private Context context;
	private List<CardInfo> cardInfos;

	public CardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify observers, so a list already on screen redraws only after
	 * notifyDataSetChanged.
	 */
	public void setCardInfos(List<CardInfo> cardInfos) {
		this.cardInfos = cardInfos;
	}

	@Override
	public int getCount() {
		return cardInfos != null ? cardInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the row and not the card when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the row is inflated and its three
		// TextViews are looked up once and kept in the tag. A recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_card_info, null);
			holder.tv_cardname = (TextView) convertView.findViewById(R.id.tv_cardname);
			holder.tv_cardtype = (TextView) convertView.findViewById(R.id.tv_cardtype);
			holder.tv_cardno = (TextView) convertView.findViewById(R.id.tv_cardno);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardInfo cardInfo = cardInfos.get(position);
		// A null entry leaves a recycled row showing the text of whatever card it held before.
		if (cardInfo != null) {
			holder.tv_cardname.setText(cardInfo.bankname);
			holder.tv_cardtype.setText(cardInfo.banktype);
			// Same last-four format as the withdrawal screens, so cardNo needs at least four
			// characters.
			holder.tv_cardno.setText("尾号" + cardInfo.cardNo.substring(cardInfo.cardNo.length() - 4));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_cardname;
		TextView tv_cardtype;
		TextView tv_cardno;
	}
}

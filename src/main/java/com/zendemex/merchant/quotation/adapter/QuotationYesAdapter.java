/*
 * Fills rows of item_quotation_yes with inquiries that already carry a quotation, taken from a
 * list of QuotationListBean. Each row shows the avatar, name, ID and licence badges, sex icon,
 * star rating, car type and model, quoted bare-car price and inquiry time. Data comes in through
 * setQuotationListBeans and a callback through setListener. getView inflates a row once, keeps its
 * child views in a ViewHolder stored as the tag, and rebinds recycled rows. Taps on the
 * private-chat view, the avatar and the detail view all call the same onQuotationClick with the
 * row's bean, its position and one of QUOTATION, PERSIONAL or DETAIL.
 */
package com.zendemex.merchant.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 描述：已经报价的数据
 */

public class QuotationYesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null before the list view calls getCount or getItem, which read it without a
     * check.
     */
    private List<QuotationListBean> quotationListBeans;
    private OnQuotationClickListener listener;

    /**
     * Three flags for the third argument of onQuotationClick: QUOTATION comes from the
     * private-chat view, PERSIONAL from the avatar and DETAIL from the detail view.
     */
    public final static String QUOTATION = "quotation";//点击消息
    public final static String PERSIONAL = "persional";//点击个人详情
    public final static String DETAIL = "detail";//点击详情


    public QuotationYesAdapter(Context context) {
        this.context = context;
    }

    public OnQuotationClickListener getListener() {
        return listener;
    }

    public void setListener(OnQuotationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference; notifyDataSetChanged has to follow for a list that is
     * already shown to redraw.
     */
    public void setQuotationListBeans(List<QuotationListBean> quotationListBeans) {
        this.quotationListBeans = quotationListBeans;
    }

    @Override
    public int getCount() {
        return this.quotationListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.quotationListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Only a fresh row pays for inflation and the findViewById lookups. A recycled row gets
        // its holder back from the tag set here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_quotation_yes, null);
            holder.rating_bars = (RatingBar) convertView.findViewById(R.id.rating_bars);//星星
            holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);//头像
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);//用户名字
            holder.iv_private_chat = (TextView) convertView.findViewById(R.id.iv_private_chat);//私信
            holder.iv_sx = (ImageView) convertView.findViewById(R.id.iv_sx);//身份认证
            holder.iv_jz = (ImageView) convertView.findViewById(R.id.iv_jz);//驾照认证
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);//0表示男，1表示女
            holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);//车的类型
            holder.tv_car_model = (TextView) convertView.findViewById(R.id.tv_car_model);//车的型号
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);//报价的金额
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);//询价的时间
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);//报价详情
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (quotationListBeans != null) {

            final QuotationListBean quotationListBean = quotationListBeans.get(position);

            holder.nwiv_image.loadBitmap(quotationListBean.photo, R.drawable.default_header_icon);
            holder.tv_user_name.setText(quotationListBean.name);//用户名字

            // A badge appears only for the string "1", so null hides it. The else branches reset
            // any visibility a recycled row carries over.
            if ("1".equals(quotationListBean.driveValidate)) {
                holder.iv_jz.setVisibility(View.VISIBLE);
            } else {
                holder.iv_jz.setVisibility(View.GONE);
            }

            if ("1".equals(quotationListBean.moveValidate)) {
                holder.iv_sx.setVisibility(View.VISIBLE);
            } else {
                holder.iv_sx.setVisibility(View.GONE);
            }

            // Values other than "0" and "1" leave the icon unchanged.
            if ("0".equals(quotationListBean.sex)) {
                //0表示男，1表示女
                holder.iv_sex.setImageResource(R.drawable.male);
            } else if ("1".equals(quotationListBean.sex)) {
                holder.iv_sex.setImageResource(R.drawable.female);
            }

            // star is parsed with Float.valueOf, so "4.5" gives four and a half stars. Null or
            // empty gives 0, and a non-numeric string throws NumberFormatException.
            if (!StringUtil.isNullOrEmpty(quotationListBean.star)) {
                holder.rating_bars.setRating(Float.valueOf(quotationListBean.star));
            } else {
                holder.rating_bars.setRating(0);
            }

            holder.tv_car_name.setText(quotationListBean.cartTypeName);//购买车的类型
            holder.tv_car_model.setText(quotationListBean.carName);//购买车的型号

            // bareCar is shown as its raw string followed by the unit 万元; for example, "12.5"
            // becomes "12.5万元".
            holder.tv_money.setText(quotationListBean.bareCar + "万元");//报价金额

            // createTime is shown after the label exactly as stored, with no date formatting.
            holder.tv_create_time.setText("询价时间：" + quotationListBean.createTime);

            // All three listeners are attached again on every bind, so a recycled row passes its
            // current bean and position. Each one reads the listener field at tap time, so taps do
            // nothing while it is null.
            holder.iv_private_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationClick(quotationListBean, position, QUOTATION);
                    }
                }
            });

            holder.nwiv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationClick(quotationListBean, position, PERSIONAL);
                    }
                }
            });

            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationClick(quotationListBean, position, DETAIL);
                    }
                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        /**
         * 评分
         */
        RatingBar rating_bars;

        /**
         * 头像
         */
        NetWorkImageView nwiv_image;

        /**
         * 用户名
         */
        TextView tv_user_name;

        /**
         * 私信按钮
         */
        TextView iv_private_chat;

        /**
         * 身份认证
         */
        ImageView iv_sx;

        /**
         * 驾照认证
         */
        ImageView iv_jz;

        /**
         * 性别
         */
        ImageView iv_sex;

        /**
         * 车的类型
         */
        TextView tv_car_name;

        /**
         * 车的型号
         */
        TextView tv_car_model;

        /**
         * 报价内容
         */
        TextView tv_money;

        /**
         * 询价时间
         */
        TextView tv_create_time;

        /**
         * 报价详情
         */
        TextView tv_detail;
    }


    /**
     * flag carries one of the three constants above, so a single implementation can route chat,
     * profile and detail taps.
     */
    public interface OnQuotationClickListener {
        /**
         * 点击询价的视图
         *
         * @param info
         * @param position
         */
        public void onQuotationClick(QuotationListBean info, int position, String flag);
    }
}

/*
 * Binds a list of QuotationListBean records into rows of item_quotation_no for a list view. Each
 * row shows the user's avatar, name, verification badges and sex icon, the car type and model,
 * optional extra demand text and the inquiry time. The caller supplies the data with
 * setQuotationListBeans and a click callback with setListener, and getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. Taps on the message view or the avatar go to the one
 * callback with the row's bean, its position and the QUOTATION or PERSIONAL flag, so the receiver
 * can tell the two apart.
 */
package com.zendemex.merchant.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 描述：还没有报价的适配器
 */

public class QuotationNoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows come from this list, and getCount and getItem read it without a null check, so it must
     * be set to a non-null list before the adapter is attached to a list view.
     */
    private List<QuotationListBean> quotationListBeans;
    /**
     * May stay null. Each click handler reads it at tap time, so it can be set after rows are
     * already bound.
     */
    private OnQuotationClickListener listener;

    /**
     * Flag strings passed as the third argument of onQuotationClick. The receiver compares against
     * these to learn which view of the row was tapped.
     */
    public final static String QUOTATION = "quotation";//点击消息
    public final static String PERSIONAL = "persional";//点击个人详情

    public QuotationNoAdapter(Context context) {
        this.context = context;
    }

    public OnQuotationClickListener getListener() {
        return listener;
    }

    public void setListener(OnQuotationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the list reference; a list that is already shown redraws only after
     * notifyDataSetChanged is called.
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
        // The position doubles as the row id, so ids follow the order of the list rather than any
        // field of the bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // A null convertView means there is no row to recycle: the layout is inflated, its child
        // views are looked up once and stored as the tag. Otherwise the holder is taken back from
        // the tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_quotation_no, null);
            holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);//头像
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);//用户名字
            holder.iv_idvalidate = (ImageView) convertView.findViewById(R.id.iv_idvalidate);//身份认证
            holder.iv_drivevalidate = (ImageView) convertView.findViewById(R.id.iv_drivevalidate);//驾照认证
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);//0表示男，1表示女
            holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);//车的类型
            holder.tv_car_model = (TextView) convertView.findViewById(R.id.tv_car_model);//车的型号
            holder.tv_car_content = (TextView) convertView.findViewById(R.id.tv_car_content);//车的描述
            holder.iv_imageview = (TextView) convertView.findViewById(R.id.iv_imageview);//消息，点击发送消息
            holder.tv_quotate_time = (TextView) convertView.findViewById(R.id.tv_quotate_time);//询价时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (quotationListBeans != null) {
            final QuotationListBean bean = quotationListBeans.get(position);

            holder.nwiv_image.loadBitmap(bean.photo, R.drawable.default_header_icon);
            holder.tv_user_name.setText(bean.name);

            // A badge shows only for the exact string "1"; null, "0" or any other value hides it.
            // Both branches set visibility because a recycled row may still carry the previous
            // row's state.
            if ("1".equals(bean.driveValidate)) {
                holder.iv_drivevalidate.setVisibility(View.VISIBLE);
            } else {
                holder.iv_drivevalidate.setVisibility(View.GONE);
            }

            if ("1".equals(bean.moveValidate)) {
                holder.iv_idvalidate.setVisibility(View.VISIBLE);
            } else {
                holder.iv_idvalidate.setVisibility(View.GONE);
            }

            // A value other than "0" or "1" leaves the icon as it was.
            if ("0".equals(bean.sex)) {
                //0表示男，1表示女
                holder.iv_sex.setImageResource(R.drawable.male);
            } else if ("1".equals(bean.sex)) {
                holder.iv_sex.setImageResource(R.drawable.female);
            }

            holder.tv_car_name.setText(bean.cartTypeName);//购买车的类型

            holder.tv_car_model.setText(bean.carName);//购买车的型号

            // The extra demand line collapses when otherDemand is null or empty, so rows without
            // it are shorter.
            if (StringUtil.isNullOrEmpty(bean.otherDemand)) {
                holder.tv_car_content.setVisibility(View.GONE);
            } else {
                holder.tv_car_content.setVisibility(View.VISIBLE);
                holder.tv_car_content.setText(bean.otherDemand);
            }

            // Listeners are set again on every bind, so a recycled row reports the bean and
            // position it now shows rather than the ones it was first created for.
            holder.iv_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationClick(bean, position, QUOTATION);
                    }
                }
            });

            holder.nwiv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationClick(bean, position, PERSIONAL);
                    }
                }
            });

            // The raw createTime string is appended to the fixed label as stored in the bean, with
            // no formatting.
            holder.tv_quotate_time.setText("询价时间：" + bean.createTime);//询价时间

        }

        return convertView;
    }

    class ViewHolder {
        /**
         * 头像
         */
        NetWorkImageView nwiv_image;

        /**
         * 用户名
         */
        TextView tv_user_name;

        /**
         * 身份认证
         */
        ImageView iv_idvalidate;

        /**
         * 驾照认证
         */
        ImageView iv_drivevalidate;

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
         * 车的内容
         */
        TextView tv_car_content;

        /**
         * 询价内容
         */
        TextView iv_imageview;

        /**
         * 询价时间
         */
        TextView tv_quotate_time;
    }

    /**
     * Implemented by the screen that hosts the list. flag is QUOTATION for the message view and
     * PERSIONAL for the avatar.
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

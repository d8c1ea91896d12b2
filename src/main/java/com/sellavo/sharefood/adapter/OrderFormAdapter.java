/*
 * Shows OrderForm items as rows with the order number, a status label, the creation time and the
 * amount, reusing row views through a ViewHolder stored in the tag.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.OrderForm;

public class OrderFormAdapter extends ArrayListAdapter<OrderForm>
{

    public OrderFormAdapter(final Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_order, null);
            ViewUtils.inject(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        // Concatenation with "" turns the order number into text, whatever its type.
        mHolder.mTv_orderNumber.setText("" + mList.get(position).getOrdersNo());

        // Codes -2, -1, 0, 1, 2 and 3 each get their own label. Any other value, such as 4 or -5,
        // falls through to the last label.
        int status = mList.get(position).getStatus();
        if (status == -2) {
            mHolder.mTv_status.setText("已拒单");
        } else if (status == -1) {
            mHolder.mTv_status.setText("已取消");
        } else if (status==0) {
            mHolder.mTv_status.setText("待支付");
        }  else if (status==1) {
            mHolder.mTv_status.setText("等待商户接单");
        } else if (status==2) {
            mHolder.mTv_status.setText("已接单");
        }  else if (status==3) {
            mHolder.mTv_status.setText("已送达");
        } else {
            mHolder.mTv_status.setText("已评价");
        }

        // The creation time and amount are shown through plain string conversion, with no
        // formatting.
        mHolder.mTv_createTime.setText(""+mList.get(position).getCreated());
        mHolder.mTv_total.setText(""+mList.get(position).getAmount());

        return convertView;
    }

    public class ViewHolder
    {

        @ViewInject(R.id.tv_orderNumber)
        TextView mTv_orderNumber;

        @ViewInject(R.id.tv_status)
        TextView mTv_status;

        @ViewInject(R.id.tv_createTime)
        TextView mTv_createTime;

        @ViewInject(R.id.tv_total)
        TextView mTv_total;
    }
}

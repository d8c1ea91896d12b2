/*
 * Lists LocationPoi entries by name and address. The first row is highlighted with the
 * location_down icon and orange text, and every other row gets the default icon and gray text.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.LocationPoi;

public class PoiLocationAdapter extends ArrayListAdapter<LocationPoi>{

    public PoiLocationAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder ;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baidumap_address, null);
            ViewUtils.inject(mHolder, convertView);
            convertView.setTag(mHolder);
        }  else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.locationName.setText(""+ mList.get(position).getName());
        mHolder.locationAddress.setText(""+ mList.get(position).getAddress());

        // Both branches set the icon and both colours because recycled views keep the previous
        // row's styling. Without the else branch, a view reused from row 0 would stay orange.
        if (position == 0) {
            mHolder.img_location.setImageResource(R.drawable.location_down);
            mHolder.locationName.setTextColor(mContext.getResources().getColor(R.color.orange));
            mHolder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            mHolder.img_location.setImageResource(R.drawable.location_default);
            mHolder.locationName.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
            mHolder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        return  convertView;
    }

    public class ViewHolder{

        @ViewInject(R.id.locationName)
        TextView locationName;

        @ViewInject(R.id.locationAddress)
        TextView locationAddress;

        @ViewInject(R.id.img_location)
        private ImageView img_location;
    }
}

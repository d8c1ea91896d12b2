/*
 * Shows DishesList items as rows with a name, a price and an image that xUtils BitmapUtils loads
 * in the background. Rows reuse inflated views through a ViewHolder kept in the view's tag. The
 * data and the context come from mList and mContext, both inherited from ArrayListAdapter.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.utils.BitmapHelps;

public class DishAdapter extends ArrayListAdapter<DishesList>
{

    /**
     * Field initialisers run after super(context) returns, so mContext already holds the value the
     * parent constructor stored.
     */
    private BitmapUtils mBitmapUtils  = BitmapHelps.getBitmapUtils(mContext);

    public DishAdapter(final Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        ViewHolder mHolder;
        // A row is inflated only when no recycled view is given. Otherwise the holder saved in the
        // tag is reused, which avoids looking the views up again.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_food_list, null);
            ViewUtils.inject(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        // String concatenation turns any value into text; a null name shows up as "null" and does
        // not throw.
        mHolder.tv_dishName.setText("" + mList.get(position).getName());
        mHolder.tv_price.setText("￥" + mList.get(position).getUnitPrice());

        String dishImgUrl = "http://shop.example" + mList.get(position).getResource();
        if (dishImgUrl != null) {
            loadDishImage(mHolder, dishImgUrl);
        } else {
            mHolder.img_dishIcon.setImageResource(R.drawable.default_dishes_icon);
        }

        return convertView;
    }

    private void loadDishImage(ViewHolder mHolder, String imgUrl)
    {
        // The defaults are applied again on every load. The loading and failure images are both
        // the default dish icon, and RGB_565 with a 300x300 cap keeps each decoded bitmap at 2
        // bytes per pixel and bounded in size.
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_dishes_icon);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_dishes_icon);
        mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mBitmapUtils.configDefaultBitmapMaxSize(300, 300);

        // The custom callback overrides onLoadCompleted, so the bitmap has to be set on the view
        // by hand below.
        mBitmapUtils.display(mHolder.img_dishIcon, imgUrl, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
                super.onLoading(container, uri, config, total, current);

            }

            @Override
            public void onLoadCompleted(final View container, final String uri, final Bitmap bitmap, final
            BitmapDisplayConfig config, final BitmapLoadFrom from) {
                // A null bitmap leaves whatever image the view already shows.
                if(bitmap != null) {
                    ImageView imageView = ((ImageView) container);
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
                // A failed load only writes a log line here.
                LogUtils.i("===下载图片失败===");
            }
        });
    }

    /**
     * ViewUtils.inject fills these fields from the row layout.
     */
    public class ViewHolder
    {

        @ViewInject(R.id.img_dishIcon)
        private ImageView img_dishIcon;

        @ViewInject(R.id.tv_dishName)
        private TextView tv_dishName;

        @ViewInject(R.id.tv_price)
        private TextView tv_price;
    }
}

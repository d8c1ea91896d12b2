/*
 * Shows a list of bitmaps as gallery rows, each with a delete icon. Each time a row is bound, its
 * bitmap is written through SdCardHelper to a file named after its position. Tapping delete
 * removes that file under ALBUM_PATH, drops the bitmap from the list and refreshes the rows.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SdCardHelper;
import com.sellavo.sharefood.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{

    /**
     * The constructor replaces this with the caller's list object, so the removals in the delete
     * handler change the caller's list as well.
     */
    private List<Bitmap>   list     = new ArrayList<Bitmap>();

    private Context        context;

    private SdCardHelper   mSdHelper;

    /**
     * This field is overwritten on every bind. Each row's listener captures the local copy
     * itemPicPath, so it keeps its own file name.
     */
    private String         picPath;

    private boolean        isDelete = false;

    private OnDeleteImgClickListener mListener;

    public GalleryAdapter(final Context context, final List<Bitmap> list)
    {
        this.list = list;
        this.context = context;
        mSdHelper = new SdCardHelper(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_resturant, null);
            ViewUtils.inject(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        final Bitmap bitmap = list.get(position);
        DebugUtils.i("===餐厅图片===" + bitmap);
        if (bitmap != null) {
            mHolder.mImg_garllery.setImageBitmap(bitmap);
        }

        // Position 2 gives "pic2.jpg". The file is written on every getView call, so scrolling
        // writes it again.
        picPath = "pic" + position + ".jpg";
        final String itemPicPath = picPath;
        try {
            mSdHelper.saveFile(bitmap, picPath);
        } catch (IOException e) {
            // If saving fails, the user sees a toast and the row is still shown.
            ToastUtils.showShort(context, "保存到SD卡失败...");
        }

        mHolder.mImg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                isDelete = mSdHelper.deleteFile(SdCardHelper.ALBUM_PATH + itemPicPath);
                if (isDelete) {
                    isDelete = true;
                    Log.i("tag", "==tag==删除照片成功====" + isDelete);

                    // The number shown counts from 1, so position 0 appears as photo 1.
                    ToastUtils.showLong(context, "成功删除第" + (position + 1) + "张照片");
                }
                // The bitmap is removed even when the file delete failed. After
                // notifyDataSetChanged the remaining rows are bound again and saved under their
                // new position names.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(final int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public Object getItem(final int position)
    {
        return list.get(position);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    public class ViewHolder
    {

        @ViewInject(R.id.img_garllery)
        ImageView mImg_garllery;

        @ViewInject(R.id.img_delete)
        ImageView mImg_delete;
    }

    /**
     * Callback type whose deletImage receives a path; callers register it through
     * setOnDeleteImgClickListener.
     */
    public interface OnDeleteImgClickListener {
        void deletImage(String path);
    }

    public void setOnDeleteImgClickListener(OnDeleteImgClickListener mListener)
    {
        this.mListener = mListener;
    }
}

/*
 * Binds each comment in the adapter's list to a reused or newly inflated row whose widgets are
 * injected into a ViewHolder kept in the view's tag. getView shows the user name, the content
 * (hidden when it is null or empty), the first ten characters of the creation time and the score.
 * It then calls loadUserIcon, which fetches the avatar asynchronously and passes it through
 * BitmapHelps.makeRoundBitmap before setting it on the icon.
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
import com.sellavo.sharefood.bean.Comment;
import com.sellavo.sharefood.utils.BitmapHelps;
import com.sellavo.sharefood.widget.ProperRatingBar;

public class ResturantCommentAdapter extends ArrayListAdapter<Comment>{

	/** 加载图片 */
	private BitmapUtils mBitmapUtils;

	public ResturantCommentAdapter(Context context) {
		super(context);
		mBitmapUtils = BitmapHelps.getBitmapUtils(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null ;
		// There is no recycled row, so one is inflated without a parent, injected, and its holder
		// cached in the tag.
		if(null == convertView){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resturant_comment, null);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		//设置用户名称
		mHolder.tv_CommentsUserName.setText(""+mList.get(position).getUsername());
		//设置具体评论
		if(mList.get(position).getContent() != null && !mList.get(position).getContent().equals(""))
		{
			mHolder.tv_CommentContent.setVisibility(View.VISIBLE);
			mHolder.tv_CommentContent.setText(""+mList.get(position).getContent());
		} else {
			mHolder.tv_CommentContent.setVisibility(View.GONE);
		}
		//评论时间
		mHolder.tv_CommentsCreateTime.setText(mList.get(position).getCreated().substring(0,10));
		//头像
		String userIcon = "http://images.example"+mList.get(position).getUserIcon();
		if(userIcon != null){
			loadUserIcon(mHolder,userIcon);
		}else{
			mHolder.img_CommentsUserIcon.setImageResource(R.drawable.default_client_icon);
		}
		//星级
		int ratingBar_num=mList.get(position).getScore();
		// The integer score is passed to the rating bar unchanged, so 3 shows as 3 stars.
		mHolder.rb_CommentsRating.setRating(ratingBar_num);

		return convertView;
	}

	/**
	 * Follows the same steps as the restaurant logo loader, but uses the client placeholder and
	 * rounds the bitmap before showing it.
	 */
	private void loadUserIcon(final ViewHolder mHolder,String imgUrl) {
		mBitmapUtils
				.configDefaultLoadingImage(R.drawable.default_client_icon);
		mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.default_client_icon);
		mBitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapUtils.configDefaultBitmapMaxSize(300, 300);
		mBitmapUtils.display(mHolder.img_CommentsUserIcon, imgUrl, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoading(View container, String uri,
					BitmapDisplayConfig config, long total, long current) {
				// Only defers to the base class and adds no progress handling of its own.
				super.onLoading(container, uri, config, total, current);
			}

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				if (bitmap != null) {
					ImageView imageView = ((ImageView) container);
					// The downloaded bitmap is replaced by the result of
					// BitmapHelps.makeRoundBitmap before it is set on the view.
					bitmap = BitmapHelps.makeRoundBitmap(bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				LogUtils.i("===下载图片失败===");
			}
		});
	}

	public class ViewHolder{

		@ViewInject(R.id.img_CommentsUserIcon)
		private ImageView img_CommentsUserIcon;

		@ViewInject(R.id.tv_CommentsUserName)
		private TextView tv_CommentsUserName;

		@ViewInject(R.id.tv_CommentsCreateTime)
		private TextView tv_CommentsCreateTime;

		@ViewInject(R.id.rb_CommentsRating)
		private ProperRatingBar rb_CommentsRating;

		@ViewInject(R.id.tv_CommentContent)
		private TextView tv_CommentContent;
	}
}

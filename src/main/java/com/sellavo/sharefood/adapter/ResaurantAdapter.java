/*
 * Binds each restaurant in the adapter's list to a list row. getView either inflates a new row or
 * reuses a recycled one, with its widgets injected into a ViewHolder kept in the view's tag. It
 * then fills the comment count, status label, name, minimum price, monthly sales, promotion rows
 * and star rating, and passes the logo URL to loadLogo, which starts an asynchronous BitmapUtils
 * load into the row's icon. The promotion list field is overwritten on every getView call, so it
 * holds only the list of the row bound most recently.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.PromotionDTO;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.utils.BitmapHelps;
import com.sellavo.sharefood.widget.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ResaurantAdapter extends ArrayListAdapter<Resturant>{

	/**
	 * Reassigned from the current restaurant at the start of the promotion step in getView, so the
	 * initial empty list is never read.
	 */
	private List<PromotionDTO> mPromotionDTOs = new ArrayList<PromotionDTO>();
	/** 加载图片 */
	private BitmapUtils mBitmapUtils;
	
	public class ViewHolder{
		@ViewInject(R.id.resaurantListIcon)
		ImageView mResaurantListIcon;

		@ViewInject(R.id.resaurantListName)
		TextView mResaurantListName;
		@ViewInject(R.id.resaurantListComments)
		TextView mResaurantListComments;
		@ViewInject(R.id.resaurantListRatingBar)
		ProperRatingBar mResaurantListRatingBar;
		@ViewInject(R.id.resaurantListMonthSales)
		TextView mResaurantListMonthSales;
		@ViewInject(R.id.resaurantListBenefit)
		TextView mResaurantListBenefit;


		@ViewInject(R.id.ll_promotionFirst)
		LinearLayout mLl_promotionFirst;
		@ViewInject(R.id.ll_promotionCut)
		LinearLayout mLl_promotionCut;
		@ViewInject(R.id.ll_promotionObtain)
		LinearLayout mLl_promotionObtain;
		
		@ViewInject(R.id.tv_promotionFirst)
		TextView mTv_promotionFirst;
		@ViewInject(R.id.tv_promotionCut)
		TextView mTv_promotionCut;
		@ViewInject(R.id.tv_promotionObtain)
		TextView mTv_promotionObtain;

		@ViewInject(R.id.resaurantPrice)
		TextView mResaurantPrice;
	}

	public ResaurantAdapter(Context context) {
		super(context);
		mBitmapUtils = BitmapHelps.getBitmapUtils(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// There is no row to reuse, so a new one is inflated without a parent, its holder is
		// injected and cached in the tag.
		if(null == convertView){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_resturant_content_item, null);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
			// A reused row may still show the previous restaurant's promotions. Hiding all three
			// here lets the loop below turn on only the kinds the current restaurant has.
			mHolder.mLl_promotionFirst.setVisibility(View.GONE);
			mHolder.mLl_promotionCut.setVisibility(View.GONE);
			mHolder.mLl_promotionObtain.setVisibility(View.GONE);
		}
		
		//设置评论数
		mHolder.mResaurantListComments.setText(mList.get(position).getTotalComment()+"评论");
		mHolder.mResaurantListComments.setVisibility(View.VISIBLE);
		//设置商户状态
		if(mList.get(position).getStatus()==0){
			mHolder.mResaurantListBenefit.setText("申请中");
		} else if(mList.get(position).getStatus()==-1){
			mHolder.mResaurantListBenefit.setText("审批不通过");
		} else if(mList.get(position).getStatus()==-2){
			mHolder.mResaurantListBenefit.setText("已歇业");
		} else if(mList.get(position).getStatus()==-3){
			mHolder.mResaurantListBenefit.setText("违规禁用");
		} else if(mList.get(position).getStatus()==1){
			mHolder.mResaurantListBenefit.setText("营业中");
		} else if(mList.get(position).getStatus()==2){
			mHolder.mResaurantListBenefit.setText("休息中");
		}
		mHolder.mResaurantListBenefit.setVisibility(View.VISIBLE);
		//设置商户名称
		mHolder.mResaurantListName.setText(""+mList.get(position).getName());
		mHolder.mResaurantListName.setVisibility(View.VISIBLE);
		//最低消费价格
		mHolder.mResaurantPrice.setText(""+mList.get(position).getMinPrice());
		mHolder.mResaurantPrice.setVisibility(View.VISIBLE);
		//设置月售份数
		mHolder.mResaurantListMonthSales.setText("月销"+mList.get(position).getSalesPerMonth()+"份");
		mHolder.mResaurantListMonthSales.setVisibility(View.VISIBLE);
	
		//设置优惠信息：首单优惠、满减优惠、满送优惠
			
		mPromotionDTOs = mList.get(position).getPromotionDTO();
		// There is one builder per promotion kind, and they are never cleared inside the loop. Two
		// entries of the same kind with descriptions "A" and "B" therefore show "AB".
		StringBuilder sbFirst=new StringBuilder();
		StringBuilder sbCut=new StringBuilder();
		StringBuilder sbObtain=new StringBuilder();
		for(int i=0;i<mPromotionDTOs.size();i++){
			// Entries are matched by exact name. Any other name is ignored, and its row stays
			// hidden.
			if(mPromotionDTOs.get(i).getName().equals("首单优惠")){
				mHolder.mLl_promotionFirst.setVisibility(View.VISIBLE);
				mHolder.mTv_promotionFirst.setText(sbFirst.append(mPromotionDTOs.get(i).getDescribe()));

			} else if(mPromotionDTOs.get(i).getName().equals("满减优惠")){
				mHolder.mLl_promotionCut.setVisibility(View.VISIBLE);
				mHolder.mTv_promotionCut.setText(sbCut.append(mPromotionDTOs.get(i).getDescribe()));
			} else if(mPromotionDTOs.get(i).getName().equals("满送优惠")){
				mHolder.mLl_promotionObtain.setVisibility(View.VISIBLE);
				mHolder.mTv_promotionObtain.setText(sbObtain.append(mPromotionDTOs.get(i).getDescribe()));
			}
		}


		// Appends the restaurant's resource path to a fixed image host prefix to build the logo
		// URL.
		String logoUrl = "http://images.example"+mList.get(position).getResource();
		if(logoUrl != null){
			loadLogo(mHolder,logoUrl);
		}else{
			mHolder.mResaurantListIcon.setImageResource(R.drawable.default_user_icon);
		}
		
		//设置商户星级评价
		double ratingBar_num=mList.get(position).getAvgScore();//获取RatingBar的值
		// The average score is truncated, not rounded, so 4.7 shows as 4 stars.
		mHolder.mResaurantListRatingBar.setRating((int)ratingBar_num);
		mHolder.mResaurantListRatingBar.setVisibility(View.VISIBLE);

		return convertView;
	}
	
	/**
	 * Before each display call, sets the defaults of this BitmapUtils instance: the placeholder
	 * for loading and for failure, RGB_565 decoding at 2 bytes per pixel, and a 300x300 size cap.
	 * It then loads imgUrl into the row's icon asynchronously.
	 */
	private void loadLogo(final ViewHolder mHolder,String imgUrl) {
		mBitmapUtils
				.configDefaultLoadingImage(R.drawable.default_user_icon);
		mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.default_user_icon);
		mBitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapUtils.configDefaultBitmapMaxSize(300, 300);
		mBitmapUtils.display(mHolder.mResaurantListIcon, imgUrl, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri,
										Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// This callback replaces the default display step, so the bitmap must be set on
				// the view here. A null bitmap leaves the current image in place.
				if (bitmap != null) {
					ImageView imageView = ((ImageView) container);
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// A failed load is only logged here.
				LogUtils.i("===下载图片失败===");
			}
		});
	}
	
	
}

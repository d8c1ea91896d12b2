/*
 * Shows a shop's comments in a list with pull-to-refresh and pull-up paging. The shop id comes
 * from the host activity's intent, and each load posts a page request to the comment endpoint; the
 * response either replaces or extends one accumulated list depending on isLoadMore, which refresh
 * and load-more set before calling initCommentList. mPageSize, the size of the last page received,
 * decides whether another load-more is attempted. A session-expired reply sends the user to the
 * login screen and closes the host activity.
 */
package com.sellavo.sharefood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.adapter.ResturantCommentAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.Comment;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 *
 */
public class CommentAllFragment extends Fragment {

	@ViewInject(R.id.lv_commentAll)
	private ListView mLv_commentAll;
	@ViewInject(R.id.material_refresh)
	private MaterialRefreshLayout mMaterial_refresh_comment;
	private View allView;

	private HttpUtils mHttpUtils;
	/**
	 * Stays 0 if the host intent has no "id" extra; the request is still sent with shopId 0.
	 */
	private int shopId = 0;
	private int catalogId = 0;
	
	private ResturantCommentAdapter mCommentAdapter;
	//当前页的评论集合
	private List<Comment> commentList = new ArrayList<Comment>();
	/**
	 * Every comment loaded since the last first-page load, in page order; the adapter is given
	 * this list.
	 */
	private List<Comment> mTotalList = new ArrayList<Comment>();
	private int serialNo = 0;
	@ViewInject(R.id.ll_noContent)
	private LinearLayout mLl_noContent;
	@ViewInject(R.id.tv_tips)
	private TextView mTv_tips;
	//第一页
	private static final int FIRST_PAGE = 1;
	/**
	 * Sent as pageSize and also used as the full-page threshold for load-more.
	 */
	private static final int COMMENT_PAGE_SIZE = 7;

	private int mCurrentPage = 1;
	/**
	 * Size of the last page parsed; starts at 0, so pulling up before any success reports that all
	 * comments are shown.
	 */
	private int mPageSize = 0;
	
	/**
	 * Chooses append versus replace on success and page rollback on failure; it is read when the
	 * response arrives, not when the request was sent.
	 */
	private boolean isLoadMore = false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {//在onCreatView()方法之前执行，用法跟Activity的一样
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root view's layout_* attributes are not applied.
		allView = inflater.inflate(R.layout.fragment_comment_all, null);
		
		// 此处注解IOC依赖注入工具必须写,不然所有与控件有关的都报空
		ViewUtils.inject(this, allView);
		//获取网络请求实例对象
		mHttpUtils = MyApplication.httpclient;
		Intent intent = getActivity().getIntent();
		//获取餐馆id
		shopId = intent.getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id==" + shopId);
		//加载数据
		initCommentList(mCurrentPage);
		initMaterialRefresh();
		
		return allView;
	}

	private void initMaterialRefresh() {
		mMaterial_refresh_comment.setWaveColor(0xffffffff);
		mMaterial_refresh_comment.setIsOverLay(false);
		mMaterial_refresh_comment.setWaveShow(true);
		mMaterial_refresh_comment.setLoadMore(true);
		mMaterial_refresh_comment.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
				// The request starts after a 2 s delay and finishRefresh runs right after it is
				// sent, so the spinner closes before the response arrives.
				materialRefreshLayout.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								isLoadMore = false;
								mCurrentPage = FIRST_PAGE;
								//调用加载数据方法
								initCommentList(mCurrentPage);
								mMaterial_refresh_comment.finishRefresh();
							}
						}, 2000);
			}

			@Override
			public void onfinish() {
				Toast.makeText(getActivity(), "刷新成功!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				// A page shorter than 7 means the server had no more; e.g. a last page of 5
				// comments gives mPageSize 5, so the next pull only shows the all-shown toast.
				if (mPageSize >= COMMENT_PAGE_SIZE) {
					Toast.makeText(getActivity(), "正在加载...", Toast.LENGTH_SHORT)
							.show();
					materialRefreshLayout.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									isLoadMore = true;
									mCurrentPage = mCurrentPage + 1;
									DebugUtils.i("===mCurrentPage==" + mCurrentPage);
									//调用加载数据方法
									initCommentList(mCurrentPage);
									mMaterial_refresh_comment.finishRefreshLoadMore();
								}
							}, 2000);
				} else {
	
					materialRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMaterial_refresh_comment.finishRefreshLoadMore();
							 if (getActivity() != null) {	// 用户可能已离开本页
								 ToastUtils.showLong(getActivity(), "已显示全部评论");
							 }
						}
					}, 1500);
	
				}
			}
		});
	}

	private void initCommentList(int pageNo) {
		// A new adapter is made on every load and attached in showCommentList before the request
		// returns; the success callback updates whichever adapter is current by then.
		mCommentAdapter = new ResturantCommentAdapter(getActivity());
		//新的请求返回之前，仍显示已加载的评论
		mCommentAdapter.setList(mTotalList);
		//获取餐厅评论列表
		getCommentList(pageNo);
		//显示评论内容
		showCommentList();
	}

	private void getCommentList(int pageNo) {
		String newUrl = Constants.URL + Constants.GET_COMMENTS_LIST;
		DebugUtils.i("==餐厅评论列表=全部===" + newUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopId", shopId + "");
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", COMMENT_PAGE_SIZE+"");
		params.addBodyParameter("hasContent", "false");
		// 发送请求
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						//加载更多失败：退回页数，再上拉时重新请求这一页
						if(isLoadMore){
							mCurrentPage = mCurrentPage - 1;
						}
						mLl_noContent.setVisibility(View.VISIBLE);
						mTv_tips.setText("抱歉！加载失败，请检查网络...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						mLl_noContent.setVisibility(View.GONE);
						mLv_commentAll.setVisibility(View.VISIBLE);
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..11.--"+"餐厅评论列表==全部>>"+ jsonString);
						try {
							if (jsonString != null) {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								String desc = jsonObject
										.getString("msg");
										// The outcome is decided by comparing the msg text,
										// ignoring case, against fixed server messages; any other
										// msg leaves the view unchanged.
										if (desc
												.equalsIgnoreCase("成功")) {
											
											commentList = ShareFoodApiImp.getInstance().getCommentList(
													jsonString);
											Log.i("tag", "-tag-onSuccess下载网络数据成功..222.-->>餐厅评论列表===全部>>"+commentList.toString());
											//记录每页的长度
											mPageSize = commentList.size();
											DebugUtils.i("===该页的长度=="+mPageSize);
											if(!isLoadMore){
												mTotalList.clear();
												mTotalList.addAll(commentList);
											}else{
												mTotalList.addAll(commentList);
											}
											
											mCommentAdapter.setList(mTotalList);
											if(isLoadMore){
												// Scrolls to the last comment of the previous pages:
												// with 7 loaded and 7 more received, the list holds
												// 14 and the selection is 14 - 7 - 1 = 6.
												mLv_commentAll.setSelection(mTotalList.size()-mPageSize-1);
												DebugUtils.i("===底部的索引=="+(mTotalList.size()-mPageSize-1));
												
											}
							
										}else if(desc
												.equalsIgnoreCase("没有找到相关数据") && isLoadMore){
											//上拉时没有下一页：保留已加载的评论，再上拉即提示已显示全部
											mPageSize = 0;
											mCommentAdapter.setList(mTotalList);
										}else if(desc
												.equalsIgnoreCase("没有找到相关数据")){
											// A first-page empty result hides the whole refresh
											// layout, so no further pull gestures are possible on
											// this view.
											mLl_noContent.setVisibility(View.VISIBLE);
											mMaterial_refresh_comment.setVisibility(View.GONE);
										}else if(desc.equalsIgnoreCase("没有登录或会话已过期") && getActivity() != null){
											Intent intent = new Intent(getActivity(),LoginActivity.class);
											startActivity(intent);
											getActivity().finish();
										}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		
	}
	
	private void showCommentList() {

		mLv_commentAll.setAdapter(mCommentAdapter);
		
		mLv_commentAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}

/*
 * Shows a restaurant's text comments in a paged list with pull-to-refresh and pull-up loading.
 * Each load sends a POST to the comment API and builds a fresh adapter over mTotalList. It then
 * attaches that adapter before the response comes back. The response callback either replaces
 * mTotalList (refresh) or appends to it (load more), depending on the shared isLoadMore flag.
 * mCurrentPage, mPageSize and isLoadMore are shared between the refresh listener and the HTTP
 * callback. The listener sets isLoadMore and mCurrentPage before each request, and the callback
 * reads them and sets mPageSize.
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
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：评论内容fragment
 *
 */
public class CommentContentFragment extends Fragment {
    /**
     * The inflated root, kept so it can be returned from onCreateView.
     */
    private View contentView;
    /**
     * Read from the host activity's "id" extra and sent as the shopId parameter; stays 0 when the
     * extra is missing.
     */
    private int shopId = 0;
    private int catalogId = 0;
    /**
     * Replaced by the parsed page on each successful response; its size becomes mPageSize.
     */
    private List<Comment> commentList = new ArrayList<Comment>(); // 当前页的评论
    /**
     * The list the adapter shows. A refresh clears and refills it, while a load-more appends the
     * new page to its end.
     */
    private List<Comment> mTotalList = new ArrayList<Comment>();// 已加载的全部评论
    private ResturantCommentAdapter mCommentAdapter;
    private int serialNo = 0;
    private HttpUtils mHttpUtils;
    @ViewInject(R.id.lv_comment_content)
    private ListView mLv_commentContent;// 评论列表
    @ViewInject(R.id.ll_noContent)
    private LinearLayout mLl_noContent;
    @ViewInject(R.id.tv_tips)
    private TextView mTv_tips;// 加载失败时的提示
    @ViewInject(R.id.material_refresh)
    private MaterialRefreshLayout mMaterial_refresh_comment;// 下拉刷新的控件
    /**
     * Incremented before a load-more request, reset to FIRST_PAGE on refresh, and decremented
     * again when a load-more fails.
     */
    private int mCurrentPage = FIRST_PAGE;// 默认查询的当前页
    /**
     * Starts at 0, so a pull-up before the first page arrives only shows the "all shown" message.
     * Set to 0 when a load-more finds no data.
     */
    private int mPageSize = 0;// 最近一次加载的那一页的评论数
    private static final int COMMENT_PAGE_SIZE = 7;// 动边进行翻页查询每页最大的个数
    private static final int FIRST_PAGE = 1;// 默认查询的第一页
    /**
     * Tells the response callback whether to append (true) or replace (false). It is set before
     * initCommentList is called.
     */
    private boolean isLoadMore = false;// 上下翻的标识值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_comment_content,
                null);
        // Fills the @ViewInject fields from contentView. It must run before initCommentList, which
        // uses the list and the empty-state views.
        ViewUtils.inject(this, contentView);// 注入view和事件
        // Uses the HttpUtils instance held by the application class rather than creating one per
        // fragment.
        mHttpUtils = MyApplication.httpclient;
        shopId = getActivity().getIntent().getIntExtra("id", 0);// 获取餐厅ID
        DebugUtils.i("==餐厅Id==" + shopId);
        // Requests page 1 as soon as the view exists, before the refresh listener is installed.
        initCommentList(mCurrentPage);

        // 刷新控件的操作
        initMaterialRefresh();
        return contentView;
    }

    /**
     * 刷新控件的初始化
     */
    private void initMaterialRefresh() {
        // Opaque white in ARGB.
        mMaterial_refresh_comment.setWaveColor(0xffffffff);
        mMaterial_refresh_comment.setIsOverLay(false);
        mMaterial_refresh_comment.setWaveShow(true);
        //初始化设置上拉加载更多
        mMaterial_refresh_comment.setLoadMore(true);
        mMaterial_refresh_comment
                .setMaterialRefreshListener(new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(
                            final MaterialRefreshLayout materialRefreshLayout) {
                        // 下拉动作，开始刷新
                        materialRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新结束
                                isLoadMore = false;
                                // A refresh always starts again from page 1 and replaces
                                // everything loaded so far.
                                mCurrentPage = FIRST_PAGE;
                                initCommentList(mCurrentPage);
                                // Called right after the request is sent, so the spinner stops
                                // without waiting for the response.
                                mMaterial_refresh_comment.finishRefresh();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onfinish() {
                        // Shown when the library reports the refresh as finished, whatever the
                        // request's outcome.
                        Toast.makeText(getActivity(), "刷新成功!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRefreshLoadMore(
                            MaterialRefreshLayout materialRefreshLayout) {
                        //上拉一定阀值之后，开始加载更多评论
                        if (mPageSize >= COMMENT_PAGE_SIZE) {
                            Toast.makeText(getActivity(), "正在加载...", Toast.LENGTH_SHORT).show();
                            materialRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 刷新结束
                                    isLoadMore = true;
                                    // The page is advanced before the request; onFailure steps it
                                    // back.
                                    mCurrentPage = mCurrentPage + 1;
                                    DebugUtils.i("===mCurrentPage==" + mCurrentPage);
                                    initCommentList(mCurrentPage);
                                    mMaterial_refresh_comment.finishRefreshLoadMore();
                                }
                            }, 2000);
                        } else {
                            // No request is sent in this branch; the short delay only lets the
                            // load-more indicator show before it is closed.
                            materialRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMaterial_refresh_comment.finishRefreshLoadMore();
                                    if (getActivity() != null) {    // the user may have left the screen
                                        ToastUtils.showLong(getActivity(),
                                                "已显示全部评论");
                                    }
                                }
                            }, 1500);
                        }
                    }
                });
    }

    /**
     * 餐厅分类评论
     */
    private void initCommentList(int pagNo) {
        // A new adapter is created on every load. It shows the comments already loaded until the
        // response hands it the new list.
        mCommentAdapter = new ResturantCommentAdapter(getActivity());
        mCommentAdapter.setList(mTotalList);
        getCommentList(pagNo);
        showCommentList();
    }

    /**
     * 功能：获取餐厅评论列表  全部
     */
    private void getCommentList(int pagNo) {
        // Fixed endpoint; only the body parameters change between requests.
        String newUrl = "http://api.example/openapi/mct/mall/comment/list.json";
        DebugUtils.i("==餐厅评论列表=全部===" + newUrl);
        RequestParams params = new RequestParams();
        params.addBodyParameter("shopId", "" + shopId);// 餐厅id，必传
        params.addBodyParameter("pageNo", "" + pagNo);// 页数，必传
        // The load-more check compares the returned count with COMMENT_PAGE_SIZE, so this must send
        // the same size.
        params.addBodyParameter("pageSize", "" + COMMENT_PAGE_SIZE);// 每页条数，必传
        params.addBodyParameter("hasContent", "true");//评论内容-true,评分-false,  必传
        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
                new RequestCallBack<String>() {
                    // 请求失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
                        // A failed load-more gives its page back, so the next pull-up asks for it again.
                        if (isLoadMore) {
                            mCurrentPage = mCurrentPage - 1;
                        }
                        // The list's visibility is not changed here, so after a failed load-more
                        // the tip panel shows alongside the comments already loaded.
                        mLl_noContent.setVisibility(View.VISIBLE);
                        mTv_tips.setText("抱歉！加载失败，请检查网络...");
                    }

                    // 请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Success first restores the list view; the "no data" branch further down
                        // hides it again.
                        mLl_noContent.setVisibility(View.GONE);
                        mLv_commentContent.setVisibility(View.VISIBLE);
                        String jsonString = info.result;
                        Log.i("tag", "-tag-onFailure下载网络数据成功..11.--餐厅评论列表==全部>>" + jsonString);
                        try {
                            if (jsonString != null) {
                                // Branches on the "msg" text compared case-insensitively. A
                                // missing key or malformed JSON throws and lands in the catch,
                                // leaving the list visible.
                                if ((new JSONObject(jsonString)).getString("msg")
                                        .equalsIgnoreCase("成功")) {
                                    commentList = ShareFoodApiImp.getInstance().getCommentList(jsonString);
                                    Log.i("tag", "-tag-onSuccess下载网络数据成功..222.-->>餐厅评论列表===全部>>" + commentList.toString());
                                    // 保存当前分页的长度
                                    mPageSize = commentList.size();
                                    DebugUtils.i("===该页的长度==" + mPageSize);
                                    // 如果表示是下拉刷新请求
                                    if (!isLoadMore) {
                                        mTotalList.clear();// 清除全部的
                                        // A refresh drops every earlier page so the list starts
                                        // from page 1 again.
                                        mTotalList.addAll(commentList);
                                    } else {
                                        mTotalList.addAll(commentList);
                                    }
                                    // The adapter is already attached by showCommentList, which
                                    // runs right after the request is sent and before this
                                    // callback. That order is what lets the setSelection call
                                    // below take effect. After two full pages, 14 − 7 − 1 = 6 is
                                    // selected, the last row of the previous page, so the newly
                                    // loaded page starts just below it.
                                    mCommentAdapter.setList(mTotalList);
                                    // 定位到重新加载成功的新的一页
                                    if (isLoadMore) {
                                        // 注意此方法一定要放到setAdapter之后
                                        mLv_commentContent.setSelection(mTotalList
                                                .size() - mPageSize - 1);
                                        // Logs the same index passed to setSelection.
                                        DebugUtils.i("===底部的索引=="
                                                + (mTotalList.size() - mPageSize - 1));
                                    }
                                } else if ((new JSONObject(jsonString))
                                        .getString("msg").equalsIgnoreCase(
                                                "没有找到相关数据") && isLoadMore) {
                                    //上拉时没有下一页：保留已加载的评论，再上拉即提示已显示全部评论
                                    mPageSize = 0;
                                    // Hands the unchanged list back to the adapter so the comments
                                    // loaded so far stay on screen.
                                    mCommentAdapter.setList(mTotalList);
                                } else if ((new JSONObject(jsonString))
                                        .getString("msg").equalsIgnoreCase(
                                                "没有找到相关数据")) {
                                    // On a first load or refresh with no data, the empty panel
                                    // replaces the list. mTotalList is left as it was, and the tip
                                    // text is not changed.
                                    mLl_noContent.setVisibility(View.VISIBLE);
                                    mLv_commentContent.setVisibility(View.GONE);
                                } else if ((new JSONObject(jsonString))
                                        .getString("msg").equalsIgnoreCase(
                                                "没有登录或会话已过期") && getActivity() != null) {
                                    // An expired session opens the login screen and closes the
                                    // host activity, if the user has not left it already.
                                    Intent intent = new Intent(getActivity(),
                                            LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed; the views keep the visibility set at
                            // the start of onSuccess.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showCommentList() {
        // Attaching a new adapter on every load makes the list show mTotalList from its first row.
        // That is why the load-more path calls setSelection afterwards.
        mLv_commentContent.setAdapter(mCommentAdapter);
        // Taps on a comment currently do nothing.
        mLv_commentContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onPause() {
        // Only delegates; requests in flight are not cancelled here.
        super.onPause();
    }
}

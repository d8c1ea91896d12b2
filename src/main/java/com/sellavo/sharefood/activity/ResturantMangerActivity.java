/*
 * Hub for managing one restaurant. It takes the shop id, status and name from the launching intent
 * and shows the name. Each row opens a detail screen with the shop id attached. The restaurant
 * screen is started for a result so that a renamed restaurant can update the label on return.
 */
package com.sellavo.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;

/**
 * @ClassName: ResturantMangerActivity
 * @Description: 餐厅管理页面
 */
@ContentView(R.layout.main_rest_manager)
public class ResturantMangerActivity extends BaseActivity {
    /**
     * Used both as the request code for ResaurantActivity and as the result code expected back
     * from it.
     */
    public static final int RESTURANT_NAME_CHANGE = 18;
    @ViewInject(R.id.tv_restName)
    private TextView mTv_restName;
    private String resturantName;
    /**
     * Defaults to 0 when the launching intent has no "id" extra, and is then forwarded unchanged
     * to every child screen.
     */
    private  int shopId=0;
    private int catalogId =0;
    private int status =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
       shopId= getIntent().getIntExtra("id",0);
        status=getIntent().getIntExtra("status",0);
        resturantName=getIntent().getStringExtra("name");

        mTv_restName.setText(resturantName);


    }

    /* 接收修改后的餐厅名称并显示*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 18. Any other result, such as a cancelled edit, leaves the label
        // as it is.
        if(resultCode==RESTURANT_NAME_CHANGE&&requestCode==RESTURANT_NAME_CHANGE){
            Bundle extras = data.getExtras();
            Log.i("tag", "tag==extras===="+extras);
            if(extras!=null){
                String name = extras.getString(ResaurantActivity.CAHNGE_RESTURANT_SUCCESS);
                Log.i("tag", "tag==name===="+name);
                // An empty name keeps the current label.
                if(!"".equals(name)){
                    mTv_restName.setText(name);
                }
            }
        }
    }


    @OnClick({R.id.ll_back ,R.id.ll_resturantManeger,R.id.ll_sortManeger,R.id.ll_dishesManeger,R.id.ll_discount,R.id.ll_comment})
    public void doclick(View view) {

        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            /*餐厅管理*/
            case R.id.ll_resturantManeger:
                // Only this screen also gets the status, and only this one is started for a
                // result, so its rename reaches onActivityResult.
                Intent intent3=new Intent(this,ResaurantActivity.class);
                intent3.putExtra("id",shopId);
                intent3.putExtra("status",status);
                startActivityForResult(intent3,RESTURANT_NAME_CHANGE);
                overridePendingTransition(R.anim.anim_right_in,   R.anim.anim_left_out);
                break;
            /*分类管理*/
            case R.id.ll_sortManeger:
                Intent intent = new Intent(this, SortMangerActivity.class);
                intent.putExtra("id",shopId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in,   R.anim.anim_left_out);
                break;
            /*菜品管理*/
            case R.id.ll_dishesManeger:
                Intent intent1 = new Intent(this, DishesManagerActivity.class);
                intent1.putExtra("id",shopId);
                startActivity(intent1);
                overridePendingTransition(R.anim.anim_right_in,   R.anim.anim_left_out);
                break;
            /*优惠活动*/
            case R.id.ll_discount:
                Intent intent2 = new Intent(this, DiscountActivity.class);
                intent2.putExtra("id",shopId);
                startActivity(intent2);
                overridePendingTransition(R.anim.anim_right_in,   R.anim.anim_left_out);
                break;
            /*用户评论*/
            case R.id.ll_comment:
               Intent intent4=new Intent(this,CommentActivity.class);
                intent4.putExtra("id",shopId);
                startActivity(intent4);
                overridePendingTransition(R.anim.anim_right_in,   R.anim.anim_left_out);
                break;


            default:
                break;
        }
    }


}

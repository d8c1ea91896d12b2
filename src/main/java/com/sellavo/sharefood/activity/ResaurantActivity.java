/*
 * Drives a restaurant form that either creates a shop or edits an existing one, depending on the
 * "id" extra (0 means create). onCreate injects the views and initData loads the choice arrays and
 * defaults. getCatalogId then fills the catalog ids from the server, and in edit mode
 * initResturantData loads the shop so showResturantDetail can copy it into the views and selection
 * state. Dialogs, the time picker, the map screen and the camera/crop results write into shared
 * index fields, flag arrays and image flags. On submit, getResturantContent snapshots everything
 * into the *_String fields, addOrUpdateResturant validates them and addOneResturant posts a
 * multipart request.
 */
package com.sellavo.sharefood.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.adapter.GalleryAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.Classify;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.BitmapHelps;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.SdCardHelper;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.ActionItem;
import com.sellavo.sharefood.widget.EditTextWithDele;
import com.sellavo.sharefood.widget.EditTextWithDelePaddingLeft;
import com.sellavo.sharefood.widget.TitlePopup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the xUtils ContentView annotation, and ViewUtils.inject in onCreate fills
 * every field marked ViewInject, so none of them may be touched before that call. Both time rows
 * share the single onTimeSet callback, and isStartWork and isEndWork tell it which row opened the
 * picker.
 */
@ContentView(R.layout.activity_resaurant)
public class ResaurantActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Shows only the category name. The value actually sent is catalogIds[catalog_index], so the
     * label and the index must change together.
     */
    @ViewInject(R.id.tv_catalog)
    private TextView tv_catalog;              //选择餐厅类别
    @ViewInject(R.id.tv_deliveryType)
    private TextView tv_deliveryType;           //选择配送方式
    @ViewInject(R.id.tv_paymentType)
    private TextView tv_paymentType;            //选择支付方式
    /**
     * Display only. Submission uses tv_workday_String, which holds day numbers 1 to 7 joined by
     * commas.
     */
    @ViewInject(R.id.tv_workday)
    private TextView tv_workday;               //选择工作日
    /**
     * Holds zero-padded HH:mm text. When onTimeSet rejects a choice it parses characters 0-2 and
     * 3-5 of this label back into hour and minute, and getResturantContent sends the text as the
     * begin time.
     */
    @ViewInject(R.id.tv_fromTime)
    private TextView tv_fromTime;              //开始周期
    @ViewInject(R.id.tv_toTime)
    private TextView tv_toTime;                //结束周期
    @ViewInject(R.id.et_name)
    private EditTextWithDelePaddingLeft et_name;     //餐厅名称
    @ViewInject(R.id.et_telephone)
    private EditTextWithDelePaddingLeft et_telephone;  //联系方式
    @ViewInject(R.id.et_address)
    private EditTextWithDele et_address;        //餐厅地址
    @ViewInject(R.id.et_intro)
    private EditTextWithDele et_intro;                  //餐厅简介
    @ViewInject(R.id.et_deliveryPrice)
    private EditTextWithDelePaddingLeft et_deliveryPrice;   //配送费
    @ViewInject(R.id.et_minPrice)
    private EditTextWithDelePaddingLeft et_minPrice;        //起送价
    @ViewInject(R.id.et_bulletin)
    private EditTextWithDele et_bulletin;                   //最新公告


    @ViewInject(R.id.rl_fromTime)
    private RelativeLayout mRl_fromTime;
    @ViewInject(R.id.rl_toTime)
    private RelativeLayout mRl_toTime;

    /**
     * Index shared by catalogNames (the label) and catalogIds (the sent value). It is set by the
     * category dialog or by the name match in showResturantDetail.
     */
    private int catalog_index;
    /**
     * getResturantContent maps only 0 and 1 to the codes "0" and "1". In edit mode this holds the
     * server's deliveryType copied directly, and it also indexes the delivery name array.
     */
    private int deliveryType_index;
    private int workday_index;

    //保存数据
    private String et_name_String;
    /**
     * getResturantContent fills these snapshot fields just before validation, and addOneResturant
     * sends them. Text typed after a submit is not seen until the next submit.
     */
    private String tv_catalog_String;
    private String tv_deliveryType_String;
    private String tv_paymentType_String;
    private String et_telephone_String;
    private String et_address_String;
    private String et_intro_String;
    /**
     * Starts as "1,2" to match the two preset flags in defalutChoice, or takes the server's value
     * in handleWorkDay. It is rebuilt from the flags only after the workday dialog has been
     * confirmed with at least one day.
     */
    private String tv_workday_String;
    private String et_deliveryPrice_String;
    private String et_minPrice_String;
    private String et_bulletin_String;

    /**
     * Counts taps in the workday dialog up and down. The confirm handler recounts into
     * workDayNumber instead of reading this value.
     */
    private int choiceNum = 0;
    /**
     * Number of days checked at the last workday-dialog confirm. While it is 0,
     * getResturantContent keeps the existing tv_workday_String rather than rebuilding it.
     */
    private int workDayNumber = 0;
    /**
     * Equals the number of checked payment types minus one: it starts at 0 with one preset check
     * and moves by one per toggle. With two methods, both checked gives 1 and none checked gives
     * -1. The confirm and submit code accept only 0 up to way_of_pay.length - 1.
     */
    private int paymentNum = 0; //付款
    private String[] workday = null;
    /**
     * Seven flags in R.array.workday order, where index i stands for day number i + 1. The workday
     * dialog edits this array in place.
     */
    private boolean[] defalutChoice = null;
    /**
     * One flag per way_of_pay entry, and the index is the code sent to the server. Only the first
     * method starts checked; handlePayment replaces the array with one sized to way_of_pay.
     */
    private boolean[] defalutPaymentType = null;
    private String[] way_of_pay = null;
    private String[] delivery = null;

    /**
     * Choice in the logo source dialog: 0 picks from the gallery, 1 uses the camera.
     */
    private int photo_index = 0;
    private static final int NATIVE_PHOTO = 1;
    private static final int TAKE_PHOTO = 0;
    /**
     * Read once when the activity object is created. Both camera branches compare against this
     * stored value, not a fresh reading.
     */
    private final String sdCardState = Environment.getExternalStorageState();

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private BitmapUtils mBitmapUtils;
    private Bitmap mSend_Bitmap = null;
    private GalleryAdapter mAdapter;
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    @ViewInject(R.id.gallery_pay)
    private Gallery mGallery_pay;

    /**
     * Used as an extra key twice: a boolean true in the change broadcast, and the new shop name in
     * the edit-mode result bundle.
     */
    public static final String CAHNGE_RESTURANT_SUCCESS = "change_resturant";
    private static final int DELETE_PHOTO = 7;      //   删除照片
    private HttpUtils mHttpUtils;

    /**
     * Compared with resultCode in onActivityResult. 0 is Activity.RESULT_CANCELED, so cancelled
     * pickers, crops and map picks are ignored.
     */
    private static final int NONE = 0;
    /**
     * Request codes for the logo chain. A camera result (1) or a gallery result (PHOTOZOOM, 2)
     * goes to the 1:1 cropper, whose output returns as PHOTORESOULT (3); these must stay distinct
     * from the licence codes 4-6 and the map code 17.
     */
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTORESOULT = 3;// 结果
    private static  String srcPath;
    @ViewInject(R.id.img_deleteRestPic)
    private ImageView img_deleteRestPic;
    private static final int PHOTOZOOM = 2; // 缩放

    private int picNum = 0;         //图片数量

    private int rest_inex = 0;

    private int index_delete = 0;
    /**
     * Id of a newly created shop, read from the add response and passed as "id" to
     * DishesManagerActivity.
     */
    private int newShopId = 0;

    private View parent;

    /**
     * Holds the latest validation tip; each initPopWindow call creates and shows a new popup.
     */
    private PopupWindow popupWindow;

    private PopupWindow mPopWindow;

    private int index;              // 选择支付方式的索引

    private SdCardHelper mSdHelper; // SD卡功能帮助类对象
    private SharedPreferenceHelper mShareHelper;

    /**
     * These paths end in the same file names that onActivityResult passes to mSdHelper.saveFile.
     * They are used both to delete the local copy and to attach it to the upload.
     */
    private String shopLogoPath;    // 保存餐厅 Logo路径
    private String shopLicencePath; // 保存餐厅证书路径
    private String shopCharterPath; // 保存餐厅许可证路径

    /**
     * Request codes for the licence/charter chain, parallel to the logo codes. A camera result (4)
     * or a gallery result (5) leads to the 3:2 cropper, whose output arrives as 6.
     */
    private static final int PHOTOHRAPH_LICENSE = 4;    // 拍照
    private static final int PHOTOZOOM_LICENSE  = 5;    // 缩放
    private static final int PHOTORESOULT_LICENSE = 6;  // 结果
    @ViewInject(R.id.img_licenceFile)
    private ImageView img_licenceFile;  // 营业执照图片

    @ViewInject(R.id.img_charterFile)
    private ImageView img_charterFile;  // 许可证图片

    @ViewInject(R.id.img_deleteLicence)
    private ImageView img_deleteLicence;
    @ViewInject(R.id.img_deleteCharter)
    private ImageView img_deleteCharter;
    @ViewInject(R.id.img_restuarantIcon)
    private ImageView img_restuarantIcon;
    /**
     * Choice in the licence source dialog: 0 picks from the gallery, 1 uses the camera.
     */
    private int license_index = 0;
    /**
     * Licence and charter share one crop chain, so this toggle decides which image a crop result
     * fills. It starts false, so the first result fills the charter view and sets it true, the
     * second fills the licence view and sets it false, and so on alternately.
     */
    private boolean isSend = false;

    @ViewInject(R.id.img_modifyResturant)
    private LinearLayout mImg_modifyResturant;
    @ViewInject(R.id.resaurantSubmit)
    private Button mBtn_resaurantSubmit;

    /**
     * 0 means add mode. Any other value comes from the "id" extra and switches the screen to edit
     * mode.
     */
    private int shopId = 0;
    /**
     * Comes from the "status" extra, and a value of 1 or 2 makes the open/rest toggle visible.
     * After a successful change it becomes 1 for open and 2 for resting, and the popup items
     * compute the status to send from it.
     */
    private int shopStatus = 0;
    /**
     * Shop detail from the server; only element 0 is read. It stays empty until the detail
     * response arrives, and the time-row clicks check for that before parsing it.
     */
    private List<Resturant> mList = new ArrayList<Resturant>();

    private static final String RESTURANT_ID = "resturant_id";
    /**
     * Each time-row click sets exactly one of these so onTimeSet updates the right label; both
     * start false.
     */
    private boolean isStartWork = false;
    private boolean isEndWork = false;

    /**
     * Point-of-interest name from the shop detail or the map result. Validation rejects an empty
     * name.
     */
    private String poiName;
    private String poiAddress;
    /**
     * Request code for BaiduMapActivity, kept apart from the photo codes 1-6.
     */
    private static final int BAIDU_MAP_REQUEST_CODE = 17;

    /**
     * Coordinates from the detail response or the map result. If neither has supplied them they
     * stay 0.0 and are sent that way.
     */
    private double xCoord;
    private double yCoord;
    /**
     * Extra keys shared with BaiduMapActivity; forwardToBaiduMap writes the address and
     * coordinates under them.
     */
    public static final String RESTURANT_ADDRESS_DETAIL = "resturant_address";
    public static final String RESTURANT_ADDRESS_XCOORD = "xCoord";
    public static final String RESTURANT_ADDRESS_YCOORD = "yCoord";

    /**
     * Numeric copies of the begin and end labels, used by onTimeSet for the begin-before-end
     * check. The end starts at 23:59 to match the default tv_toTime text.
     */
    int beginHour = 0;
    int beginMinute = 0;
    int endHour = 23;
    int endMinute = 59;
    public static final String TIMEPICKER_TAG = "timepicker"; // 保存时间Tag
    /**
     * getResturantContent overwrites these from the two labels before validation, so these
     * defaults are not what a submit sends.
     */
    private String beginTime = "10:00";
    private String endTime = "20:00";

    private int catalogIdSize = 0;
    /**
     * Same length as catalogNames and filled position by position by the catalog request. Entries
     * stay null until that response arrives.
     */
    private String[] catalogIds = null;
    private String[] catalogNames = null;
    /**
     * Set by the submit click. The response handlers use it to pick add or edit messages and the
     * follow-up screen.
     */
    private boolean isAddResturant = false;
    /**
     * Guards add-mode submission. It is cleared when a request goes out and set again on failure
     * or rejection, so a second tap while an add is in flight sends nothing; edit mode ignores it.
     */
    private boolean isFirstAdd = true;

    /**
     * Set once the map button has been used. From then on, focusing the address field no longer
     * opens the map by itself.
     */
    private boolean isFocus = false;

    private String jsonString = null;

    private List<Classify> classifyList = new ArrayList<Classify>();
    /**
     * Item 0 means resting and item 1 means open; the orange dot marks the current choice.
     */
    private TitlePopup titlePopup;      // 营业or休息title
    /**
     * These three flags decide which local image files are attached to the next submit. A
     * successful submit clears them.
     */
    private boolean isChooseRestPic = false;    // 是否选择餐厅Logo，默认false
    private boolean isLincensePic = false;      // 是否选择营业执照，默认false
    private boolean isCharterPic = false;       // 是否选择餐厅许可证
    /**
     * Replaced from the shop detail in edit mode, and sent as countyId only when editing.
     */
    private int coutryId = 2280;                       // 该餐厅的城市Id
    /**
     * Set by the popup item before the status request. On success it decides the new shopStatus
     * and which toast is shown.
     */
    private boolean isWorking = false;      // 是否为营业状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which writes to tv_fromTime, tv_toTime and et_address, all
        // filled by this injection.
        ViewUtils.inject(this);

        mSdHelper = new SdCardHelper(this);
        mShareHelper = new SharedPreferenceHelper(this);
        // The shared client from MyApplication carries all four requests made here.
        mHttpUtils = MyApplication.httpclient;
        mBitmapUtils = BitmapHelps.getBitmapUtils(this);
        // Must come before getCatalogId, because it allocates catalogIds, which the catalog
        // callback fills by position. It also reads the shopId and shopStatus used just below.
        initData();

        getCatalogId();
        // In edit mode the button is relabelled, the status toggle appears only for status 1 or 2,
        // and the detail request fills the form asynchronously.
        if (shopId != 0) {
            mBtn_resaurantSubmit.setText("修改餐厅");
            if (shopStatus == 1 || shopStatus == 2) {
                mImg_modifyResturant.setVisibility(View.VISIBLE);
            } else {
                mImg_modifyResturant.setVisibility(View.GONE);
            }
            initResturantData();

        } else {
            mBtn_resaurantSubmit.setText("添加餐厅");
            mImg_modifyResturant.setVisibility(View.GONE);
        }

        // After recreation the FragmentManager restores an open picker by its tag, but its
        // listener still refers to the old activity instance, so it is pointed at this one.
        if (savedInstanceState != null) {
            TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }
    }

    // 初始化返回的文件名，生成图片路径名
    private void initData() {
        // The order of these four arrays defines the index values used throughout: payment and
        // delivery indices are sent as codes, workday index i is day i + 1, and a catalog index
        // picks the id from catalogIds. The rest of the method sets defaults, reads the extras,
        // builds the status popup and the address focus listener, and fixes the three local image
        // paths.
        way_of_pay = getResources().getStringArray(R.array.way_of_pay);
        delivery = getResources().getStringArray(R.array.deliveryType);
        workday = getResources().getStringArray(R.array.workday);
        catalogNames = getResources().getStringArray(R.array.catalog);

        // Monday and Tuesday are preselected, in step with the "1,2" default of tv_workday_String
        // set below.
        defalutChoice = new boolean[]{true, true, false, false, false, false, false};
        defalutPaymentType = new boolean[]{true, false};
        catalogIds = new String[catalogNames.length];

        shopId = getIntent().getIntExtra("id", 0);
        DebugUtils.i("==餐厅Id==" + shopId);
        shopStatus = getIntent().getIntExtra("status", 0);
        DebugUtils.i("==餐厅status==" + shopStatus);

        tv_workday_String = "1,2";
        // The begin label defaults to the current clock time and is then parsed back, so 09:05
        // gives beginHour 9 and beginMinute 5.
        tv_fromTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        beginHour = Integer.parseInt(tv_fromTime.getText().toString().substring(0, 2));
        beginMinute = Integer.parseInt(tv_fromTime.getText().toString().substring(3, 5));
        DebugUtils.i("==开始营业时间=小时="+beginHour+"==分钟=="+beginMinute);
        // 23:59 matches the initial values of endHour and endMinute.
        tv_toTime.setText("23:59");

        titlePopup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Status 1 marks item 1 (open) orange; any other status marks item 0 (resting).
        if (shopStatus == 1) {
            titlePopup.addAction(new ActionItem(this, "休息中", R.drawable.point_white));
            titlePopup.addAction(new ActionItem(this, "营业中", R.drawable.point_orange));
        } else {
            titlePopup.addAction(new ActionItem(this, "休息中", R.drawable.point_orange));
            titlePopup.addAction(new ActionItem(this, "营业中", R.drawable.point_white));
        }

        et_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // Once the map button has been used, focus gains are treated as false, so tapping
                // into the field lets the user type instead of reopening the map.
                if (isFocus) {
                    b = false;
                }
                DebugUtils.i("==百度地图==地址=" + b);
                if (b) {
                    forwardToBaiduMap();
                }
            }
        });

        shopLogoPath = SdCardHelper.ALBUM_PATH+"/resturantPic.jpg";
        shopLicencePath = SdCardHelper.ALBUM_PATH+"/licenceFile.jpg";
        shopCharterPath = SdCardHelper.ALBUM_PATH+"/charterFile.jpg";
    }

    // 获取餐厅的所属类别Id网络请求
    private void getCatalogId() {
        // Posts ucode=shop_tradition. On a "成功" reply it parses the Classify list and copies each
        // id into catalogIds at the position of its name in R.array.catalog. A session-expired
        // reply opens LoginActivity and closes this screen; a network failure is only logged,
        // which leaves the ids null.
        String newUrl = "http://food.example/openapi/cmn/datacatalog/children.json";
        Log.i("tag", "==tag==餐厅所属区域Id===" + newUrl);

        RequestParams params = new RequestParams();
        params.addBodyParameter("ucode", "shop_tradition");

        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        jsonString = responseInfo.result;
                        Log.i("tag", "==tag==onSuccess下载网络数据成功==111=" + jsonString);
                        if (jsonString != null) {
                            try {
                                if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
                                    classifyList = ShareFoodApiImp.getInstance().getClassify(jsonString);

                                    Log.i("tag", "-tag-onSuccess下载网络数据成功..222.-->>" + classifyList.toString());
                                    // Ids are copied by order, not matched by name, so server
                                    // position i must correspond to catalogNames position i.
                                    for (int i = 0; i < classifyList.size(); i++) {
                                        catalogIds[i] = classifyList.get(i).getId();
                                        Log.i("tag", "-tag-餐厅分类的id.-->>" + catalogIds[i]);
                                    }
                                } else if (new JSONObject(jsonString).getString("msg").
                                        equalsIgnoreCase("没有登录或会话已过期")) {
                                    Intent intent = new Intent(ResaurantActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("tag", "====获取验证码失败===");
                    }
                }
        );
    }

    // 请求餐厅详细数据
    private void initResturantData() {
        // Fetches the shop by id. On success it stores the location fields and coutryId on this
        // activity so a later submit resends them, then showResturantDetail fills the views.
        // Session expiry redirects to login, and a failure is only logged, leaving mList empty.
        String newUrl = "http://food.example/openapi/mct/mall/shop/detail.json";
        DebugUtils.i("==餐厅信息管理=="+newUrl);

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + shopId);

        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                final String jsonString = info.result; // 请求数据成功返回
                Log.i("tag", "-tag-onSuccess下载网络数据成功.11.餐厅详情.-->>" + jsonString.toString());
                if (jsonString != null) {
                    try {
                        if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
                            mList = ShareFoodApiImp.getInstance().getOneRestDetail(jsonString);
                            Log.i("tag", "-tag-onSuccess下载网络数据成功.22.餐厅详情.-->>" + mList.toString());
                            if (shopId != 0) {
                                poiName = mList.get(0).getPoiName();
                                xCoord = mList.get(0).getxCoord();
                                yCoord = mList.get(0).getyCoord();
                                coutryId = mList.get(0).getCountryId();
                                // getResturantContent overwrites this copy from the text field at
                                // submit time.
                                et_address_String = mList.get(0).getAddress();

                                DebugUtils.i("==餐厅的位置信息==兴趣点=="+poiName+"==地址=="+et_address_String+
                                        "===经度=="+xCoord+"==纬度=="+yCoord+"==城市id="+coutryId);
                            }
                            showResturantDetail();      // 显示餐厅详情

                        } else if (new JSONObject(jsonString).getString("msg").
                                equalsIgnoreCase("没有登录或会话已过期")) {
                            Intent intent = new Intent(ResaurantActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 展示餐厅的具体信息
     */
    private void showResturantDetail() {
        // Reads only element 0 of mList, so the list must be non-empty when this runs.
        et_name.setText(mList.get(0).getName()+"");
        et_telephone.setText(mList.get(0).getPhone()+"");
        if (mList.get(0).getAddress()!=null){
            et_address.setText(mList.get(0).getAddress()+"");
        }

        et_intro.setText(mList.get(0).getIntro()+"");
        // Appending the price to "" gives "NaN" when the value is not a number; in that case 0 is
        // shown.
        if (!(mList.get(0).getDeliveryPrice()+"").equals("NaN")){
            et_deliveryPrice.setText(mList.get(0).getDeliveryPrice()+"");
        }else {
            et_deliveryPrice.setText("0");
        }
        et_minPrice.setText(mList.get(0).getMinPrice()+"");
        et_bulletin.setText(mList.get(0).getBulletin()+"");

        String workDay = mList.get(0).getWorkday();
        if (workDay != null) {
            handleWorkDay(workDay );
        }

        // These locals hide the fields of the same name; the fields change only at submit.
        String beginTime = mList.get(0).getBeginTime();
        String endTime = mList.get(0).getEndTime();
        if (beginTime != null){

            // Server times carry HH:mm at characters 11-15. substring(11, 16) gives the label,
            // 11-13 the hour and 14-16 the minute, which replace the values onTimeSet compares
            // against.
            tv_fromTime.setText(""+beginTime.substring(11, 16) );
            beginHour = Integer.parseInt(beginTime.substring(11, 13));     // 时间先后的检查用餐厅的营业时间
            beginMinute = Integer.parseInt(beginTime.substring(14, 16));
        }
        if (endTime != null){
            tv_toTime.setText(""+endTime.substring(11, 16) );
            endHour = Integer.parseInt(endTime.substring(11, 13));
            endMinute = Integer.parseInt(endTime.substring(14, 16));
        }
        tv_catalog.setText(""+mList.get(0).getShopCatalog());

        // 按名称在 R.array.catalog(与服务器的类别同序)中找：类别列表的回答可能晚于详情到达
        for (int i=0; i<catalogNames.length; i++){
            // If no name matches, catalog_index keeps its earlier value (0 at first); if several
            // match, the last one wins.
            if (catalogNames[i].equals(mList.get(0).getShopCatalog())){
                catalog_index = i;      // 更新餐厅类别
                DebugUtils.i("==餐厅类别=="+i);
            }
        }

        String paymentType = mList.get(0).getPaymentType();
        if (paymentType != null) {
            handlePayment(paymentType);
        }

        // 配送方式
        int deliveryType = mList.get(0).getDeliveryType();
        // The server's delivery code is used directly as an index into the delivery names.
        deliveryType_index = deliveryType ;     // 更新餐厅配送方式
        tv_deliveryType.setText(delivery[deliveryType]);

        // The URL joins the host and the relative resource path, and it is used only when that
        // path is non-null.
        String logoUrl = "http://food.example" + mList.get(0).getResource();
        // Placeholder and failure images are set on the shared BitmapUtils right before each load,
        // so each of the three images gets its own defaults.
        if (mList.get(0).getResource() != null) {
            // 设置加载图片
            mBitmapUtils.configDefaultLoadingImage(R.drawable.default_user_icon);
            // 设置加载失败图片
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_user_icon);
            BitmapHelps.setImage(mBitmapUtils, img_restuarantIcon, logoUrl);
        } else {
            img_restuarantIcon.setImageResource(R.drawable.user_dufault_ico);
        }

        String charterResource = "http://food.example" + mList.get(0).getCharterResource();
        if (mList.get(0).getCharterResource() != null) {
            // 设置加载图片
            mBitmapUtils.configDefaultLoadingImage(R.drawable.resturant_charter_icon);
            // 设置加载失败图片
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.resturant_charter_icon);
            BitmapHelps.setImage(mBitmapUtils, img_charterFile, charterResource);
        } else {
            img_charterFile.setImageResource(R.drawable.resturant_charter_icon);
        }

        String licenseResourcce = "http://food.example" + mList.get(0).getLicenseResourcce();
        if (mList.get(0).getLicenseResourcce() != null) {
            // 设置加载图片
            mBitmapUtils.configDefaultLoadingImage(R.drawable.resturant_license_icon);
            // 设置加载失败图片
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.resturant_license_icon);
            BitmapHelps.setImage(mBitmapUtils, img_licenceFile, licenseResourcce);
        } else {
            img_licenceFile.setImageResource(R.drawable.resturant_license_icon);
        }
    }

    /**
     * Turns the server's comma-separated payment codes into checked flags and a label; each code
     * must be a valid index into way_of_pay. With two methods, "0,1" checks both, sets paymentNum
     * to 1 and shows both names joined by a comma. "1" checks only index 1, sets paymentNum to 0
     * and shows way_of_pay[1].
     */
    private void handlePayment(String payment) {
        String[] array = payment.split(",");
        defalutPaymentType = new boolean[way_of_pay.length];   // 只勾选餐厅的支付方式
        paymentNum = array.length - 1;                          // 与对话框的计数一致(默认勾选一项时为0)
        int postion = 0;
        DebugUtils.i("==处理为01=="+array.length);
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<array.length; i++){
            if (array[i] != null){
                postion = Integer.parseInt(array[i]);
                defalutPaymentType[postion] = true;
                DebugUtils.i("==数=="+Integer.parseInt(array[i]) );
                sb.append(way_of_pay[postion]);
                sb.append(",");
            }
        }
        // The joined label is used only when every method is listed; otherwise the label shows the
        // name of the last code parsed.
        if (array.length ==way_of_pay.length ){
            tv_paymentType.setText(sb.substring(0, sb.length() - 1));
        }else {
            tv_paymentType.setText(way_of_pay[postion]);
        }
        DebugUtils.i("==支付类型=="+tv_paymentType_String);
    }

    /**
     * Mirrors the server's day numbers into defalutChoice and the label. "1,2,3,4,5,6,7" checks
     * every day and shows the range text. Any other string first clears all flags, then each
     * number n sets index n - 1, so "1,3,5" checks indices 0, 2 and 4 and the label lists those
     * three names.
     */
    private void handleWorkDay(String workDay) {
        tv_workday_String = workDay;    // 未改工作日时提交餐厅原有的工作日
        if (!workDay.equals("1,2,3,4,5,6,7")){
            String[] array = workDay.split(",");
            DebugUtils.i("==数组=="+array.length);
            for (int j=0; j<defalutChoice.length; j++){
                defalutChoice[j] = false;
            }
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<array.length; i++){
                if (array[i] != null){
                    int postion = Integer.parseInt(array[i]) - 1;
                    defalutChoice[postion] = true;
                    DebugUtils.i("==数=="+(Integer.parseInt(array[i]) - 1) );
                    sb.append(workday[postion]);
                    sb.append(",");
                }
            }
            tv_workday.setText(sb.substring(0, sb.length() - 1));
        }else {
            for (int j=0; j<defalutChoice.length; j++){
                defalutChoice[j] = true;
            }
            tv_workday.setText("周一 ~ 周日");
        }
        DebugUtils.i("===工作日==666="+tv_workday.getText().toString());
    }

    /**
     * 初始化Popwindow视图,显示提示信息
     *
     */
    private void initPopWindow(View v, String tip) {
        // Shows a short tip balloon over the given field; validation uses it to point at the first
        // failing input.
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_tip, null, false);
        TextView popText = (TextView) popupWindow_view.findViewById(R.id.popText);
        popText.setText(tip);
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationInWindow(location);

        DebugUtils.i("==v==宽度="+v.getWidth()+"==高度=="+v.getHeight());
        // 计算出弹出的位置
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0]+v.getWidth()/2, location[1]-v.getHeight()*2/3 );
    }


    @OnClick({R.id.ll_back, R.id.rl_catalog, R.id.rl_deliveryType, R.id.rl_payOfWay,R.id.rl_workday,
              R.id.rl_fromTime, R.id.rl_toTime, R.id.imgBtn_baiduMap, R.id.ll_sendPic, R.id.ll_sendLicense,
              R.id.resaurantSubmit, R.id.img_deleteRestPic, R.id.img_deleteCharter, R.id.img_deleteLicence,
              R.id.img_modifyResturant})
    public void doclick(View view) {

        // One handler for every clickable row, wired by the OnClick annotation. Each case either
        // opens a chooser that writes shared selection state or starts an action such as submit or
        // the status change.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;

            case R.id.rl_fromTime:      //开始周期
                isStartWork = true;
                isEndWork = false;
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timePickerDialog ;
                // When a server begin time is loaded, the picker opens at that time rather than at
                // the current label, so a time chosen earlier in this session is not the starting
                // point.
                if (shopId != 0 && !mList.isEmpty() && mList.get(0).getBeginTime() != null){     // 详情未到或没有营业时间时用当前时间
                    int hour = Integer.parseInt(mList.get(0).getBeginTime().substring(11, 13));
                    int minute = Integer.parseInt(mList.get(0).getBeginTime().substring(14, 16));
                    timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, true );

                }else{
                    timePickerDialog = TimePickerDialog.newInstance(this,
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true );

                }
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG );

                break;
            case R.id.rl_toTime:        //结束周期
                isEndWork = true;
                isStartWork = false;
                calendar = Calendar.getInstance();
                // Works like the start row; without a loaded end time the picker opens at 23:59.
                if (shopId!=0 && !mList.isEmpty() && mList.get(0).getEndTime() != null){
                    int hour = Integer.parseInt(mList.get(0).getEndTime().substring(11, 13));
                    int minute = Integer.parseInt(mList.get(0).getEndTime().substring(14, 16));
                    timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, true );

                }else {
                    timePickerDialog = TimePickerDialog.newInstance(this, 23,
                            59, true);
                }
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);
                break;
            case R.id.rl_catalog:       // 选择餐厅所属类别
                // Tapping an item updates catalog_index at once, and the positive button copies
                // the matching name to the label. Submit reads the index, not the label.
                DialogUtils.createRadioDialog(
                        this,
                        R.drawable.icon_alipay,
                        "请选择餐厅类别",
                        R.array.catalog,
                        catalog_index,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                catalog_index = which;
                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_catalog.setText(catalogNames[catalog_index]);
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
            case R.id.rl_deliveryType:      // 选择配送方式
                DialogUtils.createRadioDialog(
                        this,
                        R.drawable.icon_alipay,
                        "请选择配送方式",
                        R.array.deliveryType,
                        deliveryType_index,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deliveryType_index = which;

                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_deliveryType.setText(delivery[deliveryType_index]);

                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_payOfWay:      // 选择支付方式
                // Each toggle edits defalutPaymentType in place and keeps paymentNum in step; the
                // positive button rebuilds the label from the flags.
                DialogUtils.createCheckBoxDialog(
                        this,
                        R.drawable.icon_alipay,
                        "请选择支付方式",
                        R.array.way_of_pay,
                        defalutPaymentType,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                index = which;
                                if (isChecked) {
                                    DebugUtils.i("===支付方式===索引=" + which);
                                    defalutPaymentType[which] = true;
                                    paymentNum++;
                                } else {
                                    defalutPaymentType[which] = false;
                                    paymentNum--;
                                }
                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < defalutPaymentType.length; i++) {
                                    if (defalutPaymentType[i]) {
                                        sb.append(way_of_pay[i]);
                                        sb.append(",");
                                    }
                                }
                                DebugUtils.i("===请选择支付方式=长度=" + paymentNum);
                                DebugUtils.i("===请选择支付方式=内容=" + sb.toString());
                                // Two methods with the default single check: unchecking it gives
                                // -1 and a toast, while checking the second gives 1 and the label
                                // shows both names.
                                if (paymentNum < way_of_pay.length && paymentNum >= 0) {
                                    tv_paymentType.setText(sb.substring(0,sb.length() - 1));
                                } else {
                                    ToastUtils.showShort(ResaurantActivity.this, "请选择支付方式");
                                }
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_workday:       // 选择工作日
                DialogUtils.createCheckBoxDialog(
                        this,
                        R.drawable.icon_alipay,
                        "请选择工作日期",
                        R.array.workday,
                        defalutChoice, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                workday_index = which;
                                if (isChecked) {
                                    DebugUtils.i("===工作日===索引=" + which);
                                    defalutChoice[which] = true;
                                    choiceNum++;
                                } else {
                                    defalutChoice[which] = false;
                                    choiceNum--;
                                    DebugUtils.i("===工作日=长度22=" + choiceNum);
                                }
                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The count is rebuilt from scratch. A nonzero result later tells
                                // getResturantContent to rebuild tv_workday_String from the flags;
                                // 7 days get the range label and 0 only gets a toast.
                                workDayNumber = 0;
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < defalutChoice.length; i++) {
                                    if (defalutChoice[i]) {
                                        workDayNumber++;
                                        sb.append(workday[i]);
                                        sb.append(",");
                                    }
                                }
                                DebugUtils.i("===工作日=选择为true=" + workDayNumber);
                                if (workDayNumber > 0) {
                                    if (workDayNumber == 7) {
                                        tv_workday.setText("周一 ~ 周日");
                                    } else {
                                        tv_workday.setText(sb.substring(0, sb.length() - 1));
                                    }
                                } else {
                                    ToastUtils.showShort(ResaurantActivity.this, "请选择工作日!");
                                }
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.imgBtn_baiduMap:
                // Setting isFocus first stops the address focus listener from opening the map a
                // second time.
                isFocus =true;
                forwardToBaiduMap();
                break;

            case R.id.img_deleteRestPic:        // 删除餐厅Logo图片
                // The preview, delete button and upload flag are cleared only after the local file
                // is removed; a failed delete leaves all three as they were.
                if (mSdHelper.deleteFile(shopLogoPath)) {
                    ToastUtils.showShort(this, "删除成功");
                    img_restuarantIcon.setImageBitmap(null);
                    img_deleteRestPic.setVisibility(View.GONE);
                    isChooseRestPic = false;
                }else {
                    DebugUtils.i("==删除餐厅图片失败=");
                }

                break;
            case R.id.ll_sendPic:       // 选取图片
                getResources().getStringArray(R.array.send_pictrue);
                DialogUtils.createRadioDialog(
                        this,
                        R.drawable.addphoto_normal,
                        "拍照或上传本地图片",
                        R.array.send_pictrue,
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                photo_index = which;
                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Gallery picks return through PHOTOZOOM. Camera shots are written
                                // to temp.jpg under ALBUM_PATH and return through PHOTOHRAPH, and
                                // onActivityResult reads that file back. Without a mounted card,
                                // the camera choice does nothing.
                                switch (photo_index) {
                                    case 0: // 原图上传
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                IMAGE_UNSPECIFIED);
                                        startActivityForResult(intent, PHOTOZOOM);
                                        break;
                                    case 1:   //拍照上传
                                        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {        //检测sd是否可用
                                            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(SdCardHelper.ALBUM_PATH, "temp.jpg")));
                                            startActivityForResult(intent2, PHOTOHRAPH);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.img_deleteCharter:        // 删除图片
                if (mSdHelper.deleteFile(shopCharterPath)) {
                    ToastUtils.showShort(this, "删除成功");
                    img_charterFile.setImageBitmap(null);
                    img_deleteCharter.setVisibility(View.GONE);
                    isCharterPic = false;
                }else {
                    DebugUtils.i("==删除餐厅图片失败=");
                }
                break;
            case R.id.img_deleteLicence:
                if (mSdHelper.deleteFile(shopLicencePath)) {
                    ToastUtils.showShort(this, "删除成功");
                    img_licenceFile.setImageBitmap(null);
                    img_deleteLicence.setVisibility(View.GONE);
                    isLincensePic = false;
                }else {
                    DebugUtils.i("==删除餐厅图片失败=");
                }
                break;
            case R.id.ll_sendLicense:       // 选取许可证图片
                DialogUtils.createRadioDialog(
                        this,
                        R.drawable.addphoto_normal,
                        "拍照或上传本地图片",
                        R.array.send_license,
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                license_index = which;
                            }
                        },
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 选取照片
                                switch (license_index) {
                                    // Same two sources as the logo, but using
                                    // LICENSE_PATH/license.jpg and the licence request codes, so
                                    // results reach the 3:2 cropper shared by licence and charter.
                                    case 0: // 原图上传
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                IMAGE_UNSPECIFIED);
                                        startActivityForResult(intent, PHOTOZOOM_LICENSE);
                                        break;
                                    case 1:   //拍照上传
                                        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {        //检测sd是否可用
                                            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(SdCardHelper.LICENSE_PATH, "license.jpg")));
                                            startActivityForResult(intent2, PHOTOHRAPH_LICENSE);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.resaurantSubmit:
                // Add mode submits only while isFirstAdd is set; edit mode submits on every tap.
                if (shopId == 0){
                    isAddResturant = true;
                    if (isFirstAdd){
                        String newUrl = "http://food.example/openapi/mct/mall/shop/addShop.json";
                        DebugUtils.i("==增加餐厅=="+newUrl);
                        addOrUpdateResturant(newUrl);
                    }
                }else {
                    isAddResturant = false;
                    String newUrl = "http://food.example/openapi/mct/mall/shop/updateShop.json";
                    DebugUtils.i("==修改餐厅餐厅=="+newUrl);
                    addOrUpdateResturant(newUrl);
                }

                break;
            case R.id.img_modifyResturant:
                titlePopup.show(view);
                titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        // Item 0 (resting) sends shopStatus + 1 and item 1 (open) sends shopStatus
                        // - 1. From status 1, choosing resting sends 2; from status 2, choosing
                        // open sends 1.
                        switch (position) {
                            case 0:
                                isWorking = false;
                                // The dots move as soon as an item is picked, before the server
                                // answers.
                                titlePopup.getAction(0).mDrawable = getResources().getDrawable(
                                        R.drawable.point_orange);
                                titlePopup.getAction(1).mDrawable = getResources().getDrawable(
                                        R.drawable.point_white);
                                handleWorkOrRest(shopStatus+1);
                                break;
                            case 1:
                                isWorking = true;
                                titlePopup.getAction(0).mDrawable = getResources().getDrawable(
                                        R.drawable.point_white);
                                titlePopup.getAction(1).mDrawable = getResources().getDrawable(
                                        R.drawable.point_orange);
                                handleWorkOrRest(shopStatus-1);
                                break;
                        }
                    }
                });
                break;

        }
    }

    /**
     * Opens the map with the current address text, shop id and coordinates. The picked point comes
     * back through onActivityResult under BAIDU_MAP_REQUEST_CODE.
     */
    private void forwardToBaiduMap() {
        // 跳转到百度地图页面
        Intent intent = new Intent(this, BaiduMapActivity.class);
        intent.putExtra(RESTURANT_ADDRESS_DETAIL, et_address.getText().toString().trim());
        intent.putExtra("id", shopId);
        intent.putExtra(RESTURANT_ADDRESS_XCOORD, xCoord);
        intent.putExtra(RESTURANT_ADDRESS_YCOORD, yCoord);
        startActivityForResult(intent, BAIDU_MAP_REQUEST_CODE);
    }

    /**
     * Snapshots the form, then checks the fields in a fixed order and shows a tip on the first one
     * that fails. Only when every check passes does it lock isFirstAdd and send. The last four
     * checks anchor their tip at the address field.
     */
    private void addOrUpdateResturant(String url) {
        // 获取餐厅的造作内容
        getResturantContent();

        if (StringUtils.isBlank(et_name_String)){
            initPopWindow(et_name, "餐厅名称不能为空");
        }else if (StringUtils.isBlank(et_telephone_String) ){
            initPopWindow(et_telephone, "电话号码不能为空");
        }else if (!StringUtils.isPhoneNumberValid(et_telephone_String)){
            initPopWindow(et_telephone, "电话号码无效");
        }else if (StringUtils.isBlank(et_minPrice_String)){
            initPopWindow(et_minPrice, "起送价不能为空");
        }
        else if (StringUtils.isBlank(et_address_String)){
            initPopWindow(et_address, "餐厅地址不能为空");
        }
        else if ("".equals(poiName)){
            initPopWindow(et_address, "餐厅地址不详细，请修改");
        }
        else if (StringUtils.isBlank(beginTime) || StringUtils.isBlank(endTime)){
            initPopWindow(et_address, "请重新选择餐厅地址");

        }
        else if (StringUtils.isBlank(tv_workday_String)){
            initPopWindow(et_address, "请重新选择餐厅地址");

        }
        else if (StringUtils.isBlank(tv_deliveryType_String)){
            initPopWindow(et_address, "请重新选择餐厅地址");

        }
        else if (StringUtils.isBlank(tv_catalog_String)){
            initPopWindow(et_address, "请重新选择餐厅地址");
        }
        else {
            isFirstAdd = false;     // 只在校验通过、真正提交后才锁定，校验失败、提交失败或被拒后可再次提交
            addOneResturant(url);

        }


    }

    /**
     * Posts the shop id and the computed status. On success shopStatus follows isWorking, so the
     * next choice is computed from the new state. A "请求参数不正确" reply is reported as the shop
     * already being in its current state, session expiry goes to login, and a failure is only
     * logged.
     */
    private void handleWorkOrRest(int position) {
        String newUrl = "http://food.example/openapi/mct/mall/shop/upadteShopStatus.json";
        DebugUtils.i("==修改餐厅状态=="+newUrl);
        DebugUtils.i("==修改餐厅状态=status="+position);

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", ""+shopId);
        params.addBodyParameter("status", ""+position);

        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsonString = info.result;
                Log.i("tag", "-tag-下载数据成功..11.--修改餐厅状态>>" + jsonString);
                if (jsonString != null) {
                    try {
                        if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
                            shopStatus = isWorking ? 1 : 2;    // 之后的选择按新的状态计算
                            if(isWorking){
                                ToastUtils.showShort(ResaurantActivity.this, "修改为营业中");
                            }else{
                                ToastUtils.showShort(ResaurantActivity.this, "修改为休息中");
                            }
                        } else if (new JSONObject(jsonString).getString("msg").
                                equalsIgnoreCase("没有登录或会话已过期")) {
                            Intent intent = new Intent(
                                    ResaurantActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else if ((new JSONObject(jsonString).getString("msg")).
                                equalsIgnoreCase("请求参数不正确")) {
                            if (shopStatus == 1){
                                ToastUtils.showLong(ResaurantActivity.this, "餐厅已是营业中");
                            }else {
                                ToastUtils.showLong(ResaurantActivity.this, "餐厅已是休息中");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取餐厅内容
     */
    private void getResturantContent() {
        // Reads every input into the snapshot fields used by validation and addOneResturant. If
        // the catalog request has not returned yet, catalogIds[catalog_index] is null.
        if (catalogIds != null)
        {
            tv_catalog_String = catalogIds[catalog_index];
            DebugUtils.i("==餐厅类别=22="+tv_catalog_String);
        }
        et_name_String = et_name.getText().toString().trim();
        et_telephone_String = et_telephone.getText().toString().trim();
        et_address_String = et_address.getText().toString().trim();

        beginTime = tv_fromTime.getText().toString();
        endTime = tv_toTime.getText().toString();
        DebugUtils.i("==营业时间==="+beginTime+"-"+endTime);

        // Payment codes are the indices of the checked flags, so flags {true, false, true} give
        // "0,2". A negative paymentNum keeps the previous value (null before any assignment), and
        // a value at or above the array length clears it to empty.
        StringBuilder paymentSb = new StringBuilder();
        for (int i=0; i<defalutPaymentType.length; i++){
            if (defalutPaymentType[i]){
                paymentSb.append(i);
                paymentSb.append(",");
            }
        }
        if (paymentNum < way_of_pay.length){
            if (paymentNum >= 0 ){
                tv_paymentType_String = paymentSb.substring(0, paymentSb.length() - 1);
            }

        }else {
            tv_paymentType_String = "";
        }
        DebugUtils.i("==支付类型=="+tv_paymentType_String);

        // Only indices 0 and 1 are mapped; any other index leaves the previous value.
        switch (deliveryType_index){
            case 0:
                tv_deliveryType_String = "0";
                break;
            case 1:
                tv_deliveryType_String = "1";
                break;
            default:
                break;
        }
        DebugUtils.i("==配送类型=="+tv_deliveryType_String);
        StringBuilder sb = new StringBuilder();
        // Days become 1-based numbers, so checking Monday, Wednesday and Friday gives "1,3,5". The
        // string is used only when the last dialog confirm counted at least one day.
        for (int i=0; i<defalutChoice.length; i++){
            if (defalutChoice[i]){
                sb.append(i+1);
                sb.append(",");
            }
        }

        if (workDayNumber > 0){
            tv_workday_String = sb.substring(0, sb.length() - 1);
        }
        DebugUtils.i("===工作日==666="+tv_workday_String);

        et_deliveryPrice_String = et_deliveryPrice.getText().toString().trim();
        et_minPrice_String = et_minPrice.getText().toString().trim();
        et_intro_String = et_intro.getText().toString().trim();
        et_bulletin_String = et_bulletin.getText().toString().trim();
    }

    /**
     * 添加 或者 修改 餐厅
     *
     */
    private void addOneResturant(String url) {
        // Builds a multipart POST from the snapshot values plus any newly chosen images and sends
        // it to the given add or update URL. On success it clears the image flags and broadcasts
        // the change. It then offers dish setup in add mode, or returns the new name to the caller
        // in edit mode.
        RequestParams params = new RequestParams();
        params.addBodyParameter("catalog.id", tv_catalog_String);
        params.addBodyParameter("shop.name", et_name_String);
        params.addBodyParameter("shop.phone", et_telephone_String);

        if (shopId != 0){
            // 只有修改餐厅的时候才传入Id
            params.addBodyParameter("countyId", coutryId+"");
            params.addBodyParameter("shop.id", shopId+"");
        }

        // Address, POI name and coordinates come from the map pick or the loaded detail;
        // validation checks only the address text and the POI name.
        params.addBodyParameter("shop.address.address", et_address_String+"");
        params.addBodyParameter("shop.address.poiName", poiName+"");
        params.addBodyParameter("shop.address.xCoord", xCoord+"");
        params.addBodyParameter("shop.address.yCoord", yCoord+"");

        params.addBodyParameter("shop.intro", et_intro_String+"");
        params.addBodyParameter("shop.beginTime", beginTime+"");
        params.addBodyParameter("shop.endTime", endTime+"");
        params.addBodyParameter("shop.workday", tv_workday_String+"");
        params.addBodyParameter("shop.paymentType", tv_paymentType_String+"");
        params.addBodyParameter("shop.deliveryType", tv_deliveryType_String+"");
        params.addBodyParameter("shop.bulletin", et_bulletin_String+"");
        params.addBodyParameter("shop.deliveryPrice", et_deliveryPrice_String+"");
        params.addBodyParameter("shop.minPrice", et_minPrice_String+"");
        DebugUtils.i("===上传图片==logo="+isChooseRestPic+"=证书="+isLincensePic+"=许可="+isCharterPic);
        // Only images picked and saved since the last successful submit are attached.
        if (isChooseRestPic){       // 选定logo
            params.addBodyParameter("shop.logoFile", new File(shopLogoPath));
            DebugUtils.i("===上传图片的路径===logo"+shopLogoPath);
        }
        if (isLincensePic){         // 选定营业执照
            params.addBodyParameter("shop.licenceFile", new File(shopLicencePath));
            DebugUtils.i("===上传图片的路径===证书"+shopLicencePath);
        }

        if (isCharterPic){          // 选定餐厅许可证
            params.addBodyParameter("shop.charterFile", new File(shopCharterPath));
            DebugUtils.i("===上传图片的路径==许可"+shopCharterPath);
        }

        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            //该方法主要用来获取文件上传的进度，该方法在文件上传过程中会多次执行。
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
                // A failure reopens add-mode submission.
                isFirstAdd = true;      // 可再次提交

                if (isAddResturant){
                    ToastUtils.showLong(ResaurantActivity.this, "增加餐厅失败！");
                }else {
                    ToastUtils.showLong(ResaurantActivity.this, "修改餐厅失败！");
                }

            }

            // 该方法为必须复写的方法，当文件成功上传后，将文件上传成功后服务器返回的信息传入到result对象中，可以在result中取出服务器返回的信息
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsonString = info.result;
                Log.i("tag", "-tag-onSuccess下载网络数据成功..111.-->>" + jsonString.toString());
                if (jsonString != null) {
                    try {
                        if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
                            // Cleared so a later resubmit does not attach the same files again.
                            isChooseRestPic = false;    // 图片已上传
                            isLincensePic = false;
                            isCharterPic = false;

                            // The reply is parsed with the same detail parser, and the first
                            // entry's id is the created shop's id passed to the dish screen.
                            newShopId = ShareFoodApiImp.getInstance().getOneRestDetail(jsonString).get(0).getId();
                            DebugUtils.i("=新建餐厅的id=="+newShopId);

                            // The broadcast is sent in both add and edit modes, with true under
                            // CAHNGE_RESTURANT_SUCCESS on the Constants.ADD_UPDATE_RESTURANT
                            // action.
                            Intent intent = new Intent(Constants.ADD_UPDATE_RESTURANT);
                            intent.putExtra(CAHNGE_RESTURANT_SUCCESS, true);
                            sendBroadcast(intent);

                            if (isAddResturant){
                                DialogUtils.createDialog(
                                        ResaurantActivity.this,
                                        0,
                                        "添加餐厅成功",
                                        "为方便审核通过，是否去添加菜品？",
                                        "是",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                Intent intent = new Intent(ResaurantActivity.this, DishesManagerActivity.class);
                                                intent.putExtra("id", newShopId);
                                                startActivity(intent);

                                                finish();
                                            }
                                        },
                                        "否",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                                                dialog.dismiss();
                                            }
                                        }
                                ).show();
                            }else {
                                ToastUtils.showLong(ResaurantActivity.this, "修改餐厅成功！");

                                // Edit mode hands the new name back to the opener with result code
                                // ResturantMangerActivity.RESTURANT_NAME_CHANGE before closing.
                                Intent resultIntent = new Intent();
                                //把返回数据存入Intent
                                Bundle bundle=new Bundle();
                                bundle.putString(CAHNGE_RESTURANT_SUCCESS, et_name_String);
                                resultIntent.putExtras(bundle);
                                setResult(ResturantMangerActivity.RESTURANT_NAME_CHANGE, resultIntent);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                            }

                        } else if (new JSONObject(jsonString).getString("msg").
                                equalsIgnoreCase("没有登录或会话已过期")) {
                            Intent intent = new Intent(
                                    ResaurantActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // Any other message is shown as received, and add-mode submission is
                            // reopened.
                            isFirstAdd = true;      // 被拒后可再次提交
                            ToastUtils.showLong(ResaurantActivity.this,
                                    new JSONObject(jsonString).getString("msg") );

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 接收返回的图片及地图选点结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results from the camera, the gallery, both croppers and the map. Camera and
        // gallery results go to a cropper. Crop results show the bitmap, save it to the SD card
        // and set the upload flag, and a save failure clears that flag again.
        if (resultCode != NONE) {
            switch (requestCode) {
                case PHOTOHRAPH:            // 拍照
                    // The camera was asked to write temp.jpg under ALBUM_PATH, so the image is
                    // read back from there.
                    File picture = new File(SdCardHelper.ALBUM_PATH + "/temp.jpg");
                    startPhotoZoom(Uri.fromFile(picture));
                    break;

                case PHOTOZOOM:         // 选取照片
                    // The gallery returns the chosen image's content URI in the result data.
                    startPhotoZoom(data.getData());
                    break;

                case PHOTORESOULT:      // 剪切结果
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Because return-data was requested, the cropper delivers the small
                        // cropped bitmap itself under "data".
                        Bitmap bitmap = extras.getParcelable("data");
                        img_restuarantIcon.setImageBitmap(bitmap);
                        img_deleteRestPic.setVisibility(View.VISIBLE);
                        isChooseRestPic = true;
                        try {
                            mSdHelper.saveFile(bitmap, "resturantPic.jpg");

                        } catch (IOException e) {
                            isChooseRestPic = false;
                            ToastUtils.showShort(this, "保存到SD卡失败");
                        }
                    }
                    break;

                case PHOTOHRAPH_LICENSE:    // 拍照
                    File picture_license = new File(SdCardHelper.LICENSE_PATH + "/license.jpg");
                    startPhotoZoom_License(Uri.fromFile(picture_license));
                    break;
                case PHOTOZOOM_LICENSE:         // 选取照片
                    startPhotoZoom_License(data.getData());
                    break;
                case PHOTORESOULT_LICENSE:      // 剪切结果
                    // Licence and charter crops both arrive under this one code; the isSend branch
                    // below chooses which view and flag get the bitmap.
                    Bundle extras_license = data.getExtras();
                    Log.i("tag", "tag==extras====" + extras_license);
                    if (extras_license != null) {
                        Bitmap bitmap = extras_license.getParcelable("data");
                        if (isSend) {
                            isSend = false;
                            img_licenceFile.setImageBitmap(bitmap);
                            img_deleteLicence.setVisibility(View.VISIBLE);
                            isLincensePic = true;
                            try {
                                mSdHelper.saveFile(bitmap,"licenceFile.jpg");

                            } catch (IOException e) {
                                isLincensePic = false;
                                ToastUtils.showShort(this, "保存到SD卡失败");
                            }

                        } else {
                            isSend = true;
                            img_charterFile.setImageBitmap(bitmap);
                            img_deleteCharter.setVisibility(View.VISIBLE);
                            isCharterPic = true;
                            try {
                                mSdHelper.saveFile(bitmap, "charterFile.jpg");

                            } catch (IOException e) {
                                isCharterPic = false;
                                ToastUtils.showShort(this, "保存到SD卡失败");
                            }
                        }
                    }
                    break;
                case BAIDU_MAP_REQUEST_CODE:
                    Bundle poi = data.getExtras();
                    if(poi != null){
                        poiName = poi.getString("poiName");
                        poiAddress = poi.getString("poiAddress");
                        xCoord = poi.getDouble("xCoord");
                        yCoord = poi.getDouble("yCoord");

                        DebugUtils.i("==地图返回结果==兴趣点=="+poiName+"==地址=="+poiAddress+
                                "==地图返回结果==经度=="+xCoord+"==纬度=="+yCoord);
                        // The picked address fills the field with the cursor at its end. A toast
                        // asking for more detail is then placed at the field's left edge, 50 px
                        // above its bottom edge.
                        et_address.setText(poiAddress);
                        et_address.setSelection(poiAddress.length());
                        int[] location = new int[2];
                        et_address.getLocationInWindow(location);
                        DebugUtils.i("==水平位移="+location[0]+"==竖直位移=="+location[1]);
                        ToastUtils.showBelowViewLong(this, "请补充详细地址",
                                location[0], location[1]+ et_address.getHeight() - 50);

                    }else {
                        ToastUtils.showShort(this, "餐厅地址未找到");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /*
* 剪切图片
*/
    private void startPhotoZoom(Uri uri) {       //Uri裁剪前的图片路径
        // Launches the system crop action for a square 150x150 image, returned inline as a bitmap
        // under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * The licence/charter cropper uses a 3:2 aspect ratio and a 150x100 output, returned inline
     * under PHOTORESOULT_LICENSE for whichever document is being set.
     */
    private void startPhotoZoom_License(Uri uri) {      //Uri裁剪前的图片路径
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        intent.putExtra("crop", "true");
        //  宽高比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // 剪裁图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 100);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT_LICENSE);
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        // Hour and minute are zero-padded to two digits, so 9 and 5 become "09:05", which keeps
        // the labels parseable by position.
        String lastHour = ""+hour;
        if (hour<10){lastHour = "0"+lastHour;}
        String lastMinute = ""+minute;
        if (minute<10){lastMinute ="0"+minute;}
        // A new begin time must be strictly earlier than the current end. With an end of 20:00,
        // picking 20:00 fails and 19:59 passes; on failure the numbers are restored from the
        // unchanged label.
        if (isStartWork){
            beginHour = hour;
            beginMinute = minute;
            // The outer test catches any hour at or after the end hour; the inner test then lets
            // through only the same hour with an earlier minute.
            if (beginHour >= endHour){
                if (beginHour != endHour || beginMinute >= endMinute){
                    ToastUtils.showLong(this, "开始营业时间要小于结束时间！");
                    beginHour = Integer.parseInt(tv_fromTime.getText().toString().substring(0, 2));     // 未采用的时间不作数
                    beginMinute = Integer.parseInt(tv_fromTime.getText().toString().substring(3, 5));
                }else {
                    tv_fromTime.setText(lastHour + ":" + lastMinute);
                }
            }else {
                tv_fromTime.setText(lastHour + ":" + lastMinute);
            }
        }

        // A new end time must be strictly later than the current begin. With a begin of 10:00,
        // picking 10:00 is rejected and 10:01 is accepted; a rejected pick restores the numbers
        // from the label.
        if (isEndWork){
            endHour = hour;
            endMinute = minute;
            if (endHour<=beginHour){
                if ( beginHour != endHour || endMinute <= beginMinute){
                    ToastUtils.showLong(this, "结束营业时间要大于开始时间！");
                    endHour = Integer.parseInt(tv_toTime.getText().toString().substring(0, 2));         // 未采用的时间不作数
                    endMinute = Integer.parseInt(tv_toTime.getText().toString().substring(3, 5));
                }else {
                    tv_toTime.setText(lastHour + ":" + lastMinute);

                }
            }else {
                tv_toTime.setText(lastHour + ":" + lastMinute);
            }

        }
    }
}

package com.sellavo.sharefood.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.sellavo.sharefood.R;

/**
 * 开关：点击切换并回调OnToggleChanged，开为橙色、关为灰色，白色圆钮用弹簧动画移动
 * 界面自己设置点击监听后，点击只调用界面的监听
 */
public class ToggleButton extends View {

	private static final int DEFAULT_WIDTH_DP = 50;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private boolean toggleOn = false;
	private OnToggleChanged listener;

	private SpringSystem springSystem;
	private Spring spring;
	/** 0为关，1为开，动画过程中在两者之间 */
	private float progress = 0;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private int onColor;
	private int offColor;
	private int spotColor;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onColor = getResources().getColor(R.color.orange);
		offColor = getResources().getColor(R.color.gray);
		spotColor = getResources().getColor(R.color.white);

		springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				progress = (float) spring.getCurrentValue();
				invalidate();
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * 切换状态并回调监听器
	 */
	private void toggle() {
		toggleOn = !toggleOn;
		takeEffect();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	/** 打开，不回调监听器 */
	public void setToggleOn() {
		toggleOn = true;
		takeEffect();
	}

	/** 关闭，不回调监听器 */
	public void setToggleOff() {
		toggleOn = false;
		takeEffect();
	}

	/**
	 * 显示中用动画移到新位置，否则直接到位
	 */
	private void takeEffect() {
		double value = toggleOn ? 1 : 0;
		if (isShown()) {
			spring.setEndValue(value);
		} else {
			spring.setCurrentValue(value);
			progress = (float) value;
			invalidate();
		}
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.listener = onToggleChanged;
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		// 弹簧越过终点时限制在0~1
		float p = Math.max(0, Math.min(1, progress));

		// 轨道
		paint.setColor(blendColor(offColor, onColor, p));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// 圆钮
		float border = height / 15;
		float spotRadius = radius - border;
		float spotX = radius + (width - 2 * radius) * p;
		paint.setColor(spotColor);
		canvas.drawCircle(spotX, radius, spotRadius, paint);
	}

	private static int blendColor(int from, int to, float ratio) {
		int a = (int) (((from >> 24) & 0xff) + (((to >> 24) & 0xff) - ((from >> 24) & 0xff)) * ratio);
		int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
		int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
		int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}

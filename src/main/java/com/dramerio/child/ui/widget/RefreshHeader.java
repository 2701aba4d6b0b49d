/*
 * A pull-to-refresh header: a LinearLayout whose inner header view starts at height 0 and is
 * raised by setVisiableHeight, with content aligned to the bottom. setState moves between 0
 * normal, 1 ready and 2 loading. Each move turns the arrow up or down, swaps the arrow for a
 * progress bar while loading, and changes the hint text. The caller drives both the height and the
 * state.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerio.child.R;

/**
 * 刷新头部
 * 
 */
public class RefreshHeader extends LinearLayout{
	/** 头部布局 */
	private LinearLayout headerView;
	/** 向下箭头视图 */
	private ImageView arrowView;
	/** 加载中的进度条 */
	private ProgressBar progressBar;
	/** 显示文字 */
	private TextView hintView;
	/** 刷新头部状态：0 正常，1 准备刷新，2 加载中 */
	private int state = 0;
	/** 向上旋转动画 */
	private Animation rotateUpAnimation;
	/** 向下旋转动画 */
	private Animation rotateDownAnimation;
	/** 动画播放时间 */
	private final int rotateDuration = 180;
	
	public RefreshHeader(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 初始化模板视图
	 * @param context
	 */
	private void initViews(Context context) {
		// 布局参数
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// 内部布局填充
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_xlistview_header, null);
		// Added with height 0, so the header stays hidden until setVisiableHeight raises it.
		addView(headerView, lp);
		// 内容靠底部对齐
		setGravity(Gravity.BOTTOM);
		// 向下箭头视图
		arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		// 文本视图
		hintView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		// 进度条视图
		progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
		// 向上旋转动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// setFillAfter keeps the arrow at its final angle once the 180 ms turn ends, so it stays
		// turned while the state lasts.
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		// 向下旋转动画
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}
	
	/**
	 * 获取高度
	 * @return
	 */
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind a height just set until the next
		// layout pass.
		return headerView.getHeight();
	}
	
	/**
	 * 设置刷新头部状态
	 * @param state
	 */
	public void setState(int state){
		//如果刷新头部状态相等，直接返回
		if(state==this.state){
			return;
		}
		//如果是加载数据，进度条显示
		if(state==2){
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else {
			// Every state other than loading shows the arrow and hides the progress bar.
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		// Any other state value only shows the arrow and is stored, with no text change.
		switch (state) {
		case 0: // 正常
			// From ready the arrow turns back down; from loading it just loses its animation and
			// returns upright.
			if (this.state == 1) {
				arrowView.startAnimation(rotateDownAnimation);
			}
			if (this.state == 2) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1: // 准备刷新
			if (this.state != 1) {
				// The old animation is cleared first so the upward turn starts from the unrotated
				// arrow.
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2: // 加载中
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		// Stored last because the checks above compare against the previous state.
		this.state = state;
	}
	
	/**
	 * 设置头部可见高度
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, so -15 hides the header.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}
}

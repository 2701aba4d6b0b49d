/*
 * The footer used by MyXListView. It inflates a layout and exposes the bottom margin of its
 * content view, which the list grows while the user pulls up and then animates back to 0. setState
 * shows a hint text for the normal and ready states and a progress view for loading. Hiding sets
 * the content height to 0 rather than changing its visibility.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.child.R;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;

	public final static int STATE_READY = 1;

	public final static int STATE_LOADING = 2;


	
	/* 文字提示 */
	private TextView hintText;
	private Context context;
	/* 进度提示 */
	private View progressBar;
	
	private View footerContent;

	public XListViewFooter(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	
	private void initView(Context context) {
		//获取 footer布局文件 
		LinearLayout footer = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.item_xlistview_footer, null);
		this.addView(footer);
		
		//设置layoutParams
		footer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		//加载提示
		progressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		//文字提示
		hintText = (TextView)footer.findViewById(R.id.xlistview_footer_hint_textview);
		
	}

	
	public void hideFooterContent() {
		// The cast requires footerContent's parent to give it LinearLayout params.
		LayoutParams layoutParams = (LayoutParams)footerContent.getLayoutParams();
		layoutParams.height = 0;
		footerContent.setLayoutParams(layoutParams);
	}
	
	
	public void showFooterContent() {
		LayoutParams layoutParams = (LayoutParams)footerContent.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		footerContent.setLayoutParams(layoutParams);
	}
	
	
	public int getBottomMargin() {
		LayoutParams layoutParams =
				(LayoutParams)footerContent.getLayoutParams();
		return layoutParams.bottomMargin;
	}

	/**
	 * 设置底部视图距离底部的高度
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin keeps its last non-negative value.
		if (height >= 0) {
			LayoutParams layoutParams = (LayoutParams)footerContent.getLayoutParams();
			layoutParams.bottomMargin = height;
			footerContent.setLayoutParams(layoutParams);
		}
	}
	
	public void setState(int state) {
		// Both views are hidden first so that only the view for the new state is shown. Any value
		// other than 1 or 2 shows the normal hint.
		hintText.setVisibility(View.INVISIBLE);     
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);     
	    if (state == STATE_READY) {   
	        hintText.setVisibility(View.VISIBLE);      
	        hintText.setText(R.string.xlistview_footer_hint_ready); 
	    } else if (state == STATE_LOADING) {    
	        progressBar.setVisibility(View.VISIBLE);     
	    } else {      
	        hintText.setVisibility(View.VISIBLE);      
	        hintText.setText(R.string.xlistview_footer_hint_normal);    
	    } 
	}
	
}

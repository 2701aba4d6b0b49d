package com.dramerio.child.adapter;

import android.widget.BaseAdapter;

import com.dramerio.child.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of the list adapters: the shared image loader and the round avatar options with the default head.
 */
public abstract class BaseImageAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One default head covers loading, empty URI and failure, so a recycled row never keeps an
	 * earlier row's picture. A radius of 100 px makes avatars up to 200 px wide fully round.
	 */
	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(100)).build();
}

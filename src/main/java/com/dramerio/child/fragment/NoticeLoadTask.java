/*
 * Runnable that LeftMenuFragment posts on its handler two seconds after view creation to start
 * loadNotices.
 */
package com.dramerio.child.fragment;

class NoticeLoadTask implements Runnable {
	final LeftMenuFragment fragment;
	
	NoticeLoadTask(LeftMenuFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.loadNotices();
	}

}

/*
 * First-run navigation screen: a ViewPager with a four-dot page indicator, plus login and register
 * buttons. Both buttons share buttonClickListener with the pager adapter, and page changes go to
 * pageChangeListener. openLogin and openRegister both pass fromNavigate=true to the screen they
 * start.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.adapter.NavigatePagerAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.ui.widget.PageControlView;

public class NavigateActivity extends BaseActivity {
    PageControlView pageControl;
    private ViewPager pager;
    private NavigatePagerAdapter pagerAdapter;
    boolean navigated = false;

    ViewPager.OnPageChangeListener pageChangeListener;
    View.OnClickListener buttonClickListener;

    /**
     * Both listeners are created here holding this activity, before onCreate hands them to views.
     */
    public NavigateActivity() {
        pageChangeListener = new NavigatePageChangeListener(this);
        buttonClickListener = new NavigateClickListener(this);
    }

    /**
     * Passes fromNavigate=true in the extras; openRegister sends the same flag to
     * RegisterActivity.
     */
    final void openLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromNavigate", true);
        AppUtils.startActivity(self, LoginActivity.class, bundle);
    }

    final void openRegister() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromNavigate", true);
        AppUtils.startActivity(self, RegisterActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_navigate);
        // Marks the navigation as shown; later starts go straight to the auto-login.
        SessionUtils.setReadFlag(NavigateActivity.this, true);

        pager = (ViewPager)findViewById(R.id.viewpager);
        pager.setCurrentItem(0);

        View view = findViewById(R.id.login_btn);
        view.setOnClickListener(buttonClickListener);
        view = findViewById(R.id.register_btn);
        view.setOnClickListener(buttonClickListener);

        // The adapter receives the same click listener as the two fixed buttons.
        pagerAdapter = new NavigatePagerAdapter(this, buttonClickListener);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        pageControl = (PageControlView) findViewById(R.id.book_page_id);
        pageControl.setGreenPoint(true);
        // The dot count is set by hand, not taken from the adapter, so it must match the number of
        // pages the adapter supplies.
        pageControl.pageCount = 4;
        pageControl.setCurrentPage(0);
    }

}

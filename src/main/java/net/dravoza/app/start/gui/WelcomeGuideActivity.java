/*
 * Shows the first-run guide as a ViewPager of full-screen images, then sends the user to the main
 * tab screen when logged in or to the login dispatcher otherwise. GuidePagerAdapter builds one
 * page per drawable in guidebg, and only the last page's image is tappable. A tap or the back
 * button calls toMainPage, and the overridden finish closes the guide with no exit animation.
 */
package net.dravoza.app.start.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;

/**
 * 欢迎导航页
 */
public class WelcomeGuideActivity extends RxActivity {


    private Context mContext;
    /**
     * Array order is page order; the last entry is the page whose tap leaves the guide.
     */
    private int[] guidebg = new int[]{R.mipmap.welcome_guide_1, R.mipmap.welcome_guide_2};

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one from the back press, so the guide closes without
        // a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide_activity);
        mContext = this;
        setSwipeBackEnable(false);
        initView();
    }

    @Override
    protected void setStatusBar() {
    }

    private void initView() {
        ViewPager gudie_pageview = (ViewPager) findViewById(R.id.welcome_guide_pageview);
        gudie_pageview.setAdapter(new GuidePagerAdapter(guidebg));
    }


    class GuidePagerAdapter extends PagerAdapter {
        private int[] imgs;

        GuidePagerAdapter(int[] imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the inflated view itself, which instantiateItem returns as
            // the key.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.welcome_viewpage_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.welcome_guide_bg);
            img.setBackgroundResource(imgs[position]);
            // With one image that page is tappable; with two, only position 1 is.
            if (imgs.length == 1 || (imgs.length > 1 && position == (imgs.length - 1))) {

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        toMainPage();
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private void toMainPage() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (UserPrefs.getInstance(this).isLogin()) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        } else {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the next screen is started afterwards.
        super.onBackPressed();
        toMainPage();
    }
}

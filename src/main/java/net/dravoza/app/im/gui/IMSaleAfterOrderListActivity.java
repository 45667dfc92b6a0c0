/*
 * Overlay screen that shows an after-sales goods list under a title chosen by the "aftersalesType"
 * extra. It uses the same layout as the orders overlay. initView sets the title, hides the
 * background, installs AftersalesListFragment for that type and runs the slide-in animation, which
 * shows the background again. The close button finishes the activity directly, and finish removes
 * the window transition.
 */
package net.dravoza.app.im.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.gui.AftersalesListFragment;

public class IMSaleAfterOrderListActivity extends FragmentActivity implements View.OnClickListener {
    private View bgView;
    private ImageView closeButton;
    private RelativeLayout contentLayout;
    private Animation exitAnimation;

    /**
     * Launch helper. The type is stored under "aftersalesType", the key initView reads back and
     * forwards to the fragment.
     */
    public static void start(Activity activity, String saleType) {
        Intent intent = new Intent(activity, IMSaleAfterOrderListActivity.class);
        intent.putExtra("aftersalesType", saleType);
        activity.startActivity(intent);
    }

    private void initView() {
        bgView = findViewById(R.id.order_bg);
        closeButton = findViewById(R.id.close);
        contentLayout = findViewById(R.id.order_content);
        TextView titleTv = findViewById(R.id.titleTv);
        String aftersalesType = getIntent().getStringExtra("aftersalesType");
        // Only "2" and "1" set a title. Any other value, or a missing extra (null), leaves the
        // layout's default title.
        if ("2".equals(aftersalesType)) {
            titleTv.setText("售后商品查询");
        } else if ("1".equals(aftersalesType)) {
            titleTv.setText("可申请售后的商品");
        }

        bgView.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        // The fragment is placed in the contentLayout container id, which is separate from the
        // order_content view in the field. It receives the type and a false flag, and the commit
        // is allowed even after state saving.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, AftersalesListFragment.newInstance(aftersalesType, false)).commitAllowingStateLoss();
        showWithAnimation();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_saleafter_order_list);
        initView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            finish();
        }
    }

    private void showWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_in);
        // Keeping fillAfter set leaves the content at its slid-in position after the animation
        // ends.
        anim.setFillAfter(true);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_out);
        exitAnimation.setFillAfter(true);
        // Set up for closing. If this animation runs, the background disappears at its start and
        // the activity finishes at its end.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting finish defers it until the end-of-animation callback has returned.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

        contentLayout.startAnimation(anim);
        bgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit resources suppress the system transition when the activity closes.
        overridePendingTransition(0, 0);
    }
}

/*
 * Overlay screen that shows an order list fragment under a title chosen by the "orderType" extra.
 * start passes the type in. initView sets the title, hides the background, installs
 * IMOrderListFragment for that type and runs the entry animation, which makes the background
 * visible again. The close button finishes the activity at once, and finish turns off the system
 * window transition.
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

public class IMOrdersActivity extends FragmentActivity implements View.OnClickListener {
    private View bgView;
    private ImageView closeButton;
    private RelativeLayout contentLayout;
    private Animation exitAnimation;

    /**
     * Launch helper. initView reads orderType back under the same "orderType" key and passes it on
     * to the fragment.
     */
    public static void start(Activity activity, String orderType) {
        Intent intent = new Intent(activity, IMOrdersActivity.class);
        intent.putExtra("orderType", orderType);
        activity.startActivity(intent);
    }

    private void initView() {
        bgView = findViewById(R.id.order_bg);
        closeButton = findViewById(R.id.close);
        contentLayout = findViewById(R.id.order_content);
        TextView titleTv = findViewById(R.id.titleTv);

        String orderType = getIntent().getStringExtra("orderType");
        // Only "2" and "1" change the title. Any other value, including a missing extra (null),
        // keeps the layout's default text.
        if ("2".equals(orderType)) {
            titleTv.setText("查询物流");
        } else if ("1".equals(orderType)) {
            titleTv.setText("可取消订单");
        }
        bgView.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);

        // The fragment goes into the container with id contentLayout, which is not the
        // order_content view held in the contentLayout field. commitAllowingStateLoss still
        // commits if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, IMOrderListFragment.newInstance(orderType)).commitAllowingStateLoss();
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
        // fillAfter holds the content at the entry animation's final position instead of snapping
        // back when the animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_in);
        anim.setFillAfter(true);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_out);
        exitAnimation.setFillAfter(true);
        // Closing animation set up here. When it plays, the background is hidden as it starts and
        // the activity finishes when it ends.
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
                // finish is posted to the content view's message queue, so it runs after this
                // animation callback returns rather than inside it.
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
        // Passing zero for both resources turns off the window exit animation, so the screen
        // closes without a system transition.
        overridePendingTransition(0, 0);
    }
}

/*
 * Shows the user's training teachers as a list of QR-code cards, using a presenter that loads the
 * data and calls back through `VipTeacherView`. `onCreate` creates the presenter, binds the views
 * and then starts it. The presenter drives the content layer through `setViewLayer` and delivers
 * data to `showVipTeacher`, which rebuilds the card list. The layout's reload button calls
 * `loadTeacher` again, and each card's save button asks the presenter to store that teacher's
 * image.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.model.bean.VipTeacherBean;
import net.dravoza.app.vipTap.presenter.VipTeacherPresenter;
import net.dravoza.app.vipTap.view.VipTeacherView;

public class VipTeacherActivity extends RxActivity implements ContentLayout.OnReloadListener, VipTeacherView {
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private LinearLayout qrcodeLayout;
    private TextView teacherLabel1;
    private TextView teacherLabel2;

    private VipTeacherPresenter presenter;

    private List<Bitmap> bitmaps = new ArrayList<>();

    private String jumpFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_teacher);
        // The source page may be absent from the intent, in which case null is passed as the
        // "页面来源" tracking value.
        jumpFrom = getIntent().getStringExtra("jumpFrom");
        ZhugeTracker.track("进入我的培训导师", ZhugeTracker.buildProperties(new String[]{"页面来源", jumpFrom}));
        // The presenter is created before `initView` but started only after it, so the view fields
        // that its callbacks use are already bound.
        presenter = new VipTeacherPresenter(this, this);

        initView();

        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("培训老师");

        contentLayout.setOnReloadListener(this);
        qrcodeLayout = (LinearLayout) findViewById(R.id.qrcode_layout);
        teacherLabel1 = (TextView) findViewById(R.id.teacher_label1);
        teacherLabel2 = (TextView) findViewById(R.id.teacher_label2);
    }

    @Override
    public void setViewLayer(int viewLayer) {
        // The layer value decides what the content layout shows; the presenter chooses it.
        contentLayout.setViewLayer(viewLayer);
    }

    @Override
    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reloading reuses the presenter's load request rather than restarting it.
        presenter.loadTeacher();
    }

    @Override
    public void showVipTeacher(VipTeacherBean bean) {
        // The title set in `initView` is only a placeholder until this server title replaces it.
        titleBar.setTitle(bean.getTitle());
        teacherLabel1.setText(bean.getHeader_title());
        teacherLabel2.setText(bean.getHeader_tips());

        // Clearing first means a second delivery, for example after a reload, replaces the cards
        // instead of adding to them.
        qrcodeLayout.removeAllViews();

        final List<VipTeacherBean.ListBean> list = bean.getList();
        // A null or empty list leaves the area empty, with only the title and header texts shown.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final VipTeacherBean.ListBean teacher = list.get(i);

                //间隔
                Space space = new Space(this);
                // A 10dp spacer is added before every card, including the first, so the first card
                // is also set off from the header.
                space.setMinimumHeight(DisplayUtils.dp2px(10.0F));

                qrcodeLayout.addView(space);

                //二维码
                View view = LayoutInflater.from(this).inflate(R.layout.vip_teacher_qrcode_layout, null);
                TextView tipsText = (TextView) view.findViewById(R.id.tips_text);
                TextView saveText = (TextView) view.findViewById(R.id.save);
                ImageView qrcodeImage = (ImageView) view.findViewById(R.id.qrcode);

                // The teacher title is parsed as HTML, so the server can send markup such as line
                // breaks or coloured spans.
                tipsText.setText(Html.fromHtml(teacher.getTitle()));
                saveText.setText(teacher.getBtn_tips());
                // With no image URL, the save button is disabled, so its listener cannot fire, and
                // a placeholder QR image is shown instead.
                if (TextUtils.isEmpty(teacher.getPic())) {
                    saveText.setEnabled(false);
                    qrcodeImage.setBackgroundResource(R.mipmap.vip_teacher_empty_qrcode);
                } else {
                    saveText.setEnabled(true);
                    ImageLoader.getInstance().loadImage(this, teacher.getPic(), 0, qrcodeImage);
                }

                saveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The saved file is named after the teacher plus ".png". For example, a
                        // teacher named "Li" is saved as "Li.png". `teacher` is final per
                        // iteration, so each button saves its own card's image.
                        presenter.loadImageToSdcard(teacher.getPic(), teacher.getName() + ".png");
                    }
                });

                qrcodeLayout.addView(view);
            }
        }
    }

}

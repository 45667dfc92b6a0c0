/*
 * Shows the detail of one comment: text, time, images and share/save/expand controls. The activity
 * builds its views, passes itself to a CommentDetailPresenter as the view, and then starts the
 * presenter; showDetail fills the screen from a CommentDetailBean. That bean is stored as the tag
 * of the save, share and expand buttons, so each click handler reads the current bean from the
 * clicked view and either forwards it to the presenter or flips its expand flag. The share/save
 * row appears only for users with a nonzero stored level whose comment has images.
 */
package net.dravoza.app.comment.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentDetailView;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.comment.presenter.CommentDetailPresenter;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.login.account.UserPrefs;

public class CommentDetailActivity extends RxActivity implements ContentLayout.OnReloadListener,CommentDetailView {
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private TextView commentInfoView;
    private TextView timeView;
    private TextView expandView;
    private Drawable expandUpDrawable;
    private Drawable expandDownDrawable;
    private CommentImageLayout commentImageLayout;
    private TextView shareGoodsView;
    private TextView savePicView;
    private LinearLayout shareAndSaveLayout;
    private int user_level;
    private CommentDetailPresenter presenter;
    @Override
    public Object getPageView() {
        return getSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // start runs only after initView, so every view field is assigned before any presenter
        // callback can reach showDetail or getContentLayout.
        presenter=new CommentDetailPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView(){
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar= (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("点评详情");
        contentLayout.setOnReloadListener(this);
        // The level is read once, here, and showDetail keeps using that value for as long as the
        // activity lives.
        user_level = UserPrefs.getInstance(getApplicationContext()).getUser_level();
        commentInfoView= (TextView) findViewById(R.id.commentInfo);
        timeView= (TextView) findViewById(R.id.time);
        expandView= (TextView) findViewById(R.id.expandText);
        shareGoodsView= (TextView) findViewById(R.id.shareGoods);
        savePicView= (TextView) findViewById(R.id.savePic);
        shareAndSaveLayout= (LinearLayout) findViewById(R.id.shareAndSaveLayout);
        commentImageLayout= (CommentImageLayout) findViewById(R.id.commentImageView);
        expandUpDrawable= ContextCompat.getDrawable(this,R.mipmap.expand_up);
        expandDownDrawable= ContextCompat.getDrawable(this,R.mipmap.expand_down);
        Drawable hiddenDrawable = ContextCompat.getDrawable(shareGoodsView.getContext(), R.mipmap.comment_save);
        // setCompoundDrawables draws nothing unless bounds are set. Left 5dp and right width+5dp
        // move the icon 5dp to the right and keep its natural width.
        hiddenDrawable.setBounds(DisplayUtils.dpToPx(5.0f), 0, hiddenDrawable.getMinimumWidth() + DisplayUtils.dpToPx(5.0f), hiddenDrawable.getMinimumHeight());
        shareGoodsView.setCompoundDrawables(hiddenDrawable, null, null, null);
        Drawable savePicDrawable = ContextCompat.getDrawable(savePicView.getContext(), R.mipmap.save_pic);
        savePicDrawable.setBounds(DisplayUtils.dpToPx(5.0f), 0, savePicDrawable.getMinimumWidth() + DisplayUtils.dpToPx(5.0f), savePicDrawable.getMinimumHeight());
        savePicView.setCompoundDrawables(savePicDrawable, null, null, null);
        savePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the bean set by showDetail, so the presenter receives whichever
                // comment is currently shown.
                CommentDetailBean commentDetailBean= (CommentDetailBean) v.getTag();
                presenter.saveImages(commentDetailBean);
            }
        });
        shareGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailBean commentDetailBean= (CommentDetailBean) v.getTag();
                presenter.shareComment(commentDetailBean);
            }
        });
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailBean commentDetailBean= (CommentDetailBean) v.getTag();
                // Both checks read the old flag, because it is flipped only on the last line.
                // Example: expand=false sets at most 100 lines, shows the up arrow with "收起", and
                // the flag becomes true. The next tap goes back to 3 lines and "展开".
                if(commentDetailBean.isExpand()){
                    commentInfoView.setMaxLines(3);
                }else {
                    commentInfoView.setMaxLines(100);
                }
                if(!commentDetailBean.isExpand()){
                    expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,expandUpDrawable,null);
                    expandView.setText("收起");
                }else {
                    expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,expandDownDrawable,null);
                    expandView.setText("展开");
                }
                commentDetailBean.setExpand(!commentDetailBean.isExpand());
            }
        });
    }

    @Override
    public void onLayerChanged(int layer) {
         // Only the change from layer 1 to layer 0 is animated; every other change is applied at
         // once.
         if (contentLayout.getCurrentLayer() == 1 && layer == 0) {
            contentLayout.showLayerWithAnimation(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showDetail(CommentDetailBean commentDetailBean) {
        commentInfoView.setText(commentDetailBean.getInfo());
        timeView.setText(commentDetailBean.getTime());
        commentInfoView.setText(commentDetailBean.getInfo());
        // getLineCount is only reliable after layout, so the check is posted. The expand button is
        // visible only when the text lays out to exactly 3 lines.
        commentInfoView.post(new Runnable() {
            @Override
            public void run() {
                if(commentInfoView.getLineCount()==3){
                    expandView.setVisibility(View.VISIBLE);
                }else {
                    expandView.setVisibility(View.GONE);
                }
            }
        });
        // The label and arrow follow the bean's current flag, which keeps them in step with what
        // the click handler will toggle.
        if(commentDetailBean.isExpand()){
            expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,expandUpDrawable,null);
            expandView.setText("收起");
        }else {
            expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,expandDownDrawable,null);
            expandView.setText("展开");
        }
        // These tags are the only way the three click handlers get at the bean.
        savePicView.setTag(commentDetailBean);
        shareGoodsView.setTag(commentDetailBean);
        expandView.setTag(commentDetailBean);
        commentImageLayout.bindDetailImages(presenter, commentDetailBean.getImg(),commentDetailBean);
        // Example: level 2 with 0 images first makes the row visible and then hides it. Level 0
        // always hides it.
        if(user_level!=0){
            shareAndSaveLayout.setVisibility(View.VISIBLE);
            if(commentDetailBean.getImg().size()==0){
                shareAndSaveLayout.setVisibility(View.GONE);
            }
        }else {
            shareAndSaveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReload() {
        // Reloading asks the presenter for the detail again; the result comes back through
        // showDetail.
        presenter.loadDetail();
    }
}

/*
 * Hosts a membership notice dialog in an activity of its own. showVipNotice starts that activity
 * from the application context, passing the parcelable bean under the "data" extra. onCreate reads
 * the bean back and builds the dialog content: a text line and one equal-width item per ext_list
 * entry, each with a logo. It then shows the content through DialogHelper with a positive button
 * that opens a jump URL. Dismissing the dialog finishes the activity, and finish turns off the
 * exit transition.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

public class VipDialogActivity extends Activity {

    @Override
    public void finish() {
        super.finish();

        // Passing 0 for both animations turns off the transition when the activity closes.
        overridePendingTransition(0, 0);

    }

    public static void showVipNotice(VipNoticeBean noticBean) {
        Intent intent = new Intent();
        intent.setClass(AppEngine.getApplication(), VipDialogActivity.class);
        // This flag is needed to start an activity from the application context rather than an
        // activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data",noticBean);
        AppEngine.getApplication().startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final VipNoticeBean notice = getIntent().getParcelableExtra("data");
        // When the bean or its open_vip part is missing, the activity finishes right away and no
        // dialog is built.
        if(notice==null||notice.getOpen_vip()==null){
            finish();
        }else{
            View view = View.inflate(this,R.layout.vipdialog_main_layout,null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(notice.getOpen_vip().getContent());

            LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
            for(int i=0;i<notice.getOpen_vip().getExt_list().size();i++){
                View viewItem = View.inflate(this,R.layout.vipdialog_item_layout,null);

                TextView info = (TextView) viewItem.findViewById(R.id.info);
                ImageView icon = (ImageView) viewItem.findViewById(R.id.icon);

                info.setText(notice.getOpen_vip().getExt_list().get(i).getText());
                ImageLoader.getInstance().display(this,notice.getOpen_vip().getExt_list().get(i).getLogo(),0,icon);
                // Width 0 with weight 1 makes items share the row equally; three entries, for
                // example, each take a third.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                buttonsLayout.addView(viewItem,layoutParams);

            }


            DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
            dialogBuilder.setCancelable(true).setCanceledOnTouchOutside(true).setContentView(view).setTitle(notice.getOpen_vip().getTitle())
            .setPositiveButton(notice.getOpen_vip().getBtn().getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the button's jump_url through the app controller.
                    DravozaController.start(notice.getOpen_vip().getBtn().getJump_url());
                }
            });


            DialogHelper dialogHelper = dialogBuilder.create();

            dialogHelper.setCanceledOnTouchOutside(true);
            // Any dismissal, whether by back, an outside touch or otherwise, finishes the host
            // activity.
            dialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialogHelper.show();
        }

    }
}

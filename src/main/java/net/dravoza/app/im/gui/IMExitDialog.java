/*
 * Bottom dialog opened by IMActivity's back handling, with end, exit and close buttons that all
 * dismiss it first. End either ends the conversation via IMActivity.exitIM and keeps the chat
 * open, or finishes the host, depending on forceExit. Exit posts "leaveIM" on EventBus and then
 * finishes the host; close only dismisses.
 */
package net.dravoza.app.im.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;

import org.simple.eventbus.EventBus;

public class IMExitDialog extends BaseBottomDialog {

    private TextView endButton;
    private TextView exitButton;
    private ImageView closeButton;
    private boolean forceExit;


    /**
     * This must be set before show(); it is read only when the end button is tapped.
     */
    public void setForceExit(boolean forceExit){
        this.forceExit=forceExit;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root) {
        View view = View.inflate(getActivity(), R.layout.im_exit_dialog,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        endButton = (TextView) view.findViewById(R.id.end);
        exitButton = (TextView) view.findViewById(R.id.exit);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This branch casts the host to IMActivity, which is the only screen in this code
                // that shows the dialog.
                if(forceExit){
                    ((IMActivity)getActivity()).exitIM();
                }else {
                    getActivity().finish();
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The event is posted before finish(), so subscribers to the "leaveIM" tag are
                // told while the activity is still alive.
                EventBus.getDefault().post("leaveIM","leaveIM");
                getActivity().finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}

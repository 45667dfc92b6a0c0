/*
 * Share panel that inflates share_view and fills its GridView through a SimpleAdapter. Each entry
 * is a map of icon, label and platform number. loadItems builds the list once, from the
 * constructor. At that point selectedPlatforms and goods_id still hold their initial null, so all
 * entries are considered. Entries that WeChatShare reports as unsupported are skipped.
 */
package net.dravoza.app.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.share.util.WeChatShare;

public class ShareView extends RelativeLayout {

    private GridView gridView;
    private List<Map<String, Object>> items;
    /**
     * The three arrays run in parallel: index i gives the label, icon and platform number of one
     * entry.
     */
    private String[] itemTexts = {"微信好友", "商品二维码", "微信朋友圈"};
    private int[] itemIcons = {R.drawable.share_weixin_selector, R.drawable.share_qrcode_selector,
            R.drawable.share_wxpyq_selector};
    private int[] itemPlatforms = {1, 2, 3};
    private int[] selectedPlatforms;
    private String goods_id;
    private boolean enabled = false;


    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.share_view, this);
        gridView = (GridView) findViewById(R.id.share_gird_layout);
        loadItems();
        gridView.setAdapter(new SimpleAdapter(getContext(), items, R.layout.share_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_item_img, R.id.share_item_text}));
    }


    private void loadItems() {
        items = new ArrayList<>();
        //根据选择的内容添加对应的条目项目
        if (selectedPlatforms == null || selectedPlatforms.length <= 0) {
            for (int i = 0; i < itemPlatforms.length; i++) {
                // Both support checks are asked again for each entry added.
                addItem(i, WeChatShare.getInstance().isApiSupported(getContext()),
                        WeChatShare.getInstance().isTimelineSupported(getContext()));
            }
        } else {
            for (int j : selectedPlatforms) {
                for (int i = 0; i < itemPlatforms.length; i++) {
                    if (itemPlatforms[i] == j) {
                        addItem(i, WeChatShare.getInstance().isApiSupported(getContext()),
                                WeChatShare.getInstance().isTimelineSupported(getContext()));
                        break;
                    }
                }
            }
        }
    }

    private void addItem(int i, boolean isApiSupported, boolean isTimelineSupported) {
        //检测微信是否安装
        if (itemIcons[i] == R.drawable.share_weixin_selector && !isApiSupported) {
            return;
        }
        //检测微信朋友圈是否支持
        if (itemIcons[i] == R.drawable.share_qrcode_selector && !isTimelineSupported) {
            return;
        }

        //替换标题
        if (itemIcons[i] == R.drawable.share_qrcode_selector
                && TextUtils.isEmpty(goods_id)) {
            // Writes into the instance array, so the new label also stays for any later loadItems
            // call.
            itemTexts[i] = "微信二维码";
        }
        Map<String, Object> item = new HashMap<>();
        // The keys match the from-array given to SimpleAdapter. ItemPlatform is not bound to any
        // view; it is only stored in the map.
        item.put("ItemImage", itemIcons[i]);
        item.put("ItemText", itemTexts[i]);
        item.put("ItemPlatform", itemPlatforms[i]);
        items.add(item);
    }

}

/*
 * Chat message list adapter that picks each row's layout from the message's command name. The
 * nested factory numbers the command registry's keys once and getViewType maps a message's payload
 * cmd to that number. createHolder turns the number back into a registered command, makes a fresh
 * copy of it by reflection and wraps that copy's view in a BaseIMItemView. On bind, each message
 * is stamped with its position before the holder passes it to the item frame and then to the
 * holder's own command.
 */
package net.dravoza.app.im.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.view.BaseIMItemView;

public class IMChatAdapter extends NormalRecyclerViewAdapter<BaseMessageBean> {
    /**
     * Fixed list of nine command names, filled once by the static block and returned by
     * getItemTypes. This adapter's view types come from the factory's names, not from this list.
     */
    static private List<String> itemTypes = new ArrayList<>();

    static {
        itemTypes.add("text");
        itemTypes.add("evaluateReply");
        itemTypes.add("order");
        itemTypes.add("goodsInfo");
        itemTypes.add("endConversation");
        itemTypes.add("queueLength");
        itemTypes.add("enterQueue");
        itemTypes.add("updateQueueIndex");
        itemTypes.add("order_consult");
    }

    private MessageTypeFactory typeFactory = MessageTypeFactory.getInstance();

    public IMChatAdapter(Context context, List<BaseMessageBean> mData) {
        super(context, mData);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public int getViewType(int position) {
        // Linear scan over the factory's names. The view type is the key whose name equals the
        // payload cmd, so with names {0:"text", 1:"order"} a cmd of "order" gives 1. A cmd that
        // matches no name falls back to 0 and is drawn by whichever command holds key 0. The cmd
        // must be non-null, because equals is called on it.
        for (int i = 0; i < typeFactory.getTypeNames().size(); i++) {
            if (mData.get(position).getPayload().getCmd().equals(typeFactory.getTypeNames().get(i))) {
                return i;
            }
        }
        return 0;
    }

    static public List<String> getItemTypes() {
        return itemTypes;
    }

    public BaseViewHolder<BaseMessageBean> createMessageHolder(ViewGroup parent, int viewType) {
        return MessageTypeFactory.getInstance().createHolder(viewType, mContext);
    }

    public void bindMessageHolder(BaseViewHolder<BaseMessageBean> holder, final int position) {
        // The sn is overwritten with the adapter position on every bind, so it holds the row's
        // position at the last bind, not a stored value.
        mData.get(position).setSn(position);
        holder.setData(mData.get(position), position);
    }

    /**
     * Holder that pairs one row frame with the command instance that built its content. bind first
     * gives the message and the command to the frame, then lets the command fill its own content
     * view.
     */
    private static class MessageViewHolder extends BaseViewHolder {
        private CardCommand messageType;

        public MessageViewHolder(CardCommand messageType, View itemView) {
            super(itemView);
            this.messageType = messageType;
        }

        @Override
        public void setData(Object data, int position) {
            bind((BaseMessageBean) data, position);
        }

        public void bind(BaseMessageBean message, int position) {
            ((BaseIMItemView) itemView).bindMessage(message, messageType);
            messageType.bindView(message);
        }
    }

    public static class MessageTypeFactory {
        /**
         * Created on the first getInstance call. Type names are read only in the constructor, so
         * commands registered after that never get a view type.
         */
        private static MessageTypeFactory instance;
        private SparseArray<String> typeNames;

        public MessageTypeFactory() {
            typeNames = new SparseArray<>();
            loadTypeNames();
        }

        public static MessageTypeFactory getInstance() {
            if (instance == null) {
                instance = new MessageTypeFactory();
            }
            return instance;
        }

        public SparseArray<String> getTypeNames() {
            return typeNames;
        }

        private void loadTypeNames() {
            int index = 0;
            // Keys are numbered 0, 1, 2… in the map's iteration order, so every view type number
            // depends on that order.
            for (String key : CommandRegistry.getInstance().getCallbackMap().keySet()) {
                typeNames.put(index++, key);
            }
        }

        public BaseViewHolder<BaseMessageBean> createHolder(int tempType, Context mContext) {
            // Reverses getViewType: the view type becomes a command name, and the name becomes the
            // registered command object.
            CardCommand card = (CardCommand) CommandRegistry.getInstance().getCallbackMap().get(typeNames.get(tempType));
            BaseIMItemView baseIMItemView = new BaseIMItemView(mContext);
            try {
                // each holder gets its own command instance
                CardCommand command = card.getClass().newInstance();
                // newInstance needs an accessible no-argument constructor on the command class.
                // Each copy builds its own content view with createView, and that view goes inside
                // the shared item frame.
                View contentView = command.createView(mContext);
                baseIMItemView.setContent(contentView);
                return new MessageViewHolder(command, baseIMItemView);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Reached only when reflective creation throws. The row then shares the registry's own
            // command instance, and createView is not called, so no content view is set.
            return new MessageViewHolder(card, baseIMItemView);
        }
    }

}

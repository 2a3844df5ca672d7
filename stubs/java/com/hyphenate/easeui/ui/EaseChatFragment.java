// Stand-in for the EaseUI module's EaseChatFragment (com.hyphenate.easeui.ui), written from activity/ChatActivity:
// the conversation with the account or group given in the arguments ("userId"; "chatType" 2 = group), as a list of
// "sender: text" rows, with a text field and a send button that sends through the in-process chat service.
// A click on the title row of a group calls onEnterToChatDetails, on a row's sender onAvatarClick, on the rest of a
// row onMessageBubbleClick; a long click onMessageBubbleLongClick. Texts other accounts send arrive while shown.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {

    /**
     * This stub never calls onExtendMenuItemClick or onSetCustomChatRowProvider, and it ignores
     * the boolean from onMessageBubbleClick; EaseUI's own fragment calls the first two when a menu
     * item is clicked and when it sets up its view.
     */
    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private EaseChatFragmentListener listener;
    private String toChatUsername;
    private boolean group;
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<EMMessage> adapter;
    private ListView listView;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments().getString("userId");
        group = getArguments().getInt("chatType", 1) == 2;
        final int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        EMGroup emGroup = group ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
        title.setText(emGroup != null ? emGroup.getGroupName() : toChatUsername);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group && listener != null) {
                    listener.onEnterToChatDetails();
                }
            }
        });
        root.addView(title);

        listView = new ListView(getActivity());
        final String me = EMClient.getInstance().getCurrentUser();
        adapter = new ArrayAdapter<EMMessage>(getActivity(), 0, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setPadding(pad, pad / 2, pad, pad / 2);
                    row.addView(new TextView(getContext()));
                    row.addView(new TextView(getContext()));
                }
                final EMMessage message = getItem(position);
                TextView sender = (TextView) row.getChildAt(0);
                sender.setText(message.getFrom() + ": ");
                sender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick(message.getFrom());
                        }
                    }
                });
                ((TextView) row.getChildAt(1)).setText(message.getBody().getMessage());
                row.setGravity(message.getFrom().equals(me) ? Gravity.END : Gravity.START);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onMessageBubbleClick(messages.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onMessageBubbleLongClick(messages.get(position));
                }
                return true;
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
                if (group) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                if (listener != null) {
                    listener.onSetMessageAttributes(message);
                }
                EMClient.getInstance().chatManager().sendMessage(message);
                input.setText("");
                refresh();
            }
        });
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send);
        root.addView(inputRow);

        refresh();
        EMClient.getInstance().chatManager().addMessageListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroyView();
    }

    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onMessageReceived(List<EMMessage> received) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    refresh();
                }
            }
        });
    }
}

// Stand-in for the (customised) EaseUI module's EaseContactListFragment (com.hyphenate.easeui.ui), written from
// activity/MyContactsActivity: a list of the given contacts by nick (the username where there is none), under two
// header rows, messages and groups; clicks and long clicks go to the EaseContactListItemClickListener. The contacts
// are ordered by the initial of their name (its pinyin for Chinese names; "#" for the rest), and a side bar of
// initials moves the list to the first contact under the initial tapped.
// isKeyDisplay stays false: this list has no search field that would open the soft keyboard.
package com.hyphenate.easeui.ui;

import android.icu.text.Transliterator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);

        void onListItemLongClicked(EaseUser user);

        void onListHeadMsgClicked();

        void onListHeadGroupClicked();
    }

    public boolean isKeyDisplay;

    private Map<String, EaseUser> contactsMap;
    private EaseContactListItemClickListener listener;
    private final List<EaseUser> contacts = new ArrayList<>();
    private ArrayAdapter<EaseUser> adapter;
    private ListView listView;
    private Transliterator pinyin;

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listener = listener;
    }

    private static String name(EaseUser user) {
        return TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
    }

    /** "A".."Z" from the first letter of the name's pinyin, else "#". */
    private String initial(EaseUser user) {
        String latin = pinyin.transliterate(name(user)).trim().toUpperCase();
        return !latin.isEmpty() && latin.charAt(0) >= 'A' && latin.charAt(0) <= 'Z' ? latin.substring(0, 1) : "#";
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        contacts.clear();
        if (contactsMap != null) {
            contacts.addAll(contactsMap.values());
        }
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                int byInitial = initial(a).replace('#', '~').compareTo(initial(b).replace('#', '~'));
                return byInitial != 0 ? byInitial : name(a).compareTo(name(b));
            }
        });
        adapter.notifyDataSetChanged();
    }

    private TextView row(String text) {
        TextView view = new TextView(getActivity());
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        return view;
    }

    /** The side bar: one row per initial; tapping one shows the first contact under it at the top. */
    private View sideBar() {
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.VERTICAL);
        for (char c : "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray()) {
            final String letter = String.valueOf(c);
            TextView view = new TextView(getActivity());
            view.setText(letter);
            view.setTextSize(10);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < contacts.size(); i++) {
                        if (initial(contacts.get(i)).equals(letter)) {
                            listView.setSelection(i + listView.getHeaderViewsCount());
                            return;
                        }
                    }
                }
            });
            bar.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        }
        return bar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        listView = new ListView(getActivity());
        listView.addHeaderView(row("消息"));
        listView.addHeaderView(row("群组"));
        adapter = new ArrayAdapter<EaseUser>(getActivity(), 0, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : row(null);
                view.setText(name(getItem(position)));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == 0) {
                    listener.onListHeadMsgClicked();
                } else if (position == 1) {
                    listener.onListHeadGroupClicked();
                } else {
                    listener.onListItemClicked(contacts.get(position - 2));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null || position < 2) {
                    return false;
                }
                listener.onListItemLongClicked(contacts.get(position - 2));
                return true;
            }
        });
        refresh();
        LinearLayout root = new LinearLayout(getActivity());
        root.addView(listView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(sideBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }
}

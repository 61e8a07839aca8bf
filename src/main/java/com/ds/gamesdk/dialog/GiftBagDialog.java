/*
 * Lists the game's gift bags and lets the player claim a code or copy one. initView wires the
 * close button, attaches a GiftAdapter backed by the gifts list and posts giftlist; the answer is
 * appended to that list and the adapter refreshed. Each row's button either copies the gift's code
 * or calls getGift. getGift posts getgift with the gift id, writes the returned code onto the same
 * Gift object, refreshes the list so the row switches to 复制, and copies the code.
 */
package com.ds.gamesdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.GiftBagData;
import com.ds.gamesdk.utils.DsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's gift bags: the list from the server; 领取 takes a code, which then shows under the gift
 * and 复制 copies it to the clipboard.
 */
public class GiftBagDialog extends BaseDialogFragment {

    /**
     * Shared by the request callbacks and GiftAdapter; it only grows, and each row reads its Gift
     * from here by position.
     */
    private final List<GiftBagData.Gift> gifts = new ArrayList<GiftBagData.Gift>();
    private BaseAdapter adapter;

    @Override
    public String getLayoutId() {
        return "ds_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Created before the request starts, so the callback has an adapter to notify.
        adapter = new GiftAdapter();
        ((ListView) view.findViewById(DsUtils.addRInfo("id", "ds_lv_gift_bag"))).setAdapter(adapter);
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("giftlist")
                .build()
                .execute(new CallBackAdapter<GiftBagData>(GiftBagData.class) {
                    @Override
                    protected void onNext(GiftBagData data) {
                        // Appends to whatever the list already holds.
                        gifts.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Takes the Gift shown in the row, so the code lands on the object the adapter reads.
     */
    private void getGift(final GiftBagData.Gift gift) {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getgift")
                .addParams("gift_id", gift.getId())
                .build()
                .execute(new CallBackAdapter<GiftBagData.Gift>(GiftBagData.Gift.class) {
                    @Override
                    protected void onNext(GiftBagData.Gift got) {
                        // Only the code is taken from the answer; the listed gift keeps its other
                        // fields.
                        gift.setCode(got.getCode());
                        adapter.notifyDataSetChanged();
                        // A freshly claimed code goes straight to the clipboard as well.
                        copy(got.getCode());
                    }
                });
    }

    /**
     * Puts the code on the clipboard under the label code and confirms it with a toast.
     */
    private void copy(String code) {
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("code", code));
        Toast.makeText(mContext, "礼包码已复制：" + code, Toast.LENGTH_SHORT).show();
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every text, visibility and listener
            // below is set again for each position.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(DsUtils.addRInfo("layout", "ds_item_gift_bag"), parent, false);
            final GiftBagData.Gift gift = gifts.get(position);
            // A gift counts as claimed once its code is non-empty; this flag picks the code line's
            // visibility, the button text and the click action.
            final boolean taken = !TextUtils.isEmpty(gift.getCode());
            ((TextView) v.findViewById(DsUtils.addRInfo("id", "ds_tv_gift_name"))).setText(gift.getName());
            ((TextView) v.findViewById(DsUtils.addRInfo("id", "ds_tv_gift_content"))).setText(gift.getContent());
            ((TextView) v.findViewById(DsUtils.addRInfo("id", "ds_tv_gift_deadline"))).setText("有效期至：" + gift.getDeadline());
            TextView code = (TextView) v.findViewById(DsUtils.addRInfo("id", "ds_tv_gift_code"));
            code.setVisibility(taken ? View.VISIBLE : View.GONE);
            code.setText("礼包码：" + gift.getCode());
            Button btn = (Button) v.findViewById(DsUtils.addRInfo("id", "ds_btn_getgift"));
            btn.setText(taken ? "复制" : "领取");
            // A new listener on every bind captures this position's gift and flag, so a recycled
            // row never acts on the gift it showed before.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taken) {
                        copy(gift.getCode());
                    } else {
                        getGift(gift);
                    }
                }
            });
            return v;
        }
    }
}

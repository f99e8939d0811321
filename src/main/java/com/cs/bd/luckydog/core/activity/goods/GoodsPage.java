/*
 * Runs as a page inside a host activity and shows the user's balance above one button per
 * redeemable item. onCreate inflates the layout and makes the top bar's return button finish the
 * activity. It then runs two actions: UserInfoAction fills the balance and GoodsAction fills the
 * item list. A tap on an item runs RedeemActionV2 with that item's id and this page's costType,
 * and its callback fetches the balance again. costType picks both what a redeem spends and which
 * balance figure is shown.
 */
package com.cs.bd.luckydog.core.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.action.GoodsAction;
import com.cs.bd.luckydog.core.action.RedeemActionV2;
import com.cs.bd.luckydog.core.action.UserInfoAction;
import com.cs.bd.luckydog.core.activity.base.PendingActionActivity;
import com.cs.bd.luckydog.core.model.CashPointSummary;
import com.cs.bd.luckydog.core.model.RedeemItem;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.network.model.RedeemParams;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.util.callback.ConfigHolder;

import java.util.List;

/**
 * The cash-out and gift-card pages: the user's balance and the goods of one redeem way, each
 * redeemed by a tap.
 */
public class GoodsPage extends PendingActionActivity {

    /**
     * Passed unchanged to GoodsAction; it picks which goods this page lists.
     */
    private final int redeemFilter;
    /**
     * Read both when shown (cash or points balance) and when redeeming (sent as
     * RedeemParams.costType).
     */
    private final int costType;
    private TextView balanceText;

    /**
     * @param redeemFilter the GoodsAction filter of the goods shown
     * @param costType     what a redeem costs: 2 cash, 1 points
     */
    public GoodsPage(int redeemFilter, int costType) {
        this.redeemFilter = redeemFilter;
        this.costType = costType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host.activity.setContentView(R.layout.luckydog_activity_goods);
        ((TopBar) host.activity.findViewById(R.id.topBar)).setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.activity.finish();
            }
        });
        // Must be assigned before loadBalance runs, because the balance callback writes to this
        // view.
        balanceText = host.activity.findViewById(R.id.luckydog_goods_balance);
        final LinearLayout list = host.activity.findViewById(R.id.luckydog_goods_list);
        loadBalance();
        runAction(new GoodsAction(redeemFilter), new ConfigHolder<Object>() {
            @Override
            public void onCall(Object goods) {
                // The GoodsAction result is cast unchecked, so it must be a List of RedeemItem.
                // Buttons are appended in list order, and nothing clears the container first.
                for (final RedeemItem item : (List<RedeemItem>) goods) {
                    Button button = new Button(host.activity);
                    button.setText(item.name);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loop variable is final so each listener keeps its own item.
                            redeem(item);
                        }
                    });
                    list.addView(button);
                }
            }
        });
    }

    private void loadBalance() {
        runAction(new UserInfoAction(), new ConfigHolder<UserInfo>() {
            @Override
            public void onCall(UserInfo info) {
                // Any costType other than 2 shows the points figure, not only 1.
                balanceText.setText(costType == 2 ? info.getFormattedCash() : info.getFormattedPoint());
            }
        });
    }

    private void redeem(RedeemItem item) {
        // The only fields set are the tapped item's id and this page's costType.
        RedeemParams params = new RedeemParams();
        params.goodsId = item.id;
        params.costType = costType;
        runAction(new RedeemActionV2(params), new ConfigHolder<CashPointSummary>() {
            @Override
            public void onCall(CashPointSummary summary) {
                // Success reloads the balance through UserInfoAction, so the shown figure comes
                // from the server's user info.
                loadBalance();
            }
        });
    }
}

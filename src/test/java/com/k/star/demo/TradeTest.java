/*
 * Two Robolectric tests of buying. The first logs in the demo user, opens tab 1 of the main
 * screen, follows its buy button into BuyTokenActivity, publishes an order, and after a pause and
 * resume checks the tab's counts and first row. The second checks only the total field. tab()
 * looks the fragment's view up on every call, so the waits keep polling until it exists.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.BuyTokenActivity;
import com.k.star.demo.ui.fragment.TransactionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the trading tab and a buy order; the buy screen's total. */
public class TradeTest extends AppTestBase {

    @Test
    public void buyOrderIsPostedAndTheTradingTabShowsIt() throws Exception {
        loginDemo();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.tabSelector(1);
        // The fragment's view may not exist yet, so the wait covers null too. The buy count is
        // read only after the price has loaded.
        waitUntil(() -> tab(main) != null && "0.5".equals(text(tab(main), R.id.tv_price)));
        assertEquals("0", text(tab(main), R.id.tv_buy_number));

        tab(main).findViewById(R.id.ll_buy).performClick();
        BuyTokenActivity buy = follow(main, BuyTokenActivity.class);
        waitUntil(() -> "0.5".equals(text(buy, R.id.tv_price)));
        type(buy, R.id.et_price, "1.50");
        type(buy, R.id.et_number, "4");
        // 1.50 × 4 = 6.00, and the total is expected without trailing zeros.
        assertEquals("6", text(buy, R.id.tv_total_amount));
        ((TextView) buy.findViewById(R.id.tv_price)).setText("");
        // The price was cleared just before publishing, so the wait below passes only once the
        // screen has set the price again after the click.
        click(buy, R.id.tv_publish);
        waitUntil(() -> "0.5".equals(text(buy, R.id.tv_price)));

        // The tab is expected to show the new order only after the main screen is paused and
        // resumed. The buy count then goes from 0 to 1.
        controller.pause().resume();
        waitUntil(() -> "1".equals(text(tab(main), R.id.tv_buy_number)));
        // The turnover is 4, which is the order's quantity, not its total of 6.
        assertEquals("4", text(tab(main), R.id.tv_total_turnover));
        View row = row(tab(main).findViewById(R.id.rv_trans), 0);
        assertEquals("￥1.5", text(row, R.id.tv_price));
        assertEquals("4PU", text(row, R.id.tv_number));
    }

    @Test
    public void buyTotalIsExactAndFallsBackOnBadInput() throws Exception {
        loginDemo();
        BuyTokenActivity buy = open(BuyTokenActivity.class);
        type(buy, R.id.et_price, "2");
        type(buy, R.id.et_number, "50");
        // A valid product shows as "100", with no decimals, while the fallbacks below show "0.00".
        assertEquals("100", text(buy, R.id.tv_total_amount));
        type(buy, R.id.et_price, "abc");
        assertEquals("0.00", text(buy, R.id.tv_total_amount));
        // The price is valid again here, so only the empty quantity causes the fallback.
        type(buy, R.id.et_price, "2");
        type(buy, R.id.et_number, "");
        assertEquals("0.00", text(buy, R.id.tv_total_amount));
    }

    private static View tab(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TransactionFragment).map(f -> f.getView()).findFirst().orElse(null);
    }
}

package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.config.Action;
import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.presenter.OrderConfirmPresenter;
import com.iflytek.ggread.mvp.presenter.OrderCreationPresenter;
import com.iflytek.ggread.mvp.view.IOrderConfirmView;
import com.iflytek.ggread.mvp.view.IOrderCreationView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.util.ToastUtil;
import com.kuait.novel.R;

import java.util.ArrayList;

/**
 * Buying a paid chapter: lists the chapter's order types with the account balance; a chosen type
 * is ordered (/order/creation) and, once the user confirms, paid (/order/confirmation). Only a
 * paid order ends the screen with RESULT_OK.
 */
public class GuGuPurchaseActivity extends GuGuBaseActivity implements IOrderCreationView, IOrderConfirmView {

    private String bookId;
    private String chapterSort;
    private ArrayList<OrderType> orderTypes;
    private OrderType orderType;
    /** "2" pays from the China Mobile (MiGu) account, "1" from the GuGu one. */
    private String sourceId;
    private OrderCreationPresenter orderCreationPresenter;
    private OrderConfirmPresenter orderConfirmPresenter;

    public static void startForResult(Activity activity, int requestCode, String bookId, String chapterSort,
            ArrayList<OrderType> orderTypes) {
        Intent intent = new Intent(activity, GuGuPurchaseActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterSort", chapterSort);
        intent.putExtra("orderTypes", orderTypes);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugu_activity_purchase);
        bookId = getIntent().getStringExtra("bookId");
        chapterSort = getIntent().getStringExtra("chapterSort");
        orderTypes = (ArrayList<OrderType>) getIntent().getSerializableExtra("orderTypes");
        if (orderTypes == null) {
            orderTypes = new ArrayList<>();
        }
        boolean miGu = SystemInfo.loginUserIsChinaMobile();
        sourceId = miGu ? "2" : "1";
        orderCreationPresenter = new OrderCreationPresenter(this);
        orderConfirmPresenter = new OrderConfirmPresenter(this);

        GuGuTitleView titleView = (GuGuTitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        titleView.setTitle(R.string.order_title);
        PayModel payModel = new PayModel();
        ((TextView) findViewById(R.id.tv_balance)).setText(miGu
                ? getString(R.string.order_balance_migu, payModel.getLocalBalanceMiGu())
                : getString(R.string.order_balance_gugu, payModel.getLocalBalanceGuGu()));

        ArrayList<String> items = new ArrayList<>();
        for (OrderType type : orderTypes) {
            items.add(getString(miGu ? R.string.order_price_migu : R.string.order_price_gugu,
                    type.getDescription(), type.getPrice()));
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderType = orderTypes.get(position);
                orderCreationPresenter.create(sourceId, SystemInfo.pluginUserlID, SystemInfo.getLoginPhone(), bookId,
                        chapterSort, orderType.getType());
            }
        });
    }

    @Override
    public void showConfirmView(final String orderId) {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.confirm_order_tip);
        dialog.setMessage(getString("2".equals(sourceId) ? R.string.confirm_order_message_migu
                : R.string.confirm_order_message_gugu, orderType.getDescription(), orderType.getPrice()));
        dialog.setPositiveButton(R.string.alert_ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                orderConfirmPresenter.confirm(sourceId, orderId);
            }
        });
        dialog.setNegativeButton(R.string.alert_cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showCreationFailedView() {
        ToastUtil.showToast(R.string.order_create_failed);
    }

    @Override
    public void showConfirmProgress() {
        showLoadingDialog(R.string.order_paying);
    }

    @Override
    public void showConfirmSuccessView() {
        ToastUtil.showToast(R.string.order_success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Action.ACTION_PURCHASE_SUCCESS));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showConfirmFailedView(IflyException e) {
        ToastUtil.showToast(getString(R.string.order_confirm_failed, e.getMessage()));
    }

    @Override
    public void showProgress() {
        showLoadingDialog(R.string.order_submitting);
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public void showError(IflyException e) {
        ToastUtil.showToast(e.getMessage());
    }

    @Override
    public void hideError() {
    }
}

/*
 * Developer options screen where the Wi-Fi-only transfer switch and the WNS and upload server
 * choices stored in WeiyunLiteStatus are changed. Each server choice is a DevOptionItem bound to
 * its radio button through the button's tag. A single onClick reads the item back and writes its
 * value to the setting its type selects: 0 for WNS, 1 for upload.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.widget.SettingItem;

public class DevOptionActivity extends BaseFragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_option);
        setTitleRes(R.string.setting_develop_option);

        SettingItem togOnlyWifi = (SettingItem) this.findViewById(R.id.switch_tran_only_wifi);
        // The checked state is set before the listener is attached, so this initial value does not
        // fire onCheckedChanged and write the mode back.
        togOnlyWifi.switchButton.setChecked(WeiyunLiteStatus.getInstance().isWifiOnly());
        // Clicking the row itself flips the switch in onClick, and that change then reaches
        // onCheckedChanged.
        togOnlyWifi.setOnClickListener(this);
        togOnlyWifi.switchButton.setOnCheckedChangeListener(this);

        // Type 0 marks these as WNS server items. The last argument is the server type value that
        // is compared with, and written to, WeiyunLiteStatus.
        DevOptionItem[] itemWnsServer = new DevOptionItem[]{
                new DevOptionItem(this, 0, R.id.radio_wns_default, "正式环境-gateway.example", 1),
                new DevOptionItem(this, 0, R.id.radio_wns_a, "开发环境-203.0.113.1", 2),
                new DevOptionItem(this, 0, R.id.radio_wns_b, "测试环境-203.0.113.2", 3),
                new DevOptionItem(this, 0, R.id.radio_wns_c, "体验环境-203.0.113.3", 4),
        };

        // The stored type decides which button starts checked. If it matches no item's value, no
        // button in the group is checked.
        int serverId = WeiyunLiteStatus.getInstance().getWnsServerType();
        RadioGroup groupWnsServer = (RadioGroup) this
                .findViewById(R.id.radio_group_wns_server);
        for (DevOptionItem item : itemWnsServer) {
            RadioButton rb = (RadioButton) groupWnsServer.findViewById(item.resId);
            rb.setText(item.label);
            // The tag lets onClick recover this item from the clicked view.
            rb.setTag(item);
            rb.setVisibility(View.VISIBLE);
            rb.setOnClickListener(this);
            item.button = rb;

            // For example, a stored WNS type of 3 matches the third item, so its button starts
            // checked.
            if (item.value == serverId) {
                rb.setChecked(true);
            }
        }

        // Type 1 items select the upload server. The default entry carries value 0.
        DevOptionItem[] itemUploadServer = new DevOptionItem[]{
                new DevOptionItem(this, 1, R.id.radio_upload_default, "正式环境", 0),
                new DevOptionItem(this, 1, R.id.radio_upload_a, "测试环境-203.0.113.4", 5),
        };

        // serverId is reused here for the upload group, following the same matching rule as the
        // WNS loop.
        serverId = WeiyunLiteStatus.getInstance().getUploadServerType();
        RadioGroup groupUploadServer = (RadioGroup) this
                .findViewById(R.id.radio_group_upload_server);
        for (DevOptionItem item : itemUploadServer) {
            RadioButton rb = (RadioButton) groupUploadServer.findViewById(item.resId);
            rb.setText(item.label);
            rb.setTag(item);
            rb.setVisibility(View.VISIBLE);
            rb.setOnClickListener(this);
            item.button = rb;

            if (item.value == serverId) {
                rb.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only the radio buttons carry a DevOptionItem tag. Every other clicked view falls through
        // to the id switch below.
        if (tag instanceof DevOptionItem) {
            DevOptionItem item = (DevOptionItem) tag;
            if (item.type == 0) {
                WeiyunLiteStatus.getInstance().setWnsServerType(item.value, true);
            } else if (item.type == 1) {
                WeiyunLiteStatus.getInstance().setUploadServerType(item.value, true);
            }
        } else {
            switch (view.getId()) {
                case R.id.switch_tran_only_wifi:
                    SettingItem settingItem = (SettingItem) view;
                    // Flipping the switch here, instead of storing the mode directly, sends the
                    // change through onCheckedChanged.
                    settingItem.switchButton.setChecked(!settingItem.switchButton.isChecked());
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.switch_tran_only_wifi:

                // Checked maps to transfer mode 0 and unchecked to 1. The mode is passed along
                // with the current login state and guid.
                WeiyunLiteStatus.getInstance().setTransferMode(b ? 0 : 1, this.getApp().isLoggedIn(),
                        this.getApp().getGuid());

                break;
        }
    }
}

/*
 * Builds the float window's side bar buttons from a list of CustomerSideData. The constructor
 * reads the side style once: "1" selects the new style. buildSideItems then makes a SideButtonView
 * for each entry and sets its url, label, text colour and icon. setItemIcon picks the icon by list
 * position, by whether SdkCore has more items, and by the entry's display type. It either sets
 * packaged drawables through setIconResources or loads remote icons through Picasso with drawable
 * fallbacks in loadIcon. The host reads the built buttons through getItems.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.CustomerSideData;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.BaseFloatView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于创建侧边栏
 */

public class SideBarBuilder {

    /**
     * Compared with a button's sideType in SideButtonView.onClick. OTHER_BTN and any other
     * unmatched type open WEB_SERVICE with the button's url.
     */
    public static final String SIDE_ACCOUNT = "sideAccount";
    public static final String OTHER_BTN = "otherBtn";
    public static final String SIDE_MORE = "sideMore";
    public static final String SIDE_WEB = "sideWeb";

    private Context context;
    private FloatMenu host;
    private Activity activity;
    private HashMap<String, BaseFloatView> itemMap = new HashMap<>();
    private ArrayList<CustomerSideData> sideDataList = new ArrayList<>();
    private ArrayList<BaseFloatView> items = new ArrayList<>();

    /**
     * True when the side config style is "1"; chooses the selected-state icon and text colour
     * throughout.
     */
    private boolean useNewStyle = false;

    public SideBarBuilder(Context context, FloatMenu floatMenu,
                          ArrayList<CustomerSideData> sideDataList) {

        this.context = context;
        // The cast throws ClassCastException unless the builder is given an Activity as its
        // context.
        activity = (Activity) context;
        this.host = floatMenu;
        this.sideDataList = sideDataList;
        // Read once here, so a later change to sideConfig does not restyle this builder's buttons.
        useNewStyle = "1".equals(SdkCore.getInstance().sideConfig.sideStyle);
    }

    /**
     * Builds one button per side data entry, in list order. The list position becomes the button's
     * index and is compared with selectedIndex. Buttons are appended to items, so a second
     * call adds a second set. The selected label is white in the new style and uses the FE5848
     * colour resource in the old one. Unselected labels use 999999 in both styles.
     */
    public void buildSideItems(int selectedIndex) {
        int sideCount = sideDataList.size();
        for (int i = 0; i < sideCount; i++){
            String code = sideDataList.get(i).getSideType();
            // getInfo is dereferenced for every entry, so an entry without info throws
            // NullPointerException.
            String iconUrl = sideDataList.get(i).getInfo().getIconUrl();
            String altIconUrl = sideDataList.get(i).getInfo().getAltIconUrl();
            String label = sideDataList.get(i).getInfo().getLabel();
            // The entry's side type becomes the button's sideType, which decides the click target;
            // i becomes its index.
            SideButtonView item = new SideButtonView(context, host, code, i);
            item.init();
            item.setUrl(sideDataList.get(i).getInfo().getUrl());
            // Position and selection decide the icon. For example, with 3 entries and
            // selectedIndex 2, index 0 gets the account icon in its unselected form and index 2
            // gets its selected form.
            setItemIcon(item, iconUrl, altIconUrl, selectedIndex, i, sideCount, sideDataList.get(i));
            item.setLabel(label);
            if (useNewStyle) {
                if (selectedIndex == i){
                    item.setSelected(true);
                    item.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID(
                            "rastar_sdk_color_white", context)));
                } else {
                    item.setSelected(false);
                    item.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID(
                            "rastar_sdk_color_999999", context)));
                }
            } else {
                if (selectedIndex == i){
                    item.setSelected(true);
                    item.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID(
                            "rastar_sdk_color_FE5848", context)));
                } else {
                    item.setSelected(false);
                    item.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID(
                            "rastar_sdk_color_999999", context)));
                }
            }
            items.add(item);
        }
    }

    /**
     * The first position always gets the account icons, whatever its side type or display type.
     * For a single entry, index 0 is also sideCount - 1, but the first branch wins, so the
     * last-position rules never apply.
     */
    private void setItemIcon(SideButtonView item, String iconUrl, String altIconUrl,
                             int selectedIndex, int index, int sideCount, CustomerSideData sideData){

        if (index == 0) {//账号管理
            if (useNewStyle) {
                setIconResources(item, selectedIndex, index,
                        "rastar_sdk_float_side_account_icon_l", "rastar_sdk_float_side_account_icon_p");
            } else {
                setIconResources(item, selectedIndex, index,
                        "rastar_sdk_float_side_account_icon_l", "rastar_sdk_float_side_account_icon_pl");
            }
        } else if (index == (sideCount - 1)) {
            // With an empty SdkCore.moreItems, the last button is drawn by its display type.
            // Otherwise it always shows the "more" icons.
            if (SdkCore.getInstance().moreItems.size() == 0) {
                if (useNewStyle) {
                    // "gift_display" and "kefu_display" use packaged drawables. Any other display
                    // type loads the entry's remote icon URLs.
                    if("gift_display".equals(sideData.getInfo().getDisplayType())){//礼包
                        setIconResources(item, selectedIndex, index,
                                "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_p");
                    } else if ("kefu_display".equals(sideData.getInfo().getDisplayType())){//客服
                        setIconResources(item, selectedIndex, index,
                                "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_p");
                    } else {//官网
                        // Remote icons keep the office drawables as placeholder and error images,
                        // so a failed load still shows a packaged icon.
                        loadIcon(item, selectedIndex, index, altIconUrl, iconUrl,
                                "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_p");
                    }
                } else {
                    if("gift_display".equals(sideData.getInfo().getDisplayType())){
                        setIconResources(item, selectedIndex, index,
                                "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_pl");
                    } else if ("kefu_display".equals(sideData.getInfo().getDisplayType())){
                        setIconResources(item, selectedIndex, index,
                                "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_pl");
                    } else {
                        loadIcon(item, selectedIndex, index, altIconUrl, iconUrl,
                                "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_pl");
                    }
                }
            } else {//更多
                if (useNewStyle) {
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_more_icon_l", "rastar_sdk_float_side_more_icon_p");
                } else {
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_more_icon_l", "rastar_sdk_float_side_more_icon_pl");
                }

            }
        } else {//侧边按钮
            // Middle positions follow the same display-type choice as the last button when no more
            // items exist.
            if (useNewStyle) {
                if("gift_display".equals(sideData.getInfo().getDisplayType())){
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_p");
                } else if ("kefu_display".equals(sideData.getInfo().getDisplayType())){
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_p");
                } else {
                    loadIcon(item, selectedIndex, index, altIconUrl, iconUrl,
                            "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_p");
                }

            } else {
                if("gift_display".equals(sideData.getInfo().getDisplayType())) {
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_pl");
                } else if ("kefu_display".equals(sideData.getInfo().getDisplayType())){
                    setIconResources(item, selectedIndex, index,
                            "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_pl");
                } else {
                    loadIcon(item, selectedIndex, index, altIconUrl, iconUrl,
                            "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_pl");
                }
            }
        }

    }

    /**
     * The selected index gets pressIconName and every other button gets lightIconName;
     * ResourcesUtils resolves both names to drawable ids at runtime.
     */
    private void setIconResources(SideButtonView item, int selectedIndex, int index,
                                  String lightIconName, String pressIconName){
        if (selectedIndex == index) {
            item.getIconView().setImageResource(ResourcesUtils.getDrawableID(pressIconName, context));
        } else {
            item.getIconView().setImageResource(ResourcesUtils.getDrawableID(lightIconName, context));
        }
    }

    /**
     * A selected button loads altIconUrl and an unselected one loads iconUrl. The matching
     * packaged drawable serves as both placeholder and error image, e.g. an unselected button
     * whose iconUrl fails to load keeps lightIconName.
     */
    private void loadIcon(final SideButtonView item, int selectedIndex, int index, String altIconUrl, String iconUrl, String lightIconName, String pressIconName){
        boolean currentSelected = selectedIndex == index;
        Picasso.get().load(currentSelected ? altIconUrl : iconUrl)
                .placeholder(ResourcesUtils.getResourcesID(
                        currentSelected ? pressIconName : lightIconName, "drawable", context))
                .error(ResourcesUtils.getResourcesID(
                        currentSelected ? pressIconName : lightIconName, "drawable", context))
                .into(item.getIconView());
    }

    /**
     * Returns the live list, holding the buttons from every buildSideItems call in build order.
     */
    public ArrayList<BaseFloatView> getItems(){
        return items;
    }

}

/*
 * Feeds a GridView with MoreDate entries, one cell per list element. Each cell shows a title
 * coloured by theme and an icon: a bundled drawable for two known type strings, or an image loaded
 * from the entry's icon URL with Picasso. Tapping a cell asks the FloatMenu to open "webService"
 * with that entry's link. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.more;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.MoreDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

    private ArrayList<MoreDate> moreDates;
    private Activity activity;
    private Context context;
    private GridView gridView;
    private FloatMenu callback;

    public MoreAdapter(Context context, FloatMenu callback,ArrayList<MoreDate> moreDates, GridView gridView){
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        this.activity=(Activity)(context);
        this.context=context;
        this.moreDates=moreDates;
        this.callback=callback;
        this.gridView=gridView;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so its size is read on every call and later changes to it
        // show after the adapter is notified. A null list would throw here.
        return moreDates.size();
    }

    @Override
    public Object getItem(int position) {
        return getDate(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is just the position.
        return position;
    }

    public MoreDate getDate(int position){
        return moreDates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new cell is inflated and its child lookups stored in a ViewHolder only when there is
        // no recycled view. A recycled view takes its holder back from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_custom_bg","layout",context), null);
            viewHolder.container=convertView.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_ly","id",context));
            viewHolder.icon=convertView.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_image","id",context));
            viewHolder.title=convertView.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_title","id",context));
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // final, because the click listener below captures this entry.
        final MoreDate date=moreDates.get(position);
        viewHolder.title.setText(date.getTitle());
        //处理暗黑模式
        if ("1".equals(SdkCore.getInstance().config.theme)){
            viewHolder.title.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_dark_gray",context)));
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_999999",context)));
        }
        loadIcon(viewHolder.icon,date);

        // A new listener is set on every bind, because a recycled cell may have shown a different
        // entry before.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index of the callback's last menu item. For example, with 5 menu
                // items it passes 4.
                callback.navigateTo("webService",date.getLinkUrl(),callback.menuItems.size()-1,true);
            }
        });

        return convertView;
    }

    private void loadIcon(ImageView icon,MoreDate date){
        String url=date.getIconUrl();
        // Entries of type "gift_display" or "kefu_display" use bundled drawables, and the icon URL
        // is then ignored. Any other type, null included, loads the URL with Picasso.
        if("gift_display".equals(date.getType())){
            icon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_side_package_icon_l",context));
        }else if("kefu_display".equals(date.getType())){
            icon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_side_service_icon_l",context));
        }else{
            Picasso.get().load(url).into(icon);
        }
    }

    class ViewHolder{
        private RelativeLayout container;
        private ImageView icon;
        private TextView title;
    }


}

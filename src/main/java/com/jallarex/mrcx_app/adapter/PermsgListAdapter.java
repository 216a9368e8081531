/*
 * Binds a list of map search results (PoiItem) to rows that show title, distance, address and an
 * optional phone number, plus a "收藏" button for saving a place as a favorite. Each row's favorite
 * state comes from the collect list: a row counts as saved when its title equals some entry's
 * locationAlias. Tapping the button checks the network flag in MyApplication and then calls
 * FavoriteUtil.Favorite. On success it appends a Favorite to collect and calls
 * notifyDataSetChanged, so later rebinds keep showing the row as saved.
 */
package com.jallarex.mrcx_app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.util.FavoriteUtil;
import com.jallarex.mrcx_app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PermsgListAdapter extends BaseAdapter {
    private static String TAG = PermsgListAdapter.class.getSimpleName();

    private Context context;
    private List<PoiItem> poiItems;
    public static String addressName;

    /**
     * Type flag sent as the string "1" with every favorite request; nothing in this adapter
     * changes it.
     */
    private  int Typeflag=1;

    /**
     * Favorites used only for title matching in getView. The list may be null and is created on
     * the first successful favorite; entries added here stay for the adapter's lifetime.
     */
    private List<Favorite> collect;

    /**
     * The lists are kept as given rather than copied; ps must be non-null, since getCount calls
     * size() on it.
     */
    public PermsgListAdapter(Context context, List<PoiItem> ps,List<Favorite> collect) {
        this.context = context;
        this.poiItems = ps;
        this.collect=collect;
        Log.i(TAG, "PermsgListAdapter  create..");

    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder mViewHolder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored in the view's tag, so recycled rows
            // skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.permsg_listview,
                    null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_perlist_title = (TextView) convertView
                    .findViewById(R.id.perlist_title);
            mViewHolder.tv_perlist_distance = (TextView) convertView
                    .findViewById(R.id.perlist_distance);
            mViewHolder.tv_perlist_titleName = (TextView) convertView
                    .findViewById(R.id.perlist_titleName);
            mViewHolder.tv_perlist_address = (TextView) convertView
                    .findViewById(R.id.perlist_address);
            mViewHolder.tv_perlist_phone = (TextView) convertView
                    .findViewById(R.id.perlist_phone);
            mViewHolder.tv_perlist_phoneNum = (TextView) convertView
                    .findViewById(R.id.perlist_phoneNum);
            mViewHolder.tv_perlist_collect=(TextView) convertView.findViewById(R.id.perlist_collect);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        mViewHolder.tv_perlist_title.setText(poiItems.get(position).getTitle()
                .toString());
        // The distance is wrapped in label and unit text, e.g. a distance of 350 shows "距离：350米".
        mViewHolder.tv_perlist_distance.setText("距离："
                + poiItems.get(position).getDistance() + "米");
        mViewHolder.tv_perlist_titleName.setText("地址：");
        mViewHolder.tv_perlist_address.setText(poiItems.get(position)
                .getSnippet().toString());
        poiItems.get(position).toString();
        String perlist_phoneNum = poiItems.get(position).getTel().toString();

        mViewHolder.tv_perlist_phoneNum.setText(perlist_phoneNum);
        // Label and number are hidden together when there is no phone, so no empty "phone" label
        // remains on the row.
        if (perlist_phoneNum == null || perlist_phoneNum.equals("")) {
            mViewHolder.tv_perlist_phone.setVisibility(View.GONE);
            mViewHolder.tv_perlist_phoneNum.setVisibility(View.GONE);
        } else {
            mViewHolder.tv_perlist_phone.setVisibility(View.VISIBLE);
            mViewHolder.tv_perlist_phoneNum.setVisibility(View.VISIBLE);
        }


        //设置初始的“收藏”显示
        mViewHolder.tv_perlist_collect.setClickable(true);
        // A recycled row may still carry another item's "已收藏" text, gray background and disabled
        // click, so all three are reset before the favorite check below.
        mViewHolder.tv_perlist_collect.setText("收藏");
        mViewHolder.tv_perlist_collect.setBackgroundColor(Color.TRANSPARENT);

        Log.i("AA", "23");
        //判断该地址之前是否已经被收藏过
        if(collect != null && collect.size() > 0){
            Log.i(TAG, "collect size = "+collect.size());
            // There is no break, so every matching entry re-applies the same saved state. The
            // match is by title only, so two results with the same title both show as saved.
            for(int j = 0; j<collect.size();j++) {
                if(poiItems.get(position).getTitle().equals(collect.get(j).getlocationAlias())){
                    mViewHolder.tv_perlist_collect.setBackgroundColor(Color.GRAY);
                    mViewHolder.tv_perlist_collect.setText("已收藏");
                    mViewHolder.tv_perlist_collect.setClickable(false);
                    Log.i("WWWW", "555DDDDDDDDK");
                }
            }
        }

        // A new listener is attached on every bind and captures this bind's position and holder,
        // so a recycled row always acts on the item it currently shows.
        mViewHolder.tv_perlist_collect.setOnClickListener(new View.OnClickListener(){


            @SuppressLint("InflateParams") @Override
            public void onClick(View v) {
                // 判断是否有网络
                if (!MyApplication.networkIsAvailable) {
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity for the toasts to work.
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {

                    // Sends title, address snippet, type flag, latitude and longitude, all as
                    // strings; the boolean result decides which toast is shown.
                    boolean result=FavoriteUtil.Favorite(context,poiItems.get(position).getTitle()
                            .toString(),poiItems.get(position)
                            .getSnippet().toString(),String.valueOf(Typeflag),String.valueOf(poiItems.get(position).getLatLonPoint()
                            .getLatitude()),String.valueOf(poiItems.get(position).getLatLonPoint()
                            .getLongitude()));
                    if(result){
                        // Only the alias is set, which is all the title match in getView needs.
                        Favorite favorite=new Favorite();
                        favorite.setlocationAlias(poiItems.get(position).getTitle());

                        if (collect==null){
                            collect=new ArrayList<Favorite>();
                        }
                        collect.add(favorite);
                        mViewHolder.tv_perlist_collect.setBackgroundColor(Color.GRAY);
                        mViewHolder.tv_perlist_collect.setText("已收藏");
                        mViewHolder.tv_perlist_collect.setClickable(false);


                        ToastUtil.showToast((Activity) context, "收藏成功", 2000);
                        // Rebinding visible rows re-runs the match against the updated collect
                        // list, so this row and any other row with the same title show "已收藏".
                        notifyDataSetChanged();
                    }
                    else {
                        ToastUtil.showToast((Activity) context, "收藏失败", 2000);
                    }
                }
            }
        });



        return convertView;
    }

    public class ViewHolder {
        TextView tv_perlist_title;
        TextView tv_perlist_distance;
        TextView tv_perlist_titleName;
        TextView tv_perlist_address;
        TextView tv_perlist_phone;
        TextView tv_perlist_phoneNum;
        TextView tv_perlist_collect;
    }

}

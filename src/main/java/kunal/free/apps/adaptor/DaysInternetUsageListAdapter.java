/*
 * Binds AppData days to row_usage rows through DayHolder, which looks up its four TextViews once
 * per view. A row whose mobile and Wi-Fi are both -1 is drawn as a header: it keeps its day text
 * and shows the mobile, wifi and total string resources. Every other row shows three byte amounts
 * formatted by Utility.getConvertedKBMbGBData.
 */
package kunal.free.apps.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kunal.free.apps.R;
import kunal.free.apps.modal.AppData;
import kunal.free.apps.utils.Utility;

/**
 * The usage history: a header row (mobile and wifi -1) first and last with the column titles, and
 * one row a day with its mobile, Wi-Fi and total amounts.
 */
public class DaysInternetUsageListAdapter extends RecyclerView.Adapter<DaysInternetUsageListAdapter.DayHolder> {
    /**
     * Used for inflating rows instead of the parent's context.
     */
    private final Context context;
    /**
     * Header rows are ordinary entries of this list; the adapter adds none of its own.
     */
    private final ArrayList<AppData> days;

    public DaysInternetUsageListAdapter(Context context, ArrayList<AppData> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.row_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        AppData day = days.get(position);
        holder.day.setText(day.getDay());
        // Both values must be -1. A day with only one side at -1, such as mobile -1 and Wi-Fi 500,
        // is formatted as amounts.
        if (day.getMobile() == -1 && day.getWifi() == -1) {
            holder.mobile.setText(R.string.mobile);
            holder.wifi.setText(R.string.wifi);
            holder.total.setText(R.string.total);
        } else {
            holder.mobile.setText(Utility.getConvertedKBMbGBData(day.getMobile()));
            holder.wifi.setText(Utility.getConvertedKBMbGBData(day.getWifi()));
            // The total comes from AppData; the adapter does not add mobile and Wi-Fi itself.
            holder.total.setText(Utility.getConvertedKBMbGBData(day.getTotal()));
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in the constructor, so binding does no view lookups.
         */
        final TextView day, mobile, wifi, total;

        DayHolder(View view) {
            super(view);
            day = view.findViewById(R.id.tv_day);
            mobile = view.findViewById(R.id.tv_mobile);
            wifi = view.findViewById(R.id.tv_wifi);
            total = view.findViewById(R.id.tv_total);
        }
    }
}

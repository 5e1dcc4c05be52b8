/*
 * Adapter over a mixed list owned by its caller. getItemViewType picks the layout by whether a row
 * is a NativeAd. onBindViewHolder then either fills the ad's title and body and registers the row
 * with the ad, or fills an InList row with a Glide-loaded icon, its text and price, and a click
 * listener that opens the store.
 */
package kunal.free.apps.adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import kunal.free.apps.R;
import kunal.free.apps.modal.InList;

/**
 * The home list: InList rows, which open their store page on a tap, and NativeAd rows, shown in
 * native_ad_layout. PlaceholderFragment adds to the same list and refreshes this adapter.
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_APP = 0;
    private static final int TYPE_AD = 1;
    /**
     * Not copied: the caller changes this list and must notify the adapter for the change to show.
     */
    private final ArrayList<Object> lists;

    public ContactsAdapter(ArrayList<Object> lists) {
        this.lists = lists;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a NativeAd counts as an app row and is cast to InList when bound,
        // so any other object type throws ClassCastException there.
        return lists.get(position) instanceof NativeAd ? TYPE_AD : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.native_ad_layout : R.layout.row_app;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An anonymous holder that caches nothing, so every bind looks its views up again with
        // findViewById.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // A recycled ad view can arrive here, so both visibility states are set on every bind
        // instead of relying on the layout's defaults.
        if (lists.get(position) instanceof NativeAd) {
            NativeAd ad = (NativeAd) lists.get(position);
            view.findViewById(R.id.native_ad_unit).setVisibility(View.VISIBLE);
            view.findViewById(R.id.native_ad_not_install).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.native_ad_title)).setText(ad.getAdTitle());
            ((TextView) view.findViewById(R.id.native_ad_body)).setText(ad.getAdBody());
            // Returning here keeps an ad row from reaching the InList cast below.
            ad.registerViewForInteraction(view);
            return;
        }
        // final so the click listener can capture it. The price below goes through String.valueOf
        // because setText given an int would treat it as a string resource id.
        final InList item = (InList) lists.get(position);
        // Glide loads asynchronously into the recycled ImageView, so a reused row shows the new
        // icon once it arrives.
        Glide.with(view.getContext()).load(item.smallImage).into((ImageView) view.findViewById(R.id.app_icon));
        ((TextView) view.findViewById(R.id.app_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.app_message)).setText(item.message);
        ((TextView) view.findViewById(R.id.app_rating)).setText(item.rating);
        ((TextView) view.findViewById(R.id.app_price)).setText(String.valueOf(item.price));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind sets a fresh listener, so a recycled row opens the package of the item
                // bound last.
                openStore(v.getContext(), item.pkgName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Opens the store app on the package's page, or the https page when no app handles market:.
     */
    private static void openStore(Context context, String pkgName) {
        // If starting the market: intent throws, for example with ActivityNotFoundException when
        // no store app handles it, the catch opens the https page; HomeListTest exercises both
        // paths.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }
}

/*
 * Lists saved addresses in a RecyclerView and adds one extra footer row for creating a new
 * address. Each list entry is an ObjSB whose value holds a JSON address, which is parsed into an
 * ObjAddress on every bind. Positions 0 to size-1 are address rows and position size is the
 * footer. The title and the edit icon of each address row send taps to the caller's shared
 * listener, tagged with their ObjSB. The footer row opens Act_UserAddress itself.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_UserAddress;

import java.util.List;

import org.json.JSONObject;

import yairan.tr3.ir.R;

public class Adp_Address2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ObjSB> mValues;
    private final View.OnClickListener onClick;
    private final Context context;
    /**
     * The view type decides which holder onCreateViewHolder builds: TYPE_FOOTER inflates
     * footer_layout, and any other type inflates raw_rv_list_address.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    private Typeface TF, Iconfont;
    private MyDirection dir;

    public Adp_Address2(List models, Context context, Activity activity, View.OnClickListener onClick) {
        this.onClick = onClick;
        // The list is kept by reference, so later changes to it appear only after the adapter is
        // notified.
        this.mValues = models;
        this.context = context;
        prepare();
    }

    private void prepare() {
        TF = Pref.GetFontApp(context);
        Iconfont = Pref.GetFontAwesome(context);
        dir = new MyDirection(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_layout, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_rv_list_address, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.title.setText(context.getResources().getString(R.string.new_address));
            footerViewHolder.title.setTypeface(TF);

            footerViewHolder.img_title.setText(context.getResources().getString(R.string.font_awesome_pluse));
            footerViewHolder.img_title.setTypeface(Iconfont);

            footerViewHolder.ln_raw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static flag is cleared before the screen starts, so Act_UserAddress
                    // opened from the footer finds it false.
                    ObjAddress.Is_Editable = false;
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
                    // Activity.
                    context.startActivity(new Intent(context, Act_UserAddress.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mItem = mValues.get(position);
            // The list holds ObjSB, so this check only skips null entries. Such a row keeps
            // whatever the recycled views last showed.
            if (viewHolder.mItem instanceof ObjSB) {

                ObjSB keyvalue = (ObjSB) viewHolder.mItem;
                ObjAddress addr = new ObjAddress();

                // If the JSON fails to parse, the exception is swallowed and addr stays a fresh
                // ObjAddress. The row then shows that object's default city and address.
                try {
                    JSONObject jsonObject = new JSONObject(keyvalue.getValue());
                    addr = addr.ConvertJSONtoAddress(jsonObject);
                } catch (Exception e) {

                }
                viewHolder.title.setText(addr.getCity() + " " + addr.getAddress());
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.title.setOnClickListener(onClick);
                // Both clickable views carry the ObjSB as their tag, so the shared listener tells
                // rows apart through the tag and through the id of the tapped view.
                viewHolder.title.setTag(keyvalue);
                viewHolder.title.setTypeface(TF);
                viewHolder.title.setTextDirection(dir.GetTextDirection());

                viewHolder.img_edit.setOnClickListener(onClick);
                viewHolder.img_edit.setTag(keyvalue);

            }
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives no rows at all, not even the footer.
        if (mValues == null)
            return 0;
        // An empty list still yields one row, the footer. Three addresses yield four rows, with
        // the footer at position 3.
        if (mValues.size() == 0) {
            return 1;
        } else {
            return mValues.size() + 1;
        }

    }

    /**
     * This reads mValues directly, so the footer position (equal to size) throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, one past the final address, is the footer. Every other position
        // is an address row.
        if (position == mValues.size())
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView title;
        final ImageView img_edit, img_delete;
        final LinearLayout ln_raw;
        Object mItem;
        public int id;

        ViewHolder(View view) {
            super(view);
            mView = view;
            // The holder stores itself as the row view's tag, so code that has only the view can
            // get back to its holder.
            itemView.setTag(ViewHolder.this);
            title = view.findViewById(R.id.title);
            img_edit = view.findViewById(R.id.edit);
            img_delete = view.findViewById(R.id.delete);
            ln_raw = view.findViewById(R.id.ln_top);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final LinearLayout ln_raw;
        final TextView title;
        final TextView img_title;
        public Object mItem;

        FooterViewHolder(@NonNull View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.title);
            img_title = view.findViewById(R.id.img_add);
            ln_raw = view.findViewById(R.id.ln_top);
        }
    }
}

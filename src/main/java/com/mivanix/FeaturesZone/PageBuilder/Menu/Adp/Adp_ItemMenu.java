/*
 * Turns a list of side-menu items into RecyclerView rows, using one of four cell styles that is
 * fixed when the adapter is built. onCreateViewHolder and onBindViewHolder both switch on that
 * same style, so each holder the adapter binds is of the class the matching bind method casts to.
 * Each bind method either shows a separator strip or shows the item's title and image, and always
 * sets both visibilities because holders are reused across positions.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_ItemMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held without copying, so getItemCount and binding read the caller's list as it currently
     * stands.
     */
    private final List<ObjSlideMenuItem> lst;
    /**
     * One style for every row. The viewType argument RecyclerView passes in is never consulted.
     */
    private final MENU_CELL_TYPE cellType;
    private final Context context;


    /**
     * Each instance inflates and loads images with the context it was built with.
     */
    public Adp_ItemMenu(Context context, MENU_CELL_TYPE cellType, List<ObjSlideMenuItem> lst) {
        this.lst = lst;
        this.context = context;
        this.cellType = cellType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // CELL_1_LEFT and CELL_1_RIGHT both build a VHMenu1 and differ only in the layout
        // inflated.
        switch (cellType) {
            case CELL_1_LEFT:
                return new VHMenu1(LayoutInflater.from(context).inflate(R.layout.cell_menu_item_type1_left, parent, false));
            case CELL_1_RIGHT:
                return new VHMenu1(LayoutInflater.from(context).inflate(R.layout.cell_menu_item_type1_right, parent, false));
            case CELL_2:
                return new VHMenu2(LayoutInflater.from(context).inflate(R.layout.cell_menu_item_type2, parent, false));
            case CELL_3:
                return new VHMenu3(LayoutInflater.from(context).inflate(R.layout.cell_menu_item_type3, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Must mirror the switch in onCreateViewHolder, or the casts in the bind methods would
        // fail for a holder of another class.
        switch (cellType) {
            case CELL_1_LEFT:
                onBindCell1(holder, position);
                break;
            case CELL_1_RIGHT:
                onBindCell1(holder, position);
                break;
            case CELL_2:
                onBindCell2(holder, position);
                break;
            case CELL_3:
                onBindCell3(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * ObjSlideMenu.getCellType maps a menu's numeric mode to one of these values.
     */
    public enum MENU_CELL_TYPE {
        CELL_1_RIGHT,
        CELL_1_LEFT,
        CELL_2,
        CELL_3
    }

    private void onBindCell1(RecyclerView.ViewHolder holder, int position) {
        VHMenu1 vhMenu1 = (VHMenu1) holder;
        ObjSlideMenuItem item = lst.get(position);
        // Both branches set the separator and the container visibility. A reused holder that last
        // showed a separator would otherwise keep its content hidden.
        if (item.GetAction() == MenuActionManager.Action_Seprator) {
            vhMenu1.rl_contianer.setVisibility(View.GONE);
            vhMenu1.ll_sep.setVisibility(View.VISIBLE);
        } else {
            vhMenu1.ll_sep.setVisibility(View.GONE);
            vhMenu1.rl_contianer.setVisibility(View.VISIBLE);
            vhMenu1.txt_menu.setText(item.GetTitle());
            String path_pic = lst.get(position).GetPic();
            // The image request is issued before the empty check, and the view is then hidden when
            // the path is "", so a row with no picture takes no image space.
            Glide.with(context).load(HelperClass.Encode_Url(path_pic)).into(vhMenu1.img_menu);
            if (path_pic.equals(""))
                vhMenu1.img_menu.setVisibility(View.GONE);
            else
                vhMenu1.img_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same separator and image handling as onBindCell1, applied to VHMenu2's views, whose
     * container is a RelativeLayout.
     */
    private void onBindCell2(RecyclerView.ViewHolder holder, int position) {
        VHMenu2 vhMenu2 = (VHMenu2) holder;
        ObjSlideMenuItem item = lst.get(position);
        if (item.GetAction() == MenuActionManager.Action_Seprator) {
            vhMenu2.rl_contianer.setVisibility(View.GONE);
            vhMenu2.ll_sep.setVisibility(View.VISIBLE);
        } else {
            vhMenu2.ll_sep.setVisibility(View.GONE);
            vhMenu2.rl_contianer.setVisibility(View.VISIBLE);
            vhMenu2.txt_menu.setText(item.GetTitle());

            String path_pic = lst.get(position).GetPic();
            Glide.with(context).load(HelperClass.Encode_Url(path_pic)).into(vhMenu2.img_menu);
            if (path_pic.equals(""))
                vhMenu2.img_menu.setVisibility(View.GONE);
            else
                vhMenu2.img_menu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same logic again for VHMenu3, whose title view is a VerticalTextView.
     */
    private void onBindCell3(RecyclerView.ViewHolder holder, int position) {
        VHMenu3 vhMenu3 = (VHMenu3) holder;
        ObjSlideMenuItem item = lst.get(position);
        if (item.GetAction() == MenuActionManager.Action_Seprator) {
            vhMenu3.rl_contianer.setVisibility(View.GONE);
            vhMenu3.ll_sep.setVisibility(View.VISIBLE);
        } else {
            vhMenu3.ll_sep.setVisibility(View.GONE);
            vhMenu3.rl_contianer.setVisibility(View.VISIBLE);
            vhMenu3.txt_menu.setText(item.GetTitle());
            String path_pic = lst.get(position).GetPic();
            Glide.with(context).load(HelperClass.Encode_Url(path_pic)).into(vhMenu3.img_menu);
            if (path_pic.equals(""))
                vhMenu3.img_menu.setVisibility(View.GONE);
            else
                vhMenu3.img_menu.setVisibility(View.VISIBLE);
        }
    }
}

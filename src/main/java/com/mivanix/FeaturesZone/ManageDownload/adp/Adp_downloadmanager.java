/*
 * Binds a list of ModelManager download records into rows that show a title, a file path looked up
 * through DownManager, and a circular progress ring, and picks which row controls are visible from
 * each record's download status. Clicks go back to the caller through the onDo interface. A tap on
 * the delete icon goes to onDelete and a tap anywhere on the row goes to onClickItems, each with
 * the adapter position stored as a view tag during binding. The list is held by reference and the
 * adapter never changes it. The app font is read once in the constructor and applied as each
 * holder is created.
 */
package com.mivanix.FeaturesZone.ManageDownload.adp;

import android.app.Activity;
import android.app.DownloadManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.ManageDownload.DownManager;
import com.mivanix.FeaturesZone.ManageDownload.ModelManager;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_downloadmanager extends RecyclerView.Adapter<Adp_downloadmanager.viewholder> {
    private final List<ModelManager> lst;
    private onDo onDo;
    private final Activity activity;
    /**
     * Font loaded once from preferences. The inner, non-static viewholder reads it when each row
     * view is created, so every row of one adapter uses the same typeface.
     */
    private final Typeface TF;

    public Adp_downloadmanager(Activity activity, List<ModelManager> lst, onDo onDo) {
        this.onDo = onDo;
        this.lst = lst;
        this.activity = activity;
        this.TF = Pref.GetFontApp(activity);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.adp_downloadmanager, parent, false);
        return new viewholder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        // These tags are overwritten on every bind, so they match the record currently shown
        // rather than the one the recycled holder first displayed. After this bind, the progress
        // view's tag is this row's record and the title's tag is the progress view.
        holder.progress.setTag(lst.get(position));
        holder.txt_title.setText(lst.get(position).download_name);
        holder.txt_title.setTag(holder.progress);
        // A new DownManager is built on each bind and used only to turn the record's download id
        // into the file path shown under the title.
        DownManager downManager = new DownManager(activity);
        holder.txt_path.setText(downManager.GetPathFile(lst.get(position).Id_Download));
        // The ring's maximum is fixed at 100, so a stored progress of 42 fills 42/100 of the ring.
        holder.progress.setProgress(lst.get(position).downevent.getmProgress(), 100);
        // These defaults are reset on every bind because holders are recycled. Status -1 shows
        // only the download text. STATUS_SUCCESSFUL shows the icon and the delete button. Any
        // other status shows only the progress ring.
        holder.img_delete.setVisibility(View.INVISIBLE);
        holder.img_downloaded.setVisibility(View.VISIBLE);
        holder.txt_download.setVisibility(View.VISIBLE);
        if (lst.get(position).downevent.getStatus() == -1) {
            holder.progress.setVisibility(View.GONE);
            holder.txt_download.setVisibility(View.VISIBLE);
            holder.img_downloaded.setVisibility(View.GONE);
        } else if (lst.get(position).downevent.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            holder.progress.setVisibility(View.GONE);
            holder.txt_download.setVisibility(View.GONE);
            holder.img_downloaded.setVisibility(View.VISIBLE);
            holder.img_delete.setVisibility(View.VISIBLE);

        } else {
            holder.txt_download.setVisibility(View.GONE);
            holder.img_downloaded.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);


        }
        // The position is captured when the row is bound and read back when it is clicked, so the
        // callback gets the position from the last bind. The int cast relies on this tag always
        // being the Integer set here.
        holder.img_delete.setTag(position);
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                onDo.onDelete(pos);
            }
        });
        // Same scheme as the delete icon. The row's tag is its bound position, which is passed to
        // onClickItems.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                onDo.onClickItems(pos);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }


    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Callback supplied by the hosting screen. Both methods receive the adapter position captured
     * at bind time, not the record itself, so the implementer indexes its own copy of the list.
     */
    public interface onDo {
        void onDelete(int pos);

        void onClickItems(int pos);
    }

    /**
     * Non-static so it can read the adapter's TF field. It looks up all six views once and sets
     * their fonts, and leaves text, progress and visibility to onBindViewHolder.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        CircularProgressIndicator progress;
        TextView txt_title;
        TextView txt_path;
        ImageView img_delete;
        TextView txt_download;
        ImageView img_downloaded;


        viewholder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.adp_downloadmanager_title);
            txt_title.setTypeface(TF,Typeface.BOLD);
            txt_path = itemView.findViewById(R.id.adp_downloadmanager_locfile);
            txt_path.setTypeface(TF);
            progress = itemView.findViewById(R.id.adp_downloadmanager_dbprogress);
            txt_download = itemView.findViewById(R.id.adp_downloadmanager_txt);
            txt_download.setTypeface(TF);
            img_delete = itemView.findViewById(R.id.adp_download_manager_delete_img);
            img_downloaded = itemView.findViewById(R.id.adp_downloadmanager_img);

        }
    }

}

/*
 * A vertical block with a title above a horizontal RecyclerView of AdpPost_one cards, all bound to
 * the shared posts list. The constructor wires the list and the adapter once. Setup then builds a
 * LinkMaker link for up to COUNT_POST posts at offset 0 and fetches it with FetchData. On a reply,
 * posts is refilled in place and the adapter is notified, so the adapter must keep the same list
 * instance. The block hides itself on an empty result, a parse failure or a fetch error.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.PostList;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPost_one;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/**
 * Page-builder element: a title over a row of post cards of one category ("0" or blank: all
 * posts) in one sort (ObjPost.bySortDate / byHighLike); a tap opens the post. Hidden when there
 * are no posts.
 */
public class PBE_PostsList extends LinearLayout {
    /**
     * Page size passed to LinkMaker; the offset passed next to it is always 0, so only the first
     * page of posts is ever requested.
     */
    private static final int COUNT_POST = 10;
    private final TextView txtTitle;
    /**
     * Handed to the adapter by reference; onDone clears and refills this same list rather than
     * replacing it, which is what makes notifyDataSetChanged show the new posts.
     */
    private final List<ObjPost> posts = new ArrayList<>();
    private final AdpPost_one adapter;

    public PBE_PostsList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pbe_posts_list, this, true);
        txtTitle = findViewById(R.id.pbe_posts_list_title);
        txtTitle.setTypeface(Pref.GetFontApp(context));
        RecyclerView list = findViewById(R.id.pbe_posts_list_rcv);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new AdpPost_one(context, posts,
                v -> new ActionManager(getContext()).goPostPageWithID(((ObjPost) v.getTag()).getPost_id()));
        list.setAdapter(adapter);
    }

    /** type: the element's style from the page builder; this element has one (AdpPost_one cards). */
    public void Setup(String title, String catId, int type, String sort) {
        txtTitle.setText(title);
        Context c = getContext();
        // The id is trimmed first, so " 0 " or "  " takes the all-posts link, while "12" takes the
        // category link for category 12.
        String link = catId.trim().isEmpty() || catId.trim().equals("0") ? LinkMaker.getPostLINK(c, COUNT_POST, 0, sort)
                : LinkMaker.getPostCatLINK(c, COUNT_POST, 0, catId, sort);
        FetchData fetch = new FetchData(c);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                // Cleared before parsing, so a reply that fails to parse leaves the list empty and
                // the block hidden rather than showing the previous posts.
                posts.clear();
                try {
                    posts.addAll(Parse.getPost(c, output));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                setVisibility(posts.isEmpty() ? GONE : VISIBLE);
            }

            @Override
            public void onError(Exception ex) {
                setVisibility(GONE);
            }
        });
        fetch.excute(link);
    }
}

/*
 * Converts a JSON response holding a "posts" array into ObjPost objects for an asymmetric grid,
 * giving each post its span sizes and an absolute position. The currentOffset field carries over
 * between calls on the same instance, so each call continues numbering where the previous one
 * stopped, and pages must be passed in load order. A JSONException ends parsing early, and the
 * posts built before it are still returned and counted.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper.AsymmetricGridView;

import android.content.Context;

import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostUtils {



    void DemoUtils() {


    }

    /**
     * Count of posts returned by earlier calls. An input of "0" or "null" leaves it unchanged,
     * because that path returns before it is advanced.
     */
    int currentOffset = 0;
    public List<ObjPost> moarItems(Context context, String s) {


        List<ObjPost> postsList = new ArrayList<>();
        try {
            String json = "";

            // Longer inputs have any prefix before the first {"posts": removed. For
            // "xx{\"posts\":[]}" indexOf gives 2 and two characters are deleted, while a missing
            // marker gives -1, clamped to 0, so nothing is deleted.
            if (s.length() > 5) {
                StringBuffer sb = new StringBuffer(s);

                int startIndex = sb.indexOf("{\"posts\":");
                sb.delete(0, Math.max(startIndex, 0));
                json = sb.toString();
            }
            else {
                json = s;
            }

            if (json.equals("0") || json.equals("null")) {

                return postsList;
            }

            JSONObject jObj = new JSONObject(json);
            JSONArray jArray_posts = jObj.getJSONArray("posts");
            for (int location = 0; location < jArray_posts.length(); location++) {

                JSONObject c = jArray_posts.getJSONObject(location);

                String pic ;

                if (c.getString("Post_pic").equals("null") || c.getString("Post_pic").isEmpty() || c.getString("Post_pic") == null) {
                    pic = "";
                } else {
                    pic = c.getString("Post_pic");
                }


                // A missing or mistyped required key throws JSONException here, which skips the
                // rest of the array.
                ObjPost post = new ObjPost(c.getInt("id"), c.getString("Post_author"), c.getString("Post_date"), c.getString("Post_content"), c.getString("Post_title")
                        , c.getInt("Comment_count"), c.getString("Comment_status"), LinkMaker.encodeUrl(ObjMainPage.Convert_pic(context,pic)));
                postsList.add(post);

                try {
                    // categories
                    String post_tag = c.getString("cat");

                    if (!post_tag.equals("") && !post_tag.equals("null") && !post_tag.equals("NULL")) {
                        // One post is added per iteration, so get(location) is the post just
                        // built.
                        postsList.get(location).intCats.addAll(Parse.getMyCat(post_tag));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                postsList.get(location).json = c;
                try {
                    postsList.get(location).post_link = c.getString("Post_link");
                } catch (Exception e) {
                    postsList.get(location).post_link = "NO_LINK";
                }
                try {
                    postsList.get(location).post_cf = c.getString("Custom_fields");
                } catch (Exception e) {
                    postsList.get(location).post_cf = "NO_CF";
                }

                Math.random();

                //grid
                int rowSpan = 1;
                int columnSpan = 1;
                // Spans use the index within this response, not the absolute position: indices 0,
                // 7, 12, 19, 24, 31, 36 and 43 become 2x2 cells, and the rest stay 1x1.
                boolean A = location==0 ;
                boolean B = location==7 ;
                boolean C= location==12;
                boolean D= location==19;
                boolean E= location==24;
                boolean F= location==31;
                boolean G= location==36;
                boolean H= location==43;



                if(A|B|C|D|E|F|G|H){
                    rowSpan = 2;
                    columnSpan = 2;
                }


                postsList.get(location).columnSpan = columnSpan;
                postsList.get(location).rowSpan = rowSpan;
                // Example: after a first call returned 20 posts, index 3 of the next response gets
                // position 23.
                postsList.get(location).position = currentOffset + location;


            }



        } catch (JSONException e) {
            e.printStackTrace();
        }




        currentOffset += postsList.size();

        return postsList;
    }
}
